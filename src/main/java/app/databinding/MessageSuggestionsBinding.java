/*
 * Wraps the single message text view of a message suggestion layout. It also offers static inflate
 * helpers that build a binding from the item_message_suggestions layout.
 */
package app.databinding;

import android.view.View;

public abstract class MessageSuggestionsBinding extends androidx.databinding.ViewDataBinding {
    public final androidx.appcompat.widget.AppCompatTextView messageText;

    protected MessageSuggestionsBinding(Object bindingComponent, View root, int localFieldCount, androidx.appcompat.widget.AppCompatTextView messageText) {
        super(bindingComponent, root, localFieldCount);
        this.messageText = messageText;
    }

    // inflate
    public static MessageSuggestionsBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static MessageSuggestionsBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        // inflateInternal inflates item_message_suggestions with data binding, and attachToRoot
        // decides whether root becomes the new view's parent. The result is cast to this type, so
        // a layout bound to another class would throw ClassCastException.
        return (MessageSuggestionsBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.item_message_suggestions, root, attachToRoot, bindingComponent);
    }
}
