/*
 * Abstract data-binding holder for the item_field_input_layout view tree, exposing its text field
 * and the TextInputLayout around it; ViewDataBinding.inflateInternal returns the concrete
 * subclass.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.targetbatch.courses.R;

/**
 * Class for reference of Text Input Layout
 *
 */
public abstract class FieldInputLayoutBinding extends ViewDataBinding {

    public final TextInputEditText input;
    public final TextInputLayout inputLayout;

    protected FieldInputLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, TextInputEditText input, TextInputLayout inputLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.input = input;
        this.inputLayout = inputLayout;
    }

    public static FieldInputLayoutBinding inflate(LayoutInflater inflater) {
        return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FieldInputLayoutBinding inflateWithComponent(LayoutInflater inflater, Object component) {
        // Passes a null parent and attach false, so the view is never attached here and gets no
        // layout params from a parent; the cast holds only if the layout's generated class extends
        // this one.
        return (FieldInputLayoutBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_field_input_layout, null, false, component);
    }

}
