/*
 * Shows a bottom sheet of seven fixed playback speeds, marks the one given by setSpeed, and on a
 * tap of another speed stores it, calls the listener and closes.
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
import com.targetbatch.courses.R;

/**
 * Lists the playback speeds, marks the current one (setSpeed) and reports another choice to
 * SpeedSelectListener.
 */
public class SpeedSheet extends BottomSheetDialogFragment {

    /**
     * Row order follows this array, and each adapter position indexes it directly.
     */
    private static final float[] SPEEDS = {0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 1.75f, 2.0f};

    /**
     * Defaults to 1.0 until setSpeed is called; the call has to come before the rows bind for the
     * mark to reflect it.
     */
    private float speed = 1.0f;
    private SpeedSelectListener listener;

    public interface SpeedSelectListener {
        void onSpeedChanged(float speed);
    }

    public void setListener(SpeedSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Matched by exact float equality, so a value not in SPEEDS, such as 1.3f, marks no row.
     */
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate so the dialog is created with this style.
        setStyle(0, R.style.BottomSheetDialog);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.captions_bottom_sheet, container, false);
        ((TextView) view.findViewById(R.id.captions_label)).setText(R.string.playback_speed);
        RecyclerView speedList = view.findViewById(R.id.captions_list);
        speedList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        speedList.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.video_quality_item, parent, false)) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // Labels come from Float's string form plus "x", so 2.0f shows as "2.0x" and 0.75f
                // as "0.75x".
                float s = SPEEDS[position];
                ((TextView) holder.itemView.findViewById(R.id.quality_label)).setText(s + "x");
                holder.itemView.findViewById(R.id.checked_icon).setVisibility(s == speed ? View.VISIBLE : View.INVISIBLE);
                holder.itemView.setOnClickListener(v -> {
                    // Tapping the current speed only dismisses without calling the listener; when
                    // no listener was set the change is kept but reported to no one.
                    if (s != speed) {
                        speed = s;
                        if (listener != null) listener.onSpeedChanged(s);
                    }
                    dismiss();
                });
            }

            @Override
            public int getItemCount() {
                return SPEEDS.length;
            }
        });
        return view;
    }
}
