/*
 * Collects a free-text abuse report in a bottom sheet and passes the text to a listener. The
 * submit button is enabled and shown in the primary color only while the input has text. Pressing
 * it with text disables and dims the button and calls onReportSubmitted, and the button stays
 * disabled until the host calls enableSubmitButton. After each layout pass the sheet is forced
 * back to fully expanded with no peek height.
 */
package app.assessment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.galridex.applicationlevel.ApplicationLevel;
import com.targetbatch.courses.R;

public class ReportAbuseSheet extends BottomSheetDialogFragment {

    private EditText messageInput;
    private Button submitButton;
    private ReportSubmitListener listener;

    /**
     * An empty message only shows a localized toast. Otherwise the button is disabled before the
     * listener runs, so repeated taps send the text once. The listener must be set, because it is
     * called without a null check.
     */
    private void onSubmitClicked(ApplicationLevel appLevel, View view) {
        if (messageInput.getText().toString().isEmpty()) {
            Toast.makeText(getActivity(), appLevel.getLocalizedString(R.string.report_error_alert, "report_error_alert"), Toast.LENGTH_SHORT).show();
        } else {
            submitButton.setTextColor(getResources().getColor(R.color.colorPrimaryLight));
            submitButton.setEnabled(false);
            listener.onReportSubmitted(messageInput.getText().toString());
        }
    }

    private void expandBottomSheet() {
        FrameLayout bottomSheet = ((BottomSheetDialog) getDialog())
                .findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        behavior.setPeekHeight(0);
    }

    /**
     * The host calls this to re-enable the button after handling a submission, restoring the
     * primary color used while text is present.
     */
    public void enableSubmitButton() {
        submitButton.setTextColor(getResources().getColor(us.zoom.videomeetings.R.color.colorPrimary));
        submitButton.setEnabled(true);
    }

    public void setListener(ReportSubmitListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style still applies even though it is set after super.onCreate, because the dialog
        // is built later.
        setStyle(0, R.style.DialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ApplicationLevel appLevel = ApplicationLevel.getInstance();
        View view = inflater.inflate(R.layout.report_abuse_bottom_sheet, container, false);
        messageInput = view.findViewById(R.id.report_abuse_edit_text);
        submitButton = view.findViewById(R.id.submit_error_button);

        submitButton.setText(appLevel.getLocalizedString(com.paytm.pgsdk.R.string.submit, "submit"));
        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing enables the button in the primary color, and clearing the field disables
                // it and turns it gray.
                if (messageInput.length() > 0) {
                    submitButton.setTextColor(getResources().getColor(us.zoom.videomeetings.R.color.colorPrimary));
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                    submitButton.setTextColor(getResources().getColor(R.color.imgColorGray));
                }
            }
        });

        submitButton.setOnClickListener(view1 -> {
            onSubmitClicked(appLevel, view1);
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout listener is never removed, so expandBottomSheet runs after every layout pass
        // and keeps the sheet expanded.
        view.getViewTreeObserver().addOnGlobalLayoutListener(this::expandBottomSheet);
    }

    public interface ReportSubmitListener {
        void onReportSubmitted(String reportMessage);
    }
}
