/*
 * Shows one row per assessment goal with its title, marks, and correct, incorrect and skipped
 * counts. Each row also has a donut chart fed with the correct and incorrect shares in degrees.
 * The localized labels are looked up once when the adapter is built and reused for every row.
 */
package app.reader.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.customviews.DonutChart;
import com.galridex.reader.entities.AssessmentGoalsEntity;
import com.targetbatch.courses.R;

import java.util.ArrayList;

public class GoalReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference and must be non-null, since getItemCount reads its size directly.
     */
    private ArrayList<AssessmentGoalsEntity> mItems = null;
    private String marksStr;
    private String correctStr;
    private String inCorrectStr;
    private String skippedStr;

    public GoalReportAdapter(ArrayList<AssessmentGoalsEntity> mItems) {
        this.mItems = mItems;
        ApplicationLevel appLevel = ApplicationLevel.getInstance();
        // Looked up once here, so every row shows the same label text and binding does no lookups.
        this.marksStr = appLevel.getLocalizedString(R.string.marks, "marks");
        this.correctStr = appLevel.getLocalizedString(R.string.correct, "correct");
        this.inCorrectStr = appLevel.getLocalizedString(R.string.incorrect, "incorrect");
        this.skippedStr = appLevel.getLocalizedString(R.string.skipped, "skipped");
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only GoalViewHolder.
        GoalViewHolder mHolder = (GoalViewHolder) holder;
        AssessmentGoalsEntity mItem = mItems.get(position);
        mHolder.goalTitleTV.setText(mItem.getGoalTitle());
        // Labels are set by field rather than by view id: answeredTV gets the correct label,
        // unansweredTV the incorrect label and notVisitedTV the skipped label.
        mHolder.marksTV.setText(marksStr);
        mHolder.answeredTV.setText(correctStr);
        mHolder.unansweredTV.setText(inCorrectStr);
        mHolder.notVisitedTV.setText(skippedStr);

        mHolder.correctCountTV.setText(String.valueOf(mItem.getCorrectQuestions()));
        mHolder.incorrectCountTV.setText(String.valueOf(mItem.getIncorrectQuestions()));
        mHolder.skippedCountTV.setText(String.valueOf(mItem.getSkipped()));
        mHolder.goalMarksTV.setText(String.valueOf(mItem.getMarksObtained()));
        // Counts are turned into degrees of a 360 circle, multiplying before dividing so integer
        // division keeps precision. For example, 3 correct out of 8 gives 1080 / 8 = 135. A total
        // of zero gives zero degrees for both.
        int answered = mItem.getTotalQuestions() == 0 ? 0 : (mItem.getCorrectQuestions() * 360) / mItem.getTotalQuestions();
        // Same formula for incorrect answers: 2 incorrect out of 8 gives 720 / 8 = 90 degrees.
        int unAnswered = mItem.getTotalQuestions() == 0 ? 0 : (mItem.getIncorrectQuestions() * 360) / mItem.getTotalQuestions();
        // Skipped questions are not passed to the chart: with 3 correct, 2 incorrect and 3 skipped
        // out of 8, the chart gets 135 and 90.
        mHolder.donutChart.setDonutChartIndexes(answered, unAnswered);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.goal_wise_report_item, parent, false);
        return new GoalViewHolder(v);
    }

    /**
     * Looks up every view once per holder, so binding only sets text and chart values.
     */
    private class GoalViewHolder extends RecyclerView.ViewHolder {

        private TextView goalTitleTV;
        private TextView goalMarksTV;
        private TextView marksTV;
        private TextView correctCountTV;
        private TextView incorrectCountTV;
        private TextView skippedCountTV;
        private TextView answeredTV;
        private TextView unansweredTV;
        private TextView notVisitedTV;
        private DonutChart donutChart;

        public GoalViewHolder(View itemView) {
            super(itemView);
            goalTitleTV = (TextView) itemView.findViewById(R.id.goal_title);
            goalMarksTV = (TextView) itemView.findViewById(R.id.goal_marks);
            marksTV = (TextView) itemView.findViewById(R.id.marks_label);
            correctCountTV = (TextView) itemView.findViewById(R.id.correct_questions_count);
            incorrectCountTV = (TextView) itemView.findViewById(R.id.incorrect_questions_count);
            skippedCountTV = (TextView) itemView.findViewById(R.id.skipped_questions_count);
            answeredTV = (TextView) itemView.findViewById(R.id.answered_text);
            unansweredTV = (TextView) itemView.findViewById(R.id.unanswered_text);
            notVisitedTV = (TextView) itemView.findViewById(R.id.not_visited_text);
            donutChart = (DonutChart)itemView.findViewById(R.id.donut_chart);
        }
    }
}
