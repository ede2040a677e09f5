/*
 * Holds typed references to the phone number field's card, country code picker, edit text, error
 * text and title text. It inflates R.layout.item_field_phone_number through the data binding
 * runtime. inflate supplies the default binding component to inflateWithComponent, which inflates
 * without a parent and casts the result to this type, so the instance returned is the runtime's
 * concrete subclass.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.card.MaterialCardView;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;
import com.targetbatch.courses.R;

public abstract class FieldPhoneNumberItemBinding extends androidx.databinding.ViewDataBinding {

    @NonNull
    public final MaterialCardView cardMain;

    @NonNull
    public final CountryCodePicker ccp;

    @NonNull
    public final AppCompatEditText edtPhoneNumber;

    @NonNull
    public final AppCompatTextView txtError;

    @NonNull
    public final AppCompatTextView txtTitlePhone;

    /**
     * The fields are final and set only here, from views the subclass has already resolved.
     */
    protected FieldPhoneNumberItemBinding(Object _bindingComponent, View _root,
                                          int _localFieldCount, MaterialCardView cardMain, CountryCodePicker ccp,
                                          AppCompatEditText edtPhoneNumber, AppCompatTextView txtError,
                                          AppCompatTextView txtTitlePhone) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cardMain = cardMain;
        this.ccp = ccp;
        this.edtPhoneNumber = edtPhoneNumber;
        this.txtError = txtError;
        this.txtTitlePhone = txtTitlePhone;
    }

    @NonNull
    public static FieldPhoneNumberItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateWithComponent(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FieldPhoneNumberItemBinding inflateWithComponent(@NonNull LayoutInflater inflater,
                                                                   @Nullable Object component) {
        // With a null parent and attachToParent false, no parent supplies layout parameters, and
        // the caller must attach the root itself.
        return (FieldPhoneNumberItemBinding)androidx.databinding.ViewDataBinding
                .inflateInternal(inflater, R.layout.item_field_phone_number, null, false, component);
    }
}
