/*
 * Shows one course file item: its HTML description, a download button, a discussion badge and
 * previous/next navigation. On create, ArticleLoadTask fetches the item's JSON and either renders
 * the description in the WebView or shows an availability dialog. Next and previous send a local
 * OPEN_COURSE_ITEM broadcast and close the screen. For an incomplete, non-sample item, Next first
 * runs CourseCompletionTask and waits for the listener callbacks. While the screen is resumed, a
 * Timer reports 60 seconds a minute, and onPause reports the partial interval since the last tick.
 * Sample (preview) mode turns off time reporting, completion and the navigation labels.
 */
package com.galridex.reader.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;
import com.galridex.applicationlevel.ApplicationLevel;
import com.targetbatch.courses.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.ApiConfig;
import app.util.CourseCompletionTask;
import app.util.ServerUrl;
import listeners.CourseCompletionListener;
import network.ApiClient;
import network.ApiResponse;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Receives CourseCompletionTask results through the CourseCompletionListener callbacks, which
 * drive the progress bar and the completion flow.
 */
public class CourseFileDownloaderActivity extends AppCompatActivity implements CourseCompletionListener {
    private WebView webView;
    private ApplicationLevel applicationLevel;
    private ProgressBar progressBar;
    private AppCompatTextView discussionCountView;
    private FrameLayout discussionFrame;
    /**
     * These three defaults are replaced in onCreate by the launching Intent's extras.
     */
    private String itemId = "";
    private String courseId = "";
    private String itemTitle = "";
    /**
     * Holds the latest completion request; a new tap on Next cancels the previous one before
     * starting another.
     */
    private CourseCompletionTask submitTask;
    /**
     * Created in startTimer, then cancelled and nulled in stopTimer. A fresh timerTask is built
     * for each Timer because a TimerTask cannot be scheduled twice.
     */
    Timer timer;
    TimerTask timerTask;
    /**
     * Preview mode: no time reporting, no completion request, navigation labels hidden and a
     * preview endpoint used.
     */
    public boolean isSample = false;
    private boolean allowDiscussion = true;
    /**
     * Written on a background thread by fetchDiscussionCount and read on the UI thread by
     * updateDiscussionCount.
     */
    private int discussionCount = 0;
    /**
     * When true, Next only navigates and never sends a completion request.
     */
    private boolean isCompleted = false;
    /**
     * Set once completion succeeds so the following onPause no longer reports time.
     */
    private boolean isFinished = false;
    /**
     * Start of the interval not yet reported; reset in startTimer and on each timer tick, and read
     * by saveTimeSpent.
     */
    long threadStartTime = System.currentTimeMillis();
    Map<String, String> requestParams = new HashMap<>();

    /**
     * The badge is hidden when the count is zero; a count of 3 shows "3".
     */
    private void updateDiscussionCount() {
        if (discussionCount > 0) {
            discussionCountView.setVisibility(View.VISIBLE);
            discussionCountView.setText(String.valueOf(discussionCount));
        } else {
            discussionCountView.setVisibility(View.GONE);
        }
    }

    /**
     * Blocking network call, so callers run it on the timer thread or an AsyncTask. It does
     * nothing when offline, and request exceptions are printed and dropped.
     */
    private void sendTimeSpent(int timespent) {
        if (AppUtils.isNetworkConnected(this)) {
            Map<String, String> requestParams = new HashMap<>();
            requestParams.put("itemId", itemId);
            requestParams.put("time", String.valueOf(timespent));
            requestParams.put("apiVersion", "2");
            try {
                ApiClient.post("/courses/" + this.courseId + "/time/update", requestParams);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the item JSON in the background and returns a status code string that onPostExecute
     * switches on. The text fields are set in the background and read after execution.
     */
    private class ArticleLoadTask extends AsyncTask<String,Void,String>{
        String startTimeText,endTimeText;
        String fileDescription = "";
        @Override
        protected String doInBackground(String... strings) {
            // Relative endpoint path chosen in onCreate, preview or v1.
            String endUrl = strings[0];
            if(AppUtils.isNetworkConnected(CourseFileDownloaderActivity.this)) {
                String urlString = endUrl;

                // Used when the request throws IOException, so resp is never null below.
                ApiResponse resp = new ApiResponse("", AppUtils.retryCount);
                Map<String, String> params = new HashMap<>();
                // Preview requests omit apiVersion.
                if(!isSample)
                    params.put("apiVersion", "2");
                try {
                    resp = ApiClient.get(urlString, params);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                int respCode = resp.getStatusCode();
                if (respCode == 200) {
                    try {
                        JSONObject respString = new JSONObject(resp.getBody());
                        // Blocks the item only when availability is "timebased" and isAvailable is
                        // explicitly false; a missing isAvailable counts as available.
                        if(!isSample && respString.has("galridex:availability") && respString.getString("galridex:availability").equalsIgnoreCase("timebased")
                                && !respString.optBoolean("galridex:isAvailable", true)){

                            startTimeText = AppUtils.formatTimeMillis(respString.getLong("galridex:startTime"), "dd/MM/yyyy hh:mm aaa");
                            endTimeText = AppUtils.formatTimeMillis(respString.getLong("galridex:endTime"), "dd/MM/yyyy hh:mm aaa");
                            return "not_availabe";
                        }
                        else{
                            // HTML shown in the WebView; a missing field renders an empty page.
                            fileDescription = respString.optString("galridex:fileDescription", "");
                            return "true";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return "false";
                    }

                } else {
                    return "false";
                }

            }
            else{
                return "no_internet";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The spinner is hidden for every outcome, including failures.
            progressBar.setVisibility(View.GONE);
            switch (s){
                case "true":
                    // The base URL lets relative links and resources in the description resolve
                    // against the configured server.
                    webView.loadDataWithBaseURL(ApiConfig.INSTANCE.getBaseUrl(ServerUrl.BASE_URL.name()), fileDescription, "text/html", "UTF-8", null);
                    break;
                case "false":
                    Toast.makeText(CourseFileDownloaderActivity.this, applicationLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
                    break;
                case "no_internet":
                    Toast.makeText(CourseFileDownloaderActivity.this, applicationLevel.getLocalizedString(R.string.no_internet_connection2, "no_internet_connection2"), Toast.LENGTH_SHORT).show();
                    break;
                case "not_availabe": {
                    String message = applicationLevel.getFormattedLocalizedString(R.string.item_availability_alert, "item_availability_alert", startTimeText, endTimeText);
                    new AlertDialog.Builder(CourseFileDownloaderActivity.this)
                            .setMessage(message)
                            .setCancelable(true)
                            .setPositiveButton(applicationLevel.getLocalizedString(us.zoom.core.R.string.ok, "ok"), (dialogInterface, i) -> {
                                dialogInterface.dismiss();
                                CourseFileDownloaderActivity.this.finish();
                            })
                            .show();
                    break;
                }
            }
            // The content container is revealed after any result, including errors.
            findViewById(R.id.parent_container).setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Only "total" is read, so a single result (limit 1, skip 0) is requested.
     */
    private void fetchDiscussionCount() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                ApiResponse res = new ApiResponse("", AppUtils.retryCount);
                Map<String, String> params = new HashMap<>();
                params.put("limit", "1");
                params.put("skip", "0");
                params.put("courseId", courseId);
                params.put("courseItemId", itemId);
                String urlString = "activities/organization/" + applicationLevel.getOrganisationId();
                try {
                    res = ApiClient.get(urlString, params);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (res.getStatusCode() == 200) {
                    try {
                        JSONObject json = new JSONObject(res.getBody());
                        discussionCount = json.optInt("total", 0);
                        return "true";
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Null means failure, and the badge is left unchanged.
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (s != null && s.equalsIgnoreCase("true")) {
                    updateDiscussionCount();
                }
            }
        }.execute(null, null, null);

    }

    private void onBackClicked(View view) {
        this.finish();
    }

    /**
     * For an incomplete, non-sample item this only starts completion; navigation then happens in
     * onCompletionSuccess. Otherwise it moves on with ENABLE_NEXT_ITEM false.
     */
    private void onNextClicked(View view) {
        if(!isCompleted && !isSample) {
            if (submitTask != null)
                submitTask.cancel(true);

            submitTask = new CourseCompletionTask(this, this, courseId, itemId, 0L);
            submitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else{
            broadcastItemAction(itemId, "next", false);
            // Stopping the timer before finish prevents another tick; onPause still reports the
            // partial interval.
            stopTimer();
            CourseFileDownloaderActivity.this.finish();
        }
    }

    private void onPrevClicked(View view) {
        broadcastItemAction(itemId, "prev", false);
        stopTimer();
        CourseFileDownloaderActivity.this.finish();
    }

    /**
     * Hands a download URL to any app that handles ACTION_VIEW. Preview URLs carry only orgId,
     * while normal ones also pass the session and user id as query parameters.
     */
    private void onDownloadClicked(AppPreferences preferences, View view) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        String baseUrl = "https://" + preferences.getOrgDomainName() + "/readerapi";
        if(isSample)
            i.setData(Uri.parse(baseUrl + "/preview/courses/" + courseId + "/files/" + itemId + "/download" + "?orgId=" + applicationLevel.getOrganisationId() + "&mobile=mobile"));
        else
            i.setData(Uri.parse(baseUrl + "/courses/" + courseId + "/files/" + itemId + "/download" + "?authToken=" + applicationLevel.getSessionId() + "&userId=" + applicationLevel.getUserId() + "&orgId=" + applicationLevel.getOrganisationId() + "&mobile=mobile"));
        startActivity(i);
    }

    /**
     * Opens CourseItemDiscussionActivity for this item, forwarding the id, title, course and
     * sample flag it reads.
     */
    private void openDiscussions(View view) {
        Intent intent = new Intent(this, CourseItemDiscussionActivity.class);
        intent.putExtra("ITEM_ID", this.itemId);
        intent.putExtra("ITEM_TITLE", this.itemTitle);
        intent.putExtra("COURSE_ID", this.courseId);
        intent.putExtra("IS_SAMPLE", this.isSample);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers in this app registered for
     * OPEN_COURSE_ITEM get it.
     */
    private void broadcastItemAction(String id, String option, boolean enableNextItem) {
        Intent broadcastIntent = new Intent("OPEN_COURSE_ITEM");
        broadcastIntent.putExtra("CURRENT_ITEM_ID", id);
        broadcastIntent.putExtra("ACTION", option);
        broadcastIntent.putExtra("ENABLE_NEXT_ITEM", enableNextItem);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
    }

    @Override
    public void onCompletionSuccess(String mesage, String item) {
        // Ignores results for any other item, such as a cancelled earlier request.
        if (!item.equalsIgnoreCase(itemId))
            return;
        progressBar.setVisibility(View.GONE);
        // Set before finish so the coming onPause skips saveTimeSpent.
        isFinished = true;

        AppPreferences preferences = AppPreferences.getInstance(this);
        preferences.markCourseCompleted(this.courseId, this.itemId);
        // ENABLE_NEXT_ITEM true tells the receiver that this item was just completed.
        broadcastItemAction(itemId, "next", true);
        CourseFileDownloaderActivity.this.finish();
    }

    /**
     * First tick after 60 s, then every minute (TimeUnit.MINUTES.toMillis(1) = 60000); each tick
     * reports a fixed 60 seconds.
     */
    public void startTimer(){
        if(isSample)
            return;
        timer = new Timer();
        threadStartTime = System.currentTimeMillis();
        createTimerTask();
        timer.schedule(timerTask,60000, TimeUnit.MINUTES.toMillis(1));
    }

    public void stopTimer(){
        if(isSample)
            return;
        if(timer!=null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Views are looked up first, then Intent extras set the state that the label choices, the load
     * endpoint and the discussion visibility depend on.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary99));
        applicationLevel = ApplicationLevel.getInstance();

        final AppPreferences preferences = AppPreferences.getInstance(this);

        // FLAG_SECURE blocks screenshots and screen recording of this window.
        if (applicationLevel.isSecureMode()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_course_file_downloader);

        discussionCountView = findViewById(R.id.txt_discussion_count);
        discussionFrame = findViewById(R.id.frame_discussions);
        AppCompatImageButton discussionsImageButton = findViewById(R.id.ib_discussions);
        webView = findViewById(R.id.description_webview);
        findViewById(R.id.ib_back).setOnClickListener(v -> onBackClicked(v));
        MaterialButton downloadButton = findViewById(R.id.download_button);
        LinearLayoutCompat downloadLayout = findViewById(R.id.ll_download);
        progressBar = findViewById(R.id.progress_bar);
        View seperator = findViewById(R.id.view_seperator);
        TextView nextItemTextView = findViewById(R.id.next_item_label);
        TextView prevItemTextView = findViewById(R.id.prev_item_label);

        Intent intent = getIntent();

        itemId = intent.getStringExtra("ITEM_ID");
        courseId = intent.getStringExtra("COURSE_ID");
        itemTitle = intent.getStringExtra("ITEM_TITLE");
        isSample = intent.getBooleanExtra("IS_SAMPLE", false);
        isCompleted = intent.getBooleanExtra("IS_COMPLETED", false);
        // The value "first" marks the first item and removes the Previous label.
        String index = intent.getStringExtra("INDEX");

        // Overrides the default only when the extra is present.
        if(intent.hasExtra("ALLOW_DISCUSSION")){
            allowDiscussion = intent.getBooleanExtra("ALLOW_DISCUSSION", true);
        }

        ((AppCompatTextView) findViewById(R.id.txt_title)).setText(itemTitle);
        downloadButton.setText(applicationLevel.getLocalizedString(R.string.download, "download"));

        // The Next label says whether tapping it will also complete the item.
        if(isCompleted || isSample)
            nextItemTextView.setText(applicationLevel.getLocalizedString(R.string.next_item, "next_item"));
        else
            nextItemTextView.setText(applicationLevel.getLocalizedString(R.string.complete_and_continue, "complete_and_continue"));

        prevItemTextView.setText(applicationLevel.getLocalizedString(R.string.prev_item, "prev_item"));

        // Sample mode uses INVISIBLE, which keeps the layout space; the first item uses GONE,
        // which removes it.
        if(isSample){
            prevItemTextView.setVisibility(View.INVISIBLE);
            nextItemTextView.setVisibility(View.INVISIBLE);
            seperator.setVisibility(View.INVISIBLE);
        }
        else if(index.equals("first")){
            prevItemTextView.setVisibility(View.GONE);
            seperator.setVisibility(View.GONE);
        }


        nextItemTextView.setOnClickListener(this::onNextClicked);
        prevItemTextView.setOnClickListener(this::onPrevClicked);


        if(isSample){
            ArticleLoadTask articleLoadTask = new ArticleLoadTask();
            articleLoadTask.execute("preview/courses/"+this.courseId+"/articles/"+this.itemId+"/get");
        }
        else{

            ArticleLoadTask articleLoadTask = new ArticleLoadTask();
            articleLoadTask.execute("v1/courses/"+this.courseId+"/articles/"+this.itemId+"/get");
        }
        // The count is fetched only when logged in, online and discussions are allowed.
        if (preferences.isLoggedIn() && AppUtils.isNetworkConnected(this) && this.allowDiscussion)
            fetchDiscussionCount();

        downloadButton.setOnClickListener(v -> onDownloadClicked(preferences, v));

        if(allowDiscussion) {
            discussionFrame.setVisibility(View.VISIBLE);
            // Applies the initial count of 0, which hides the badge until the fetch returns.
            updateDiscussionCount();
            discussionsImageButton.setOnClickListener(v -> openDiscussions(v));
        }
        else {
            discussionFrame.setVisibility(View.GONE);

        }

    }

    @Override
    public void onError(String message) {
        progressBar.setVisibility(View.GONE);
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Reports the interval since the last tick, then stops the timer; onResume starts a new one
     * with a fresh start time.
     */
    @Override
    public void onPause() {
        super.onPause();
        saveTimeSpent();
        stopTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        startTimer();
    }

    @Override
    public void onCompletionStart() {
        progressBar.setVisibility(View.VISIBLE);

    }

    /**
     * Reports whole seconds since threadStartTime, truncated: 95,400 ms gives 95. Sample or
     * finished items are skipped.
     */
    private void saveTimeSpent() {
        if (isSample || isFinished)
            return;
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                long endThreadTime = System.currentTimeMillis();
                int timeSpentValue = (int) ((endThreadTime - threadStartTime) / 1000);
                sendTimeSpent(timeSpentValue);
                return null;
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
    }

    public void createTimerTask(){
        // Runs on the Timer thread. The start time is reset on the UI thread, so the next onPause
        // reports only time after this tick: with a tick at 60 s and a pause at 85 s, onPause
        // reports 25.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> threadStartTime = System.currentTimeMillis());
                int timespent = 60;
                sendTimeSpent(timespent);
            }
        };
    }

    @Override
    public void onNoInternet() {
        progressBar.setVisibility(View.GONE);
        Toast.makeText(CourseFileDownloaderActivity.this, applicationLevel.getLocalizedString(R.string.no_internet_connection2, "no_internet_connection2"), Toast.LENGTH_SHORT).show();

    }
}
