// Stand-in for the country-code picker of com.rilixtech:ccp (no registry serves it): holds the selected
// country's dialling code and shows it as "+<code>"; only the members the app calls.
package com.rilixtech.widget.countrycodepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatTextView;

public class CountryCodePicker extends AppCompatTextView {
    /**
     * Only these 24 countries are known, as pairs of name code and dial code; the real picker
     * covers every country.
     */
    private static final String[] CODES = {
        "IN", "91", "US", "1", "CA", "1", "GB", "44", "AU", "61", "AE", "971", "SA", "966", "SG", "65",
        "MY", "60", "ID", "62", "PH", "63", "NP", "977", "BD", "880", "PK", "92", "LK", "94", "KR", "82",
        "JP", "81", "CN", "86", "DE", "49", "FR", "33", "NG", "234", "KE", "254", "ZA", "27", "BR", "55"};
    private String nameCode = "IN";
    private int phoneCode = 91;
    private EditText carrierNumberEditText;

    public CountryCodePicker(Context context) {
        this(context, null);
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        show();
    }

    private void show() {
        setText(getSelectedCountryCodeWithPlus());
    }

    public void registerCarrierNumberEditText(EditText editText) {
        carrierNumberEditText = editText;
    }

    public void setDefaultCountryUsingNameCodeAndApply(String code) {
        if (code == null) return;
        for (int i = 0; i < CODES.length; i += 2) {
            if (CODES[i].equalsIgnoreCase(code)) {
                nameCode = CODES[i];
                phoneCode = Integer.parseInt(CODES[i + 1]);
                show();
                return;
            }
        }
    }

    public void setCountryForPhoneCode(int code) {
        phoneCode = code;
        // A code missing from the list leaves an empty name code, and 1 gives US, the first match.
        nameCode = "";
        for (int i = 0; i < CODES.length; i += 2) {
            if (CODES[i + 1].equals(String.valueOf(code))) {
                nameCode = CODES[i];
                break;
            }
        }
        show();
    }

    public String getSelectedCountryNameCode() {
        return nameCode;
    }

    public String getSelectedCountryCode() {
        return String.valueOf(phoneCode);
    }

    public String getSelectedCountryCodeWithPlus() {
        return "+" + phoneCode;
    }
}
