/*
 * Holds typed references to the views of the registration bottom sheet: two login buttons, a top
 * FrameLayout, and title, subtitle and terms text. inflate creates the view tree and passes it to
 * bind. bind looks up all six children by id under a CoordinatorLayout root, then either returns a
 * complete binding or throws, naming the first view not found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.button.MaterialButton;
import com.targetbatch.courses.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class OtpRegistrationBottomSheetBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final MaterialButton btnLoginEmailOtp;

    @NonNull
    public final MaterialButton btnLoginGoogle;

    @NonNull
    public final FrameLayout topContainer;

    @NonNull
    public final AppCompatTextView txtSubTitle;

    @NonNull
    public final AppCompatTextView txtTermsAndPrivacy;

    @NonNull
    public final AppCompatTextView txtTitle;

    /**
     * Private, so instances come only from bind, where each argument has already been checked
     * against null.
     */
    private OtpRegistrationBottomSheetBinding(@NonNull CoordinatorLayout rootView,
            @NonNull MaterialButton btnLoginEmailOtp, @NonNull MaterialButton btnLoginGoogle,
            @NonNull FrameLayout topContainer, @NonNull AppCompatTextView txtSubTitle,
            @NonNull AppCompatTextView txtTermsAndPrivacy,
            @NonNull AppCompatTextView txtTitle) {
        this.rootView = rootView;
        this.btnLoginEmailOtp = btnLoginEmailOtp;
        this.btnLoginGoogle = btnLoginGoogle;
        this.topContainer = topContainer;
        this.txtSubTitle = txtSubTitle;
        this.txtTermsAndPrivacy = txtTermsAndPrivacy;
        this.txtTitle = txtTitle;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static OtpRegistrationBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is passed as false, so the parent is used only for layout params. The
        // attach happens below, and a null parent with attachToParent true throws from addView.
        View root = inflater.inflate(R.layout.otp_registration_bottom_sheet, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OtpRegistrationBottomSheetBinding bind(@NonNull View rootView) {
        // Reassigned before every lookup so the error path reports the id that failed. For
        // example, if btn_login_google is absent, id still holds R.id.btn_login_google when the
        // block is left.
        int id;
        // A labeled block takes the place of nested ifs: a break skips the return and reaches the
        // throw.
        missingId: {
            id = R.id.btn_login_email_otp;
            MaterialButton btnLoginEmailOtp = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (btnLoginEmailOtp == null) {
                break missingId;
            }

            id = R.id.btn_login_google;
            MaterialButton btnLoginGoogle = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (btnLoginGoogle == null) {
                break missingId;
            }

            id = R.id.top_container;
            FrameLayout topContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (topContainer == null) {
                break missingId;
            }

            id = R.id.txt_sub_title;
            AppCompatTextView txtSubTitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (txtSubTitle == null) {
                break missingId;
            }

            id = R.id.txt_terms_and_privacy;
            AppCompatTextView txtTermsAndPrivacy = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (txtTermsAndPrivacy == null) {
                break missingId;
            }

            id = R.id.txt_title;
            AppCompatTextView txtTitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (txtTitle == null) {
                break missingId;
            }

            // The root cast requires the layout's top element to be a CoordinatorLayout; otherwise
            // a ClassCastException is thrown after all six lookups succeed.
            return new OtpRegistrationBottomSheetBinding((CoordinatorLayout) rootView,
                    btnLoginEmailOtp, btnLoginGoogle, topContainer, txtSubTitle,
                    txtTermsAndPrivacy, txtTitle);
        }
        // The message carries the full resource name rather than the raw integer id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
