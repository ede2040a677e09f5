/*
 * Shows one live-class item in one of several modes picked from intent extras: a countdown before
 * the start, a waiting screen that polls the server, the live stream or a recording loaded in a
 * WebView, or an ended-class panel where a processed recording can be streamed, downloaded or
 * deleted, plus downloadable class notes. onCreate reads the extras, lets saved state override a
 * few flags, and renders the first mode that matches. fetchLiveClassStatus re-polls every five
 * seconds until the class is live or ended, and the countdown timer hands over to it when it runs
 * out. Recording downloads run in DownloadService and report back through a local broadcast that
 * rewrites the shared status string. Notes go through the system DownloadManager and a completion
 * receiver. Between onStart and onStop a timer posts watched time every minute, and onStop posts
 * the remaining part.
 */
package com.galridex.reader.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.reciever.DownloadService;
import com.galridex.reader.utility.CourseDecryptManager;
import com.targetbatch.courses.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import network.ApiClient;
import network.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppPreferences;
import app.util.ApiConfig;
import app.util.AppUtils;
import app.util.DownloadUtils;
import app.util.ServerUrl;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

public class LiveClassActivity extends AppCompatActivity {
    private ImageView thumbnail;
    private String courseId = "";
    private String itemId = "";
    private TextView timerLabel;
    private String url;
    private WebView webView;
    private String itemTitle = "";
    private boolean completed;
    /**
     * Seconds until the class starts. It picks the countdown branch in onCreate, is overwritten by
     * the status poll, drops by one on each countdown tick and is saved across recreation, so a
     * restarted countdown resumes from the time that is left.
     */
    private long secondsToLive = 0;
    boolean isLive = false;
    private TextView messageText;
    private TextView timerText;
    private String startDate;
    private String preLiveMessage;
    private String postLiveMessage;
    boolean isStreamEnded = false;
    /**
     * When true, the WebView plays url directly, and every request that is not a local asset goes
     * through buildAuthResponse.
     */
    boolean showRecording = false;
    /**
     * When true, the ended-class recording panel for recordingId is shown, and the
     * onPause/onResume WebView reloads are skipped.
     */
    boolean showRecording2 = false;
    private Button viewRecordingButton;
    private LinearLayout timerView;

    private ApplicationLevel appLevel;
    private boolean itemDownloadable;
    private LinearLayout viewRecordingContainer;
    private FrameLayout downloadIconContainer;
    String description;
    private LinearLayout downloadStatusLayout;
    /**
     * Download state of the recording for this course-item pair. It is read from preferences by
     * loadRecordingStatus or pushed by statusReceiver, and the empty string means no stored entry.
     * updateDownloadStatus, updateRecordingButton and both click handlers switch on it, so it has
     * to be loaded before any of them runs.
     */
    private String status;
    private ImageView downloadRecording;
    /**
     * Any non-empty value makes updateViewState show the notes section.
     */
    private String downloadNotesFlag;
    /**
     * While true, the recording panel stays hidden and onCreate starts a RecordingStatusTask that
     * clears it once the server reports the recording as complete.
     */
    boolean recordingInProgress = false;
    private String courseType;

    private Context c;
    private ImageView downloadIcon;
    private ProgressBar progressBar;
    private DownloadManager dm;
    /**
     * Id of the last notes download handed to DownloadManager. It stays -1 until one is enqueued,
     * and the completion receiver ignores broadcasts while it is -1 or does not match.
     */
    private long downloadId = -1;
    private LiveClassActivity.NotesUrlTask notesTask;
    private BroadcastReceiver onComplete;
    Uri playbackUri;
    private AppPreferences userPrefs;
    private CountDownTimer countDownTimer;
    private TextView downloadStatus;
    String recordingId;
    private LinearLayout downloadNotesLayout;
    private LinearLayout downloadNotesBoxLayout;
    Timer pollTimer;
    TimerTask pollTask;
    /**
     * Start of the watch interval not yet reported. startPolling and every poll tick reset it, so
     * reportWatchTime only sends the seconds that the minute posts have not already covered.
     */
    long startTimeMillis = System.currentTimeMillis();

    Map<String, String> params = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_class);

        // Keeps the screen awake during a class. onPause clears the flag and onResume adds it
        // again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        c = this;
        // Registered before any notes download exists. The receiver compares each broadcast
        // against downloadId, so early registration is harmless.
        registerDownloadReceiver();
        userPrefs = AppPreferences.getInstance(this);

        appLevel = ApplicationLevel.getInstance();
        if (appLevel.isFeatureEnabled()) {
            // FLAG_SECURE stops screenshots and screen recording of this window while the feature
            // is enabled.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        getWindow().setStatusBarColor(getResources().getColor(R.color.live_class_bg_color));

        webView = findViewById(R.id.webview);
        Intent intent = getIntent();
        itemId = intent.getStringExtra("ITEM_ID");
        completed = intent.getBooleanExtra("IS_COMPLETED", false);
        courseId = intent.getStringExtra("COURSE_ID");
        itemTitle = intent.getStringExtra("ITEM_TITLE");
        courseType = intent.getStringExtra("COURSE_TYPE");
        String title = intent.getStringExtra("TITLE");
        secondsToLive = intent.getLongExtra("TIME_TO_LIVE", 0);
        preLiveMessage = intent.getStringExtra("PRE_LIVE_MESSAGE");
        postLiveMessage = intent.getStringExtra("POST_LIVE_MESSAGE");
        startDate = intent.getStringExtra("START_DATE");
        isLive = intent.getBooleanExtra("IS_LIVE", false);

        itemDownloadable = intent.getBooleanExtra("IS_ITEM_DOWNLOADABLE", false);

        isStreamEnded = intent.getBooleanExtra("IS_STREAM_ENDED", false);

        showRecording2 = intent.getBooleanExtra("SHOW_RECORDING2", false);

        downloadNotesFlag = intent.getStringExtra("SHOW_DOWNLOAD_NOTES");
        // Defaults to true, so a caller that omits the extra makes the panel wait for a server
        // check before the recording is offered.
        recordingInProgress = intent.getBooleanExtra("IS_RECORDING_IN_PROGRESS", true);

        showRecording = intent.getBooleanExtra("SHOW_RECORDING", false);
        url = intent.getStringExtra("URL");
        // Only the recording-panel mode reads the recording id. In every other mode recordingId
        // stays null.
        if (showRecording2) {
            recordingId = intent.getStringExtra("RECORDING_ID");
        }

        timerText = findViewById(R.id.timer_text);
        messageText = findViewById(R.id.message_text);
        downloadStatus = findViewById(R.id.download_status);

        timerLabel = findViewById(R.id.timer_label);
        timerView = findViewById(R.id.timer_view);

        thumbnail = findViewById(R.id.thumbnail);
        downloadIcon = findViewById(R.id.downloadIconButton);
        progressBar = findViewById(R.id.mProgressBar);
        viewRecordingButton = findViewById(R.id.view_recording_button);
        viewRecordingContainer = findViewById(R.id.view_recording_container);

        downloadStatusLayout = findViewById(R.id.download_status_layout);
        downloadNotesLayout = findViewById(R.id.download_notes_layout);
        downloadNotesBoxLayout = findViewById(R.id.download_notes_box_layout);

        downloadRecording = findViewById(R.id.download_recording);
        downloadIconContainer = findViewById(R.id.download_icon_container);

        // Download progress for recordings arrives on the local broadcast bus. This registration
        // is undone in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(statusReceiver, new IntentFilter("PUBLISH_LIVE_CLASS_DOWNLOAD_PROGRESS"));

        // Saved flags override the intent so that a recreated activity keeps the mode it had
        // reached. For example, it keeps the live mode found by polling, or a countdown launched
        // at 600 seconds and saved after 120 ticks resumes at 480.
        if (savedInstanceState != null) {
            isLive = savedInstanceState.getBoolean("is_live");
            isStreamEnded = savedInstanceState.getBoolean("is_stream_ended");
            showRecording2 = savedInstanceState.getBoolean("SHOW_RECORDING2");

            showRecording = savedInstanceState.getBoolean("SHOW_RECORDING");

            secondsToLive = savedInstanceState.getLong("time_to_live");

        }

        // JavaScript, DOM storage and autoplay without a user gesture let the embedded class page
        // run and start its media by itself.
        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(true);

        settings.setLoadsImagesAutomatically(true);
        settings.setDomStorageEnabled(true);
        // This later call replaces the LOAD_NO_CACHE mode set above, because the last setting
        // applied wins.
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);



        // Lets the loaded page keep cookies, including cookies set by other origins it embeds in
        // the WebView.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        cookieManager.setAcceptThirdPartyCookies(webView, true);

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onPermissionRequest(final PermissionRequest request) {
                // Grants every resource the page asks for. For audio capture it also asks the OS
                // for RECORD_AUDIO, with request code 101, when the app does not hold that
                // permission yet.
                request.grant(request.getResources());

                String[] perms = request.getResources();
                for (String perm : perms) {
                    switch (perm) {
                        case PermissionRequest.RESOURCE_AUDIO_CAPTURE:
                            requestPermissionIfNeeded(request.getOrigin().toString(), Manifest.permission.RECORD_AUDIO,101);
                            break;

                    }
                }
            }

            // Fullscreen video view, its callback, and the orientation and UI flags to put back
            // when it is hidden.
            private View customView;
            private CustomViewCallback customViewCallback;
            private int requestedOrientation;
            private int systemUiVisibility;

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // A second show request while a custom view is already up tears the current one
                // down instead of stacking another.
                if (customView != null) {
                    onHideCustomView();
                    return;
                }

                customView = view;
                // The current UI flags and orientation are captured before going fullscreen so
                // that onHideCustomView can restore them exactly.
                systemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
                requestedOrientation = getRequestedOrientation();
                customViewCallback = callback;

                FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
                // Attaching the view to the decor view puts the fullscreen video above the whole
                // activity layout, not only above the WebView.
                decorView.addView(customView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
            }

            @Override
            public void onHideCustomView() {
                FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
                decorView.removeView(customView);
                customView = null;

                // Restores the window background, flags and orientation, then tells the WebView
                // the custom view is gone so playback returns inline.
                getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.live_class_bg_color));
                getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
                setRequestedOrientation(requestedOrientation);
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {


                // WebView calls shouldInterceptRequest off the main thread, so this code must not
                // touch views directly.
                String url = request.getUrl().toString();

                // Local page shells and resource paths, meaning URLs containing "data:text/html",
                // "index.html" or "resources/", load through the normal path.
                boolean isAssetResource = url.contains("data:text/html") || url.contains("index.html") || url.contains("resources/");

                // In recording mode every other request is fetched here with session query
                // parameters added for backend URLs. Returning a response stops the WebView from
                // loading that URL itself.
                if (showRecording && !isAssetResource) {
                    return buildAuthResponse(url);

                }
                // The embedded page signals the end of the meeting by requesting a URL containing
                // "meetingEnded". The switch to the ended panel is posted to the UI thread, and
                // the request itself still loads normally.
                if (url.contains("meetingEnded")) {
                    runOnUiThread(() -> onMeetingEnded());
                }

                return super.shouldInterceptRequest(view, request);
            }

            private void onMeetingEnded() {
                updateViewState();
            }


        });

        ((RequestBuilder) Glide.with(this)
                .load(ApiConfig.instance.getBaseUrl(ServerUrl.BASE_URL.name()) + "videos" + "/" + itemId + "/" + "cover")
                .placeholder(R.drawable.bg_course_cover)).transition(DrawableTransitionOptions.withCrossFade()).into(thumbnail);

        // Mode precedence: the recording panel first, then direct recording playback, then a
        // future start, then live, then ended, and otherwise waiting. The two recording modes
        // return early and skip the permission request at the end.
        if (showRecording2) {
            updateViewState();
            // If the recording is still being prepared, the status task re-renders this panel once
            // the server reports it complete. Otherwise the panel is already final.
            if (recordingInProgress) {
                new LiveClassActivity.RecordingStatusTask(true)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            return;
        }
        if (showRecording) {
            timerView.setVisibility(View.GONE);
            timerLabel.setVisibility(View.GONE);
            timerText.setVisibility(View.GONE);
            messageText.setVisibility(View.GONE);

            thumbnail.setVisibility(View.GONE);
            viewRecordingContainer.setVisibility(View.GONE);
            webView.loadUrl(url);
            return;

        } else if (secondsToLive > 0) {

            thumbnail.setVisibility(View.GONE);
            timerView.setVisibility(View.VISIBLE);
            timerLabel.setVisibility(View.VISIBLE);
            messageText.setVisibility(View.VISIBLE);
            viewRecordingContainer.setVisibility(View.GONE);
            // 24*60*60 is 86400 seconds. A start 90000 s away shows only the start date, while one
            // 3600 s away runs a countdown from 01h:00m:00s.
            if (secondsToLive > 24 * 60 * 60) {
                String format = appLevel.getFormattedLocalizedString(R.string.live_class_timer_label, "live_class_timer_label", startDate);
                timerLabel.setText(format);
                timerText.setVisibility(View.GONE);
            } else {
                timerLabel.setText(appLevel.getLocalizedString(R.string.time_to_go_live, "time_to_go_live"));
                timerText.setVisibility(View.VISIBLE);
                startCountdown();
            }
            messageText.setText(preLiveMessage);
        } else if (isLive) {

            timerView.setVisibility(View.GONE);
            timerLabel.setVisibility(View.GONE);
            timerText.setVisibility(View.GONE);
            messageText.setVisibility(View.GONE);

            thumbnail.setVisibility(View.GONE);
            viewRecordingContainer.setVisibility(View.GONE);

            // Live mode loads the stream straight away and, when analytics is on, records an
            // attendance event tagged with the course and class ids and names.
            webView.loadUrl(url);
            if (appLevel.isAnalyticsEnabled()) {
                Analytics.with(LiveClassActivity.this).track("live_class_attended", new Properties()
                        .putValue("courseId", courseId).putValue("courseName", title)
                        .putValue("liveClassId", itemId).putValue("liveClassName", itemTitle));
            }
        } else if (isStreamEnded) {

            updateViewState();

        } else {
            // The class is neither scheduled ahead, live nor ended, so a waiting label is shown
            // and the first status poll runs five seconds later.
            thumbnail.setVisibility(View.GONE);
            timerView.setVisibility(View.VISIBLE);
            timerText.setVisibility(View.GONE);
            viewRecordingContainer.setVisibility(View.GONE);
            timerLabel.setText(appLevel.getLocalizedString(R.string.pre_live_class_message, "pre_live_class_message"));
            timerLabel.setVisibility(View.VISIBLE);
            messageText.setText(preLiveMessage);
            new Handler().postDelayed(() -> fetchLiveClassStatus(), 5000);
        }

        // POST_NOTIFICATIONS only exists from API 33 onward, so it is added to the request only
        // there. Permissions already held are not asked for again.
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS};
        }
        if (!AppUtils.hasPermissions(this, permissions)) {
            int PERMISSION_ALL = 1;
            ActivityCompat.requestPermissions(this, permissions, PERMISSION_ALL);
        }
    }

    /**
     * Renders the ended-class panel. When a finished recording exists, it shows the view and
     * download controls and loads the stored download state before drawing them. Otherwise it
     * shows the post-class message. The -1 progress only matters if the stored state is
     * DOWNLOADING.
     */
    private void updateViewState() {

        thumbnail.setVisibility(View.GONE);
        timerView.setVisibility(View.VISIBLE);
        timerText.setVisibility(View.GONE);
        timerLabel.setText(appLevel.getLocalizedString(R.string.post_live_class_message, "post_live_class_message"));
        timerLabel.setVisibility(View.VISIBLE);
        // Both conditions are needed: recording mode must be on and the server must have finished
        // processing the recording.
        if (showRecording2 && !recordingInProgress) {
            viewRecordingContainer.setVisibility(View.VISIBLE);

            if(itemDownloadable){
                downloadIconContainer.setVisibility(View.VISIBLE);
            } else {
                downloadIconContainer.setVisibility(View.GONE);
            }

            messageText.setVisibility(View.GONE);
            // The status must be loaded before updateDownloadStatus and updateRecordingButton,
            // because both switch on it.
            status = loadRecordingStatus(courseId, itemId);
            updateDownloadStatus(-1);

            updateRecordingButton();
        } else {
            messageText.setText(postLiveMessage);
            viewRecordingContainer.setVisibility(View.GONE);
        }
        // if download notes flag is set, show download notes section
        if (downloadNotesFlag != null && !downloadNotesFlag.isEmpty()) {
            thumbnail.setVisibility(View.GONE);
            downloadNotesLayout.setVisibility(View.VISIBLE);
            // Tapping the notes box fetches a download URL and enqueues the notes through
            // DownloadManager.
            downloadNotesBoxLayout.setOnClickListener(this::onDownloadNotesClick);
        }
    }

    /**
     * Fetches the recording's metadata in the background and, when it is ready, opens the player
     * on an HLS URL that carries the session query parameters. Results are passed as strings.
     * "underProcess" and "not_completed" match none of the branches in onPostExecute, so they
     * produce no feedback.
     */
    private void playRecording() {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... voids) {
                if (AppUtils.isNetworkConnected(LiveClassActivity.this)) {
                    HashMap<String, String> params = new HashMap<>();
                    ApiResponse post;
                    try {
                        post = ApiClient.get("courses/" + courseId + "/liveclasses/" + itemId + "/videos/" + recordingId + "/get", params, true);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        return "false";
                    } catch (IOException e) {
                        e.printStackTrace();
                        return "false";
                    }
                    // The auth-mismatch body is checked before the status code. onPostExecute then
                    // shows the second-login message and closes the activity.
                    if (post.getBody().equals("Auth token do not match")) {
                        return "Auth token do not match";
                    } else if (post.getStatusCode() == 200) {
                        try {
                            JSONObject jsonObject = new JSONObject(post.getBody());
                            JSONObject object = jsonObject.getJSONObject("galridex:resource");
                            // An item still being processed is reported first. A missing completed
                            // flag defaults to true, so it counts as done.
                            if (object.optBoolean("galridex:underProcess", false)) {
                                return "underProcess";
                            }
                            if (!object.optBoolean("galridex:completed", true)) {
                                return "not_completed";
                            }
                            showRecording2 = true;
                            description = object.optString("galridex:description", "");
                            // The result looks like base +
                            // "courses/C/liveclasses/I/videos/R/index.m3u8?authToken=…&userId=…&orgId=…&mobile=mobile",
                            // which lets the player authenticate each segment request.
                            playbackUri = Uri.parse(ApiConfig.instance.getBaseUrl(ServerUrl.BASE_URL.name())
                                    + "courses/" + courseId + "/liveclasses/" + itemId + "/videos/"
                                    + recordingId + "/index.m3u8?authToken=" + appLevel.getSessionId() + "&userId=" + appLevel.getUserId() + "&orgId=" + appLevel.getOrganisationId() + "&mobile=mobile");

                            return "true";
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return "false";
                        }
                    } else {
                        return "false";
                    }
                }
                return "no_internet";
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // Nothing is shown or started once the activity is finishing, for example after
                // the user left while the request ran.
                if (isFinishing()) {
                    return;
                }
                if (result.equals("Auth token do not match")) {
                    cancel(true);
                    AppUtils.showSecondLoginMessage(LiveClassActivity.this);
                    finish();
                } else if (result.equals("false")) {
                    Toast.makeText(LiveClassActivity.this, appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
                } else if (result.equals("no_internet")) {
                    Toast.makeText(LiveClassActivity.this, appLevel.getLocalizedString(R.string.nointernet, "nointernet"), Toast.LENGTH_SHORT).show();
                } else if (result.equals("true")) {

                    // Streamed playback: not downloaded and not downloadable. ITEM_ID carries the
                    // recording id, and LIVE_CLASS_ITEM_ID carries the class id.
                    Intent intent = new Intent(LiveClassActivity.this, ExoPlayerActivity.class);
                    intent.setData(playbackUri);
                    intent.putExtra("IS_ITEM_DOWNLOADED", false);
                    intent.putExtra("IS_ITEM_DOWNLOADABLE", false);
                    intent.putExtra("IS_DOWNLOADED", false);
                    intent.putExtra("IS_COMPLETED", completed);
                    intent.putExtra("COURSE_ID", courseId);
                    intent.putExtra("COURSE_TYPE", "normal");
                    intent.putExtra("SEEK_TO", 0L);
                    intent.putExtra("ITEM_TITLE", itemTitle);
                    intent.putExtra("IS_SAMPLE", false);
                    intent.putExtra("ALLOW_DISCUSSION", false);
                    intent.putExtra("ITEM_DESCRIPTION", description);
                    intent.putExtra("INDEX", "");
                    intent.putExtra("LIVE_CLASS_ITEM_ID", itemId);
                    intent.putExtra("ITEM_ID", recordingId).setAction("com.google.android.exoplayer.demo.action.VIEW");
                    startActivity(intent);


                }
            }

        }.execute(null, null, null);
    }

    /**
     * Maps the current status string to the download controls. For example, DOWNLOADING with
     * progress 42 shows the formatted progress label and a spinning icon, while "" and DOWNLOADED
     * reset the controls through updateRecordingButton. Status values not listed here leave the UI
     * as it is.
     */
    private void updateDownloadStatus(int progress) {
        switch (status) {
            case "DOWNLOADING":
                downloadStatusLayout.setVisibility(View.VISIBLE);
                showDownloadProgress(progress);
                break;
            case "DOWNLOADED":
            case "":
                updateRecordingButton();
                break;
            // A queued or freshly created entry, which startCourseDownload writes as NONE, shows
            // the stop icon and a starting message before any progress arrives.
            case "QUEUED":
            case "NONE":
                downloadStatusLayout.setVisibility(View.VISIBLE);
                downloadStatus.setText(appLevel.getLocalizedString(R.string.starting_download, "starting_download"));
                downloadRecording.setBackgroundResource(R.drawable.ic_stop_black_24dp);
                break;
            case "PAUSED":
                downloadRecording.setBackgroundResource(R.drawable.exo_icon_play);
                downloadStatus.setText(appLevel.getLocalizedString(R.string.download_paused, "download_paused"));
                break;
            case "DELETED":
            case "REMOVED":
            case "ERROR":
            case "FAILED":
                showDownloadError(appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"));
                break;
            case "CANCELLED":
                showDownloadError(appLevel.getLocalizedString(R.string.download_cancelled, "download_cancelled"));
                break;
            case "PROCESSING":
                downloadStatusLayout.setVisibility(View.VISIBLE);
                // stat_sys_download is an animated drawable. Casting the background to
                // AnimationDrawable and starting it makes the icon spin.
                downloadRecording.setBackgroundResource(android.R.drawable.stat_sys_download);
                AnimationDrawable processingFrameAnimation =
                        (AnimationDrawable) downloadRecording.getBackground();

                processingFrameAnimation.start();
                downloadStatus.setText(appLevel.getLocalizedString(R.string.processing, "processing"));
                break;
        }
    }

    /**
     * Resets the icon and button label to their idle look and shows the message. The status field
     * itself is left unchanged.
     */
    private void showDownloadError(String message) {
        downloadRecording.setBackgroundResource(R.drawable.ic_cloud_download_black_24dp);
        viewRecordingButton.setText(appLevel.getLocalizedString(R.string.view_recording, "view_recording"));
        Toast.makeText(LiveClassActivity.this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Enqueues the notes with DownloadManager and keeps the returned id so the completion receiver
     * can match the broadcast. The file goes to the public Downloads directory as the third
     * argument plus "notes.zip". The caller passes the item id there, so item 42 is saved as
     * "42notes.zip". A null or empty URL enqueues nothing.
     */
    private void startNotesDownload(String fileUrl, String title, String courseId, String ext) throws IllegalStateException {

        if (fileUrl != null && !fileUrl.isEmpty()) {
            Uri downloadUri = Uri.parse(fileUrl);
            DownloadManager.Request request = new DownloadManager.Request(downloadUri);
            request.setMimeType("application/zip");
            request.setDescription("description").setTitle(title);
            // when downloading music and videos they will be listed in the player
            request.allowScanningByMediaScanner();

            // Either Wi-Fi or mobile data may carry the download.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            // Show a notification while downloading and when it completes
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // Save the downloaded file in the public Downloads directory
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                    courseId + "notes.zip");
            // The download manager is kept in a field because the completion receiver queries it
            // by id later.
            dm = (DownloadManager) c.getSystemService(Context.DOWNLOAD_SERVICE);
            downloadId = dm.enqueue(request);
        }
    }

    /**
     * Shows the spinning icon and the percentage, and disables the icon so taps cannot start or
     * delete anything mid-download. updateRecordingButton enables it again.
     */
    private void showDownloadProgress(int progress) {
        downloadRecording.setBackgroundResource(android.R.drawable.stat_sys_download);
        AnimationDrawable processingFrameAnimation =
                (AnimationDrawable) downloadRecording.getBackground();
        processingFrameAnimation.start();
        downloadStatusLayout.setVisibility(View.VISIBLE);
        downloadStatus.setText(appLevel.getFormattedLocalizedString(
                R.string.downloading_progress_label,
                "downloading_progress_label", progress));
        downloadRecording.setEnabled(false);
    }

    /**
     * Download states are stored in one preferences JSON object keyed by "courseId-itemId". For
     * example, key "12-34" holding {"status":"DOWNLOADED"} returns DOWNLOADED. It returns "" when
     * nothing is stored, the key is missing or the JSON does not parse.
     */
    private String loadRecordingStatus(String courseId, String itemId) {
        String statusJSON = userPrefs.getLiveClassDownloadJson();
        if (statusJSON.isEmpty()) {
            return "";
        }
        try {
            JSONObject downloadsObject = new JSONObject(statusJSON);
            if (downloadsObject.has(courseId + "-" + itemId)) {
                JSONObject jsonObjectItem = downloadsObject.getJSONObject(courseId + "-" + itemId);
                return jsonObjectItem.getString("status");
            } else {
                return "";
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * OK sits on the neutral button and runs confirmDelete. Cancel only dismisses the dialog.
     */
    private void confirmDeleteRecording() {
        new AlertDialog.Builder(LiveClassActivity.this)
                .setTitle(appLevel.getLocalizedString(R.string.delete_item_label, "delete_item_label"))
                .setMessage(appLevel.getLocalizedString(R.string.delete_course_item_alert, "delete_course_item_alert"))
                .setCancelable(true)
                .setNeutralButton(appLevel.getLocalizedString(R.string.ok, "ok"), this::confirmDelete)
                .setNegativeButton(appLevel.getLocalizedString(R.string.cancel, "cancel"), LiveClassActivity::dismissDialog)
                .show();
    }

    /**
     * Removes the downloaded video id, the matching files and the stored entry, resets the
     * controls, then reloads the status from preferences so the in-memory value matches what is
     * left stored.
     */
    private void confirmDelete(DialogInterface dialog, int which) {
        userPrefs.removeDownloadedVideoId(recordingId);
        DownloadUtils.deleteMatchingFiles(courseId, itemId, LiveClassActivity.this);
        DownloadUtils.removeDownloadEntry(userPrefs, courseId, itemId);
        downloadRecording.setBackgroundResource(R.drawable.ic_cloud_download_black_24dp);
        viewRecordingButton.setText(appLevel.getLocalizedString(R.string.view_recording, "view_recording"));
        status = loadRecordingStatus(courseId, itemId);
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Writes a NONE entry before starting the service so that a reload of the panel sees a queued
     * download at once. Files go to download dir/userId/courseId/itemId, the same root that
     * onRecordingClick uses when no base path is stored. The service also receives this activity's
     * launch extras.
     */
    private void startCourseDownload() {
        DownloadUtils.updateDownloadEntry(userPrefs, courseId, itemId, "NONE", -1);
        String outputPath = DownloadUtils.getDownloadDirectory(LiveClassActivity.this) + "/" + appLevel.getUserId() + "/" + courseId + "/" + itemId;
        String downloadUrl = ApiConfig.instance.getBaseUrl(ServerUrl.BASE_URL.name()) + "courses"
                + File.separator + courseId + File.separator + "videos" + File.separator + itemId
                + "/download/v1?deviceId=" + AppUtils.getDeviceId(LiveClassActivity.this)
                + "&orgId=" + appLevel.getOrganisationId() + "&userId=" + appLevel.getUserId()
                + "&authToken=" + appLevel.getSessionId() + "&mobile=mobile&apiVersion=2";

        Intent fileDownloadIntent = new Intent(LiveClassActivity.this, DownloadService.class);
        fileDownloadIntent.putExtra("COURSE_ID", courseId);
        fileDownloadIntent.putExtra("ITEM_ID", itemId);
        fileDownloadIntent.putExtra("COURSE_PATH", outputPath);
        fileDownloadIntent.putExtra("DOWNLOAD_URL", downloadUrl);
        fileDownloadIntent.putExtra("URL", url);
        fileDownloadIntent.putExtra("COURSE_TYPE", "normal");
        fileDownloadIntent.putExtra("ITEM_TITLE", itemTitle);
        fileDownloadIntent.putExtra("TIME_TO_LIVE", secondsToLive);
        fileDownloadIntent.putExtra("IS_LIVE", isLive);
        fileDownloadIntent.putExtra("SHOW_RECORDING", showRecording);
        fileDownloadIntent.putExtra("SHOW_RECORDING2", showRecording2);
        fileDownloadIntent.putExtra("RECORDING_ID", recordingId);
        fileDownloadIntent.putExtra("IS_STREAM_ENDED", isStreamEnded);
        fileDownloadIntent.putExtra("PRE_LIVE_MESSAGE", preLiveMessage);
        fileDownloadIntent.putExtra("POST_LIVE_MESSAGE", postLiveMessage);
        fileDownloadIntent.putExtra("START_DATE", startDate);
        fileDownloadIntent.putExtra("ITEM_TYPE", "liveclass");
        startService(fileDownloadIntent);


    }

    /**
     * The timer ticks once per second for secondsToLive seconds. For example, 3600 s becomes
     * 3,600,000 ms with 1000 ms steps.
     */
    private void startCountdown() {
        countDownTimer = new LiveCountdownTimer(secondsToLive * 1000, 1000);
        countDownTimer.start();
    }

    /**
     * Polls the class status. The background step stores secondsTillLive and url from the
     * top-level JSON and the messages and flags from the resource object. The UI step then loads
     * the stream when live, shows the post message when ended, and otherwise shows the wait
     * message and polls again after five seconds. Error and no-network results show a toast and do
     * not schedule another poll.
     */
    private void fetchLiveClassStatus() {
        new AsyncTask<Void, Void, String>() {
            String message;

            @Override
            protected String doInBackground(Void... voids) {
                if (AppUtils.isNetworkConnected(LiveClassActivity.this)) {
                    HashMap<String, String> params = new HashMap<>();
                    ApiResponse post;
                    try {
                        post = ApiClient.get("v1/courses/" + courseId + "/liveclasses/" + itemId + "/get", params, true);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        return "false";
                    } catch (IOException e) {
                        e.printStackTrace();
                        return "false";
                    }
                    // The auth-mismatch body is tested before the status code, as in the other
                    // requests here.
                    if (post.getBody().equals("Auth token do not match")) {
                        return "Auth token do not match";
                    } else if (post.getStatusCode() == 200) {
                        try {
                            JSONObject jsonObject = new JSONObject(post.getBody());
                            JSONObject object = jsonObject.getJSONObject("galridex:resource");
                            secondsToLive = jsonObject.optLong("secondsTillLive", 0);
                            url = jsonObject.optString("url", "");
                            preLiveMessage = object.optString("galridex:preClassMessage", "");
                            postLiveMessage = object.optString("galridex:postClassMessage", "");
                            isLive = object.optBoolean("galridex:isLive", false);
                            // The server's "error" text, when present, replaces the default
                            // waiting label.
                            message = object.optString("error", appLevel.getLocalizedString(R.string.pre_live_class_message, "pre_live_class_message"));
                            isStreamEnded = object.optBoolean("galridex:streamEnded", false);
                            return "true";
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return "false";
                        }
                    } else {
                        return "false";
                    }
                }
                return "no_internet";
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (isFinishing()) {
                    return;
                }
                if (result.equals("Auth token do not match")) {
                    cancel(true);
                    AppUtils.showSecondLoginMessage(LiveClassActivity.this);
                    finish();
                } else if (result.equals("false")) {
                    Toast.makeText(LiveClassActivity.this, appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
                } else if (result.equals("no_internet")) {
                    Toast.makeText(LiveClassActivity.this, appLevel.getLocalizedString(R.string.nointernet, "nointernet"), Toast.LENGTH_SHORT).show();
                } else if (result.equals("true")) {

                    if (isLive) {
                        // The item's state has changed, so CourseTocActivity2.refreshNeeded is set
                        // for that screen to pick up.
                        CourseTocActivity2.refreshNeeded = true;
                        timerView.setVisibility(View.GONE);
                        timerLabel.setVisibility(View.GONE);
                        timerText.setVisibility(View.GONE);
                        messageText.setVisibility(View.GONE);

                        thumbnail.setVisibility(View.GONE);
                        webView.loadUrl(url);
                    } else if (isStreamEnded) {
                        CourseTocActivity2.refreshNeeded = true;
                        thumbnail.setVisibility(View.GONE);
                        timerView.setVisibility(View.VISIBLE);
                        timerText.setVisibility(View.GONE);
                        timerLabel.setText(appLevel.getLocalizedString(R.string.post_live_class_message, "post_live_class_message"));
                        timerLabel.setVisibility(View.VISIBLE);
                        messageText.setText(postLiveMessage);
                    } else {

                        thumbnail.setVisibility(View.GONE);
                        timerView.setVisibility(View.VISIBLE);
                        timerText.setVisibility(View.GONE);
                        // An empty or missing server message falls back to the localized pre-class
                        // label.
                        timerLabel.setText(message == null || message.isEmpty() ? appLevel.getLocalizedString(R.string.pre_live_class_message, "pre_live_class_message") : message);
                        timerLabel.setVisibility(View.VISIBLE);
                        messageText.setText(preLiveMessage);
                        // poll again until the class goes live or ends
                        new Handler().postDelayed(() -> retry(), 5000);

                    }
                }
            }

            private void retry() {
                fetchLiveClassStatus();
            }

        }.execute(null, null, null);
    }

    /**
     * Plays a decrypted local copy. A null URI shows an error toast instead. Unlike streamed
     * playback, it marks the item as downloaded and downloadable, allows discussion, passes the
     * watermark flag, sets INDEX to "disable", and uses the class id as ITEM_ID.
     */
    private void playDownloadedRecording(Uri uri, boolean allow_water_mark) {
        if (uri == null) {
            Toast.makeText(this, appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, ExoPlayerActivity.class);
        intent.setData(uri);
        intent.putExtra("IS_ITEM_DOWNLOADED", true);
        intent.putExtra("IS_ITEM_DOWNLOADABLE", true);
        intent.putExtra("IS_DOWNLOADED", false);
        intent.putExtra("IS_COMPLETED", false);
        intent.putExtra("COURSE_ID", courseId);
        intent.putExtra("COURSE_TYPE", "normal");
        intent.putExtra("SEEK_TO", 0L);
        intent.putExtra("ITEM_TITLE", itemTitle);
        intent.putExtra("IS_SAMPLE", false);
        intent.putExtra("ALLOW_DISCUSSION", true);
        intent.putExtra("ITEM_DESCRIPTION", description);
        intent.putExtra("ALLOW_WATER_MARK", allow_water_mark);
        intent.putExtra("INDEX", "disable");
        intent.putExtra("ITEM_ID", itemId).setAction("com.google.android.exoplayer.demo.action.VIEW");
        startActivity(intent);
    }
    /**
     * Posts the seconds watched for this item. It makes a blocking network call, so its callers
     * run it on a background or timer thread. A thrown exception leaves m null and nothing further
     * happens. An auth-mismatch reply logs the user out on the UI thread.
     */
    private void sendTimeUpdate(int time) {
        Map<String, String> params = new HashMap<>();
        params.put("itemId", itemId);
        params.put("time", String.valueOf(time));
        params.put("apiVersion", "2");
        ApiResponse m = null;
        try {
            m = ApiClient.post("/courses/" + courseId + "/time/update", params);
        } catch (Exception e) {
            e.printStackTrace();

        }
        if (m != null && m.getBody().equals("Auth token do not match")) {
            runOnUiThread(() -> logoutAndFinish());
        }


    }
    private void logoutAndFinish() {
        AppUtils.showSecondLoginMessage(LiveClassActivity.this);
        finish();
    }

    /**
     * Reports the time since the last poll tick when the activity stops. For example, a stop 45 s
     * after a tick posts 45. The subtraction is made on the worker thread at the moment the task
     * runs.
     */
    private void reportWatchTime() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                long end = System.currentTimeMillis();
                int timeSpent = (int) ((end - startTimeMillis) / 1000);
                sendTimeUpdate(timeSpent);
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
    }

    /**
     * Asks the server for the notes download URL, then either enqueues the download or restores
     * the icon. A reply is a success only with status 200 and a "response" field equal to "true".
     */
    private class NotesUrlTask extends AsyncTask<Void, Void, String> {
        String url;
        boolean isDone = false;

        @Override
        protected String doInBackground(Void... param) {
            // This pre-built response is kept when the request throws, so the status check below
            // still has an object to read.
            ApiResponse post = new ApiResponse("", AppUtils.retryCount);
            Map<String, String> mParams = new HashMap<String, String>();
            mParams.put("isWebinar", null);


            try {
                post = ApiClient.post("videos/" + itemId + "/recording/notes/download/url/get", mParams);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (post.getStatusCode() == 200) {
                try {
                    JSONObject jsonObject = new JSONObject(post.getBody());
                    Log.d("Orlaniii", jsonObject.toString());
                    String status = jsonObject.getString("response");


                    if (status.equals("true")) {
                        url = jsonObject.optString("url", "");
                        return "true";
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
            return "false";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A server reply with "true" but an empty URL is treated like a failure, so the
            // spinner is replaced by the icon.
            if (result.equals("true") && !url.isEmpty()) {
                startNotesDownload(url, "notes", itemId, ".pdf");
            } else {
                progressBar.setVisibility(View.GONE);
                downloadIcon.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Listens for system download-complete broadcasts, which cover every app download, and only
     * acts on the one whose id matches downloadId. It reads the row's status and the file
     * location, records a base download path on the first success, and updates the notes spinner,
     * icon and toast. onDestroy unregisters it.
     */
    public void registerDownloadReceiver() {
        // register download complete receiver for notes download
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        onComplete = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctxt, Intent intent) {
                long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

                if (downloadId == -1) {
                    return;
                }
                if (downloadId == referenceId) {
                    DownloadManager.Query ImageDownloadQuery = new DownloadManager.Query();
                    //set the query filter to our previously Enqueued download
                    ImageDownloadQuery.setFilterById(referenceId);

                    //Query the download manager about downloads that have been requested.
                    Cursor cursor = dm.query(ImageDownloadQuery);
                    cursor.moveToFirst();

                    // If the download no longer has a row in the manager, the id is removed and
                    // nothing else changes.
                    if (cursor.getCount() == 0) {
                        cursor.close();
                        dm.remove(downloadId);
                        return;
                    }
                    int statusCode = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    String localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));

                    String savedFilePath = null;
                    // The local URI gives a file path directly. When it is missing, the file is
                    // opened through the content resolver instead. The startsWith("/") check below
                    // keeps any value that is not an absolute path out of the stored base path.
                    if (localUri != null) {
                        Uri uri = Uri.parse(localUri);
                        savedFilePath = uri.getPath();
                    } else {
                        long downloadId = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
                        if (dm != null) {
                            Uri downloadedFileUri = dm.getUriForDownloadedFile(downloadId);

                            Log.d("Download", "URI for downloaded file: " + downloadedFileUri);

                            try {
                                ParcelFileDescriptor parcelFileDescriptor = c.getContentResolver().openFileDescriptor(downloadedFileUri, "r");

                                if (parcelFileDescriptor != null) {
                                    savedFilePath = parcelFileDescriptor.getFileDescriptor().toString();

                                    Log.d("Download", "Saved file path from ContentResolver: " + savedFilePath);
                                    parcelFileDescriptor.close();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }


                    switch (statusCode) {

                        case DownloadManager.STATUS_SUCCESSFUL:
                            // after successful download check if download path is set otherwise set path
                            Log.e("Download", "Download Success");
                            // On the first successful download with no base path stored, the base
                            // path is derived from the saved file. The file name is stripped, plus
                            // one more folder when logged in. For example,
                            // "/storage/emulated/0/Download/42notes.zip" gives
                            // "/storage/emulated/0/Download", and then "/storage/emulated/0".
                            if (userPrefs.getDownloadBasePath(courseType).isEmpty() && savedFilePath != null && savedFilePath.startsWith("/")) {
                                String downloadPath = savedFilePath.substring(0, savedFilePath.lastIndexOf('/'));
                                if (userPrefs.isLoggedIn()) {
                                    downloadPath = downloadPath.substring(0, downloadPath.lastIndexOf('/'));
                                }

                                if (userPrefs.getDownloadBasePath("").isEmpty()) {
                                    userPrefs.setDownloadPath(downloadPath, courseType);
                                }
                            }
                            progressBar.setVisibility(View.GONE);
                            downloadIcon.setVisibility(View.VISIBLE);
                            Toast toast = Toast.makeText(c, "Downloaded Class Notes", Toast.LENGTH_LONG);
                            toast.show();

                            break;
                        case DownloadManager.STATUS_FAILED:
                            Log.e("Download", "Download failed");
                            progressBar.setVisibility(View.GONE);
                            downloadIcon.setVisibility(View.VISIBLE);
                            Toast toast1 = Toast.makeText(c, appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT);
                            toast1.show();

                            break;
                        // While the download is still pending or running, the spinner stays
                        // visible in place of the icon.
                        case DownloadManager.STATUS_PENDING:
                        case DownloadManager.STATUS_RUNNING:
                            Log.d("Download", "Download in progress");
                            progressBar.setVisibility(View.VISIBLE);
                            downloadIcon.setVisibility(View.GONE);
                            break;
                    }
                    cursor.close();
                }
            }
        };
        c.registerReceiver(onComplete, filter);
    }

    /**
     * When the permission is missing, it shows a toast if the system says a rationale is due, and
     * otherwise asks for the permission with the given request code. A permission already granted
     * does nothing.
     */
    public void requestPermissionIfNeeded(String origin, String permission, int code) {
        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                permission) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                // Provide an additional rationale to the user if the permission was not granted
                // and the user would benefit from additional context for the use of the permission.

                Toast.makeText(this, "shouldShowRequestPermissionRationale", Toast.LENGTH_LONG).show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{permission}, code);

            }
        }
    }

    /**
     * Counts down to the class start and drives the hours, minutes and seconds text. When it
     * finishes, it shows the thumbnail and asks the server whether the class is now live.
     */
    private class LiveCountdownTimer extends CountDownTimer {

        private LiveCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            CourseTocActivity2.refreshNeeded = true;

            thumbnail.setVisibility(View.VISIBLE);
            timerLabel.setVisibility(View.GONE);
            timerText.setVisibility(View.GONE);
            messageText.setVisibility(View.VISIBLE);

            // The server decides what follows the countdown: live, ended, or more waiting with
            // five-second polls.
            fetchLiveClassStatus();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Hours wrap at 24 because a countdown only starts when the class is less than a day
            // away. For example, 3,725,000 ms gives 1 h, 2 min and 5 s, shown as "01h:02m:05s".
            int seconds = (int) (millisUntilFinished / 1000) % 60;
            int minutes = (int) ((millisUntilFinished / (1000 * 60)) % 60);
            int hours = (int) ((millisUntilFinished / (1000 * 60 * 60)) % 24);
            String secondsStr = "" + seconds;
            String minutesStr = "" + minutes;
            String hoursStr = "" + hours;

            if (seconds < 10) {
                secondsStr = "0" + seconds;
            }
            if (minutes < 10) {
                minutesStr = "0" + minutes;
            }
            if (hours == 0) {
                hoursStr = "00";
            } else if (hours < 10) {
                hoursStr = "0" + hours;
            }
            // Keeps the saved remaining time in step, so recreation restarts the countdown near
            // the current value.
            secondsToLive--;
            timerText.setText(hoursStr + "h:" + minutesStr + "m:" + secondsStr + "s");
        }
    }

    /**
     * Fetches a WebView request itself, adding the session query parameters when the URL starts
     * with the backend base URL, or with that base with "/readerapi" removed. An existing query
     * gets "&…" and a bare URL gets "?…". The stream is opened synchronously on the WebView's
     * request thread, and the MIME type is guessed from the final URL.
     */
    private WebResourceResponse buildAuthResponse(String url) {

        boolean isInternalAsset = url.endsWith("logo.png");
        String baseUrlApi = ApiConfig.instance.getBaseUrl(ServerUrl.BASE_URL.name());
        String baseUrlNoApi = ApiConfig.instance.getBaseUrl(ServerUrl.BASE_URL.name()).replace("/readerapi", "");

        boolean isCloudApi = url.startsWith(baseUrlApi);
        boolean isCloudNoApi = url.startsWith(baseUrlNoApi);

        String newUrl = url;
        if (isCloudApi || isCloudNoApi) {
            if (url.contains("?")) {
                newUrl = url + "&" + "authToken=" + appLevel.getSessionId() + "&userId=" + appLevel.getUserId() + "&" + "orgId=" + appLevel.getOrganisationId() + "&mobile=mobile";
            } else {
                newUrl = url + "?" + "authToken=" + appLevel.getSessionId() + "&userId=" + appLevel.getUserId() + "&" + "orgId=" + appLevel.getOrganisationId() + "&mobile=mobile";
            }
        }

        InputStream input = null;
        try {
            input = new URL(newUrl).openStream();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String mimeType = AppUtils.getMimeType(newUrl);
        return new WebResourceResponse(mimeType, "UTF-8", input);

    }

    /**
     * Sets the icon from the status: "" shows download, DOWNLOADED shows delete, and anything else
     * shows stop. It then hides the progress row, enables both controls and binds their click
     * handlers.
     */
    private void updateRecordingButton() {
        if (status.isEmpty()) {
            downloadRecording.setBackgroundResource(R.drawable.ic_cloud_download_black_24dp);
        } else if (status.equals("DOWNLOADED")) {
            downloadRecording.setBackgroundResource(R.drawable.ic_delete_black_24dp);
        } else {
            downloadRecording.setBackgroundResource(R.drawable.ic_stop_black_24dp);
        }
        downloadStatusLayout.setVisibility(View.GONE);
        downloadRecording.setEnabled(true);
        viewRecordingButton.setEnabled(true);
        viewRecordingButton.setText(appLevel.getLocalizedString(R.string.view_recording, "view_recording"));
        viewRecordingButton.setOnClickListener(this::onRecordingClick);
        downloadRecording.setOnClickListener(this::onDownloadIconClick);
    }

    /**
     * A downloaded recording is decrypted from the stored base path, or from the default download
     * directory, under userId/courseId. Any other state streams it through playRecording.
     */
    private void onRecordingClick(View v) {
        if (status.equals("DOWNLOADED")) {
            String basePath = userPrefs.getDownloadBasePath("");
            String confPath;
            if (basePath.isEmpty()) {
                confPath = DownloadUtils.getDownloadDirectory(LiveClassActivity.this) + "/" + appLevel.getUserId() + "/" + courseId;
            } else {
                confPath = basePath + "/" + appLevel.getUserId() + "/" + courseId;
            }
            Uri uri = CourseDecryptManager.getInstance(courseId, confPath)
                    .getVideoUri(recordingId);
            playDownloadedRecording(uri, true);
        } else {
            playRecording();
        }
    }

    /**
     * Only two states act on a tap. DOWNLOADED asks before deleting, and "" checks that the
     * recording is ready before starting a download. Taps in any other state, such as during a
     * download, do nothing.
     */
    private void onDownloadIconClick(View v) {
        switch (status) {
            case "DOWNLOADED":
                confirmDeleteRecording();
                break;
            case "":
                new LiveClassActivity.RecordingStatusTask(false)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // During a live class, leaving needs confirmation through a dialog. Otherwise back behaves
        // as usual.
        if (isLive) {
            AlertDialog alertDialog = new AlertDialog.Builder(LiveClassActivity.this)
                    .setTitle(appLevel.getLocalizedString(R.string.leave_class_title, "leave_class_title"))
                    .setMessage(appLevel.getLocalizedString(R.string.leave_class_alert, "leave_class_alert"))
                    .setCancelable(true)
                    .setNeutralButton(appLevel.getLocalizedString(R.string.leave_class_button_label, "leave_class_button_label"), this::confirmLeave)
                    .setNegativeButton(appLevel.getLocalizedString(R.string.no, "no"), LiveClassActivity::cancelDialog)
                    .create();
            alertDialog.show();
            // keep the button labels in their original case
            Button btnPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            btnPositive.setAllCaps(false);
            Button btnNegative = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            btnNegative.setAllCaps(false);
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Calls the superclass directly so that confirming skips the live-class check and closes the
     * screen.
     */
    private void confirmLeave(DialogInterface dialog, int which) {
        dialog.dismiss();
        super.onBackPressed();
    }

    private static void cancelDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Applies download progress broadcasts from DownloadService. Broadcasts for other course or
     * item ids are ignored, and a matching one replaces the status and redraws the controls.
     */
    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String courseId = intent.getStringExtra("COURSE_ID");
            String itemId = intent.getStringExtra("ITEM_ID");
            if (!LiveClassActivity.this.courseId.equals(courseId) || !LiveClassActivity.this.itemId.equals(itemId)) {
                // not our download entry
                return;
            }
            int progress = intent.getIntExtra("PROGRESS", 0);
            status = intent.getStringExtra("STATUS");
            updateDownloadStatus(progress);
        }
    };

    /**
     * Cancels any earlier notes request so that only the latest one can enqueue a download, then
     * shows the spinner until the receiver or the task restores the icon.
     */
    private void onDownloadNotesClick(View view) {

        if (notesTask != null) {
            notesTask.cancel(true);
        }
        notesTask = new LiveClassActivity.NotesUrlTask();
        notesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        progressBar.setVisibility(View.VISIBLE);
        downloadIcon.setVisibility(View.GONE);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the poll timer and cancelling the countdown keeps later ticks from touching the
        // views of a destroyed activity. Both receivers are unregistered after that.
        stopPolling();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(statusReceiver);
        c.unregisterReceiver(onComplete);
    }

    @Override
    public void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The recording panel does not use the WebView, so there is nothing to pause or reload.
        if (showRecording2) {
            return;
        }
        if (isLive || showRecording) {
            // Loading a local placeholder page stops the stream's audio and video while the screen
            // is hidden. onResume loads url again.
            webView.loadUrl("file:///android_asset/loading.html");
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restore the state of the WebView
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the WebView's history and page state saved in onSaveInstanceState.
        webView.restoreState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (showRecording2) {
            return;
        }
        if (isLive || showRecording) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Save the state of the WebView
        super.onSaveInstanceState(savedInstanceState);
        webView.saveState(savedInstanceState);
        // These keys must match the ones read back in onCreate: lower-case keys for the live,
        // ended and time values, upper-case keys for the two recording flags.
        savedInstanceState.putLong("time_to_live", secondsToLive);
        savedInstanceState.putBoolean("is_live", isLive);
        savedInstanceState.putBoolean("SHOW_RECORDING", showRecording);
        savedInstanceState.putBoolean("SHOW_RECORDING2", showRecording2);
        savedInstanceState.putBoolean("is_stream_ended", isStreamEnded);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Watch-time tracking runs only while the activity is visible. onStop posts the partial
        // interval and stops the timer.
        startPolling();
    }

    @Override
    public void onStop() {
        super.onStop();
        reportWatchTime();
        stopPolling();
    }

    public void startPolling() {
        // A new Timer is created on each start because a cancelled Timer cannot schedule again.
        // The first post comes one minute after start, then one every minute.
        pollTimer = new Timer();
        startTimeMillis = System.currentTimeMillis();
        createPollTask();
        pollTimer.schedule(pollTask,
                TimeUnit.MINUTES.toMillis(1),
                TimeUnit.MINUTES.toMillis(1));
    }

    public void stopPolling() {
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
    }

    /**
     * Each tick resets the interval start on the UI thread and posts a fixed 60 seconds from the
     * timer thread. For example, 150 s of viewing posts 60 at each of two ticks, then onStop posts
     * the remaining 30.
     */
    public void createPollTask() {
        pollTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> updateLastTick());
                int time_spent = 60;
                sendTimeUpdate(time_spent);
            }

            private void updateLastTick() {
                startTimeMillis = System.currentTimeMillis();
            }

        };
    }

    /**
     * Checks whether the recording has finished processing. With updateStateOnly set, a ready
     * recording clears recordingInProgress and re-renders the panel, and any other result is
     * ignored. Otherwise a ready recording starts the download, and each other result shows a
     * matching toast. An auth mismatch here only shows the generic error, unlike the other
     * requests.
     */
    private class RecordingStatusTask extends AsyncTask<String, Void, String> {

        boolean updateStateOnly;

        RecordingStatusTask(boolean updateStateOnly) {
            this.updateStateOnly = updateStateOnly;
        }

        @Override
        protected String doInBackground(String... params) {
            if (AppUtils.isNetworkConnected(LiveClassActivity.this)) {
                // This pre-built response is kept when the request throws, so the checks below
                // still have an object to read.
                ApiResponse post = new ApiResponse("", AppUtils.retryCount);
                HashMap<String, String> params1 = new HashMap<>();
                try {
                    post = ApiClient.get("courses/" + courseId + "/liveclasses/" + itemId + "/videos/" + recordingId + "/get", params1, true);
                } catch (IllegalStateException | IOException e) {
                    e.printStackTrace();
                }
                if (post.getBody().equals("Auth token do not match")) {
                    return "Auth token do not match";
                } else if (post.getStatusCode() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(post.getBody());
                        JSONObject object = jsonObject.getJSONObject("galridex:resource");
                        // Still processing and failed processing are told apart, so the toasts
                        // below can say which one applies.
                        if (object.optBoolean("galridex:underProcess", false)) {
                            return "underProcess";
                        }
                        if (!object.optBoolean("galridex:completed", true)) {
                            return "not_completed";
                        }
                        return "true";
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return "false";
                    }
                } else {
                    return "false";
                }
            }
            return "no_internet";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (updateStateOnly) {
                if (result.equalsIgnoreCase("true")) {
                    recordingInProgress = false;
                    updateViewState();
                }
                return;
            }
            switch (result) {
                case "Auth token do not match":
                    cancel(true);
                    Toast.makeText(LiveClassActivity.this, appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
                    break;
                case "false":
                    Toast.makeText(LiveClassActivity.this, appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
                    break;
                case "no_internet":
                    Toast.makeText(LiveClassActivity.this, appLevel.getLocalizedString(R.string.nointernet, "nointernet"), Toast.LENGTH_SHORT).show();
                    break;
                case "true":
                    startCourseDownload();
                    break;
                case "not_completed":
                    Toast.makeText(LiveClassActivity.this, appLevel.getLocalizedString(R.string.video_processing_failed_error, "video_processing_failed_error"), Toast.LENGTH_LONG).show();
                    break;
                case "underProcess":
                    Toast.makeText(LiveClassActivity.this, appLevel.getLocalizedString(R.string.video_in_process_error, "video_in_process_error"), Toast.LENGTH_LONG).show();
                    break;
            }
        }
    }

}
