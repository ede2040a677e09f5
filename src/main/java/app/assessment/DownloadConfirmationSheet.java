/*
 * Asks the user to confirm one of three download actions. Each button label and message is fetched
 * through ApplicationLevel's localized string lookup. In onCreate the mode is read back from the
 * arguments. onCreateView fills in the text for that mode, and onConfirmClick calls the matching
 * listener method, if any.
 */
package app.assessment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.galridex.applicationlevel.ApplicationLevel;
import com.targetbatch.courses.R;

import app.util.AppPreferences;
import app.util.SupportConfig;

/**
 * A bottom sheet with three modes: course not downloadable, delete a downloaded file, or cancel a
 * download. setConfirmationOptions must be called before the sheet is shown; it keeps the mode in
 * the arguments, so a sheet re-created by the system shows the same mode.
 */
public class DownloadConfirmationSheet extends BottomSheetDialogFragment {

    /**
     * Implemented by the caller. onDeleteConfirmed runs in the downloaded mode and
     * onCancelDownloadConfirmed in the cancel mode.
     */
    public interface ConfirmationListener {
        void onDeleteConfirmed();

        void onCancelDownloadConfirmed();
    }

    /**
     * These stay null until onCreate finds arguments. A null is treated as false by each check
     * below.
     */
    private Boolean isDownloaded, isCourseNotDownloadable;
    private ApplicationLevel appLevel;
    private ConfirmationListener listener;
    private String supportEmail;
    private AppCompatTextView titleText, subtitleText;
    private MaterialButton confirmButton, cancelButton;
    private AppPreferences sessionManager;

    @Override
    public int getTheme() {
        return R.style.CustomBottomSheetDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies DialogStyle in addition to the sheet theme that getTheme returns.
        setStyle(STYLE_NORMAL, R.style.DialogStyle);
        if (getArguments() != null) {
            // getBoolean returns false for a missing key.
            isDownloaded = getArguments().getBoolean("IS_DOWNLOADED");
            isCourseNotDownloadable = getArguments().getBoolean("IS_COURSE_NOT_DOWNLOADABLE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottomsheet_download_confirmation, container, false);

        titleText = view.findViewById(R.id.txt_title);
        subtitleText = view.findViewById(R.id.txt_sub_title);
        confirmButton = view.findViewById(R.id.btn_delete);
        cancelButton = view.findViewById(R.id.btn_cancel);

        appLevel = ApplicationLevel.getInstance();
        sessionManager = AppPreferences.getInstance(getActivity());
        // The organisation's "supportEmailBCC" setting is used when non-empty. Otherwise
        // SupportConfig.supportEmail is used.
        supportEmail = sessionManager.getOrgString("supportEmailBCC");
        if (supportEmail.isEmpty()) {
            supportEmail = SupportConfig.supportEmail;
        }

        // The not-downloadable mode is checked first, so it wins when both flags are true.
        if (isCourseNotDownloadable != null && isCourseNotDownloadable) {
            // Only this mode recolours the confirm button, to the primary colour.
            confirmButton.setBackgroundTintList(androidx.core.content.ContextCompat.getColorStateList(getActivity(), us.zoom.videomeetings.R.color.colorPrimary));
            confirmButton.setText(appLevel.getLocalizedString(R.string.got_it, "got_it"));
            cancelButton.setText(appLevel.getLocalizedString(us.zoom.core.R.string.cancel, "cancel"));
            titleText.setText(appLevel.getLocalizedString(R.string.download_error, "download_error"));
            // The message is filled with the organisation's "downloadsPerCourse" setting and the
            // support email.
            subtitleText.setText(appLevel.getFormattedLocalizedString(R.string.course_not_downloadable_alert,
                    "course_not_downloadable_alert",
                    sessionManager.getOrgString("downloadsPerCourse"),
                    supportEmail));
        } else if (isDownloaded != null && isDownloaded) {
            // The delete mode sets no cancel text, so the cancel button keeps the label from the
            // layout.
            confirmButton.setText(appLevel.getLocalizedString(R.string.delete, "delete"));
            titleText.setText(appLevel.getLocalizedString(R.string.this_file_is_already_downloaded_on_your_device, "this_file_is_already_downloaded_on_your_device"));
            subtitleText.setText(appLevel.getLocalizedString(R.string.do_you_wish_to_delete_this_file_you_can_always_download_it_again_later, "do_you_wish_to_delete_this_file_you_can_always_download_it_again_later"));
        } else {
            // With both flags false the sheet asks whether to cancel a running download, with Yes
            // and No buttons.
            confirmButton.setText(appLevel.getLocalizedString(R.string.yes, "yes"));
            cancelButton.setText(appLevel.getLocalizedString(R.string.no, "no"));
            titleText.setText(appLevel.getLocalizedString(R.string.cancel_download_alert, "cancel_download_alert"));
            subtitleText.setText(appLevel.getLocalizedString(R.string.do_you_wish_to_cancel_this_file_you_can_always_download_it_again_later, "do_you_wish_to_cancel_this_file_you_can_always_download_it_again_later"));
        }

        confirmButton.setOnClickListener(this::onConfirmClick);
        cancelButton.setOnClickListener(this::onCancelClick);

        return view;
    }

    private void onConfirmClick(View view) {
        // The not-downloadable mode only closes the sheet, since there is nothing to confirm.
        if (isCourseNotDownloadable != null && isCourseNotDownloadable) {
            dismiss();
        } else if (isDownloaded != null && isDownloaded) {
            // In the other two modes the listener supplied through setConfirmationOptions is
            // called. A sheet re-created by the system has none, and confirming only closes it.
            if (listener != null) listener.onDeleteConfirmed();
            dismiss();
        } else {
            if (listener != null) listener.onCancelDownloadConfirmed();
            dismiss();
        }
    }

    private void onCancelClick(View view) {
        // In all three modes the cancel button just closes the sheet and calls no listener.
        dismiss();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Boolean.TRUE.equals turns null into false. The arguments keep the flags across re-creation,
     * but the listener is kept only in this instance.
     */
    public void setConfirmationOptions(Boolean isDownloaded, Boolean isCourseNotDownloadable, ConfirmationListener listener) {
        Bundle args = new Bundle();
        args.putBoolean("IS_DOWNLOADED", Boolean.TRUE.equals(isDownloaded));
        args.putBoolean("IS_COURSE_NOT_DOWNLOADABLE", Boolean.TRUE.equals(isCourseNotDownloadable));
        setArguments(args);
        this.listener = listener;
    }
}
