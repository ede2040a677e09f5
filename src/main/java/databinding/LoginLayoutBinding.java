/*
 * Data binding for the login layout. The static viewIdMap tells mapBindings which slot of a
 * ten-entry array each id's view goes into, and the private constructor reads slots 1 to 9 into
 * the view fields. executeBindings writes nothing to the views and no observable fields are
 * tracked, so setting the view model only stores the reference for callers to read back.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.targetbatch.courses.R;

import login.CustomLoginFieldsViewModel;

/**
 * Data binding for R.layout.login_layout (the email sign-in screen): its views by id, and the
 * screen's view model as the layout's "viewModel" variable.
 */
public class LoginLayoutBinding extends ViewDataBinding {

    /**
     * Slot 0 is left for the root view, which is why the numbering starts at 1 and the array size
     * passed below is 10.
     */
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.header_tv, 1);
        viewIdMap.put(R.id.slogan_tv, 2);
        viewIdMap.put(R.id.email_phone_edit_text, 3);
        viewIdMap.put(R.id.password_edit_text, 4);
        viewIdMap.put(R.id.forgot_user_id, 5);
        viewIdMap.put(R.id.login_btn_layout, 6);
        viewIdMap.put(R.id.let_me_in_lable, 7);
        viewIdMap.put(R.id.google_text, 8);
        viewIdMap.put(R.id.compose_view, 9);
    }

    @NonNull
    public final TextView headerTV;
    @NonNull
    public final TextView sloganTV;
    @NonNull
    public final EditText emailPhoneEditText;
    @NonNull
    public final EditText passwordEditText;
    @NonNull
    public final TextView forgotUserId;
    @NonNull
    public final View loginBtnLayout;
    @NonNull
    public final TextView letMeInLable;
    @NonNull
    public final TextView googleText;
    @NonNull
    public final ComposeView composeView;

    @Nullable
    private CustomLoginFieldsViewModel mViewModel;

    public LoginLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 is the root slot plus the nine mapped ids. A mapped id that is missing from the
        // layout leaves its slot null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, null, viewIdMap));
    }

    private LoginLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A localFieldCount of 0 means no observable fields are registered, which matches
        // onFieldChange always returning false.
        super(bindingComponent, root, 0);
        headerTV = (TextView) bindings[1];
        sloganTV = (TextView) bindings[2];
        emailPhoneEditText = (EditText) bindings[3];
        passwordEditText = (EditText) bindings[4];
        forgotUserId = (TextView) bindings[5];
        loginBtnLayout = (View) bindings[6];
        letMeInLable = (TextView) bindings[7];
        googleText = (TextView) bindings[8];
        composeView = (ComposeView) bindings[9];
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Requests a first rebind; because executeBindings is empty, no view is updated by it.
        invalidateAll();
    }

    /**
     * Only stores the model. No property-change notice or rebind follows.
     */
    public void setViewModel(@Nullable CustomLoginFieldsViewModel viewModel) {
        mViewModel = viewModel;
    }

    @Nullable
    public CustomLoginFieldsViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    public void invalidateAll() {
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Always reports nothing pending, because there are no bindings to flush.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The variableId is ignored. Any CustomLoginFieldsViewModel is accepted under any id,
        // while anything else, including null, returns false and leaves the model unchanged.
        if (variable instanceof CustomLoginFieldsViewModel) {
            setViewModel((CustomLoginFieldsViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
