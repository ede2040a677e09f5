/*
 * Holds a Toolbar and its title text view for data binding. A concrete subclass supplies both
 * views through the protected constructor.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;

public abstract class ToolbarBaseBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbar;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView txtTitle;

    /**
     * Order is toolbar, then txtTitle; each is stored once in a final field.
     */
    protected ToolbarBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.appcompat.widget.Toolbar toolbar, androidx.appcompat.widget.AppCompatTextView txtTitle
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.toolbar = toolbar;
        this.txtTitle = txtTitle;
    }
}
