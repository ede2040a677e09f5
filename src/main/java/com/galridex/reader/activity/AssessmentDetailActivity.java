/*
 * Loads the tests of one chapter of a subject and shows them as a grid of cards. onCreate reads
 * SUBJECT_NAME and CHAPTER_NAME, builds the grid and runs LoadTask with those two values as its
 * arguments. A successful load replaces the contents of the shared assessments list and hands that
 * list to the adapter. Both failure and an empty result are shown through the same empty-text
 * view. The public startAssessment hands a chosen test, a retake flag and a course id to
 * AssessmentStartTask.
 */
package com.galridex.reader.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.reader.entities.AssessmentEntity;
import com.targetbatch.courses.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.reader.adapters.ChapterAssessmentAdapter;
import app.util.AssessmentStartTask;
import network.ApiClient;
import network.ApiResponse;

/**
 * The tests of one chapter of a subject, as cards that start a test or, once attempted, open its
 * report (ChapterAssessmentAdapter).
 */
public class AssessmentDetailActivity extends AppCompatActivity {
    /**
     * The same list instance is given to the adapter at construction and again through
     * setAssessments after each successful load.
     */
    private final ArrayList<AssessmentEntity> assessments = new ArrayList<>();
    private ChapterAssessmentAdapter adapter;
    private ProgressBar progressBar;
    private TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assessment_list);
        String subject = getIntent().getStringExtra("SUBJECT_NAME");
        String chapter = getIntent().getStringExtra("CHAPTER_NAME");
        setTitle(chapter);
        progressBar = findViewById(R.id.assessment_list_progress);
        emptyText = findViewById(R.id.assessment_list_empty);
        RecyclerView list = findViewById(R.id.assessment_list);
        // The column count comes from an integer resource, so it can differ between device
        // configurations.
        list.setLayoutManager(new GridLayoutManager(this, getResources().getInteger(R.integer.assessment_catagory_columns)));
        adapter = new ChapterAssessmentAdapter(this, assessments);
        list.setAdapter(adapter);
        // Subject and chapter reach doInBackground as args[0] and args[1], in that order.
        new LoadTask().execute(subject, chapter);
    }

    public void startAssessment(AssessmentEntity assessment, boolean retake, String courseId) {
        // THREAD_POOL_EXECUTOR lets the start task run alongside other AsyncTasks instead of
        // queuing behind them on the default serial executor.
        new AssessmentStartTask(this, assessment.getTitle(), assessment.getAssessmentId(), retake, courseId)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class LoadTask extends AsyncTask<String, Void, ArrayList<AssessmentEntity>> {
        @Override
        protected ArrayList<AssessmentEntity> doInBackground(String... args) {
            ArrayList<AssessmentEntity> result = new ArrayList<>();
            try {
                Map<String, String> params = new HashMap<>();
                params.put("subject", args[0]);
                params.put("chapter", args[1]);
                // Subject and chapter go as request parameters of the one assessments endpoint,
                // not in the path as on the chapters screen.
                ApiResponse response = ApiClient.get("v1/users/assessments", params);
                JSONArray data = new JSONObject(response.getBody()).getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject item = data.getJSONObject(i);
                    // The descriptive fields sit in each item's nested galridex:resource object,
                    // while _id and isAttempted are read from the item itself.
                    JSONObject resource = item.getJSONObject("galridex:resource");
                    AssessmentEntity entity = new AssessmentEntity();
                    entity.setAssessmentId(item.getString("_id"));
                    entity.setTitle(resource.getString("galridex:title"));
                    // Time and question count are read with getString, so numeric JSON values are
                    // stored as their text.
                    entity.setTotalTime(resource.getString("galridex:totaltime"));
                    entity.setTotalQuestionCount(resource.getString("galridex:totalQuestions"));
                    entity.setType(resource.getString("galridex:type"));
                    // The boolean is stored as the text "true" or "false". A missing or
                    // non-boolean isAttempted throws and fails the whole load.
                    entity.setIsAttempted(String.valueOf(item.getBoolean("isAttempted")));
                    result.add(entity);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // null marks failure for onPostExecute, as distinct from an empty list meaning the
                // chapter has no tests.
                return null;
            }
            return result;
        }

        @Override
        protected void onPostExecute(ArrayList<AssessmentEntity> result) {
            progressBar.setVisibility(View.GONE);
            // A failure replaces the empty view's text with an error and shows it. Any tests
            // already in the list are kept.
            if (result == null) {
                emptyText.setText("Could not load the tests. Please try again.");
                emptyText.setVisibility(View.VISIBLE);
                return;
            }
            // Clear-then-add replaces the previous results rather than appending, keeping the list
            // instance the adapter already holds.
            assessments.clear();
            assessments.addAll(result);
            adapter.setAssessments(assessments);
            // The empty view appears only for zero tests. Its text is the layout's own unless an
            // earlier failure in this screen replaced it.
            emptyText.setVisibility(result.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
