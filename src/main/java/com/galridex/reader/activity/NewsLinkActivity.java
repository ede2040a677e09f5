/*
 * Shows the web page given as the launching intent's data URI inside an in-app WebView, with the
 * TITLE extra and the URL in the toolbar, a load progress bar, a share action and back navigation
 * through the page history. PageWebViewClient keeps http and https navigation inside the view,
 * hands other schemes and URLs containing "zoom" to outside apps, and cancels loads that hit
 * certificate errors. FileChooserChromeClient answers page file inputs with a chooser of an image
 * picker plus photo and optional video capture. It stores the page's callback and the capture file
 * paths in fields that onActivityResult reads back under request code 1. JsBridge lets page
 * scripts jump to the login or home screen.
 */
package com.galridex.reader.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.home.activities.HomeActivity;
import com.galridex.reader.onboarding.activities.LoginActivity;
import com.targetbatch.courses.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.util.AppUtils;
import app.util.ShareHelper;

public class NewsLinkActivity extends AppCompatActivity {
    private WebView webView;
    private ProgressBar progressBar;
    private ApplicationLevel app;
    /**
     * Pending file-input callback from the page; set in onShowFileChooser and set back to null
     * once onActivityResult has delivered a result, since the WebView expects exactly one answer
     * per callback.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * file: URI string of the temp photo handed to the camera app; onActivityResult returns it
     * when the chooser comes back with no data of its own.
     */
    private String cameraFilePath = null;
    /**
     * file: URI string of the temp video file; reset to null each time the chooser opens, and
     * preferred over the photo only when the recorded file has bytes.
     */
    private String cameraVideoPath = null;
    /**
     * Start URL from the intent; also the text shared by the menu and the host that permission
     * requests must match.
     */
    private String url;

    /**
     * Creates an empty .3gp file in the app's external pictures directory for a video capture app
     * to write into; createTempFile adds random characters after the prefix, so calls within the
     * same second still get distinct files.
     */
    private File createVideoFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyy_mm_ss").format(new Date());
        String videoFileName = "file_" + timeStamp + "_";
        File storageDir = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(videoFileName, ".3gp", storageDir);
    }

    /**
     * Page downloads are passed to whatever app handles ACTION_VIEW for the URL; only the URL is
     * used, the other download details are ignored, and a missing handler is only logged.
     */
    private void openExternalUrl(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the video helper but with a .jpg suffix and a yyyyMMdd_HHmmss timestamp in the
     * prefix; the camera app writes the photo into this file through EXTRA_OUTPUT.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "img_" + timeStamp + "_";
        File storageDir = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        Uri[] results = null;

        if (resultCode == Activity.RESULT_CANCELED && requestCode == 1) {
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
            return;
        } else if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            if (filePathCallback == null) {
                return;
            }
            ClipData clipData = null;
            String stringData = null;

            // Camera apps that write to EXTRA_OUTPUT may return a null intent; the resulting
            // exception is caught here, leaving both values null so the capture file branches
            // below are used.
            try {
                clipData = intent.getClipData();
                stringData = intent.getDataString();
            } catch (Exception e) {
                clipData = null;
            }

            // No returned data means a capture app wrote to a prepared file. The video wins only
            // if its file is non-empty, because an empty temp video file exists whenever video
            // capture was offered. Example: the user takes a photo while cameraVideoPath points at
            // a 0-byte file, so the photo URI is returned.
            if (clipData == null && stringData == null && cameraVideoPath != null
                    && new File(Uri.parse(cameraVideoPath).getPath()).length() > 0) {
                results = new Uri[]{Uri.parse(cameraVideoPath)};
            } else if (clipData == null && stringData == null && cameraFilePath != null) {
                results = new Uri[]{Uri.parse(cameraFilePath)};
            } else {
                // Multiple picks arrive as ClipData with one URI per item; a single pick arrives
                // as the data string.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];

                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                } else if (stringData != null) {
                    results = new Uri[]{Uri.parse(stringData)};
                }
            }
        }

        filePathCallback.onReceiveValue(results);
        filePathCallback = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = ApplicationLevel.getInstance();

        // FLAG_SECURE blocks screenshots and screen recording of this window while the app-level
        // feature check is on.
        if (app.isFeatureEnabled()) {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(R.layout.activity_news_link);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        webView = (WebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.progressBarHorizontal);
        progressBar.setVisibility(View.GONE);
        progressBar.setMax(100);
        setSupportActionBar(toolbar);

        toolbar.setBackgroundColor(getResources().getColor(com.paytm.pgsdk.R.color.white));
        toolbar.setTitleTextColor(getResources().getColor(com.paytm.pgsdk.R.color.black));
        toolbar.setSubtitleTextColor(getResources().getColor(R.color.text_color_normal));

        Intent i = getIntent();
        String title = i.getStringExtra("TITLE");
        url = i.getData().toString();

        // The title comes from the TITLE extra and may be null; the subtitle shows the start URL.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setSubtitle(url);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(2131231785);
        }

        // JavaScript must be on both for the page and for JsBridge calls; file access is on, but
        // file URLs may not read other file URLs.
        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // Wide viewport plus overview mode fits the page width to the screen; pinch zoom is on
        // while the on-screen zoom buttons stay hidden.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        webSettings.setDisplayZoomControls(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        // Exposes JsBridge to page scripts as window.JsInterface, so a page script can call
        // JsInterface.goToHomePage().
        webView.addJavascriptInterface(new JsBridge(), "JsInterface");

        webView.setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) ->
                openExternalUrl(url, userAgent, contentDisposition, mimeType, contentLength));
        webView.setWebViewClient(new PageWebViewClient());
        webView.setWebChromeClient(new FileChooserChromeClient());

        webView.loadUrl(url);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.news_link, menu);
        MenuItem logout = menu.findItem(R.id.share);
        logout.setTitle(app.getLocalizedString(R.string.share, "share"));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                    return true;
            }
        } else {
            if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.share) {
            if(!url.isEmpty()) {
                ShareHelper shareHelper = new ShareHelper();
                shareHelper.share(this, url);
            }

            return true;
        } else if (id == android.R.id.home) {
            onBackPressed();
            overridePendingTransition(R.anim.reverse_slide_in, R.anim.reverse_slide_out);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class PageWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (!url.startsWith("https://") && !url.startsWith("http://")) {
                if (Uri.parse(url).getScheme() != null) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                url = "http://" + url;
            } else if (url.contains("zoom")) {
                Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mIntent.setPackage("com.android.chrome");
                try {
                    startActivity(mIntent);
                    return true;
                } catch (Exception ex) {
                    // Chrome browser presumably not installed so allow user to choose instead
                    mIntent.setPackage(null);
                    try {
                        startActivity(mIntent);
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return true;
                    }
                }
            }

            view.loadUrl(url);
            return true;
        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The favicon is not passed on to super; the bar is shown and restarted at 0, and
            // onProgressChanged then fills it.
            super.onPageStarted(view, url, null);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load, so such pages are never shown.
            handler.cancel();
            return;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Shows the same generic toast for every load error reported through this callback;
            // the error code and failing URL are not used.
            Toast.makeText(getApplicationContext(), getString(R.string.webview_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Methods page scripts can call through window.JsInterface; the WebView invokes them on a
     * background thread, and each one starts another screen and then finishes this activity.
     */
    private class JsBridge {
        JsBridge() {
        }

        @JavascriptInterface
        public void goToLoginPage() {
            // IS_CART_READY is passed as the string "false", not as a boolean, together with the
            // landing tab from AppUtils.
            Intent intent = new Intent(NewsLinkActivity.this, LoginActivity.class);
            intent.putExtra("IS_CART_READY", "false");
            intent.putExtra("GO_TO_TAB", AppUtils.getLandingScreen(NewsLinkActivity.this));
            startActivity(intent);
            finish();
        }

        @JavascriptInterface
        public void goToHomePage() {
            // CLEAR_TOP with NEW_TASK brings an existing HomeActivity to the front and removes the
            // activities above it.
            Intent intent = new Intent(NewsLinkActivity.this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("GO_TO_TAB", AppUtils.getLandingScreen(NewsLinkActivity.this));
            startActivity(intent);
            finish();
        }
    }

    /**
     * Returns true only when the needed permissions are already held: camera on every version,
     * plus write storage below Android 13. Otherwise it starts an asynchronous request with code 1
     * and returns false, so the file input is not opened on this attempt.
     */
    public boolean requestMediaPermissions(){
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        if ((currentapiVersion < Build.VERSION_CODES.TIRAMISU
                && androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)
                || androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // From Android 13 on only the camera permission is requested
            if (currentapiVersion >= Build.VERSION_CODES.TIRAMISU) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        1);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA
                        },
                        1);
            }
            return false;
        }
        return true;
    }

    private class FileChooserChromeClient extends WebChromeClient {

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            String host = Uri.parse(url).getHost();
            Uri origin = request.getOrigin();
            if (host != null && origin != null && host.equals(origin.getHost())) {
                request.grant(request.getResources());
            } else {
                request.deny();
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            updateProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

            if (!requestMediaPermissions()) return false;

            NewsLinkActivity.this.filePathCallback = filePathCallback;

            String[] acceptTypes = fileChooserParams.getAcceptTypes();
            boolean allowVideo = false;
            if (fileChooserParams.getAcceptTypes().length == 0) {
                allowVideo = false;
            } else {
                for (String acceptType : acceptTypes) {
                    String[] split = acceptType.split(", ?+");
                    for (String tempType : split) {
                        switch (tempType) {
                            case "video/*":
                                allowVideo = true;
                                break;

                            case "*/*":
                                allowVideo = true;
                                break;
                        }
                    }
                }
            }

            if (fileChooserParams.getAcceptTypes().length == 0) {
                allowVideo = true;
            }

            // If a camera app resolves, the photo intent gets a fresh temp file as EXTRA_OUTPUT,
            // and cameraFilePath records it so onActivityResult can return it. If the file cannot
            // be created, the photo option is dropped. If no camera app resolves, the intent is
            // still offered without an output file.
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // Create the File where the photo should go
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                File photoFile = null;

                try {
                    photoFile = createImageFile();
                    takePictureIntent.putExtra("PhotoPath", cameraFilePath);
                } catch (IOException ex) {
                    //ignore
                }

                // Continue only if the File was successfully created
                if (photoFile != null) {
                    cameraFilePath = "file:" + photoFile.getAbsolutePath();
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                } else {
                    cameraFilePath = null;
                    takePictureIntent = null;
                }
            }

            // cameraVideoPath is cleared on every opening, so a video file from an earlier chooser
            // is never returned. A video intent with no resolving app is still offered without an
            // output file; one whose file cannot be created is left out.
            Intent recordVIdeoIntent = null;
            cameraVideoPath = null;

            if (allowVideo) {
                Intent imageIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                if (imageIntent.resolveActivity(getPackageManager()) != null) {
                    File videoFile = null;
                    try {
                        videoFile = createVideoFile();
                    } catch (IOException ex) {
                        //ignore
                    }

                    // Continue only if the File was successfully created
                    if (videoFile == null) {
                        cameraVideoPath = null;
                    } else {
                        cameraVideoPath = "file:" + videoFile.getAbsolutePath();
                        imageIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(videoFile));
                        recordVIdeoIntent = imageIntent;
                    }
                } else {
                    recordVIdeoIntent = imageIntent;
                }
            }

            // The main chooser target is an openable image picker that allows multiple selections;
            // any capture intents are added as extra initial entries, photo first and then video.
            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType("image/*");
            contentSelectionIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

            Intent[] intentArray = null;

            if (takePictureIntent != null && recordVIdeoIntent != null) {
                intentArray = new Intent[]{takePictureIntent, recordVIdeoIntent};
            } else if (takePictureIntent != null) {
                intentArray = new Intent[]{takePictureIntent};
            } else if (recordVIdeoIntent != null) {
                intentArray = new Intent[]{recordVIdeoIntent};
            } else {
                intentArray = new Intent[0];
            }

            // Request code 1 is the code onActivityResult checks before it answers the stored
            // callback.
            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "File chooser");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

            try {
                startActivityForResult(chooserIntent, 1);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            return true;

        }

    }

    public void updateProgress(int progress) {
        progressBar.setProgress(progress);
    }
}
