/*
 * Shows an assessment leaderboard as a paged list, loading 12 rows per request from the
 * assessment's org reports endpoint on a background thread. The course and assessment ids and the
 * viewer's own name, rank, marks and picture come from launch extras and go to LeaderBoardAdapter.
 * LeaderBoardTask moves the skip offset in onPreExecute, parses rows into its own list, and in
 * onPostExecute appends them to the shared entities list and refreshes the adapter. The static
 * LeaderBoardAdapter.loadRequested flag is reset after each load and on destroy.
 */
package com.galridex.reader.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.LeaderBoardEntity;
import com.targetbatch.courses.R;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.reader.adapters.LeaderBoardAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.ApiConfig;
import app.util.AppUtils;
import app.util.ServerUrl;

public class LeaderBoardActivity extends AppCompatActivity {

    /**
     * Passed to the adapter by reference. Rows are only appended, and only on the main thread in
     * onPostExecute.
     */
    private final ArrayList<LeaderBoardEntity> entities = new ArrayList<LeaderBoardEntity>();
    private LeaderBoardTask leaderBoardTask;
    /**
     * Decides whether the next task resets skip to 0 and shows the full-screen spinner, or
     * advances skip by 12 and shows the footer spinner. It is cleared after every load.
     */
    private boolean isFirstPage = false;
    /**
     * Offset of the page being requested, moved in onPreExecute. For example, after the first page
     * at 0, the next two loads request 12 and 24.
     */
    private int skip = 0;
    private String courseId, assessmentId;
    private ProgressBar progressBar;
    private ProgressBar footerProgressBar;
    private LeaderBoardAdapter adapter;
    private ApplicationLevel appLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appLevel = ApplicationLevel.getInstance();
        // FLAG_SECURE blocks screenshots and screen recording of this window while the feature is
        // enabled.
        if(appLevel.isFeatureEnabled()){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(R.layout.activity_trending_feeds);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        appLevel = ApplicationLevel.getInstance();
        progressBar = (ProgressBar) findViewById(R.id.discussion_progress_bar);
        footerProgressBar = (ProgressBar) findViewById(R.id.discussion_footer_progress_bar);
        // The layout's empty-state views are hidden and the list is shown up front.
        findViewById(R.id.no_data_message).setVisibility(View.GONE);
        findViewById(R.id.empty_list_icon).setVisibility(View.GONE);
        findViewById(R.id.no_content_button).setVisibility(View.GONE);
        RecyclerView feedsView = (RecyclerView) findViewById(R.id.discussion_vertical_list);
        feedsView.setVisibility(View.VISIBLE);
        feedsView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL,false));
        // if back button is there to go back to previous screen
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(appLevel.getLocalizedString(R.string.leaderboard,"leaderboard"));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        Intent intent = getIntent();
        courseId = intent.getStringExtra("course_id");
        assessmentId = intent.getStringExtra("assessment_id");

        String myMarks = intent.getStringExtra("marks");
        String myRank = intent.getStringExtra("rank");
        String myName = intent.getStringExtra("name");
        String myProfileImageUrl = intent.getStringExtra("profile_pic_url");

        adapter = new LeaderBoardAdapter(this, entities, myName, myRank, myMarks, myProfileImageUrl);
        feedsView.setAdapter(adapter);
        // Only the first load starts here, with isFirstPage set so skip begins at 0.
        if (entities.size() == 0) {
            isFirstPage = true;
            loadLeaderBoard();
        }

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int itemId = item.getItemId();

        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Cancels a running load and clears the static request flag so it is not left set.
        if (leaderBoardTask != null) {
            leaderBoardTask.cancel(true);
            LeaderBoardAdapter.loadRequested = false;
        }
        super.onDestroy();
    }

    /**
     * Marks are shown with exactly two decimals; for example, 7.5 becomes 7.50.
     */
    DecimalFormat marksFormat = new DecimalFormat("0.00");

    public int getSkip() {
        return skip;
    }

    public void loadLeaderBoard() {
        // cancel a load that is still running before starting a new one
        if (leaderBoardTask != null) {
            leaderBoardTask.cancel(true);
        }
        // Runs on the thread pool executor, so the load does not queue behind other AsyncTasks on
        // the default serial executor.
        leaderBoardTask = new LeaderBoardTask();
        leaderBoardTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class LeaderBoardTask extends AsyncTask<Void, Void, String> {
        /**
         * Rows collect here on the worker thread and join entities only in onPostExecute, so the
         * adapter's list is never changed off the main thread.
         */
        private final ArrayList<LeaderBoardEntity> loaded = new ArrayList<LeaderBoardEntity>();

        @Override
        protected String doInBackground(Void... params) {

            network.ApiResponse response = new network.ApiResponse("",
                    AppUtils.retryCount);
            Map<String, String> reqParams = new HashMap<String, String>();

            reqParams.put("limit", String.valueOf(12));
            reqParams.put("skip", String.valueOf(skip));
            reqParams.put("assessmentId", assessmentId);
            reqParams.put("courseId", courseId);
            try {
                String url = "assessments/" + assessmentId
                        + "/org/reports";
                response = network.ApiClient.get(url,
                        reqParams);
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            // A parse error still returns "true" and keeps any rows parsed before it. Only a
            // non-200 status, including the placeholder's after an IOException, reports failure.
            if (response.getStatusCode() == 200) {
                try {
                    LeaderBoardEntity entity;
                    JSONObject payloadObj = new JSONObject(response.getBody());
                    JSONArray jsonArr = payloadObj.getJSONArray("data");

                    for (byte i = 0; i < jsonArr.length(); i++) {

                        entity = new LeaderBoardEntity();

                        JSONObject jsonObj = jsonArr.getJSONObject(i);

                        entity.setName(jsonObj.getString("fname"));
                        entity.setMarksObtainer(marksFormat.format(jsonObj
                                .getDouble("marksObtained")));
                        entity.setRank(jsonObj.getInt("rank"));
                        // The thumbnail URL is built from the base URL and the user id rather than
                        // taken from the response.
                        String profileImageUrl = ApiConfig.instance.getBaseUrl(ServerUrl.BASE_URL.name())+"profile/"+jsonObj.getString("userId")+"/thumb";
                        entity.setProfileImageUrl(profileImageUrl);

                        loaded.add(entity);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return "true";

            } else {
                return "false";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            footerProgressBar.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);

            // Both are reset whatever the result, so a later page can be requested. After a
            // failure, skip stays advanced.
            isFirstPage = false;
            LeaderBoardAdapter.loadRequested = false;

            if (result.equalsIgnoreCase("true")) {
                entities.addAll(loaded);
                adapter.refresh();
            } else {
                Toast.makeText(
                        LeaderBoardActivity.this,
                        appLevel.getLocalizedString(R.string.somethingwentwrong,"somethingwentwrong"),
                        Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // skip is changed here on the main thread before doInBackground reads it.
            if (isFirstPage) {
                skip = 0;
                progressBar.setVisibility(View.VISIBLE);
                footerProgressBar.setVisibility(View.GONE);
            } else {
                skip += 12;
                progressBar.setVisibility(View.GONE);
                footerProgressBar.setVisibility(View.VISIBLE);
            }
        }

    }
}
