/*
 * Abstract data-binding holder for a user details form: name, email and phone fields, a country
 * code picker, and a state section made of a layout, a TextInputLayout and an auto-complete field.
 * It has no inflate or bind method; a subclass fills the fields from its mapped views through the
 * protected constructor.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;

public abstract class UserDetailsFormBinding extends ViewDataBinding {

    public final CountryCodePicker countryCodePicker;

    public final AppCompatEditText emailInput;

    public final AppCompatEditText nameInput;

    public final AppCompatEditText phoneInput;

    public final LinearLayoutCompat stateLayout;

    public final AppCompatAutoCompleteTextView stateInput;

    public final TextInputLayout stateInputLayout;

    protected UserDetailsFormBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                     CountryCodePicker countryCodePicker, AppCompatEditText emailInput,
                                     AppCompatEditText nameInput, AppCompatEditText phoneInput,
                                     LinearLayoutCompat stateLayout, AppCompatAutoCompleteTextView stateInput,
                                     TextInputLayout stateInputLayout) {
        // The local field count tells ViewDataBinding how many observable slots to track.
        super(_bindingComponent, _root, _localFieldCount);
        this.countryCodePicker = countryCodePicker;
        this.emailInput = emailInput;
        this.nameInput = nameInput;
        this.phoneInput = phoneInput;
        this.stateLayout = stateLayout;
        this.stateInput = stateInput;
        this.stateInputLayout = stateInputLayout;
    }

}
