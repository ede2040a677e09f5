/*
 * Shows a bottom sheet that lists caption entries passed in through the fragment arguments, marks
 * the checked one, and reports a new choice to a registered listener. onCreateView reads the
 * "CAPTION" label and the "CAPTIONS" list, and the inner adapter binds each entry to a row whose
 * tick icon follows the entry's checked flag. Tapping a row whose label differs from the current
 * one clears every entry's flag, checks the tapped entry and calls the listener. Every tap then
 * dismisses the sheet, which in turn fires onSheetClosed. After each layout pass the sheet is
 * forced fully open.
 */
package app.assessment;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.FiltersEntity;
import com.targetbatch.courses.R;

import java.util.ArrayList;

public class CaptionsSheet extends BottomSheetDialogFragment {

    private ArrayList<FiltersEntity> captions;
    private String selectedCaption;
    private CaptionSelectListener listener;

    /**
     * Finds the Material bottom sheet container inside the dialog and sets it to expanded with a
     * zero peek height, so the sheet opens at full height instead of at its default peek height.
     */
    private void expandBottomSheet() {
        FrameLayout bottomSheet = ((BottomSheetDialog) getDialog())
                .findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        behavior.setPeekHeight(0);
    }

    public void setListener(CaptionSelectListener listener) {
        this.listener = listener;
    }

    /**
     * A configuration change such as rotation closes the sheet instead of keeping it open.
     * Dismissing the dialog also runs this fragment's onDismiss, so the listener still gets
     * onSheetClosed.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getDialog() != null) {
            getDialog().dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style is set before the dialog is built, so the dialog uses the BottomSheetDialog
        // theme.
        setStyle(0, R.style.BottomSheetDialog);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.captions_bottom_sheet, container, false);
        RecyclerView captionsList = view.findViewById(R.id.captions_list);
        TextView labelText = view.findViewById(R.id.captions_label);
        ApplicationLevel appLevel = ApplicationLevel.getInstance();
        labelText.setText(appLevel.getLocalizedString(R.string.captions, "captions"));
        captionsList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // The sheet expects both arguments to be present, because the adapter reads the list size
        // and the click handler reads the selected label without null checks.
        Bundle arguments = getArguments();
        if (arguments != null) {
            selectedCaption = arguments.getString("CAPTION");
            captions = (ArrayList<FiltersEntity>) arguments.getSerializable("CAPTIONS");
        }
        CaptionsAdapter adapter = new CaptionsAdapter();
        captionsList.setAdapter(adapter);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener hears about every close, whether it comes from a row tap, a configuration
        // change or the user dismissing the sheet.
        if (listener != null) {
            listener.onSheetClosed();
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout listener is never removed, so expandBottomSheet runs after every layout pass
        // and keeps the sheet expanded.
        view.getViewTreeObserver().addOnGlobalLayoutListener(this::expandBottomSheet);
    }

    /**
     * Callback for the host. onCaptionSelected receives the chosen entry and whether it has a
     * language key. onSheetClosed is optional because its default body is empty.
     */
    public interface CaptionSelectListener {

        void onCaptionSelected(FiltersEntity caption, boolean hasTransScript);

        default void onSheetClosed() {
        }
    }

    private class CaptionViewHolder extends RecyclerView.ViewHolder {

        TextView label;
        ImageView checkedIcon;

        private CaptionViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.quality_label);
            checkedIcon = itemView.findViewById(R.id.checked_icon);
        }

        /**
         * Re-tapping the current caption (labels are compared ignoring case) changes nothing and
         * only dismisses the sheet. Flags change only when a listener is set, so with no listener
         * the list stays as it was. The boolean passed on is true when the entry's language key is
         * non-empty and false when that key is empty.
         */
        private void onCaptionClicked(FiltersEntity caption, View view) {
            if (!selectedCaption.equalsIgnoreCase(caption.getLabel())) {
                if (listener != null) {
                    for (FiltersEntity c : captions) {
                        c.setChecked(false);
                    }
                    caption.setChecked(true);
                    selectedCaption = caption.getLabel();
                    if (caption.getLanguageKey().isEmpty()) {
                        listener.onCaptionSelected(caption, false);
                    } else {
                        listener.onCaptionSelected(caption, true);
                    }
                }
            }
            dismiss();
        }

        public void bind(FiltersEntity caption) {
            label.setText(caption.getLabel());
            // INVISIBLE rather than GONE keeps the icon's space, so a row has the same layout
            // whether it is checked or not.
            if (caption.isChecked()) {
                checkedIcon.setVisibility(View.VISIBLE);
            } else {
                checkedIcon.setVisibility(View.INVISIBLE);
            }
            itemView.setOnClickListener(view -> onCaptionClicked(caption, view));
        }
    }

    /**
     * Rows reuse the video quality item layout. Every row holder is a CaptionViewHolder, so the
     * cast in onBindViewHolder always holds.
     */
    private class CaptionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_quality_item, parent, false);
            return new CaptionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((CaptionsSheet.CaptionViewHolder) holder).bind(captions.get(position));
        }

        @Override
        public int getItemCount() {
            return captions.size();
        }
    }
}
