/*
 * Binds the message actions layout. mapBindings fills 15 slots: the root LinearLayoutCompat in
 * slot 0 and fourteen views found by id in slots 1 to 14. The constructor reorders the slots into
 * the parent's parameter order. No variables are handled, so the binding cycle only sets, reports
 * and clears a dirty flag, locking on the instance each time.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vanniktech.emoji.EmojiEditText;

import app.R;

public class MessageActionsBinding extends MessageActionsBaseBinding  {

    // view id -> index in the bindings array
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 14 come from these ids. Slot 0, the root, is found by its binding tag.
        sViewsWithIds.put(R.id.rv_recent_reacitons, 1);
        sViewsWithIds.put(R.id.edt_chat, 2);
        sViewsWithIds.put(R.id.txt_mark_unread, 3);
        sViewsWithIds.put(R.id.txt_view_in_channel, 4);
        sViewsWithIds.put(R.id.ll_reply_in_thread, 5);
        sViewsWithIds.put(R.id.txt_reply_in_thread, 6);
        sViewsWithIds.put(R.id.txt_disabled_label, 7);
        sViewsWithIds.put(R.id.txt_copy_text, 8);
        sViewsWithIds.put(R.id.txt_see_reactions, 9);
        sViewsWithIds.put(R.id.txt_msg_delete, 10);
        sViewsWithIds.put(R.id.txt_report_user, 11);
        sViewsWithIds.put(R.id.txt_report_message, 12);
        sViewsWithIds.put(R.id.txt_block_user, 13);
        sViewsWithIds.put(R.id.txt_copy_link_to_msg, 14);
    }

    public MessageActionsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Fifteen slots: the root plus the fourteen ids above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, null, sViewsWithIds));
    }
    private MessageActionsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are not passed in order. For example, txt_reply_in_thread is mapped to slot 6 but
        // passed eleventh, so it arrives as txtReplyInThread, and slot 0, the root, becomes
        // llContainer. A mismatched cast throws ClassCastException.
        super(bindingComponent, root, 0
            , (EmojiEditText) bindings[2]
                , (androidx.appcompat.widget.LinearLayoutCompat) bindings[5]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[0]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[13]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[14]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[12]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            );
        // llContainer is slot 0, the root. Clearing its binding tag comes before setRootTag stores
        // this binding on the same view.
        this.llContainer.setTag(null);
        setRootTag(root);
        // Runs after the field initializer, so the flag ends at 0x1 and a pass is scheduled.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Returns true until executeBindings resets the flag.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * With no variables, the pass only resets the flags to 0.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Handles no variable id and always returns false.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
