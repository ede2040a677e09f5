/*
 * Base binding that holds one text view, messageText. The protected constructor sets it once,
 * after the superclass has run, and each subclass chooses which layout view fills it.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import androidx.databinding.ViewDataBinding;

public abstract class ItemMessageBaseBinding extends ViewDataBinding {
    public final AppCompatTextView messageText;

    protected ItemMessageBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                     AppCompatTextView messageText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.messageText = messageText;
    }
}
