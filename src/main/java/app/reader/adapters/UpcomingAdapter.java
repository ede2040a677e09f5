/*
 * Fills the shared assessment grid item layout with upcoming tests. The action button shows the
 * entity's start time, which holds either the opening text or the literal "Take Test"; only the
 * latter makes it clickable through the listener. The report button and separator are hidden, and
 * setCategories swaps in a new list by reference.
 */
package app.reader.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galridex.reader.entities.AssessmentEntity;
import com.targetbatch.courses.R;

import java.util.ArrayList;

/**
 * The user's upcoming tests: title, subject and length, and either the date the test opens or,
 * once it is open, a button that starts it.
 */
public class UpcomingAdapter extends RecyclerView.Adapter<UpcomingAdapter.UpcomingViewHolder> {
    /**
     * Compared with getStartTime using equals, case and spacing included.
     */
    private static final String TAKE_TEST = "Take Test";

    private ArrayList<AssessmentEntity> assessments;
    private final OnAssessmentClickListener listener;

    public interface OnAssessmentClickListener {
        void onAssessmentClick(AssessmentEntity entity);
    }

    public UpcomingAdapter(Context context, ArrayList<AssessmentEntity> assessments, OnAssessmentClickListener listener) {
        this.assessments = assessments;
        this.listener = listener;
    }

    /**
     * Keeps the caller's list itself, so later changes to it appear on the next refresh; null is
     * allowed and shows no rows.
     */
    public void setCategories(ArrayList<AssessmentEntity> assessments) {
        this.assessments = assessments;
        notifyDataSetChanged();
    }

    @Override
    public UpcomingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UpcomingViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.assessment_gridview_collumn_item, parent, false));
    }

    @Override
    public void onBindViewHolder(UpcomingViewHolder holder, int position) {
        AssessmentEntity entity = assessments.get(position);
        holder.title.setText(entity.getTitle());
        holder.subject.setText(entity.getSubject());
        holder.time.setText(entity.getTotalTime());
        holder.action.setText(entity.getStartTime());
        // For example, a start time of "Take Test" makes the button start the test, while any
        // other text leaves it inert.
        boolean open = TAKE_TEST.equals(entity.getStartTime());
        // Passing null clears a listener a recycled holder may still carry from an open test.
        holder.action.setOnClickListener(open ? v -> listener.onAssessmentClick(entity) : null);
        // The report button and separator belong to past attempts in the shared layout.
        holder.report.setVisibility(View.GONE);
        holder.separator.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return assessments == null ? 0 : assessments.size();
    }

    static class UpcomingViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView subject;
        final TextView time;
        final TextView action;
        final TextView report;
        final View separator;

        UpcomingViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.asmt_title);
            // The subject goes into the question-count view and the length into the total-time
            // view of the shared layout.
            subject = view.findViewById(R.id.asmt_question_count);
            time = view.findViewById(R.id.asmt_total_time);
            action = view.findViewById(R.id.asmt_take_test_button);
            report = view.findViewById(R.id.asmt_show_report_button);
            separator = view.findViewById(R.id.asmt_seperator);
        }
    }
}
