/*
 * Concrete data binding for a login prompt layout: a label, a message, a login button and a login
 * later text inside a LinearLayoutCompat root. The static map links each child ID to a slot in the
 * array that mapBindings fills. The private constructor passes slots 1 to 4 up to
 * ActionButtonsBinding and keeps slot 0 as the root. No variables or fields are bound, so the
 * dirty flag only records whether the rebind requested at construction has run.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.targetbatch.courses.R;

public class LoginDialogBinding extends ActionButtonsBinding  {

    /**
     * Filled once in the static block; mapBindings uses it to place the view with each ID into its
     * slot, e.g. btn_login into slot 3.
     */
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    @NonNull
    private final LinearLayoutCompat rootLayout;
    private long dirtyFlags = -1;

    public LoginDialogBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: slot 0 for the root plus the four IDs in viewIdMap.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, viewIdMap));
    }
    private LoginDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the order the parent constructor takes them, not in slot order: 3
        // (btn_login), 1 (label), 4 (login later), 2 (message). Changing a slot number in
        // viewIdMap means changing it here too.
        super(bindingComponent, root, 0
            , (MaterialButton) bindings[3]
            , (AppCompatTextView) bindings[1]
            , (AppCompatTextView) bindings[4]
            , (AppCompatTextView) bindings[2]);
        this.rootLayout = (LinearLayoutCompat) bindings[0];
        // Clears the root's tag before setRootTag registers this binding on the root view.
        this.rootLayout.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    static {
        viewIdMap.put(R.id.login_dialog_label, 1);
        viewIdMap.put(R.id.txt_message, 2);
        viewIdMap.put(R.id.btn_login, 3);
        viewIdMap.put(R.id.txt_login_later, 4);
    }

    public void invalidateAll() {
        synchronized(this)  {
            dirtyFlags= 0x1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized(this){
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    protected boolean onFieldChange( int index, Object bindable, int on ) {
        boolean updatedMarkDirty = false;
        return updatedMarkDirty;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for every ID, since no variable is accepted.
        return false;
    }
}
