/*
 * Shows one course item in a WebView and reports how long the user spends on it. onCreate labels
 * and hides the previous/next controls, writes user, organisation and auth cookies for the item's
 * host, then loads the URL. onResume starts a Timer that posts 60 seconds of time every minute.
 * onPause posts the seconds since the last sync and stops the timer. Pressing next on an item that
 * is neither completed nor a sample runs CourseCompletionTask, whose success callback marks the
 * item done and broadcasts a request to open the next one; every other next or previous press
 * broadcasts and closes directly.
 */
package com.galridex.reader.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.home.activities.HomeActivity;
import com.targetbatch.courses.R;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import listeners.CourseCompletionListener;
import network.ApiClient;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.CourseCompletionTask;

public class ScormActivity extends AppCompatActivity implements CourseCompletionListener {

    private ApplicationLevel applicationLevel;
    private String itemId = "", courseId = "";
    private CourseCompletionTask timeUpdateTask;
    private AppPreferences prefs;
    /**
     * isSample turns off timing, completion and the navigation labels. isCompleted makes next skip
     * the completion request. isDone is set after a completion succeeds and stops the pause-time
     * post.
     */
    private boolean isSample = false, isCompleted = false, isDone = false;
    private ProgressBar progressBar;

    Timer timer;
    TimerTask timerTask;
    /**
     * Start of the interval not yet reported; it is reset by startTimer, by each timer tick and by
     * a next click.
     */
    long lastSyncTime = System.currentTimeMillis();
    /**
     * One map shared by every time update; sendTimeUpdate is synchronized because both the Timer
     * thread and pause AsyncTasks call it.
     */
    Map<String, String> updateParams = new HashMap<>();

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = AppPreferences.getInstance(this);
        applicationLevel = ApplicationLevel.getInstance();

        // FLAG_SECURE keeps the window out of screenshots and screen recordings while the feature
        // is enabled.
        if (applicationLevel.isFeatureEnabled()) {
            // set flag secure
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(R.layout.activity_scorm);

        WebView webView = findViewById(R.id.webview);
        View viewDivider = findViewById(R.id.view_seperator);
        TextView nextItemLabel = findViewById(R.id.next_item_label);
        TextView prevItemLabel = findViewById(R.id.prev_item_label);
        progressBar = findViewById(R.id.scorm_progress_bar);

        Intent intent = getIntent();
        isSample = intent.getBooleanExtra("IS_SAMPLE", false);

        itemId = intent.getStringExtra("ITEM_ID");
        courseId = intent.getStringExtra("COURSE_ID");
        String index = intent.getStringExtra("INDEX");
        isCompleted = intent.getBooleanExtra("IS_COMPLETED", false);

        if (isCompleted || isSample) {
            nextItemLabel.setText(applicationLevel.getLocalizedString(R.string.next_item,"next_item"));
        } else {
            nextItemLabel.setText(applicationLevel.getLocalizedString(R.string.complete_and_continue,"complete_and_continue"));
        }

        prevItemLabel.setText(applicationLevel.getLocalizedString(R.string.prev_item,"prev_item"));

        // INVISIBLE keeps the labels' layout space for samples. For the first item, GONE removes
        // only the previous label and divider.
        if(isSample) {
            prevItemLabel.setVisibility(View.INVISIBLE);
            viewDivider.setVisibility(View.INVISIBLE);
            nextItemLabel.setVisibility(View.INVISIBLE);
        } else {
            if (index.equals("first")) {
                prevItemLabel.setVisibility(View.GONE);
                viewDivider.setVisibility(View.GONE);
            }
        }

        nextItemLabel.setOnClickListener(view -> onNextClicked(view));

        prevItemLabel.setOnClickListener(view -> onPrevClicked(view));

        // make some web settings
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // allow javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);

        // set file access
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDomStorageEnabled(true);

        // set caching behaviour
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // This later call overrides the ON_DEMAND plugin state set above, just as LOAD_DEFAULT
        // overrides the earlier cache mode.
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setDisplayZoomControls(false);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        final CookieManager cookieManager = CookieManager.getInstance();

        // enable cookies
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(webView, true);

        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        // Stays null if the URL extra cannot be parsed; otherwise it holds only the host part,
        // which the cookies below are keyed on.
        String scormHostName = null;
        try {
            URL scormUrl = new URL(intent.getStringExtra("URL"));
            scormHostName = scormUrl.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        // userId and orgId are set for the bare host. The authToken cookie, whose value comes from
        // getSessionId, is set for the https form and marked Secure.
        cookieManager.setCookie(scormHostName, "userId=" + applicationLevel.getUserId() + "; Path=/;");
        cookieManager.setCookie(scormHostName, "orgId=" + applicationLevel.getOrganisationId() + "; Path=/;");
        cookieManager.setCookie("https://" + scormHostName, "authToken=" + applicationLevel.getSessionId() + "; Path=/; Secure;");
        webView.loadUrl(intent.getStringExtra("URL"));
    }

    @SuppressWarnings("unused")
    private void onNextClicked(View view) {
        if (!isCompleted && !isSample) {
            if (timeUpdateTask != null) {
                timeUpdateTask.cancel(true);
            }

            long timeNow = System.currentTimeMillis();
            long timeSpent = (timeNow - lastSyncTime) / 1000;
            lastSyncTime = System.currentTimeMillis();

            timeUpdateTask = new CourseCompletionTask(this, this, courseId, itemId, timeSpent);
            timeUpdateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            broadcastOpenItem(itemId, "next", false);
            stopTimer();
            finish();
        }
    }

    @SuppressWarnings("unused")
    private void onPrevClicked(View view) {
        broadcastOpenItem(itemId, "prev", false);
        stopTimer();
        finish();
    }

    /**
     * Sends a local broadcast named OPEN_COURSE_ITEM with the current item, the direction ("next"
     * or "prev") and whether the next item should be enabled.
     */
    private void broadcastOpenItem(String currentItemId, String direction, boolean isCompleted) {
        Intent intent = new Intent("OPEN_COURSE_ITEM");
        intent.putExtra("CURRENT_ITEM_ID", currentItemId);
        intent.putExtra("ACTION", direction);
        intent.putExtra("ENABLE_NEXT_ITEM", isCompleted);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * The update is posted only when a network is connected. Exceptions are printed and dropped,
     * and no retry is made, so that interval's time is not reported.
     */
    private synchronized void sendTimeUpdate(int seconds) {
        if (AppUtils.isNetworkConnected(this)) {
            updateParams.put("itemId", itemId);
            updateParams.put("time", String.valueOf(seconds));
            updateParams.put("apiVersion", "2");

            try {
                ApiClient.post("/courses/" + courseId + "/time/update", updateParams);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void sendTimeInBackground() {

        // Skipped for samples and after a successful completion, when isDone is true.
        if (!isSample && !isDone) {
            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params1) {
                    long timeNow = System.currentTimeMillis();
                    // Integer division gives whole seconds; 130 500 ms since the last sync sends
                    // 130. lastSyncTime is not reset here, but startTimer resets it on the next
                    // resume.
                    int seconds = (int) ((timeNow - lastSyncTime) / 1000);
                    sendTimeUpdate(seconds);
                    return null;
                }
            };
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
        }
    }

    @Override
    public void onCompletionSuccess(String courseId, String completedItemId) {

        // Callbacks for any other item are ignored, so only the item shown here can close this
        // screen.
        if (!completedItemId.equalsIgnoreCase(this.itemId)) {
            return;
        }

        progressBar.setVisibility(View.GONE);

        isDone = true;
        // The item is marked completed locally before the broadcast asks for the next item with
        // ENABLE_NEXT_ITEM true.
        prefs.markCourseCompleted(this.courseId, this.itemId);

        broadcastOpenItem(this.itemId, "next", true);
        finish();
    }

    @Override
    public void onBackPressed() {

        // The timer stops before leaving, so no tick fires after this screen is gone; home opens
        // first when this is the only activity.
        stopTimer();
        if (AppUtils.isSingleActivityOnTop(this)) {
            Intent intent = new Intent(this, HomeActivity.class);
            String goToTab = AppUtils.getLandingScreen(this);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("GO_TO_TAB", goToTab);
            startActivity(intent);
        }
        super.onBackPressed();
    }

    @Override
    public void onError(String error) {
        progressBar.setVisibility(View.GONE);
        Toast.makeText(this, error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPause() {
        super.onPause();
        sendTimeInBackground();
        stopTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        startTimer();
    }

    //to create timer to calculate and sync reading time
    public void createTimerTask() {

        // The task runs on the Timer thread. The lastSyncTime reset is posted to the UI thread and
        // not awaited, and the update always sends a fixed 60 seconds instead of a measured span.
        timerTask = new TimerTask() {

            private void updateSyncTime() {
                lastSyncTime = System.currentTimeMillis();
            }

            @Override
            public void run() {
                runOnUiThread(this::updateSyncTime);
                sendTimeUpdate(60);
            }
        };
    }

    @Override
    public void onCompletionStart() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNoInternet() {
        progressBar.setVisibility(View.GONE);
        Toast.makeText(this, applicationLevel.getLocalizedString(R.string.no_internet_connection2,"no_internet_connection2"), Toast.LENGTH_SHORT).show();
    }

    //start timer method
    public void startTimer() {
        if (isSample) {
            return;
        }
        // A new Timer is created on each resume because a cancelled java.util.Timer cannot
        // schedule again; the first tick comes after 60 000 ms, then every 60 000 ms.
        timer = new Timer();
        lastSyncTime = System.currentTimeMillis();
        createTimerTask();
        timer.schedule(timerTask, 60000, 60000);
    }

    //stop timer method
    public void stopTimer() {
        if (isSample) {
            return;
        }
        // Stopping twice is harmless: the null check skips a timer that is already cancelled and
        // cleared.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
