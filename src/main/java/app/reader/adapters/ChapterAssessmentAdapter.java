/*
 * Lists a chapter's assessments, one row per entity, with a title, question count, total time and
 * up to two actions. bind chooses the actions from the attempt flag and the assessment type,
 * stores the row position in each button's tag, and the click handlers read that tag to find the
 * entity in the current list. Taking a test is handed to the hosting AssessmentDetailActivity.
 * Showing a report opens AssessmentAnalyticsActivity with the assessment's id, title and type as
 * extras.
 */
package app.reader.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.AssessmentAnalyticsActivity;
import com.galridex.reader.activity.AssessmentDetailActivity;
import com.galridex.reader.entities.AssessmentEntity;
import com.targetbatch.courses.R;

import java.util.ArrayList;

public class ChapterAssessmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<AssessmentEntity> assessments;
    private Context context;
    private ApplicationLevel appLevel;
    private AssessmentDetailActivity detailActivity;

    public static String searchQuery = "";
    public static boolean isFirstLoad = true;
    public static boolean pagingRequested = false;

    public ChapterAssessmentAdapter(Context context, ArrayList<AssessmentEntity> assessments) {
        this.assessments = assessments;
        this.context = context;
        this.appLevel = ApplicationLevel.getInstance();
        // The context must be an AssessmentDetailActivity; any other context makes this cast throw
        // ClassCastException at construction.
        this.detailActivity = (AssessmentDetailActivity) context;
    }

    /**
     * Swaps the list reference and refreshes every row; getItemCount accepts null here and then
     * reports zero rows.
     */
    public void setAssessments(ArrayList<AssessmentEntity> assessments) {
        this.assessments = assessments;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (assessments != null) {
            return assessments.size();
        }

        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AssessmentViewHolder viewHolder = (AssessmentViewHolder) holder;
        AssessmentEntity assessment = assessments.get(position);

        viewHolder.bind(assessment, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.assessment_gridview_collumn_item, parent, false);
        return new AssessmentViewHolder(view);
    }

    private class AssessmentViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView takeTestButton;
        TextView totalTimeView;
        TextView questionCountView;
        TextView showReportButton;
        View separatorView;

        public AssessmentViewHolder(View view) {
            super(view);

            this.titleView = (TextView) view.findViewById(R.id.asmt_title);
            this.totalTimeView = (TextView) view.findViewById(R.id.asmt_total_time);
            this.questionCountView = (TextView) view.findViewById(R.id.asmt_question_count);
            this.takeTestButton = (TextView) view.findViewById(R.id.asmt_take_test_button);
            this.showReportButton = (TextView) view.findViewById(R.id.asmt_show_report_button);
            this.separatorView = (View) view.findViewById(R.id.asmt_seperator);
        }

        // The button's tag holds the position of its row.
        private void onTakeTestClicked(View view) {
            Integer position = (Integer) view.getTag();
            AssessmentEntity assessment = assessments.get(position);

            // The adapter only finds the entity; starting the test is left to the host activity.
            detailActivity.startAssessment(assessment, false, "");
        }

        /**
         * Finds the entity through the position stored in the tag, so the lookup uses the list as
         * it stands at click time.
         */
        private void onShowReportClicked(View view) {
            Integer position = (Integer) view.getTag();
            AssessmentEntity assessment = assessments.get(position);

            Intent intent = new Intent(context, AssessmentAnalyticsActivity.class);
            intent.putExtra("ASSESSMENT_id", assessment.getAssessmentId());
            // Title and type are trimmed before they are passed on, so both must be non-null.
            intent.putExtra("ASSESSMENT_TITLE", assessment.getTitle().trim());
            intent.putExtra("ASSESSMENT_TYPE", assessment.getType().trim());
            // Reports opened from this list are sent with INSTANT_REPORT false and an empty
            // POST_SUBMIT_MESSAGE.
            intent.putExtra("INSTANT_REPORT", false);
            intent.putExtra("POST_SUBMIT_MESSAGE", "");

            context.startActivity(intent);
        }

        public void bind(AssessmentEntity assessment, int position) {
            this.titleView.setText(assessment.getTitle());

            // Tags are rewritten on every bind because holders are recycled, and the click
            // handlers read them back.
            this.takeTestButton.setTag(position);
            this.showReportButton.setTag(position);

            // The attempt flag is a string, and only the exact value "true" counts as attempted,
            // so "TRUE" or any other text shows the unattempted layout; a null flag would throw
            // here.
            if (assessment.getIsAttempted().equals("true")) {
                this.showReportButton.setVisibility(View.VISIBLE);

                // Attempted tests that are not live show both the report and the retake buttons,
                // with the separator between them. Attempted live tests show only the report.
                if (!assessment.getType().equals("live")) {
                    this.takeTestButton.setVisibility(View.VISIBLE);
                    this.takeTestButton.setText(appLevel.getLocalizedString(R.string.retaketest, "retaketest"));
                    this.separatorView.setVisibility(View.VISIBLE);
                } else {
                    this.takeTestButton.setVisibility(View.GONE);
                    this.separatorView.setVisibility(View.GONE);
                }
            } else {
                // Unattempted tests show only the take-test button, so the separator is hidden.
                this.takeTestButton.setVisibility(View.VISIBLE);
                this.takeTestButton.setText(appLevel.getLocalizedString(R.string.taketest, "taketest"));
                this.showReportButton.setVisibility(View.GONE);
                this.separatorView.setVisibility(View.GONE);
            }

            // The question count and the time are formatted into localized strings looked up by
            // resource id and key.
            this.questionCountView.setText(appLevel.getFormattedLocalizedString(R.string.questionscount, "questionscount", assessment.getTotalQuestionCount()));
            this.totalTimeView.setText(appLevel.getFormattedLocalizedString(R.string.time_in_minutes, "time_in_minutes", assessment.getTotalTime()));

            this.takeTestButton.setOnClickListener(view -> onTakeTestClicked(view));
            this.showReportButton.setOnClickListener(view -> onShowReportClicked(view));
        }
    }
}
