/*
 * doInBackground runs on a worker thread. It makes a blocking GET, parses the questions and fills
 * the shared ReaderState. onPostExecute then runs on the UI thread and either opens the player or
 * shows a toast. The order matters: the state is complete before the player activity is started.
 * The player receives only the id and title as extras, so everything else must already be in
 * ReaderState.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.galridex.reader.activity.AssessmentPlayerActivity2;
import com.galridex.reader.entities.QuestionEntity;
import com.targetbatch.courses.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import network.ApiClient;
import network.ApiResponse;

/**
 * Starts a test: loads its questions from the server into a fresh ReaderState (answers empty, the
 * clock started) and opens the test player on the first question.
 */
public class AssessmentStartTask extends AsyncTask<Void, Void, Boolean> {
    private final Activity activity;
    private final String title;
    private final String assessmentId;
    private final boolean retake;
    private final String courseId;

    public AssessmentStartTask(Activity activity, String title, String assessmentId, boolean retake, String courseId) {
        this.activity = activity;
        this.title = title;
        this.assessmentId = assessmentId;
        this.retake = retake;
        this.courseId = courseId;
    }

    @Override
    protected Boolean doInBackground(Void... nothing) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("courseId", courseId);
            ApiResponse response = ApiClient.get("v1/assessments/" + assessmentId + "/questions", params);
            // Any answer other than 200 counts as failure and leads to the error toast, including
            // other 2xx codes.
            if (response.getStatusCode() != 200) {
                return false;
            }
            JSONObject body = new JSONObject(response.getBody());
            // getJSONArray and getString throw when a key is missing, and the catch turns that
            // into false. The optional fields use opt*, which default to false, an empty string or
            // 0 instead.
            JSONArray items = body.getJSONArray("questions");
            ArrayList<QuestionEntity> questions = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                QuestionEntity question = new QuestionEntity();
                question.setQuestionId(item.getString("_id"));
                question.setText(item.getString("text"));
                ArrayList<String> options = new ArrayList<>();
                JSONArray optionArray = item.getJSONArray("options");
                for (int j = 0; j < optionArray.length(); j++) {
                    options.add(optionArray.getString(j));
                }
                question.setOptions(options);
                question.setMultipleCorrect(item.optBoolean("multiple"));
                question.setSection(item.optString("section"));
                question.setObjective(item.optString("goal"));
                questions.add(question);
            }
            // recreate() is reached only once the whole reply has parsed. A missing field or a bad
            // status returns false before ReaderState is touched.
            ReaderState state = ReaderState.recreate();
            state.setTitle(title);
            state.setTestName(title);
            state.setSessionId(assessmentId);
            state.setCourseName(courseId);
            state.setRetake(retake);
            state.setDuration(body.optLong("duration"));
            state.setQuestions(questions);
            state.resetQuestionAnswers();
            // The clock starts when loading ends, as wall-clock milliseconds, not when the player
            // screen appears.
            state.setStartTime(System.currentTimeMillis());
            state.setStarted(true);
            return true;
        } catch (Exception e) {
            // Network, JSON and any other exceptions all end as false. The stack trace only goes
            // to the log.
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean loaded) {
        // loaded comes from doInBackground. false covers both a bad status and any exception, and
        // both get the same toast.
        if (loaded) {
            Intent intent = new Intent(activity, AssessmentPlayerActivity2.class);
            intent.putExtra("ASSESSMENT_ID", assessmentId);
            intent.putExtra("ASSESSMENT_TITLE", title);
            activity.startActivity(intent);
        } else {
            Toast.makeText(activity, activity.getString(R.string.somethingwentwrong), Toast.LENGTH_SHORT).show();
        }
    }
}
