/*
 * Shows one course item in a WebView and reports the learner's progress on it. onCreate reads the
 * item type and ids from the launching intent and picks a loading path: forms, activities and code
 * items load a server URL directly; other typed items such as articles and links are fetched, or
 * read from a downloaded encrypted copy, by ContentLoadTask and shown as assembled HTML; scorm,
 * live and untyped items load the intent's URL. While the screen is resumed, a Timer posts
 * 60-second time updates and, for live items, shows a moving watermark; onPause reports the
 * remaining seconds and stops the timers. Next, previous and completion outcomes go out as a local
 * "OPEN_COURSE_ITEM" broadcast before the screen finishes, with shared fields such as itemId,
 * itemType, isSample and startTime read by the inner client, task and timer classes.
 */
package com.galridex.reader.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.customviews.NestedWebView;
import com.galridex.reader.home.activities.HomeActivity;
import com.galridex.reader.reciever.CustomTabsBottomBarManager;
import com.galridex.reader.utility.CourseDecryptManager;
import com.targetbatch.courses.R;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.browser.customtabs.CustomTabsIntent;
import listeners.CourseCompletionListener;
import app.navigation.MenuItem2;
import network.ApiClient;
import network.ApiResponse;
import androidx.documentfile.provider.DocumentFile;
import app.util.ApiConfig;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.CourseCompletionTask;
import app.util.DisplayUtils;
import app.util.ServerUrl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.NoSuchPaddingException;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the CourseCompletionListener for the CourseCompletionTask started in
 * completeAndNavigate, so onCompletionStart, onCompletionSuccess, onError and onNoInternet are
 * that task's callbacks; CompletionTask also calls onError and onNoInternet directly.
 */
public class WebviewActivity extends AppCompatActivity implements CourseCompletionListener {
    /**
     * Static, so one value holds for every instance; when false, startTimers skips the watermark
     * timer for live items while time tracking still runs.
     */
    public static boolean liveTimerEnabled = true;

    /**
     * Pending callback from the page's file chooser: onShowFileChooser stores it and
     * onActivityResult answers it for request code 100 and clears it, so at most one chooser
     * request is open at a time.
     */
    public ValueCallback<Uri[]> filePathCallback;

    private ProgressBar progressBar;
    /**
     * Built fresh by createTimeTrackingTask on each startTimers, because a java.util.TimerTask can
     * be scheduled only once.
     */
    TimerTask timerTask;

    //Timer declaration
    Timer timer;
    /**
     * Watermark task and timer exist only for live items; stopTimers cancels and nulls the timer.
     */
    TimerTask watermarkTask;
    Timer watermarkTimer;

    /**
     * Results whose item id differs from the current one, compared without case, are ignored. On a
     * match the completion is stored locally, isMarkedComplete stops onPause from sending more
     * time, a "next" action with the next item enabled is broadcast, and the screen closes.
     */
    @Override
    public void onCompletionSuccess(String response, String completedItemId) {
        if (!completedItemId.equalsIgnoreCase(itemId)) {
            return;
        }
        progressBar.setVisibility(View.GONE);

        isMarkedComplete = true;
        prefs.markCourseCompleted(courseId, itemId);
        broadcastItemAction(itemId, "next", true);

        finish();
    }

    /**
     * Marks a link item complete on the server before opening the link. doInBackground returns
     * "no_internet", "true" (status 200 with parseable JSON, whether or not the server accepted
     * completion) or "false"; onPostExecute turns these into opening the link, a toast with the
     * server's message, the offline message or the generic error.
     */
    private class CompletionTask extends AsyncTask<Void, Void, String> {
        String linkUrl;
        String incompleteMessage;

        public CompletionTask(String url) {
            this.linkUrl = url;
        }

        @Override
        protected String doInBackground(Void... arg0) {

            if (!AppUtils.isNetworkConnected(WebviewActivity.this)) {
                return "no_internet";
            }

            // Placeholder response built before the call, so apiResponse is never null at the
            // status check even when the post throws IOException.
            ApiResponse apiResponse = new ApiResponse("", AppUtils.retryCount);

            Map<String, String> requestParams = new HashMap<String, String>();
            // Completion is posted with zero seconds; time spent is reported separately through
            // sendTimeUpdate.
            requestParams.put("time", "0");

            try {
                apiResponse = ApiClient.post(
                        "courses/"
                                + courseId + "/items/" + itemId + "/completed", requestParams);
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (apiResponse.getStatusCode() == 200) {
                try {
                    JSONObject responseObj = new JSONObject(apiResponse.getBody());
                    // Writes the activity field, so a refused completion leaves isMarkedComplete
                    // false and onPause keeps sending elapsed time.
                    isMarkedComplete = responseObj.getBoolean("response");
                    // The message is read only when completion was refused; if the key is missing,
                    // getString throws JSONException and the task ends as "false".
                    if (!isMarkedComplete)
                        incompleteMessage = responseObj.getString("message");

                    return "true";

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return "false";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // "true" means the request itself succeeded; isMarkedComplete decides between opening
            // the link and showing the refusal message.
            if (result.equalsIgnoreCase("true")) {

                if (isMarkedComplete) {
                    prefs.markCourseCompleted(courseId, itemId);
                    // openLinkInCustomTab also finishes this activity.
                    openLinkInCustomTab(linkUrl);
                } else {
                    onError(incompleteMessage);
                }
            } else if (result.equalsIgnoreCase("no_internet")) {
                onNoInternet();
            } else {
                onError(appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"));
            }
        }
    }

    /**
     * Requests one runtime permission, whose name arrives in prefix, only when it is not yet
     * granted. When the system says a rationale should be shown, just a toast appears and no
     * request is made; otherwise the system shows its dialog and delivers the answer to the
     * activity's permission-result callback with requestCode.
     */
    public void requestPermissionIfNeeded(String origin, String prefix, int requestCode) {

        if (ContextCompat.checkSelfPermission(getApplicationContext(), prefix) !=
                PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(WebviewActivity.this, prefix)) {
                Toast.makeText(this, "shouldShowRequestPermissionRationale", Toast.LENGTH_LONG).show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{prefix}, requestCode);
            }

        }
    }

    /**
     * WebViewClient used for forms, code, articles, scorm and live items. It hides the progress
     * bar when a page finishes, serves image and asset requests on the server's origin itself
     * (decrypted from the download or fetched over HTTPS), and decides per item type whether a
     * navigation stays in the WebView or goes to another app, a custom tab or NewsLinkActivity.
     */
    private class ContentWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }

        /**
         * Accepts a TLS hostname when the requested URL or the configured base URL contains it, or
         * it equals one fixed host, and the platform's default verifier also accepts it for the
         * session; both conditions must hold.
         */
        private static boolean verifyHostname(String url, String hostname, SSLSession sslSession) {
            boolean hv = (url.contains(hostname) || ApiConfig.instance.getBaseUrl(ServerUrl.BASE_URL.name()).contains(hostname) || hostname.equalsIgnoreCase("output-test-videos.s3.amazonaws.com"));

            return hv && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

            String url = request.getUrl().toString();
            if (url.startsWith(ApiConfig.instance.getBaseUrl(ServerUrl.BASE_URL.name()).replace("/readerapi/", ""))) {
                if (!itemType.equals("scorm") && !itemType.equals("graphylive") && !itemType.equals("code")) {
                    if (url.contains("images") || url.contains("assets")) {
                        return loadInterceptedResource(request.getUrl().toString());
                    }
                }
            }

            return super.shouldInterceptRequest(view, request);
        }

        /**
         * Older String overload, called by WebView versions that do not use the request form; it
         * applies the same three checks so both paths behave alike.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

            if (url.startsWith(ApiConfig.instance.getBaseUrl(ServerUrl.BASE_URL.name()).replace("/readerapi/", ""))) {
                if (!itemType.equals("scorm") && !itemType.equals("graphylive") && !itemType.equals("code")) {
                    if (url.contains("images") || url.contains("assets")) {

                        return loadInterceptedResource(url);
                    }
                }
            }

            return super.shouldInterceptRequest(view, url);
        }

        /**
         * Returns the resource for an intercepted URL, or null so the WebView fetches it itself.
         * Downloaded items are decrypted from local storage by file name; online items are fetched
         * over HTTPS, with article URLs rewritten to the reader API path and given session
         * parameters.
         */
        private WebResourceResponse loadInterceptedResource(String sourceUrl) {

            if (isDownloaded) {

                try {
                    // Decoding first turns escapes back into characters, so the name taken from
                    // the last path segment is the plain one; e.g. ".../images/a%20b.png" gives
                    // filename "a b.png".
                    sourceUrl = URLDecoder.decode(sourceUrl, "UTF-8");
                    String filename = sourceUrl.substring(sourceUrl.lastIndexOf('/') + 1);

                    WebResourceResponse response = decryptManager.decryptResource(sourceUrl, itemId, filename);

                    return response;

                } catch (IOException | NoSuchPaddingException | NoSuchAlgorithmException | InvalidAlgorithmParameterException | InvalidKeyException e) {
                    e.printStackTrace();
                }

            } else {

                InputStream inputStream = null;
                HttpsURLConnection connection = null;
                URL url = null;
                int responseCode = -1;
                String mimeType = null;
                WebResourceResponse response = null;

                if (!sourceUrl.contains("/s/articles")) {
                    if (sourceUrl.contains("articles")) {
                        sourceUrl = sourceUrl.replace("articles", "readerapi/articles") + "?authToken=" + appLevel.getSessionId() + "&userId=" + appLevel.getUserId() + "&orgId=" + appLevel.getOrganisationId();
                    } else {
                        // no URL to fetch; the request below fails and the WebView loads it itself
                        sourceUrl = null;
                    }
                }
                // Every IOException, including the MalformedURLException from a null URL, ends in
                // the catch below and the method returns null.
                try {

                    url = new URL(sourceUrl);

                    connection = (HttpsURLConnection) url.openConnection();

                    final String tempUrl = sourceUrl;
                    // The lambda gets a final copy because sourceUrl is reassigned above and so
                    // cannot be captured itself.
                    connection.setHostnameVerifier((hostname, sslSession) -> verifyHostname(tempUrl, hostname, sslSession));
                    // Connect timeout in milliseconds, i.e. 5 seconds.
                    connection.setConnectTimeout(5000);
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("Accept-Charset", "UTF-8");
                    connection.connect();
                    // getInputStream throws for 4xx and 5xx answers, so those end in the catch and
                    // return null rather than reaching the status check.
                    inputStream = connection.getInputStream();
                    responseCode = connection.getResponseCode();

                    if (responseCode == 200) {

                        mimeType = AppUtils.getMimeType(sourceUrl);
                        // The connection is left open because the WebView still reads the response
                        // body from this stream.
                        response = new WebResourceResponse(mimeType, "UTF-8", inputStream);

                        return response;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        /**
         * Returning false keeps the navigation in this WebView; true means it was handled here.
         * Links and scorm always stay. Forms and activities stay only under the base URL's
         * "/courses/mobile/" path and send other URLs to an ACTION_VIEW app. Every other type
         * opens the URL outside the WebView and returns true.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (itemType.equals("link") || itemType.equals("scorm")) {
                return false;
            } else if (isActivityOrFormType()) {
                // The form page itself is built in onCreate from the base URL plus
                // "/courses/mobile/", so it and its own sub-pages pass this check.
                if (url.startsWith(ApiConfig.instance.getBaseUrl(ServerUrl.BASE_URL.name()) + "/courses/mobile/")) {
                    return false;
                } else {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // With no app able to open the URL the failure is only logged, and the
                    // navigation is still reported as handled.
                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();
                    }
                    return true;
                }
            } else {

                if (!url.startsWith("https://") && !url.startsWith("http://")) {
                    url = "http://" + url;
                }

                //If URL is from Zoom, open in Chrome
                if (url.contains("zoom")) {
                    // A fixed browser package is tried first; if it is not installed, the package
                    // is cleared and the system picks any app that handles the URL.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    String chromePackage = "com.android.chrome";
                    i.setPackage(chromePackage);
                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException ex) {
                        i.setPackage(null);
                        startActivity(i);
                    }
                } else {
                    // App builds whose packageName string contains a fixed marker, or devices
                    // where no custom-tab browser resolves, open the link in NewsLinkActivity; all
                    // others launch a custom tab.
                    String NLTitle = WebviewActivity.this.getResources().getString(R.string.packageName);
                    CustomTabsIntent builder = AppUtils.resolveBrowserCustomTab(WebviewActivity.this);
                    if (NLTitle.contains("esaral") || builder == null)
                        openNewsLink(url);
                    else
                        builder.launchUrl(WebviewActivity.this, Uri.parse(url));
                }
                return true;
            }
        }
    }

    /**
     * Shows fullscreen video by laying the page's custom view over the window's decor view and
     * restoring UI flags and orientation afterwards, grants page permission requests only to known
     * hosts, and runs the file chooser through startActivityForResult with request code 100.
     */
    public class CustomWebChromeClient extends WebChromeClient {

        private View customView;
        private CustomViewCallback customViewCallback;
        private int originalOrientation;
        private int originalUiVisibility;

        private CustomWebChromeClient() {
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            // Poster bitmap the WebView shows for video elements before playback starts, taken
            // from an app resource.
            return BitmapFactory.decodeResource(getResources(), R.mipmap.ic_play_icon);
        }

        /**
         * Undoes onShowCustomView in order: remove the view, restore the saved UI flags and
         * orientation, then tell the WebView the view is hidden. The cast holds because an
         * activity window's decor view is a FrameLayout, and customViewCallback must have been
         * stored by onShowCustomView before this runs.
         */
        @Override
        public void onHideCustomView() {
            ((FrameLayout) getWindow().getDecorView()).removeView(customView);
            customView = null;
            getWindow().getDecorView().setSystemUiVisibility(originalUiVisibility);
            setRequestedOrientation(originalOrientation);
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            // Grants only when the origin host equals, ignoring case, the base URL's host or the
            // organisation domain from preferences; a missing origin or any other host is denied.
            String origin = request.getOrigin() != null ? request.getOrigin().getHost() : null;
            if (origin == null || !(origin.equalsIgnoreCase(Uri.parse(ApiConfig.instance.getBaseUrl(ServerUrl.BASE_URL.name())).getHost()) || origin.equalsIgnoreCase(prefs.getOrgDomainName()))) {
                request.deny();
                return;
            }
            // All requested resources are granted to the page; for audio capture the app then asks
            // for its own RECORD_AUDIO permission too, since the page grant does not give the app
            // microphone access.
            request.grant(request.getResources());
            String[] permissionArray = request.getResources();
            for (String permission : permissionArray) {
                if (PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(permission)) {
                    requestPermissionIfNeeded(request.getOrigin().toString(), Manifest.permission.RECORD_AUDIO, 101);
                }
            }
        }

        /**
         * A second show while a view is up hides the current one and ignores the new view.
         * Otherwise the current UI flags and requested orientation are saved for onHideCustomView,
         * and the view fills the decor view with -1 (MATCH_PARENT) for width and height.
         */
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            if (customView != null) {
                onHideCustomView();
                return;
            }
            customView = view;
            originalUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
            originalOrientation = getRequestedOrientation();
            customViewCallback = callback;
            ((FrameLayout) getWindow().getDecorView()).addView(customView, new FrameLayout.LayoutParams(-1, -1));
            getWindow().getDecorView().setSystemUiVisibility(3846);
        }

        /**
         * An earlier pending callback is answered with null first, closing that request before the
         * new one replaces it. If no app can show the chooser, the field is cleared and false
         * tells the WebView no chooser was shown.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams)
        {

            if (WebviewActivity.this.filePathCallback != null) {
                WebviewActivity.this.filePathCallback.onReceiveValue(null);
                WebviewActivity.this.filePathCallback = null;
            }

            WebviewActivity.this.filePathCallback = filePathCallback;

            Intent intent = fileChooserParams.createIntent();

            try {
                startActivityForResult(intent, 100);
            } catch (ActivityNotFoundException e) {
                WebviewActivity.this.filePathCallback = null;
                Toast.makeText(WebviewActivity.this, "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                return false;
            }
            return true;
        }

    }

    /**
     * Places the watermark at a random spot and hides it after watermarkDuration ms. y is drawn
     * from [0, heightPixels-100) and x from [0, widthPixels-250), then both are raised to at least
     * 10; e.g. with widthPixels 1080 and heightPixels 1920, x is 10..829 and y is 10..1819.
     * heightPixels must exceed 100 and widthPixels 250, or nextInt throws.
     */
    public void showWatermark() {

        Random rand = new Random();

        DisplayMetrics metrics = getResources().getDisplayMetrics();

        int y = rand.nextInt(metrics.heightPixels - 100);

        int x = rand.nextInt(metrics.widthPixels - 250);

        if (y < 10) {
            y = 10;
        }

        if (x < 10) {
            x = 10;
        }

        watermarkView.setY(y);
        watermarkView.setX(x);

        watermarkView.setVisibility(View.VISIBLE);

        // new Handler() binds to the calling thread's looper; this runs on the UI thread through
        // runOnUiThread, so the hide runs there too.
        new Handler().postDelayed(() -> hideWatermark(), watermarkDuration);
    }

    private void hideWatermark() {
        watermarkView.setVisibility(View.INVISIBLE);
    }

    /**
     * run executes on the Timer's own thread, so the view work is posted to the UI thread before
     * showWatermark touches watermarkView.
     */
    private void createWatermarkTask() {
        watermarkTask = new TimerTask() {

            @Override
            public void run() {
                runOnUiThread(() -> showWatermarkOnUi());
            }

            private void showWatermarkOnUi() {
                showWatermark();
            }
        };
    }

    /**
     * Opens a link item in a custom tab whose bottom bar CustomTabsBottomBarManager sets up for
     * this course and item, labelled with the localized next-item text; when no tab intent is
     * available it falls back to NewsLinkActivity. The screen finishes after either launch.
     */
    void openLinkInCustomTab(String linkUrl) {

        String nextItemTitle = appLevel.getLocalizedString(R.string.next_item, "next_item");

        CustomTabsIntent builder = CustomTabsBottomBarManager.createCustomTabsIntent(this, courseId, itemId, true, nextItemTitle, isSample);

        if (builder != null)
            builder.launchUrl(this, (Uri.parse(linkUrl)));
        else
            openNewsLink(linkUrl);

        finish();
    }

    /**
     * Shows the URL in NewsLinkActivity with the item title as TITLE and the URL as intent data,
     * using the app's slide animation; this method itself does not finish the screen.
     */
    void openNewsLink(String url) {
        Intent intent = new Intent(this, NewsLinkActivity.class);
        intent.putExtra("TITLE", itemTitle);
        intent.setData(Uri.parse(url));
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    /**
     * Called from onResume for item screens; samples are never tracked. startTime is reset so the
     * first minute counts from now, and the time task first runs after 60 s and then every 60 s.
     * For live items with liveTimerEnabled, the watermark first shows after 15 s and then every
     * watermarkInterval ms.
     */
    public void startTimers() {

        if (isSample) {
            return;
        }

        //set a new Timer
        timer = new Timer();

        startTime = System.currentTimeMillis();

        //initialize the TimerTask's job
        createTimeTrackingTask();

        //schedule the timer, after the first 60000ms the TimerTask will run every 60000ms
        timer.schedule(timerTask, 60000, 60000);

        if (liveTimerEnabled) {
            if (itemType.equals("graphylive")) {
                watermarkTimer = new Timer();
                createWatermarkTask();
                watermarkTimer.schedule(watermarkTask, 15000, watermarkInterval);
            }
        }
    }

    /**
     * Called from onPause, onBackPressed, onDestroy and the navigation buttons; because the fields
     * are nulled, calls after the first do nothing.
     */
    public void stopTimers() {

        if (isSample) {
            return;
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (watermarkTimer != null) {
            watermarkTimer.cancel();
            watermarkTimer = null;
        }
    }


    private AppPreferences prefs;
    private ApplicationLevel appLevel;
    /**
     * Empty until onCreate reads ITEM_ID; used in every API path and to match completion
     * callbacks.
     */
    private String itemId = "";
    private String courseId = "";
    private AppCompatImageButton printButton;
    private NestedWebView webView;
    // font settings
    private ViewStub stubSettings;
    /**
     * Inflated from stubSettings on the first showSettings and null before that.
     */
    private View viewSettings;
    /**
     * Every path that hides the panel also sets this to false, keeping toggleSettings in step with
     * what is on screen.
     */
    public boolean settingsOpen = false;

    /**
     * True when the item is read from encrypted local storage: content, images and assets come
     * through decryptManager, and offline time is added to preferences.
     */
    private boolean isDownloaded;

    /**
     * Stays empty when the intent has no ITEM_TYPE; onCreate then takes the last branch and loads
     * the URL extra with stock clients.
     */
    private String itemType = "";
    private String communityType = "";
    private String courseType;
    /**
     * Set when the intent carries ITEM_ID; it gates the timers, elapsed-time reporting and the
     * onBackPressed timer stop.
     */
    private boolean hasItem = false;
    Map<String, String> requestParams = new HashMap<String, String>();

    /**
     * True once the form holds data, either passed in ACTIVITY_DATA or after the page calls
     * FormJsInterface.onSubmit; onNextClicked marks a form complete only when it is set.
     */
    private boolean hasSubmittedForm = false;

    /**
     * Samples use preview URLs and skip all time tracking and completion.
     */
    private boolean isSample = false;

    /**
     * Both in milliseconds, set by setupWatermark for live items.
     */
    private int watermarkDuration;
    private int watermarkInterval;

    /**
     * Kept so a repeated tap on next cancels the earlier request before a new one starts.
     */
    private CourseCompletionTask courseCompletionTask;


    /**
     * Listener callback that CompletionTask also uses: hides the spinner and shows the message as
     * a long toast.
     */
    @Override
    public void onError(String errorMsg) {
        progressBar.setVisibility(View.GONE);

        Toast.makeText(WebviewActivity.this, errorMsg, Toast.LENGTH_LONG).show();
    }

    /**
     * Set from the article's allowPrint flag by ContentLoadTask; the print button appears only
     * when it is true.
     */
    private boolean allowPrint = false;

    /**
     * Reads the current size from the label's text, which must hold a plain integer or parseInt
     * throws. At 15 or below it only disables the minus button; above that it lowers the size by
     * one, re-enables plus and sends the size to the page. E.g. 16 goes to 15 and updates the
     * page; the next tap at 15 disables minus.
     */
    private void decreaseFontSize(TextView txtTextSize, Button decreaseFontBtn, Button increaseFontBtn, View v) {

        int textSize = Integer.parseInt(txtTextSize.getText().toString());

        if (textSize <= 15) {
            decreaseFontBtn.setEnabled(false);
        } else {

            textSize--;
            increaseFontBtn.setEnabled(true);
            txtTextSize.setText(String.valueOf(textSize));
            updateFontSize2(textSize);
        }
    }

    /**
     * Upper bound 22 mirrors the lower bound 15 and the seek bar's range; e.g. 21 goes to 22, and
     * the next tap at 22 disables plus.
     */
    private void increaseFontSize(TextView txtTextSize, Button increaseFontBtn, Button decreaseFontBtn, View v) {
        int textSize = Integer.parseInt(txtTextSize.getText().toString());

        if (textSize >= 22) {
            increaseFontBtn.setEnabled(false);
        } else {
            textSize++;
            decreaseFontBtn.setEnabled(true);
            txtTextSize.setText(String.valueOf(textSize));
            updateFontSize2(textSize);
        }
    }

    /**
     * Marks the chosen card with a 2 dp stroke, clears the strokes of the other two, and tells the
     * page to switch theme; the night and sepia methods follow the same pattern.
     */
    private void selectWhiteTheme(MaterialCardView viewWhite, MaterialCardView viewBlack, MaterialCardView viewSepia, View v) {
        viewWhite.setStrokeWidth((int) DisplayUtils.instance.dpToPx(2.0F));

        viewBlack.setStrokeWidth(0);

        viewSepia.setStrokeWidth(0);

        setTheme("white");
    }

    private void selectNightTheme(MaterialCardView viewWhite, MaterialCardView viewBlack, MaterialCardView viewSepia, View v) {
        viewWhite.setStrokeWidth(0);

        viewBlack.setStrokeWidth((int) DisplayUtils.instance.dpToPx(2.0F));

        viewSepia.setStrokeWidth(0);

        setTheme("night");
    }

    private void selectSepiaTheme(MaterialCardView viewWhite, MaterialCardView viewBlack, MaterialCardView viewSepia, View v) {
        viewWhite.setStrokeWidth(0);

        viewBlack.setStrokeWidth(0);

        viewSepia.setStrokeWidth((int) DisplayUtils.instance.dpToPx(2.0F));

        setTheme("sepia");
    }

    /**
     * Gives the enabled background to the view passed third; showSettings passes the left-align
     * image third and the justify image first, so the tapped left-align icon is the one
     * highlighted.
     */
    private void selectLeftAlign(ImageView viewLeft, ImageView viewCenter, ImageView viewJustify, View v) {
        viewLeft.setBackgroundResource(R.drawable.bg_image_gray);
        viewCenter.setBackgroundResource(R.drawable.bg_image_gray);
        viewJustify.setBackgroundResource(R.drawable.bg_image_enabled);

        setTextAlignment("justify-left");
    }

    /**
     * The middle parameter is the center icon in the showSettings call, so it gets the enabled
     * background.
     */
    private void selectCenterAlign(ImageView viewLeft, ImageView viewCenter, ImageView viewJustify, View v) {
        viewLeft.setBackgroundResource(R.drawable.bg_image_gray);
        viewCenter.setBackgroundResource(R.drawable.bg_image_enabled);
        viewJustify.setBackgroundResource(R.drawable.bg_image_gray);

        setTextAlignment("justify-center");
    }

    /**
     * Gives the enabled background to the first parameter, which showSettings fills with the
     * justify image.
     */
    private void selectJustifyAlign(ImageView viewLeft, ImageView viewCenter, ImageView viewJustify, View v) {
        viewLeft.setBackgroundResource(R.drawable.bg_image_enabled);
        viewCenter.setBackgroundResource(R.drawable.bg_image_gray);
        viewJustify.setBackgroundResource(R.drawable.bg_image_gray);

        setTextAlignment("justify");
    }

    /**
     * Line-height choices follow the same highlight-then-notify pattern, with the icons passed in
     * the order their names give.
     */
    private void selectSmallLineHeight(ImageView lineSmall, ImageView lineMedium, ImageView lineLarge, View v) {
        lineSmall.setBackgroundResource(R.drawable.bg_image_enabled);
        lineMedium.setBackgroundResource(R.drawable.bg_image_gray);
        lineLarge.setBackgroundResource(R.drawable.bg_image_gray);

        setLineHeight("line-height-small");
    }

    private void selectMediumLineHeight(ImageView lineSmall, ImageView lineMedium, ImageView lineLarge, View v) {
        lineSmall.setBackgroundResource(R.drawable.bg_image_gray);
        lineMedium.setBackgroundResource(R.drawable.bg_image_enabled);
        lineLarge.setBackgroundResource(R.drawable.bg_image_gray);

        setLineHeight("line-height-medium");
    }

    private void selectLargeLineHeight(ImageView lineSmall, ImageView lineMedium, ImageView lineLarge, View v) {
        lineSmall.setBackgroundResource(R.drawable.bg_image_gray);
        lineMedium.setBackgroundResource(R.drawable.bg_image_gray);
        lineLarge.setBackgroundResource(R.drawable.bg_image_enabled);

        setLineHeight("line-height-large");
    }

    /**
     * Hides the panel, resends the size shown in the label to the page and resets the theme to
     * white; alignment and line height stay as chosen.
     */
    private void cancelSettings(TextView txtTextSize, View view) {
        hideSettings();
        settingsOpen = false;

        int progress = Integer.parseInt(txtTextSize.getText().toString());
        updateFontSize2(progress);

        setTheme("white");
    }

    /**
     * Closes the panel and keeps every change made while it was open.
     */
    private void dismissSettings(View view) {
        hideSettings();
        settingsOpen = false;
    }

    /**
     * Registering any click listener makes the panel background clickable, so taps on it are
     * consumed instead of reaching the views below.
     */
    private static void consumeClick(View v) {
    }

    private void closeActivity(View v) {
        finish();
    }

    private void printPage(View v) {
        printDocument();
    }

    /**
     * Prints the WebView's current content through the system print service, with a job name built
     * from an app_name string and default print attributes.
     */
    private void printDocument() {
        PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter();
        printManager.print(getString(com.razorpay.R.string.app_name) + " Document", printAdapter,
                new PrintAttributes.Builder().build());
    }

    private void toggleSettings(View v) {
        if (!settingsOpen) {
            showSettings();
            settingsOpen = true;
        } else {
            hideSettings();
            settingsOpen = false;
        }

    }

    /**
     * For an item not yet completed, not a sample and for which AppUtils.isSdCardPath(courseType)
     * is false: normal items go through completeAndNavigate and return; forms with data are marked
     * complete locally with the next item enabled; forms without data move on with it disabled.
     * All other items broadcast "next" with the next item disabled.
     */
    private void onNextClicked(View v) {

        String currentItemId = itemId;
        String action = "next";
        boolean enabledNextItem = false;

        if (!isCompleted && !isSample && !AppUtils.isSdCardPath(courseType)) {

            if (!isActivityOrFormType()) {
                completeAndNavigate();
                return;
            } else if (hasSubmittedForm) {
                prefs.markCourseCompleted(courseId, itemId);
                enabledNextItem = true;
            }
        }

        broadcastItemAction(currentItemId, action, enabledNextItem);

        stopTimers();
        finish();

    }

    /**
     * Seconds since startTime are taken and startTime reset before branching, so the same span is
     * not sent again by the timer or onPause; e.g. 125 s after the last reset, elapsedSeconds is
     * 125. Online, any previous CourseCompletionTask is cancelled and a new one reports the
     * seconds, and onCompletionSuccess closes the screen. Offline, the completion and seconds go
     * into preferences and the screen closes at once.
     */
    private void completeAndNavigate() {
        long elapsedSeconds = (System.currentTimeMillis() - startTime) / 1000;
        startTime = System.currentTimeMillis();

        if (AppUtils.isNetworkConnected(this)) {
            if (courseCompletionTask != null) {
                courseCompletionTask.cancel(true);
            }
            courseCompletionTask = new CourseCompletionTask(this, this, courseId, itemId, elapsedSeconds);
            // THREAD_POOL_EXECUTOR lets this run in parallel with other AsyncTasks instead of
            // queueing behind them on the default serial executor.
            courseCompletionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // offline: store the completion locally and move on
            isMarkedComplete = true;
            prefs.updateCourseCompletion(courseId, itemId, (int) elapsedSeconds, true);
            broadcastItemAction(itemId, "next", true);
            finish();
        }
    }

    /**
     * Previous never records completion and never enables the next item.
     */
    private void onPrevClicked(View v) {
        String currentItemId = itemId;
        String action = "prev";
        boolean enabledNextItem = false;

        broadcastItemAction(currentItemId, action, enabledNextItem);

        stopTimers();
        finish();

    }

    /**
     * Compares without case, unlike most other itemType checks in this class, which use equals.
     */
    private boolean isActivityOrFormType() {
        if (itemType.equalsIgnoreCase("activity") || itemType.equalsIgnoreCase("form"))
            return true;

        return false;
    }

    /**
     * Gives the code page's WebView focus on touch down or up if it lacks it; returning false
     * leaves the touch to the WebView's own handling.
     */
    private static boolean focusOnTouch(View v, MotionEvent event) {

        if ((event.getAction() == MotionEvent.ACTION_DOWN) || (event.getAction() == MotionEvent.ACTION_UP)) {

            if (!v.hasFocus()) {
                v.requestFocus();
            }
        }

        return false;
    }

    /**
     * Any touch on an article closes the settings panel; returning false lets taps and scrolling
     * still reach the page.
     */
    private boolean hideSettingsOnTouch(View v, MotionEvent event) {

        hideSettings();
        settingsOpen = false;

        return false;
    }

    private String itemTitle;
    private TextView watermarkView;
    private boolean allowDiscussion = true, isCompleted = false;

    /**
     * Calls updateFontSize in the loaded page's script through a javascript: URL, so the page must
     * define that function for the size to change.
     */
    public void updateFontSize2(int progress) {
        webView.loadUrl("javascript: updateFontSize('" + progress + "');");
    }

    /**
     * Answers the file chooser request stored by onShowFileChooser; parseResult returns null when
     * the user cancels, which the WebView takes as no file chosen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 100) {

            if (filePathCallback == null) return;

            Uri[] results = WebChromeClient.FileChooserParams.parseResult(resultCode, data);

            filePathCallback.onReceiveValue(results);
            filePathCallback = null;
        }
    }

    /**
     * Builds the live watermark: the email alone, or phone and email on two lines when a phone is
     * stored. Organisation settings give seconds: e.g. duration "5" and interval "10" yield
     * watermarkDuration 5000 and watermarkInterval 15000 ms, so each 5 s showing is followed by 10
     * s hidden. Defaults are 10000 and 20000 ms, and set values must parse as integers.
     */
    private void setupWatermark() {

        //For display of watermark TextView
        watermarkView = new TextView(this);

        String contactNo = prefs.getUserField("phone");

        if (contactNo.isEmpty()) {
            watermarkView.setText(prefs.getPlainEmail());
        } else {
            String htmlText = "<p>" + contactNo + "<br>" + prefs.getPlainEmail() + "</p>";
            watermarkView.setText(Html.fromHtml(htmlText));
        }

        String customDuration = prefs.getOrgString("videoWatermarkDuration");

        if (!customDuration.isEmpty()) {
            this.watermarkDuration = Integer.parseInt(customDuration) * 1000;
        } else {

            this.watermarkDuration = 10000;
        }

        String customInterval = prefs.getOrgString("videoWatermarkTimeInterval");

        if (!customInterval.isEmpty()) {
            this.watermarkInterval = watermarkDuration + Integer.parseInt(customInterval) * 1000;
        } else {

            this.watermarkInterval = 20000;
        }

        watermarkView.setVisibility(View.GONE);
        // Added as a child of the WebView, so the setX and setY in showWatermark are relative to
        // the WebView; it stays GONE until the first showing.
        webView.addView(watermarkView);
    }

    /**
     * The first call inflates the stub and later calls only show it again. All listeners are
     * attached on every open; each setOnClickListener replaces the view's earlier listener, so
     * they do not pile up.
     */
    private void showSettings() {
        if (viewSettings == null) {
            viewSettings = stubSettings.inflate();
        } else {
            viewSettings.setVisibility(View.VISIBLE);
        }

        LinearLayoutCompat llTextSize = ((LinearLayoutCompat) viewSettings.findViewById(R.id.ll_text_size));
        ViewGroup llBg = ((LinearLayoutCompat) viewSettings.findViewById(R.id.ll_bg));
        AppCompatTextView txtTextSize = ((AppCompatTextView) viewSettings.findViewById(R.id.txt_text_size));
        SeekBar seekBarTextSize = ((AppCompatSeekBar) viewSettings.findViewById(R.id.text_size_seek_bar));
        Button decreaseFontBtn = ((Button) viewSettings.findViewById(R.id.decrease_font_btn));
        Button increaseFontBtn = ((Button) viewSettings.findViewById(R.id.increase_font_btn));

        TextView txtFontSize = (TextView) viewSettings.findViewById(R.id.text_size_label);
        TextView txtTextSettingsHeading = (AppCompatTextView) viewSettings.findViewById(R.id.popup_heading);
        TextView txtFontSizeHeading = (AppCompatTextView) viewSettings.findViewById(R.id.font_size_label);
        TextView txtThemeHeading = (AppCompatTextView) viewSettings.findViewById(R.id.theme_label);

        MaterialButton btnResumeLearning = viewSettings.findViewById(R.id.btn_resume_learning);
        MaterialButton btnCancel = viewSettings.findViewById(R.id.btn_cancel);

        txtTextSettingsHeading.setText(appLevel.getLocalizedString(R.string.text_settings, "text_settings"));
        txtFontSizeHeading.setText(appLevel.getLocalizedString(R.string.fontsize_label, "fontsize_label"));
        txtThemeHeading.setText(appLevel.getLocalizedString(R.string.theme, "theme"));

        btnResumeLearning.setText(appLevel.getLocalizedString(R.string.resume_learning, "resume_learning"));
        btnCancel.setText(appLevel.getLocalizedString(R.string.later, "later"));

        viewSettings.findViewById(R.id.btn_resume_learning).setOnClickListener(this::dismissSettings);
        viewSettings.findViewById(R.id.btn_cancel).setOnClickListener(v -> cancelSettings(txtFontSize, v));
        llBg.setOnClickListener(v -> consumeClick(v));

        decreaseFontBtn.setOnClickListener(v -> decreaseFontSize(txtFontSize, decreaseFontBtn, increaseFontBtn, v));
        increaseFontBtn.setOnClickListener(v -> increaseFontSize(txtFontSize, increaseFontBtn, decreaseFontBtn, v));


        // Positions 0..7 map to sizes 15..22 by adding 15, the same range the plus and minus
        // buttons keep; e.g. position 3 gives size 18 and the label "18/22".
        seekBarTextSize.setMax(7);

        seekBarTextSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                txtTextSize.setText((progress + 15) + "/22");
                updateFontSize2(progress + 15);
                // Moves the size label with the thumb, 48 dp to the right of the thumb's left
                // edge.
                int x = seekBar.getThumb().getBounds().left;
                llTextSize.setX(x + DisplayUtils.instance.dpToPx(48.0F));

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // no-op
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // no-op
            }
        });

        MaterialCardView viewWhite = (MaterialCardView) viewSettings.findViewById(R.id.white_background);
        MaterialCardView viewBlack = (MaterialCardView) viewSettings.findViewById(R.id.black_background);
        MaterialCardView viewSepia = (MaterialCardView) viewSettings.findViewById(R.id.sepia_background);

        ImageView lineSmall = (ImageView) viewSettings.findViewById(R.id.line_height_small);
        ImageView lineMedium = (ImageView) viewSettings.findViewById(R.id.line_height_medium);
        ImageView lineLarge = (ImageView) viewSettings.findViewById(R.id.line_height_large);

        ImageView alignLeft = (ImageView) viewSettings.findViewById(R.id.justify_left);
        ImageView alignCenter = (ImageView) viewSettings.findViewById(R.id.justify_center);
        ImageView alignJustify = (ImageView) viewSettings.findViewById(R.id.justify);

        viewWhite.setOnClickListener(v -> selectWhiteTheme(viewWhite, viewBlack, viewSepia, v));
        viewBlack.setOnClickListener(v -> selectNightTheme(viewWhite, viewBlack, viewSepia, v));
        viewSepia.setOnClickListener(v -> selectSepiaTheme(viewWhite, viewBlack, viewSepia, v));

        alignLeft.setOnClickListener(v -> selectLeftAlign(alignJustify, alignCenter, alignLeft, v));
        alignCenter.setOnClickListener(v -> selectCenterAlign(alignJustify, alignCenter, alignLeft, v));
        alignJustify.setOnClickListener(v -> selectJustifyAlign(alignJustify, alignCenter, alignLeft, v));

        lineSmall.setOnClickListener(v -> selectSmallLineHeight(lineSmall, lineMedium, lineLarge, v));
        lineMedium.setOnClickListener(v -> selectMediumLineHeight(lineSmall, lineMedium, lineLarge, v));
        lineLarge.setOnClickListener(v -> selectLargeLineHeight(lineSmall, lineMedium, lineLarge, v));
    }

    /**
     * Does nothing before the panel's first inflation.
     */
    private void hideSettings() {
        if (viewSettings != null) {
            if (viewSettings.getVisibility() == View.VISIBLE) {
                viewSettings.setVisibility(View.GONE);
            }
        }
    }

    private AppCompatTextView discussionCountView;
    /**
     * Sends an in-app broadcast naming the item just left, the direction "next" or "prev", and the
     * ENABLE_NEXT_ITEM flag; LocalBroadcastManager delivers it only to receivers registered in
     * this process.
     */
    private void broadcastItemAction(String itemId, String action, boolean enabledNextItem) {

        Intent courseItemIntent = new Intent("OPEN_COURSE_ITEM");
        courseItemIntent.putExtra("CURRENT_ITEM_ID", itemId);
        courseItemIntent.putExtra("ACTION", action);
        courseItemIntent.putExtra("ENABLE_NEXT_ITEM", enabledNextItem);

        LocalBroadcastManager.getInstance(WebviewActivity.this).sendBroadcast(courseItemIntent);

    }

    /**
     * Set by ContentLoadTask for downloaded items; loadInterceptedResource uses it, so downloaded
     * images and assets can be served only after that task has set it.
     */
    private CourseDecryptManager decryptManager;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The item type is read before super.onCreate and setContentView because window features
        // must be requested before content is added, and the fullscreen choice below depends on
        // the type.
        if (getIntent().hasExtra("ITEM_TYPE")) {
            this.itemType = getIntent().getStringExtra("ITEM_TYPE");
        }

        if (getIntent().hasExtra("COMMUNITY_TYPE")) {
            this.communityType = getIntent().getStringExtra("COMMUNITY_TYPE");
        }

        // Live and code items run in landscape and fullscreen without a title bar.
        if (itemType.equals("graphylive") || itemType.equals("code")) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        super.onCreate(savedInstanceState);

        View decor = getWindow().getDecorView();

        // Sets the decor view's system UI flags to only the light-status-bar flag, replacing any
        // others.
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary99));

        Intent intent = getIntent();

        // With IS_TAB and a resolvable custom-tab browser, the URL opens in a tab and the screen
        // finishes before any layout is set; without such a browser it falls through and shows the
        // page normally.
        if (intent.hasExtra("IS_TAB")) {
            CustomTabsIntent builder = AppUtils.resolveBrowserCustomTab(this);

            if (builder != null) {
                String linkUrl = intent.getStringExtra("URL");

                if (!linkUrl.startsWith("https://") && !linkUrl.startsWith("http://")) {
                    linkUrl = "http://" + linkUrl;
                }

                builder.launchUrl(this, Uri.parse(linkUrl));
                finish();
                return;
            }
        }


        prefs = AppPreferences.getInstance(this);
        appLevel = ApplicationLevel.getInstance();

        // When the feature flag is on, FLAG_SECURE keeps this window out of screenshots and screen
        // recordings.
        if (appLevel.isFeatureEnabled())
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_webview2);

        webView = (NestedWebView) findViewById(R.id.webview);
        LinearLayoutCompat bottomLayout = (LinearLayoutCompat) findViewById(R.id.bottom_container);
        this.stubSettings = (ViewStub) findViewById(R.id.stub_settings);

        TextView txtNext = (TextView) findViewById(R.id.next_item_label);
        TextView txtPrev = (TextView) findViewById(R.id.prev_item_label);

        ImageButton backBtn = findViewById(R.id.ib_back);
        ImageButton textSettingsBtn = findViewById(R.id.ib_text_settings);
        printButton = findViewById(R.id.ib_printers);
        discussionCountView = ((AppCompatTextView) findViewById(R.id.txt_discussion_count));
        FrameLayout discussionFrameLayout = ((FrameLayout) findViewById(R.id.frame_discussions));
        ImageButton discussionBtn = ((ImageButton) findViewById(R.id.ib_discussions));
        View vSeperator = findViewById(R.id.view_seperator);
        progressBar = (ProgressBar) findViewById(R.id.webview_progress_bar);

        RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.rl_header);

        // Runs after findViewById because setupWatermark adds its view to webView.
        if (itemType.equals("graphylive")) {
            setupWatermark();
        }

        itemTitle = intent.getStringExtra("TITLE");

        backBtn.setOnClickListener(v -> closeActivity(v));
        printButton.setOnClickListener(v -> printPage(v));
        textSettingsBtn.setOnClickListener(v -> toggleSettings(v));


        // "scenes" community pages show neither header nor bottom bar.
        if (communityType.equals("scenes")) {
            headerLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        }


        // Only intents with ITEM_ID are course items. For non-sample items outside live and code,
        // INDEX must be present, since itemIndex.equals is called on it.
        if (intent.hasExtra("ITEM_ID")) {

            hasItem = true;
            isSample = intent.getBooleanExtra("IS_SAMPLE", false);
            itemId = intent.getStringExtra("ITEM_ID");
            courseId = intent.getStringExtra("COURSE_ID");
            String itemIndex = intent.getStringExtra("INDEX");
            isDownloaded = intent.getBooleanExtra("IS_DOWNLOADED", false);
            courseType = intent.getStringExtra("COURSE_TYPE");
            isCompleted = intent.getBooleanExtra("IS_COMPLETED", false);

            if (intent.hasExtra("ALLOW_DISCUSSION")) {
                allowDiscussion = intent.getBooleanExtra("ALLOW_DISCUSSION", true);
            }

            // For forms and activities, any non-empty ACTIVITY_DATA counts as already submitted.
            if (isActivityOrFormType() && intent.hasExtra("ACTIVITY_DATA")) {
                String activityData = intent.getStringExtra("ACTIVITY_DATA");

                if (activityData != null && activityData.length() > 0)
                    hasSubmittedForm = true;
                else
                    hasSubmittedForm = false;
            }

            if (!itemType.equals("graphylive") && !itemType.equals("code")) {

                // The label reads "complete and continue" exactly when onNextClicked will run
                // completeAndNavigate, and "next item" otherwise.
                txtNext.setText((!isCompleted && !isSample && !isActivityOrFormType() && !AppUtils.isSdCardPath(courseType)) ? appLevel.getLocalizedString(R.string.complete_and_continue, "complete_and_continue") : appLevel.getLocalizedString(R.string.next_item, "next_item"));
                txtPrev.setText(appLevel.getLocalizedString(R.string.prev_item, "prev_item"));

                // Samples keep the bar's space but hide its controls with INVISIBLE; the first
                // item removes previous and the separator with GONE.
                if (isSample) {
                    txtPrev.setVisibility(View.INVISIBLE);
                    vSeperator.setVisibility(View.INVISIBLE);
                    txtNext.setVisibility(View.INVISIBLE);
                } else {
                    if (itemIndex.equals("first")) {
                        txtPrev.setVisibility(View.GONE);
                        vSeperator.setVisibility(View.GONE);
                    }
                }

                txtNext.setOnClickListener(this::onNextClicked);
                txtPrev.setOnClickListener(this::onPrevClicked);

            } else {
                headerLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
            }

        } else {
            // Pages that are not course items get no navigation bar.
            bottomLayout.setVisibility(View.GONE);
        }

        if (!itemType.equals("graphylive") && !itemType.equals("code"))
            ((AppCompatTextView) findViewById(R.id.txt_title)).setText(itemTitle);


        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // JavaScript must be on for the javascript: URL calls and the bridge objects added below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        CookieManager cookieManager = CookieManager.getInstance();

        // Cookies, third-party ones included, are accepted so pages keep their sessions and the
        // scorm cookies set below are sent.
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(webView, true);

        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        // Four loading paths follow: forms and activities, code, other typed items through
        // ContentLoadTask, and a last branch that loads the URL extra; each typed path registers
        // its own bridge name for the page's script.
        if (itemType.length() > 0 && isActivityOrFormType()) {

            FormJsInterface jsInterface = new FormJsInterface();

            webView.setWebViewClient(new ContentWebViewClient());
            webView.setWebChromeClient(new CustomWebChromeClient());

            webView.addJavascriptInterface(jsInterface, "FormJsInterface");
            String contentUrl;

            // Sample forms use the preview path with only orgId; normal forms also carry
            // apiVersion, session token and user id as query parameters.
            if (isSample) {
                contentUrl = ApiConfig.instance.getBaseUrl(ServerUrl.BASE_URL.name()) + "preview/courses/mobile/" + courseId + "/activities/" + itemId + "/get?orgId=" + appLevel.getOrganisationId();
            } else {
                contentUrl = ApiConfig.instance.getBaseUrl(ServerUrl.BASE_URL.name()) + "/courses/mobile/" + courseId + "/activities/" + itemId + "/get?apiVersion=2&authToken="+appLevel.getSessionId()+"&userId="+appLevel.getUserId()+"&orgId=" + appLevel.getOrganisationId();
            }

            webView.loadUrl(contentUrl);

        } else if (itemType.equalsIgnoreCase("code")) {
            CompilerJsInterface jsInterface = new CompilerJsInterface();
            webView.setWebViewClient(new ContentWebViewClient());
            webView.setWebChromeClient(new CustomWebChromeClient());

            webView.addJavascriptInterface(jsInterface, "GraphyCompilerJsInterface");

            webView.requestFocus(View.FOCUS_DOWN);
            webView.setOnTouchListener((v, event) -> focusOnTouch(v, event));
            String completeUrl = "";

            // Sample code items are served from the organisation domain's reader API instead of
            // the base URL.
            if (isSample) {
                completeUrl = "https://" + prefs.getOrgDomainName() + "/readerapi/preview/courses/mobile/" + courseId + "/codes/" + itemId + "?authToken=" + appLevel.getSessionId() + "&userId=" + appLevel.getUserId() + "&orgId=" + appLevel.getOrganisationId() + "&os=android";
            } else {
                completeUrl = ApiConfig.instance.getBaseUrl(ServerUrl.BASE_URL.name()) + "courses/mobile/" + courseId + "/codes/" + itemId + "?authToken=" + appLevel.getSessionId() + "&userId=" + appLevel.getUserId() + "&orgId=" + appLevel.getOrganisationId() + "&os=android";
            }

            webView.loadUrl(completeUrl);

        } else if (itemType.length() > 0 && !itemType.equalsIgnoreCase("scorm") && !itemType.equalsIgnoreCase("graphylive")) {

            WebviewActivity.ArticleJsInterface jsInterface = new WebviewActivity.ArticleJsInterface();

            webView.setWebViewClient(new ContentWebViewClient());
            webView.setWebChromeClient(new CustomWebChromeClient());

            webView.addJavascriptInterface(jsInterface, "JsInterface");
            String contentUrl;

            // Relative paths handed to ApiClient.get inside ContentLoadTask; the WebView never
            // loads them directly.
            if (isSample) {
                contentUrl = "preview/courses/" + courseId + "/articles/" + itemId + "/get";
            } else {
                contentUrl = "v1/courses/" + courseId + "/articles/" + itemId + "/get";
            }


            new ContentLoadTask().execute(contentUrl);

            webView.setOnTouchListener((v, event) -> hideSettingsOnTouch(v, event));

        } else {

            // The URL's host gets userId, orgId and authToken cookies, each with Path=/, before
            // the page loads, so scorm pages receive the session through cookies instead of query
            // parameters.
            if (itemType.equalsIgnoreCase("scorm")) {
                String domainName = null;
                try {
                    domainName = new URL(intent.getStringExtra("URL")).getHost();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }

                WebviewActivity.ContentWebViewClient webViewClient = new WebviewActivity.ContentWebViewClient();

                webView.setWebViewClient(webViewClient);
                // Scorm uses the stock WebChromeClient, so it gets none of the fullscreen video,
                // permission or file chooser handling above.
                webView.setWebChromeClient(new WebChromeClient());

                cookieManager.setCookie(domainName, "userId=" + appLevel.getUserId() + "; Path=/;");
                cookieManager.setCookie(domainName, "orgId=" + appLevel.getOrganisationId() + "; Path=/;");
                cookieManager.setCookie(domainName, "authToken=" + appLevel.getSessionId() + "; Path=/;");

            } else if (itemType.equalsIgnoreCase("graphylive")) {
                LiveJsInterface jsInterface = new LiveJsInterface();

                webView.setWebViewClient(new ContentWebViewClient());
                webView.setWebChromeClient(new CustomWebChromeClient());

                webView.addJavascriptInterface(jsInterface, "ClxAndroidJsInterface");
            } else {
                // Stock clients have no onPageFinished hook here to hide the spinner, so it is
                // hidden at once.
                progressBar.setVisibility(View.GONE);
                webView.setWebViewClient(new WebViewClient());
                webView.setWebChromeClient(new WebChromeClient());
            }

            webView.loadUrl(intent.getStringExtra("URL"));
        }

        // The discussion count is fetched only for article items with discussion allowed, a
        // logged-in user and a network connection.
        if (hasItem && itemType.equals("article") && prefs.isLoggedIn() && AppUtils.isNetworkConnected(this) && allowDiscussion)
            loadDiscussionCount();

        // The text settings button is hidden for scorm, links, forms and activities, shown for
        // other course items, and left as in the layout otherwise.
        if (itemType.equals("scorm") || itemType.equals("link") || isActivityOrFormType() )
            textSettingsBtn.setVisibility(View.GONE);
        else if(hasItem){
            textSettingsBtn.setVisibility(View.VISIBLE);
        }

        if(hasItem && itemType.equals("article") && allowDiscussion){

            discussionFrameLayout.setVisibility(View.VISIBLE);
            updateDiscussionCountView();

            discussionBtn.setOnClickListener(v -> openDiscussion(v));

        }else{

            discussionFrameLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the item's discussion with its id, title, course and sample flag, using the app's
     * slide animation.
     */
    private void openDiscussion(View v) {

        Intent discussionIntent = new Intent(this, CourseItemDiscussionActivity.class);
        discussionIntent.putExtra("ITEM_ID", itemId);
        discussionIntent.putExtra("ITEM_TITLE", itemTitle);
        discussionIntent.putExtra("COURSE_ID", courseId);
        discussionIntent.putExtra("IS_SAMPLE", isSample);
        startActivity(discussionIntent);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    /**
     * The badge is hidden at zero; onCreate calls this with the starting 0, and
     * loadDiscussionCount calls it again after a successful fetch.
     */
    private void updateDiscussionCountView() {

        if (discussionCount > 0){
            discussionCountView.setVisibility(View.VISIBLE);
            discussionCountView.setText(String.valueOf(discussionCount));
        }else{
            discussionCountView.setVisibility(View.GONE);
        }
    }

    /**
     * Bridge for code pages: the script's onBackPressed closes the screen the same way as the back
     * key.
     */
    private class CompilerJsInterface {

        @JavascriptInterface
        public void onBackPressed() {
            finishFromScript();
        }

    }

    /**
     * Bridge methods run on a WebView background thread, so the back handling is posted to the UI
     * thread.
     */
    private void finishFromScript() {
        runOnUiThread(() -> goBack());
    }

    private void goBack() {
        onBackPressed();
    }

    /**
     * Stops timers for items. When AppUtils.isSingleActivityOnTop reports true, or for "scenes"
     * pages, HomeActivity opens on the landing tab, or the account tab for community-only apps on
     * scenes, with CLEAR_TOP and NEW_TASK, before super finishes this screen.
     */
    @Override
    public void onBackPressed() {

        if (hasItem)
            stopTimers();

        if (AppUtils.isSingleActivityOnTop(this) || communityType.equals("scenes")) {

            Intent homeIntent = new Intent(this, HomeActivity.class);

            String goToTab = AppUtils.getLandingScreen(this);

            if(prefs.getAndroidOption("communityOnlyApp", false) && communityType.equals("scenes"))
                goToTab = MenuItem2.ACCOUNT.name();

            homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            homeIntent.putExtra("GO_TO_TAB", goToTab);
            startActivity(homeIntent);
        }

        super.onBackPressed();
    }

    /**
     * Bridge for live pages, closing the screen like CompilerJsInterface does.
     */
    private class LiveJsInterface {

        @JavascriptInterface
        public void onBackPressed() {
            finishFromScript();
        }

    }

    private static class ArticleJsInterface {

        @JavascriptInterface
        public void submitFormData(String questionId, String answers) {

        }

    }

    /**
     * Called by the form page once it has saved its data; setting hasSubmittedForm lets the next
     * button mark the form complete.
     */
    private class FormJsInterface {

        @JavascriptInterface
        public void onSubmit() {

            Toast.makeText(WebviewActivity.this, appLevel.getLocalizedString(R.string.data_saved_successfully, "data_saved_successfully"), Toast.LENGTH_SHORT).show();
            hasSubmittedForm = true;

        }

    }

    /*
     * Article data load AsyncTask
     * */
    private class ContentLoadTask extends AsyncTask<String, Void, String> {

        /**
         * Final HTML for the WebView, or the link URL itself for link items.
         */
        String loadedContent;
        /**
         * Formatted start and end of the availability window, shown in the unavailable alert.
         */
        String availableFrom;
        String availableTo;

        /**
         * Closes the alert and the screen together, since an unavailable item has nothing to show.
         */
        private void dismissAndExit(DialogInterface dialog, int which) {
            dialog.dismiss();
            finish();
        }

        /**
         * Returns "true", "false", "not_availabe" or "no_data", and onPostExecute switches on
         * these exact strings, so any new result must be added in both places.
         */
        @Override
        protected String doInBackground(String... params) {

            String content = "";

            String headerData;

            String errCode = "no_data";

            if (!isDownloaded) {

                ApiResponse apiResponse = new ApiResponse("", AppUtils.retryCount);

                Map<String, String> requestParams = new HashMap<>();

                // apiVersion is sent only for non-sample requests.
                if (!isSample)
                    requestParams.put("apiVersion", "2");

                try {

                    apiResponse = ApiClient.get(params[0], requestParams);

                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Any status other than 200 ends the task as "false".
                if (apiResponse.getStatusCode() != 200) {
                    return "false";
                }

                // Non-sample answers are JSON with the HTML under a content key; sample answers
                // are used as the raw body.
                if (!isSample) {

                    try {
                        JSONObject jsonObject = new JSONObject(apiResponse.getBody());

                        if (jsonObject.has("galridex:availability")) {
                            String availableStatus = jsonObject.getString("galridex:availability");

                            // Only time-based availability is checked. A missing isAvailable
                            // counts as available; when it is false, the start and end timestamps
                            // are formatted for the alert and no content is loaded.
                            if (availableStatus.equalsIgnoreCase("timebased")) {
                                boolean isAvailable = jsonObject.optBoolean("galridex:isAvailable", true);

                                if (!isAvailable) {
                                    long startTS = jsonObject.getLong("galridex:startTime");
                                    long endTS = jsonObject.getLong("galridex:endTime");

                                    availableFrom = AppUtils.formatTimeMillis(startTS, "dd/MM/yyyy hh:mm aaa");
                                    availableTo = AppUtils.formatTimeMillis(endTS, "dd/MM/yyyy hh:mm aaa");

                                    return "not_availabe";
                                }
                            }
                        }

                        // Missing content becomes "" and ends as "no_data" below.
                        content = jsonObject.optString("galridex:content", "");

                        allowPrint = jsonObject.optBoolean("galridex:allowPrint", false);

                        // For link items the content value is the link URL, so no HTML page is
                        // built.
                        if (itemType.equals("link")) {
                            loadedContent = content;
                            return "true";
                        }

                    } catch (JSONException ex) {
                        return "false";
                    }

                } else {

                    if (itemType.equals("link")) {
                        loadedContent = apiResponse.getBody();
                        return "true";
                    }

                    content = apiResponse.getBody();
                }


            } else {
                try {
                    // The download base path decides how the course folder is found: a "content"
                    // URI is a storage-access tree, a "file" path a plain directory, and anything
                    // else gets the user id and course id appended.
                    String rootPath = prefs.getDownloadBasePath(courseType);

                    if (rootPath.startsWith("content")) {
                        Uri proxyUri = Uri.parse(rootPath);
                        DocumentFile rootDir = DocumentFile.fromTreeUri(WebviewActivity.this, proxyUri);
                        // A child named exactly courseId is preferred; failing that, the first
                        // child whose name contains courseId is used.
                        DocumentFile userDir = rootDir.findFile(courseId);

                        if (userDir == null) {
                            DocumentFile[] children = rootDir.listFiles();
                            if (children != null) {
                                for (DocumentFile child : children) {
                                    if (child.getName().contains(courseId)) {
                                        userDir = rootDir.findFile(child.getName());
                                        break;
                                    }
                                }
                            }
                        }

                        decryptManager = CourseDecryptManager.fromDocumentFile(WebviewActivity.this, courseId, userDir);
                    } else if (rootPath.startsWith("file")) {

                        String coursePath = rootPath + File.separator + courseId;

                        File userDir = new File(coursePath);

                        // If the exact folder is missing, the first child whose name contains
                        // courseId is taken; with no match coursePath stays as first built.
                        if (!userDir.exists()) {
                            File[] children = new File(rootPath).listFiles();
                            if (children != null) {
                                for (File child : children) {
                                    if (child.getName().contains(courseId)) {
                                        coursePath = rootPath + File.separator + child.getName();
                                        break;
                                    }
                                }
                            }
                        }

                        decryptManager = CourseDecryptManager.fromPath(courseId, coursePath);
                    } else {
                        rootPath = prefs.getDownloadBasePath(courseType);
                        rootPath += File.separator + appLevel.getUserId() + File.separator + courseId;

                        decryptManager = CourseDecryptManager.fromPath(courseId, rootPath);
                    }

                    // The decrypted item header is JSON whose resource object holds the content
                    // HTML; any failure while locating or decrypting leaves content empty, which
                    // becomes "no_data".
                    headerData = decryptManager.readItemHeader(itemId);

                    content = new JSONObject(headerData).getJSONObject("galridex:resource").getString("galridex:content");
                } catch (Exception e) {
                    e.printStackTrace();
                    content = "";
                }
            }

            if (content.isEmpty()) {
                return errCode;
            }

            //load js data
            String domData = "";
            String jsText = "";

            String html = "<html> <head>\n";


            String meta = "\n<meta name=\"viewport\" content=\"width=device-width, user-scalable=no, initial-scale=1\"/ http-equiv=\"Content-type\" value=\"text/html; charset=utf-8\">\n";


            String mathJaxLib = "";

            String closingDiv = "</div>";


            String jQueryLib = "";


            // User fields are escaped as JSON string literals by JSONObject.quote before going
            // into the script, so their quotes end up escaped inside the literal.
            String userObj = "\n<script>var SPUSER = {name: " + JSONObject.quote(prefs.getUserField("fname")) + ",type: " + JSONObject.quote(prefs.getUserField("type")) + ",segment: " + JSONObject.quote(prefs.getUserField("segment")) + ", email: " + JSONObject.quote(prefs.getPlainEmail()) + "};</script>";

            String mathJaxScript = "\n\n<script type=\"text/javascript\" src=\"file:///android_asset/mathjax/MathJax.js?config=TeX-AMS-MML_HTMLorMML\"></script>\n\n";

            String end = "</body></html>";

            InputStream in_s = null;
            try {
                Resources res = WebviewActivity.this.getResources();
                in_s = res.openRawResource(R.raw.course_activity_js);

                byte[] b = new byte[in_s.available()];
                in_s.read(b);
                jsText = "\n" + "<script type=\"text/javascript\">" + "\n" + new String(b) + "\n" + "</script>" + "\n";
                in_s.close();

                in_s = res.openRawResource(R.raw.jquery_min);

                byte[] jqb = new byte[in_s.available()];
                in_s.read(jqb);
                jQueryLib = "\n" + "<script type=\"text/javascript\">" + "\n" + new String(jqb) + "\n" + "</script>" + "\n";

                in_s.close();


                in_s = res.openRawResource(R.raw.mathjax);
                byte[] mb = new byte[in_s.available()];
                in_s.read(mb);
                mathJaxLib = "\n" + "<script type=\"text/javascript\">" + "\n" + new String(mb) + "\n" + "</script>" + "\n";

                in_s.close();
                //load html css

                in_s = res.openRawResource(R.raw.course_activity_css);
                byte[] cb = new byte[in_s.available()];
                in_s.read(cb);
                domData = "<style type=\"text/css\">\n\n" + new String(cb) + "\n\n</style>";

                // Backslash-escaped double quotes in the CSS text become &quot;, e.g. \" in the
                // file turns into &quot;.
                domData = domData.replaceAll("\\\\\"", "&quot;");

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (in_s != null) {
                    try {
                        in_s.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Head order is meta, CSS, jQuery, the course script, the SPUSER object, then the
            // MathJax loader from assets; the raw mathjax resource goes at the end of the body
            // instead.
            String head = html + meta + domData + "\n" + jQueryLib + jsText + userObj + mathJaxScript;

            if (isActivityOrFormType()) {
                // Forms get a form wrapper with a Submit button whose data-id holds the item id.
                loadedContent = head + "\n</head><body><form><div id=\"articleHtml\">" + content + "</div>" + "\n<div style=\"text-align:center\"><button id=\"submitBtn\" class=\"btn\" data-id='" + itemId + "'>Submit</button></div></form>" + mathJaxLib + end;
            } else {
                loadedContent = head + "\n</head><body><div id=\"articleHtml\">" + content + closingDiv + mathJaxLib + end;
            }

            return "true";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            switch (result) {

                case "true":
                    // The print button appears only for course items whose article allowed
                    // printing.
                    if (allowPrint && hasItem) {
                        printButton.setVisibility(View.VISIBLE);
                    }

                    if (itemType.equals("link")) {

                        // Completed links open straight away; otherwise CompletionTask marks the
                        // item first and opens the link itself.
                        if (isCompleted) {
                            openLinkInCustomTab(loadedContent);
                        }else{
                            CompletionTask completionTask = new CompletionTask(loadedContent);

                            completionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            return;
                        }
                    } else {
                        // Content with an embedded player URL is loaded with the organisation
                        // domain as base URL, which sets the document's origin; everything else
                        // uses the API base URL, against which relative URLs in the content
                        // resolve.
                        if (loadedContent.contains("https://player.vimeo.com")) {
                            webView.loadDataWithBaseURL("https://" + prefs.getOrgDomainName() + "/", loadedContent, "text/html", "UTF-8", null);
                        } else {
                            webView.loadDataWithBaseURL(ApiConfig.instance.getBaseUrl(ServerUrl.BASE_URL.name()), loadedContent, "text/html", "UTF-8", null);
                        }
                    }

                    break;
                case "not_availabe":
                    // Shows the localized availability window; OK closes the screen.
                    progressBar.setVisibility(View.GONE);

                    String message = appLevel.getFormattedLocalizedString(R.string.item_availability_alert, "item_availability_alert", availableFrom, availableTo);
                    new AlertDialog.Builder(WebviewActivity.this).setMessage(message).setCancelable(true).setPositiveButton(appLevel.getLocalizedString(us.zoom.core.R.string.ok, "ok") ,(dialog, which) -> dismissAndExit(dialog,which)).show();

                    break;

                case "no_data":
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(WebviewActivity.this, appLevel.getLocalizedString(R.string.no_data_found, "no_data_found"), Toast.LENGTH_SHORT).show();
                    break;

                default:
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(WebviewActivity.this, appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * Each run resets startTime on the UI thread and posts 60 s from the Timer's own thread, where
     * the network call is allowed; the reset keeps onPause from counting that minute again.
     */
    public void createTimeTrackingTask() {

        if (isSample) {
            return;
        }

        timerTask = new TimerTask() {
            @Override
            public void run() {

                runOnUiThread(() -> resetStartTime());

                sendTimeUpdate(60);
            }

            private void resetStartTime() {
                startTime = System.currentTimeMillis();
            }

        };
    }

    /**
     * Online, the seconds are posted for this item; offline with a downloaded item, they are added
     * to preferences; offline otherwise, they are dropped.
     */
    private void sendTimeUpdate(int elapsedTime) {

        if (AppUtils.isNetworkConnected(this)) {

            Map<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("itemId", itemId);
            requestParams.put("time", String.valueOf(elapsedTime));
            requestParams.put("apiVersion", "2");

            try {
                ApiClient.post("/courses/" + courseId + "/time/update",
                        requestParams);
            } catch (IllegalStateException | IOException e1) {
                e1.printStackTrace();
            }

        } else if (isDownloaded) {

            prefs.addCourseTimeSpent(courseId, itemId, elapsedTime);

        }
    }

    /**
     * Start of the span not yet reported; reset by startTimers, each timer tick and
     * completeAndNavigate.
     */
    long startTime = System.currentTimeMillis();

    /**
     * Runs from onPause and reports the seconds since startTime on a background thread, skipped
     * for samples and after completion; e.g. pausing 40 s after the last tick sends 40.
     */
    private void sendElapsedTime() {


        if (isSample || isMarkedComplete) {
            return;
        }

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {

                long currTime = System.currentTimeMillis();
                long elapsedTime = ((currTime - startTime) / 1000);

                sendTimeUpdate((int) elapsedTime);

                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);

    }


    /**
     * Set once completion succeeds, on the server or offline, so sendElapsedTime sends nothing
     * more.
     */
    private boolean isMarkedComplete = false;

    @Override
    public void onDestroy() {
        if (hasItem)
            stopTimers();

        super.onDestroy();
    }

    /**
     * Time is reported before the timers stop, so the span since the last tick is still sent; the
     * keep-screen-on window flag is also cleared.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (hasItem) {
            sendElapsedTime();

            stopTimers();

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }


    /**
     * Pairs with onPause so timers run only while the screen is visible; startTimers resets
     * startTime, so paused time is not counted.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (hasItem)
            startTimers();
    }

    /**
     * Filled from the "total" field by loadDiscussionCount.
     */
    private int discussionCount = 0;

    /**
     * Asks for one activity record (limit 1, skip 0) only to read the "total" count; on success
     * the badge updates on the UI thread in onPostExecute. This task uses the default execute.
     */
    private void loadDiscussionCount() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                if (s != null && s.equalsIgnoreCase("true"))
                    updateDiscussionCountView();
            }

            @Override
            protected String doInBackground(Void... voids) {

                ApiResponse apiResponse = new ApiResponse("", AppUtils.retryCount);

                Map<String, String> requestParams = new HashMap<>();

                requestParams.put("limit", "1");
                requestParams.put("skip", "0");
                requestParams.put("courseId", courseId);
                requestParams.put("courseItemId", itemId);

                try {
                    apiResponse = ApiClient.get("activities/organization/" + appLevel.getOrganisationId(), requestParams, true);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (apiResponse.getStatusCode() == 200) {

                    try {
                        JSONObject responseObj = new JSONObject(apiResponse.getBody());

                        discussionCount = responseObj.optInt("total", 0);

                        return "true";
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                return null;
            }
        }.execute(null, null, null);

    }

    /**
     * Shows the spinner while CourseCompletionTask runs; onCompletionSuccess, onError or
     * onNoInternet hide it again.
     */
    @Override
    public void onCompletionStart() {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Calls the page's changeTheme through a javascript: URL, with the value inside single quotes,
     * so it must not contain one. This String overload does not change the activity's own Android
     * theme.
     */
    public void setTheme(String theme) {
        webView.loadUrl("javascript: changeTheme('" + theme + "');");
    }

    /**
     * Same javascript: call pattern for line height and, below, text alignment.
     */
    public void setLineHeight(String lineHeight) {
        webView.loadUrl("javascript: changeLineHeight('" + lineHeight + "');");
    }

    public void setTextAlignment(String align) {
        webView.loadUrl("javascript: changeTextAlignment('" + align + "');");
    }

    /**
     * Listener callback, also used by CompletionTask: hides the spinner and shows the localized
     * no-connection toast.
     */
    @Override
    public void onNoInternet() {
        progressBar.setVisibility(View.GONE);

        Toast.makeText(this, appLevel.getLocalizedString(R.string.no_internet_connection2, "no_internet_connection2"), Toast.LENGTH_SHORT).show();
    }
}
