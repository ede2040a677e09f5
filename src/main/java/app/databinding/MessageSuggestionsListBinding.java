/*
 * Gives typed access to the RecyclerView of a message suggestions list layout. A subclass supplies
 * the view through the protected constructor, along with the field count forwarded to
 * ViewDataBinding.
 */
package app.databinding;

import android.view.View;

public abstract class MessageSuggestionsListBinding extends androidx.databinding.ViewDataBinding {
    public final androidx.recyclerview.widget.RecyclerView suggestionsList;

    protected MessageSuggestionsListBinding(Object bindingComponent, View root, int localFieldCount, androidx.recyclerview.widget.RecyclerView suggestionsList) {
        super(bindingComponent, root, localFieldCount);
        this.suggestionsList = suggestionsList;
    }
}
