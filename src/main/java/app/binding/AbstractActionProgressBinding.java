/*
 * Holds typed references to two Material buttons, a progress bar and three text views from one
 * inflated layout, on top of the data binding base class. A subclass finds the views and passes
 * them to the protected constructor. The constructor forwards the binding component, root and
 * observed-field count to ViewDataBinding, then stores each reference.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;

public abstract class AbstractActionProgressBinding extends androidx.databinding.ViewDataBinding {

    @NonNull
    public final com.google.android.material.button.MaterialButton primaryButton;
    @NonNull
    public final com.google.android.material.button.MaterialButton secondaryButton;
    @NonNull
    public final android.widget.ProgressBar progressBar;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView primaryText;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView secondaryText;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView tertiaryText;
    protected AbstractActionProgressBinding(Object _bindingComponent, View _root,
        int _localFieldCount, com.google.android.material.button.MaterialButton primaryButton,
        com.google.android.material.button.MaterialButton secondaryButton,
        android.widget.ProgressBar progressBar,
        androidx.appcompat.widget.AppCompatTextView primaryText,
        androidx.appcompat.widget.AppCompatTextView secondaryText,
        androidx.appcompat.widget.AppCompatTextView tertiaryText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.progressBar = progressBar;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.tertiaryText = tertiaryText;
    }

}
