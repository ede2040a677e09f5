/*
 * Shows a bottom sheet of video qualities read from its arguments and marks the current one. A tap
 * on a different quality updates the checked flags, passes the entity to the listener and closes
 * the sheet; a tap on the current one only closes it.
 */
package app.assessment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.galridex.reader.entities.FiltersEntity;
import com.targetbatch.courses.R;

import java.util.ArrayList;

/**
 * Lists the video qualities from the arguments (QUALITY_URLS, the current one in QUALITY), marks
 * the checked one and reports another choice to QualitySelectListener.
 */
public class QualitySheet extends BottomSheetDialogFragment {

    /**
     * Replaced by the QUALITY_URLS argument when present; otherwise it stays empty and the sheet
     * shows no rows.
     */
    private ArrayList<FiltersEntity> qualities = new ArrayList<>();
    /**
     * Compared with each label ignoring case; stays empty when QUALITY is absent, so no label
     * matches it.
     */
    private String selectedQuality = "";
    private QualitySelectListener listener;

    public interface QualitySelectListener {
        void onQualitySelected(FiltersEntity item);
    }

    public void setListener(QualitySelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the style is in place when the dialog is built.
        setStyle(0, R.style.BottomSheetDialog);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the captions sheet layout and retitles its label for video quality.
        View view = inflater.inflate(R.layout.captions_bottom_sheet, container, false);
        ((TextView) view.findViewById(R.id.captions_label)).setText(R.string.video_quality);
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.getString("QUALITY") != null) selectedQuality = arguments.getString("QUALITY");
            ArrayList<FiltersEntity> list = (ArrayList<FiltersEntity>) arguments.getSerializable("QUALITY_URLS");
            if (list != null) qualities = list;
        }
        RecyclerView qualityList = view.findViewById(R.id.captions_list);
        qualityList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        qualityList.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.video_quality_item, parent, false)) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                FiltersEntity item = qualities.get(position);
                ((TextView) holder.itemView.findViewById(R.id.quality_label)).setText(item.getLabel());
                // A row is marked if its own checked flag is set or its label matches
                // selectedQuality ignoring case, so a current quality of "720P" marks a row
                // labelled "720p".
                boolean checked = item.isChecked() || selectedQuality.equalsIgnoreCase(item.getLabel());
                holder.itemView.findViewById(R.id.checked_icon).setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
                holder.itemView.setOnClickListener(v -> onQualityClicked(item));
            }

            @Override
            public int getItemCount() {
                return qualities.size();
            }
        });
        return view;
    }

    private void onQualityClicked(FiltersEntity item) {
        // Choosing the already selected label sends nothing to the listener. Otherwise every
        // entry's flag is cleared before the chosen one is set, so only that entry stays checked,
        // and the listener, if one was set, receives it.
        if (!selectedQuality.equalsIgnoreCase(item.getLabel())) {
            for (FiltersEntity q : qualities) {
                q.setChecked(false);
            }
            item.setChecked(true);
            selectedQuality = item.getLabel();
            if (listener != null) listener.onQualitySelected(item);
        }
        // Closes in both cases, so the rows are never rebound after a change.
        dismiss();
    }
}
