/*
 * Fills display-only assessment cards from a list of AssessmentEntity. Each card shows a title,
 * the publisher and the question count, and its take, report and separator views are hidden.
 * setAssessments swaps the whole list and redraws every row. A null list shows no rows.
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

/** The assessments of a package: each card's title, publisher and number of questions. */
public class AssessmentAdapter extends RecyclerView.Adapter<AssessmentAdapter.AssessmentViewHolder> {
    /**
     * Held by reference, so the adapter sees the caller's list object and does not copy it.
     */
    private ArrayList<AssessmentEntity> assessments;

    /**
     * The context is not kept. Views get their inflater from the parent in onCreateViewHolder.
     */
    public AssessmentAdapter(Context context, ArrayList<AssessmentEntity> assessments) {
        this.assessments = assessments;
    }

    public void setAssessments(ArrayList<AssessmentEntity> assessments) {
        this.assessments = assessments;
        // Redraws every row, since the new list may differ from the old one in size and order.
        notifyDataSetChanged();
    }

    @Override
    public AssessmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AssessmentViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.assessment_gridview_collumn_item, parent, false));
    }

    @Override
    public void onBindViewHolder(AssessmentViewHolder holder, int position) {
        AssessmentEntity assessment = assessments.get(position);
        holder.title.setText(assessment.getTitle());
        holder.publisher.setText(assessment.getPublisher());
        holder.questions.setText(assessment.getTotalQuestionCount());
        // The layout carries take and report buttons. Hiding them and their separator on every
        // bind keeps a recycled card free of actions.
        holder.take.setVisibility(View.GONE);
        holder.report.setVisibility(View.GONE);
        holder.separator.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows, so onBindViewHolder never indexes a null list.
        return assessments == null ? 0 : assessments.size();
    }

    /**
     * Looks up the card's views once, so binding does not search the view tree again.
     */
    static class AssessmentViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView publisher;
        final TextView questions;
        final TextView take;
        final TextView report;
        final View separator;

        AssessmentViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.asmt_title);
            publisher = view.findViewById(R.id.asmt_total_time);
            questions = view.findViewById(R.id.asmt_question_count);
            take = view.findViewById(R.id.asmt_take_test_button);
            report = view.findViewById(R.id.asmt_show_report_button);
            separator = view.findViewById(R.id.asmt_seperator);
        }
    }
}
