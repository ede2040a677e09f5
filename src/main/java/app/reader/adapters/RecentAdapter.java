/*
 * Fills the shared assessment grid item layout with past attempts. Several views are reused for
 * other content: the total-time view shows the score and the question-count view the number of
 * questions. The take-test button and separator are hidden, and the report button opens
 * AssessmentAnalyticsActivity for that attempt. setCategories copies new attempts into the
 * adapter's own list in place.
 */
package app.reader.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galridex.reader.activity.AssessmentAnalyticsActivity;
import com.galridex.reader.entities.AssessmentRecentEntity;
import com.targetbatch.courses.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

/** The user's recent attempts: the test, its score out of its total marks, and its report. */
public class RecentAdapter extends RecyclerView.Adapter<RecentAdapter.RecentViewHolder> {
    private final Context context;
    private final ArrayList<AssessmentRecentEntity> attempts;
    /**
     * "0.##" drops trailing zeros and keeps at most two decimals: 7.0 shows "7", 7.456 shows
     * "7.46".
     */
    private final DecimalFormat marksFormat = new DecimalFormat("0.##");

    public RecentAdapter(Context context, ArrayList<AssessmentRecentEntity> attempts) {
        this.context = context;
        this.attempts = attempts;
    }

    @Override
    public RecentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecentViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.assessment_gridview_collumn_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecentViewHolder holder, int position) {
        AssessmentRecentEntity attempt = attempts.get(position);
        holder.title.setText(attempt.getAssessmentTitle());
        // For example, 7.5 marks out of 10 shows "7.5 / 10" in the view otherwise used for total
        // time.
        holder.score.setText(marksFormat.format(attempt.getMarksObtained()) + " / " + attempt.getAssessmentTotalMarks());
        // String.valueOf keeps a numeric count from being taken by setText(int) as a string
        // resource id.
        holder.questions.setText(String.valueOf(attempt.getTotalQuestions()));
        // Both views belong to upcoming tests in the shared layout, and a past attempt has no use
        // for them.
        holder.take.setVisibility(View.GONE);
        holder.separator.setVisibility(View.GONE);
        holder.report.setText(R.string.reports);
        // The extras carry the attempt's id, title and type, with INSTANT_REPORT fixed to false
        // and an empty post-submit message.
        holder.report.setOnClickListener(v -> {
            Intent intent = new Intent(context, AssessmentAnalyticsActivity.class);
            intent.putExtra("ASSESSMENT_id", attempt.getAssessmentId());
            intent.putExtra("ASSESSMENT_TITLE", attempt.getAssessmentTitle());
            intent.putExtra("ASSESSMENT_TYPE", attempt.getAssessmentType());
            intent.putExtra("INSTANT_REPORT", false);
            intent.putExtra("POST_SUBMIT_MESSAGE", "");
            context.startActivity(intent);
        });
    }

    /** Shows the given attempts: the attempts the fragment loaded. */
    public void setCategories(ArrayList<AssessmentRecentEntity> categories) {
        // If the caller passes the adapter's own list, clearing it first would empty both, so the
        // copy happens only for a different list; the view is refreshed either way.
        if (categories != attempts) {
            attempts.clear();
            attempts.addAll(categories);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Reports zero rows when the adapter was built with a null list.
        return attempts == null ? 0 : attempts.size();
    }

    static class RecentViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView score;
        final TextView questions;
        final TextView take;
        final TextView report;
        final View separator;

        RecentViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.asmt_title);
            score = view.findViewById(R.id.asmt_total_time);
            questions = view.findViewById(R.id.asmt_question_count);
            take = view.findViewById(R.id.asmt_take_test_button);
            report = view.findViewById(R.id.asmt_show_report_button);
            separator = view.findViewById(R.id.asmt_seperator);
        }
    }
}
