/*
 * Builds an alert dialog whose message is the TITLE argument, or empty text when there are no
 * arguments or no such key, with a localized OK button that dismisses it.
 */
package app.assessment;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.galridex.applicationlevel.ApplicationLevel;
import com.targetbatch.courses.R;

/** A dialog showing one message (the TITLE argument) with an OK button. */
public class TitleDialogFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getArguments() == null ? "" : getArguments().getString("TITLE", "");
        return new AlertDialog.Builder(requireContext())
                .setMessage(title)
                .setPositiveButton(ApplicationLevel.getInstance().getLocalizedString(R.string.ok, "ok"), (d, w) -> dismiss())
                .create();
    }
}
