/*
 * Holds the views of a dialog-style layout: a submit button, a top icon, and text views for title,
 * description and cancel. IconDialogBinding extends it, mapping layout IDs to array slots and
 * passing the views here in the order submit, icon, cancel, description, title.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;

public abstract class AbstractIconDialogBinding extends androidx.databinding.ViewDataBinding {

    @NonNull
    public final com.google.android.material.button.MaterialButton submitButton;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView iconImage;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView cancelText;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView descriptionText;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView titleText;
    protected AbstractIconDialogBinding(Object _bindingComponent, View _root,
        int _localFieldCount, com.google.android.material.button.MaterialButton submitButton,
        androidx.appcompat.widget.AppCompatImageView iconImage,
        androidx.appcompat.widget.AppCompatTextView cancelText,
        androidx.appcompat.widget.AppCompatTextView descriptionText,
        androidx.appcompat.widget.AppCompatTextView titleText) {
        // The argument order differs from the order the fields are declared in, so a subclass must
        // match parameters by position, not by field order.
        super(_bindingComponent, _root, _localFieldCount);
        this.submitButton = submitButton;
        this.iconImage = iconImage;
        this.cancelText = cancelText;
        this.descriptionText = descriptionText;
        this.titleText = titleText;
    }

}
