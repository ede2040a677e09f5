/*
 * A single-choice list of RadioButtons. The pick is kept as an index in the adapter, not in the
 * views, and binding applies it again to each row, so recycled buttons never carry a stale check.
 */
package app.reader.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.targetbatch.courses.R;

/** The reasons a report can give, one of which is picked (a tap selects it and clears the one picked before). */
public class ReportReasonAdapter extends RecyclerView.Adapter<ReportReasonAdapter.ReasonHolder> {
    private final Activity activity;
    private final String[] reasons;
    /**
     * -1 means nothing is picked yet.
     */
    private int selected = -1;

    public ReportReasonAdapter(Activity activity, String[] reasons) {
        this.activity = activity;
        this.reasons = reasons;
    }

    /** The picked reason, or null while none is picked. */
    public String getSelectedReason() {
        return selected >= 0 ? reasons[selected] : null;
    }

    @NonNull
    @Override
    public ReasonHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The report_reason_item layout's root must itself be a RadioButton, or this cast throws
        // ClassCastException.
        return new ReasonHolder((RadioButton) LayoutInflater.from(activity).inflate(R.layout.report_reason_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ReasonHolder holder, int position) {
        holder.radio.setText(reasons[position]);
        holder.radio.setChecked(position == selected);
        holder.radio.setOnClickListener(v -> {
            int previous = selected;
            // The position is read at click time rather than captured at bind, since rows may have
            // moved since binding. The old and new rows are both rebound so that only the new one
            // shows checked.
            selected = holder.getBindingAdapterPosition();
            if (previous >= 0) notifyItemChanged(previous);
            notifyItemChanged(selected);
        });
    }

    @Override
    public int getItemCount() {
        return reasons.length;
    }

    static class ReasonHolder extends RecyclerView.ViewHolder {
        final RadioButton radio;

        ReasonHolder(RadioButton radio) {
            super(radio);
            this.radio = radio;
        }
    }
}
