/*
 * Declares typed view fields for a picker item layout made of a text input layout, an autocomplete
 * field and a label, plus a way to inflate it without a parent. Subclasses supply the constructor
 * arguments, while inflate lets the data binding library build the concrete binding and casts the
 * result to this type.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.targetbatch.courses.R;

public abstract class FieldListPickerBinding extends androidx.databinding.ViewDataBinding {

    @NonNull
    public final com.google.android.material.textfield.TextInputLayout inputLayout;
    @NonNull
    public final androidx.appcompat.widget.AppCompatAutoCompleteTextView pickerInput;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView labelView;

    protected FieldListPickerBinding(
            Object localFieldObject
            , View root
            , int localFieldCount
            , androidx.appcompat.widget.AppCompatAutoCompleteTextView pickerInput
            , com.google.android.material.textfield.TextInputLayout inputLayout
            , androidx.appcompat.widget.AppCompatTextView labelView
    ) {
        // localFieldCount tells the base class how many observable slots the subclass tracks.
        super(localFieldObject, root, localFieldCount);
        this.pickerInput = pickerInput;
        this.inputLayout = inputLayout;
        this.labelView = labelView;
    }

    @NonNull
    public static FieldListPickerBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses the component from androidx.databinding.DataBindingUtil.getDefaultComponent() in place of a caller-supplied one.
        return inflateWithComponent(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FieldListPickerBinding inflateWithComponent(@NonNull LayoutInflater inflater, Object component) {
        // Inflates with no parent and without attaching; the cast fails if the layout's generated
        // binding does not extend this type.
        return (FieldListPickerBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.item_field_list_picker, null, false, component);
    }

}
