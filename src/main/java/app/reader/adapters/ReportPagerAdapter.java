/*
 * Makes one page per AssessmentReportEntity. getItem packs the report's raw JSON, the section key
 * to read and the assessment ids into arguments, and ReportPageFragment parses them when its view
 * is created. Because pages rebuild from arguments alone, FragmentStatePagerAdapter can recreate
 * them after state is restored. The section helper picks "liveReport" only for the first page, and
 * only when the JSON has that key.
 */
package app.reader.adapters;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.reader.activity.LeaderBoardActivity;
import com.galridex.reader.entities.AssessmentGoalsEntity;
import com.galridex.reader.entities.AssessmentReportEntity;
import com.targetbatch.courses.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * One page per report of an assessment (live, practice). Each page reads its own section of the
 * report: the score, how the questions went, the goal-wise breakdown and the way to the
 * assessment's leaderboard.
 */
public class ReportPagerAdapter extends FragmentStatePagerAdapter {
    private final ArrayList<AssessmentReportEntity> reports;
    private final String assessmentId;
    private final String assessmentTitle;

    public ReportPagerAdapter(FragmentManager fm, ArrayList<AssessmentReportEntity> reports, String assessmentId, String assessmentTitle) {
        // With this behaviour only the visible page is resumed; the other created pages stay
        // started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.reports = reports;
        this.assessmentId = assessmentId;
        this.assessmentTitle = assessmentTitle;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        AssessmentReportEntity report = reports.get(position);
        Bundle args = new Bundle();
        args.putString("REPORT_DATA", report.getReportData());
        // The section depends on the page position, so it is worked out here, where the position
        // is known.
        args.putString("SECTION", section(report.getReportData(), position));
        args.putString("ASSESSMENT_ID", assessmentId);
        args.putString("ASSESSMENT_TITLE", assessmentTitle);
        args.putString("POST_SUBMIT_MESSAGE", report.getPostSubmitMessage());
        ReportPageFragment page = new ReportPageFragment();
        page.setArguments(args);
        return page;
    }

    @Override
    public int getCount() {
        return reports.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Tab titles come straight from each report entity.
        return reports.get(position).getReportTitle();
    }

    /** The activity adds the live report first when there is one, then the practice report. */
    private static String section(String reportData, int position) {
        // Traced: position 0 with {"liveReport":{..},"practiceReport":{..}} gives "liveReport";
        // position 1 gives "practiceReport"; position 0 without liveReport also gives
        // "practiceReport". JSON that does not parse falls back to "practiceReport".
        try {
            return position == 0 && new JSONObject(reportData).has("liveReport") ? "liveReport" : "practiceReport";
        } catch (JSONException e) {
            return "practiceReport";
        }
    }

    /** One report page. */
    public static class ReportPageFragment extends Fragment {
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.assessment_report_page, container, false);
            // requireArguments throws if no arguments were set; getItem always sets them.
            Bundle args = requireArguments();
            TextView score = root.findViewById(R.id.report_score);
            TextView counts = root.findViewById(R.id.report_counts);
            TextView message = root.findViewById(R.id.report_message);
            Button leaderboard = root.findViewById(R.id.report_leaderboard_button);
            RecyclerView goals = root.findViewById(R.id.report_goals_list);
            // The message is set before parsing so it still shows when the report fails to parse.
            message.setText(args.getString("POST_SUBMIT_MESSAGE", ""));
            try {
                // A missing REPORT_DATA becomes "{}", which has no section, so getJSONObject
                // throws and the page shows the error state.
                JSONObject all = new JSONObject(args.getString("REPORT_DATA", "{}"));
                JSONObject report = all.getJSONObject(args.getString("SECTION"));
                DecimalFormat marks = new DecimalFormat("0.##");
                // getDouble and getInt throw JSONException when a field is missing or not a
                // number, which sends the whole page to the catch; "goals" and "rank" are the only
                // optional fields.
                String obtained = marks.format(report.getDouble("marksObtained"));
                score.setText(getString(R.string.report_score, obtained, marks.format(report.getDouble("totalMarks"))));
                counts.setText(getString(R.string.report_counts, report.getInt("correct"), report.getInt("incorrect"), report.getInt("skipped")));
                ArrayList<AssessmentGoalsEntity> goalList = new ArrayList<>();
                JSONArray goalArray = report.optJSONArray("goals");
                // A null goals array gives zero passes. A goal lacking any field jumps to the
                // catch, which replaces the score text and hides the leaderboard while the counts
                // already set stay.
                for (int i = 0; goalArray != null && i < goalArray.length(); i++) {
                    JSONObject g = goalArray.getJSONObject(i);
                    AssessmentGoalsEntity goal = new AssessmentGoalsEntity();
                    goal.setGoalTitle(g.getString("title"));
                    goal.setCorrectQuestions(g.getInt("correct"));
                    goal.setIncorrectQuestions(g.getInt("incorrect"));
                    goal.setSkipped(g.getInt("skipped"));
                    goal.setTotalQuestions(g.getInt("total"));
                    goal.setMarksObtained(g.getDouble("marks"));
                    goalList.add(goal);
                }
                goals.setLayoutManager(new LinearLayoutManager(getContext()));
                goals.setAdapter(new GoalReportAdapter(goalList));
                // optInt yields 0 when rank is absent, so "0" is passed on.
                String rank = String.valueOf(report.optInt("rank"));
                // The listener uses values parsed once when the view was created; courseId and
                // userName fall back to "" through optString.
                leaderboard.setOnClickListener(v -> {
                    Intent intent = new Intent(getActivity(), LeaderBoardActivity.class);
                    intent.putExtra("assessment_id", args.getString("ASSESSMENT_ID"));
                    intent.putExtra("course_id", all.optString("courseId"));
                    intent.putExtra("marks", obtained);
                    intent.putExtra("rank", rank);
                    intent.putExtra("name", all.optString("userName"));
                    intent.putExtra("profile_pic_url", "");
                    startActivity(intent);
                });
            } catch (JSONException e) {
                // Any parse failure leaves an error in place of the score and removes the way to
                // the leaderboard.
                score.setText(R.string.somethingwentwrong);
                leaderboard.setVisibility(View.GONE);
            }
            return root;
        }
    }
}
