/*
 * Builds a bottom sheet of option rows on the captions layout, hiding that layout's own caption
 * label and list. Quality and caption rows are added only when their argument is true, and
 * playback speed is always added last. A tap on a row dismisses the sheet and, if the parent
 * fragment implements PlayerEventsListener, asks it to show the chosen dialog; otherwise the tap
 * only closes the sheet.
 */
package app.assessment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.galridex.reader.customviews.GraphyStyledPlayerControlView;
import com.targetbatch.courses.R;

/**
 * The player's options: quality (when firstOption), captions (when secondOption) and playback
 * speed. A choice closes this sheet and opens that option's sheet through the player fragment
 * that showed it.
 */
public class OptionsSheet extends BottomSheetDialogFragment {

    /**
     * The flags go into the arguments, so onCreateView reads them back and they survive the sheet
     * being recreated.
     */
    public static OptionsSheet newInstance(boolean firstOption, boolean secondOption) {
        OptionsSheet sheet = new OptionsSheet();
        Bundle args = new Bundle();
        args.putBoolean("FIRST_OPTION", firstOption);
        args.putBoolean("SECOND_OPTION", secondOption);
        sheet.setArguments(args);
        return sheet;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setStyle comes before super.onCreate so that the dialog is built with the
        // BottomSheetDialog theme; 0 is the normal style.
        setStyle(0, R.style.BottomSheetDialog);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.captions_bottom_sheet, container, false);
        view.findViewById(R.id.captions_label).setVisibility(View.GONE);
        view.findViewById(R.id.captions_list).setVisibility(View.GONE);
        // The layout's root must be a LinearLayout; option rows are appended after its existing
        // children.
        LinearLayout root = (LinearLayout) view;
        // Without arguments both flags read false and only playback speed is listed.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        if (args.getBoolean("FIRST_OPTION")) {
            addOption(inflater, root, R.string.video_quality, 0);
        }
        if (args.getBoolean("SECOND_OPTION")) {
            addOption(inflater, root, R.string.captions, 1);
        }
        addOption(inflater, root, R.string.playback_speed, 2);
        return view;
    }

    /**
     * option is 0 for quality, 1 for captions, and any other value for speed.
     */
    private void addOption(LayoutInflater inflater, LinearLayout root, int label, int option) {
        View row = inflater.inflate(R.layout.video_quality_item, root, false);
        ((TextView) row.findViewById(R.id.quality_label)).setText(label);
        // INVISIBLE hides the check mark but keeps its space in the row.
        row.findViewById(R.id.checked_icon).setVisibility(View.INVISIBLE);
        row.setOnClickListener(v -> {
            dismiss();
            Fragment parent = getParentFragment();
            // The listener is the parent fragment, so the sheet must be shown from that fragment's
            // child fragment manager; otherwise the tap only dismisses the sheet.
            if (parent instanceof GraphyStyledPlayerControlView.PlayerEventsListener) {
                GraphyStyledPlayerControlView.PlayerEventsListener listener =
                        (GraphyStyledPlayerControlView.PlayerEventsListener) parent;
                if (option == 0) listener.showQualityDialog();
                else if (option == 1) listener.showCaptionDialog();
                else listener.showSpeedDialog();
            }
        });
        root.addView(row);
    }
}
