/*
 * Wraps a layout whose only bound view is one text view, kept in the final label field;
 * TextViewBinding passes its root view here.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;

public abstract class AbstractTextViewBinding extends androidx.databinding.ViewDataBinding {

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView label;
    protected AbstractTextViewBinding(Object _bindingComponent, View _root,
        int _localFieldCount, androidx.appcompat.widget.AppCompatTextView label) {
        super(_bindingComponent, _root, _localFieldCount);
        this.label = label;
    }

}
