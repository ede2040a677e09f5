/*
 * Loads the reports of one assessment and shows them as pages. onCreate reads the title, id,
 * instant-report flag and post-submit message from the intent extras, then starts ReportLoadTask
 * with the id. The task fetches the assessment's user results, and parseJson adds a live report
 * entry, a practice report entry, or both. Each entry holds the whole response body plus those
 * extras. Only on success does onPostExecute build the ViewPager through setupReportPager;
 * otherwise it shows the sign-in message or an error toast.
 */
package com.galridex.reader.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.AssessmentReportEntity;
import com.targetbatch.courses.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.reader.adapters.ReportPagerAdapter;

import org.json.JSONException;
import org.json.JSONObject;

import network.ApiClient;
import network.ApiResponse;

import app.util.AppUtils;

public class AssessmentAnalyticsActivity extends AppCompatActivity {

    /**
     * Filled by parseJson on the worker thread, then handed to the pager adapter on the UI thread.
     */
    private ArrayList<AssessmentReportEntity> reports = new ArrayList<>();
    private ProgressBar progressBar;
    private ViewPager reportPager;
    private TabLayout tabLayout;
    private String assessmentTitle = "";
    private ApplicationLevel appLevel;
    private String assessmentId = "";
    private boolean instantReport = false;
    private String postSubmitMessage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assessment_report);
        appLevel = ApplicationLevel.getInstance();

        // When this feature flag is on, FLAG_SECURE keeps the screen out of screenshots and off
        // non-secure displays.
        if (appLevel.isFeatureEnabled()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(appLevel.getLocalizedString(R.string.reports,"reports"));
        }
        progressBar = findViewById(R.id.assessment_report_progress_bar);
        reportPager = findViewById(R.id.report_pager);
        tabLayout = findViewById(R.id.tabs);

        // The extras are read before the task starts, because parseJson copies instantReport and
        // postSubmitMessage into each report.
        Bundle bundle = getIntent().getExtras();
        assessmentTitle = bundle.getString("ASSESSMENT_TITLE");
        assessmentId = bundle.getString("ASSESSMENT_id");
        instantReport = bundle.getBoolean("INSTANT_REPORT");
        postSubmitMessage = bundle.getString("POST_SUBMIT_MESSAGE");
        // The task runs on the serial executor, and the id is its only parameter.
        new ReportLoadTask().execute(assessmentId);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // No menu is inflated, so only the up button appears.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The up arrow acts as back.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupReportPager() {
        ReportPagerAdapter pagerAdapter = new ReportPagerAdapter
                (getSupportFragmentManager(), reports, assessmentId, assessmentTitle);
        reportPager.setAdapter(pagerAdapter);
        // Converts 4dp to pixels for the current density and truncates the result, e.g. 4 × 2.625
        // = 10.5 gives 10 px.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        reportPager.setPageMargin(pageMargin);
        // The tabs are linked to the pager and then hidden, so pages are reached only by swiping.
        tabLayout.setupWithViewPager(reportPager);
        tabLayout.setVisibility(View.GONE);
    }


    private class ReportLoadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            Map<String, String> map = new HashMap<>();
            // The id is sent both in the path and as a query parameter.
            map.put("assessmentId", params[0]);
            ApiResponse apiResponse;

            try {

                apiResponse = ApiClient.get("v1/assessments/" + params[0] + "/users", map);

                // The auth-mismatch text is checked only in a 200 response, after trimming
                // whitespace.
                if (apiResponse.getStatusCode() == 200) {
                    if (apiResponse.getBody().trim().equals("Auth token do not match")) {
                        return apiResponse.getBody().trim();
                    }
                    // A parsing failure here is caught below, and the task returns false.
                    this.parseJson(apiResponse.getBody());
                    return "true";
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Any exception or a non-200 status ends here.
            return "false";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            if (result.equals("Auth token do not match")) {
                // Only the sign-in message is shown; unlike the archived-courses screen, this
                // screen stays open.
                cancel(true);
                AppUtils.showSecondLoginMessage(AssessmentAnalyticsActivity.this);
            } else if (result.equals("true")) {
                // Also reached when neither report key was present, in which case the pager has no
                // pages.
                setupReportPager();
            } else {
                Toast.makeText(AssessmentAnalyticsActivity.this, appLevel.getLocalizedString(R.string.somethingwentwrong,"somethingwentwrong"), Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Adds a report entry for the live and for the practice report found in the response.
         *
         * @param response JSON response
         */
        private void parseJson(String response) throws JSONException {
            JSONObject jObj = new JSONObject(response);

            // The live report is added first, so it is the first page when both exist.
            if(jObj.has("liveReport")) {
                AssessmentReportEntity liveReport = new AssessmentReportEntity();
                // Both entries hold the full response rather than their own sub-object; of the
                // values set here, they differ only by title.
                liveReport.setReportData(response);
                liveReport.setReportTitle(appLevel.getLocalizedString(R.string.live_test_report,"live_test_report"));
                liveReport.setInstantReport(instantReport);
                liveReport.setPostSubmitMessage(postSubmitMessage);
                reports.add(liveReport);
            }

            if(jObj.has("practiceReport")) {
                AssessmentReportEntity practiceReport = new AssessmentReportEntity();
                practiceReport.setReportData(response);
                practiceReport.setReportTitle(appLevel.getLocalizedString(R.string.practice_test_report,"practice_test_report"));
                practiceReport.setInstantReport(instantReport);
                practiceReport.setPostSubmitMessage(postSubmitMessage);
                reports.add(practiceReport);
            }
        }
    }
}
