/*
 * Shows the organisation's contact page in a WebView and connects the page to the device. Links to
 * messaging and social sites, mail and phone go to outside apps, downloads go to an outside
 * viewer, and file inputs open a chooser that offers gallery images plus camera photo or video
 * capture. onCreate picks the URL, configures the WebView and installs ContactUsWebViewClient and
 * ContactUsChromeClient. onShowFileChooser stores the page's callback in uploadCallback and starts
 * the chooser with request code 1; onActivityResult answers that callback and clears it. photoPath
 * carries the capture file's location from the chooser launch to the result.
 */
package com.galridex.reader.home.activities;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.galridex.applicationlevel.ApplicationLevel;
import com.targetbatch.courses.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.util.AppPreferences;
import app.util.AppUtils;

public class ContactUsActivity extends BaseActivity {
    /**
     * file: URI string of the latest capture target, set in onShowFileChooser and read in
     * onActivityResult only when the result intent carries no URI; null when no capture file could
     * be made.
     */
    private String photoPath = null;
    /**
     * Contact page address chosen in onCreate; the WebViewClient reloads it after handing a link
     * to another app, and the Chrome client compares permission origins against its scheme and
     * host.
     */
    private String url;
    /**
     * The page's file input that is still waiting for an answer; at most one is held, and it is
     * set to null once answered so it is not answered twice.
     */
    private ValueCallback<Uri[]> uploadCallback;

    private WebView webView;

    /**
     * Creates an empty .jpg in the app's external Pictures folder, named img_ plus a
     * yyyyMMdd_HHmmss stamp and an underscore, to which createTempFile adds a random part so that
     * two captures in the same second still get different files.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "img_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File imageFile = File.createTempFile(imageFileName,  ".jpg", storageDir);
        return imageFile;
    }

    /**
     * Creates an empty .3gp file in the same Pictures folder as images, used as the output target
     * for video capture; createTempFile's random part keeps names unique even when the time prefix
     * repeats.
     */
    private File createVideoFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyy_mm_ss").format(new Date());
        String videoFileName = "file_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File videoFile = File.createTempFile(videoFileName, ".3gp", storageDir);
        return videoFile;
    }


    /**
     * Handles downloads by passing the URL to an app that views it, instead of downloading inside
     * the WebView; startActivity throws ActivityNotFoundException when no app can view the URL.
     */
    private void openUrlInBrowser(String url, String useragent, String contentDisposition, String mimetype, long contentLength) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    /**
     * Returns true only when both storage-write and camera are already granted. Otherwise it asks
     * for both with request code 1 and returns false at once, without waiting for the user's
     * answer, so the file chooser that called it is declined and the page has to ask again after
     * the grant.
     */
    public boolean checkAndRequestPermissions() {
        int writeExternalStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionCamera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if ((writeExternalStorage == PackageManager.PERMISSION_GRANTED) && (permissionCamera == PackageManager.PERMISSION_GRANTED)) {
            return true;
        } else {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
            }, 1);
            return false;
        }
    }

    /**
     * Order matters: the layout must be set before findViewById, url must be chosen before
     * loadUrl, and both clients and the cookie settings are installed before the first load so
     * that it already goes through them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        webView=findViewById(R.id.webview);
        final ProgressBar progressBar=findViewById(R.id.webview_progress_bar);
        AppUtils.setupToolbar(this, ApplicationLevel.getInstance().getLocalizedString(R.string.contactus, "contactus"), R.drawable.ic_contact_us_big_new);
        AppPreferences appPreferences=AppPreferences.getInstance(this);

        if (appPreferences.getOrgString("contactus").equalsIgnoreCase("url"))
        {
            this.url=appPreferences.getOrgString("contactusURL");
        }
        else
        {
            this.url="https://"+ApplicationLevel.getInstance().getBaseDomain()+"/contactus?mobile";
        }


        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        final WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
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
        // Replaces the whole default user agent string, so the server sees only the word Android.
        webSettings.setUserAgentString("Android");
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.setDownloadListener((url, useragent, contentDisposition, mimetype, contentLength) -> {
            openUrlInBrowser(url, useragent, contentDisposition, mimetype, contentLength);
        });
        webView.setWebViewClient(new ContactUsWebViewClient());
        webView.setWebChromeClient(new ContactUsChromeClient());
        // Third-party cookies are accepted for this WebView, so cookies set by hosts other than
        // the page's own are stored too.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(webView, true);
        webView.loadUrl(url);
        // Hidden right after loadUrl starts the asynchronous load; neither client here shows it
        // again.
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Answers the file input that onShowFileChooser left waiting; only request code 1 with a
     * callback set is handled. On success, a multi-selection in ClipData gives one URI per item,
     * and ClipData is checked first because such a result may also set data. A single pick gives
     * data's URI, and a camera capture, which returns no URI, falls back to photoPath. Cancel, or
     * no usable result, gives null. The callback is answered in every handled case and then
     * cleared, because the WebView opens no new file input until it has an answer.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 1 || uploadCallback == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            if (data != null && data.getClipData() != null) {
                results = new Uri[data.getClipData().getItemCount()];
                for (int i = 0; i < results.length; i++) {
                    results[i] = data.getClipData().getItemAt(i).getUri();
                }
            } else if (data != null && data.getData() != null) {
                results = new Uri[]{data.getData()};
            } else if (photoPath != null) {
                results = new Uri[]{Uri.parse(photoPath)};
            }
        }
        uploadCallback.onReceiveValue(results);
        uploadCallback = null;
    }

    /**
     * Keeps ordinary links inside the WebView and sends app, mail and phone links to other apps.
     */
    private class ContactUsWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Only a short toast is shown; the WebView is left as it is after the failure.
            Toast.makeText(ContactUsActivity.this, ApplicationLevel.getInstance().getLocalizedString(R.string.webview_error, "webview_error"), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel(); // Refuse to load pages with SSL certificate errors
        }

        /**
         * Returns true in every case, so the WebView never follows a link by itself; each branch
         * decides what happens instead.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url != null) {
                if (url.startsWith("whatsapp://") || url.startsWith("tg:join") || url.startsWith("tg://join")|| url.contains("youtube.com") || url.contains("tg:resolve") || url.startsWith("https://t.me/")|| url.contains("instagram.com") || url.contains("linkedin.com") || url.contains("facebook.com") || url.contains("wa.link") || url.contains("twitter.com")) {
                    Intent intent = new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(url)
                    );
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    try {
                        ContactUsActivity.this.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No app can open this link; the contact page is reloaded below.
                    }
                    // The contact page is reloaded after the hand-off whether or not an app took
                    // the link, so the WebView shows the contact page again rather than a
                    // half-followed link.
                    ContactUsActivity.this.webView.loadUrl(ContactUsActivity.this.url);
                } else if (url.startsWith("mailto:") || url.startsWith("tel:")) {
                    try {
                        ContactUsActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        // No mail or dialer app; the contact page stays.
                    }
                } else {
                    if (!url.startsWith("https://") && !url.startsWith("http://"))
                        url = "http://" + url;
                    view.loadUrl(url);
                }
            }
            return true;
        }

    }

    /**
     * Handles the page's requests for device resources and for file uploads.
     */
    private class ContactUsChromeClient extends WebChromeClient {

        @Override
        public void onPermissionRequest(final PermissionRequest request) {
            // Grants every requested resource, such as camera or microphone, only when the
            // requesting origin has the same scheme and host as the contact page; other origins
            // are denied.
            if (isContactPageOrigin(request.getOrigin())) {
                request.grant(request.getResources());
            } else {
                request.deny();
            }
        }

        private boolean isContactPageOrigin(Uri origin) {
            if (origin == null || ContactUsActivity.this.url == null) {
                return false;
            }
            Uri page = Uri.parse(ContactUsActivity.this.url);
            return page.getHost() != null
                    && page.getHost().equalsIgnoreCase(origin.getHost())
                    && page.getScheme() != null
                    && page.getScheme().equalsIgnoreCase(origin.getScheme());
        }

        @Override
        public boolean onShowFileChooser(WebView mWebView,  ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning false when permissions are missing lets the WebView use its default
            // handling; returning true commits onActivityResult to answering filePathCallback.
            if(checkAndRequestPermissions()) {
                String acceptTypes[] = fileChooserParams.getAcceptTypes();
                boolean videoAllowed = false;
                shouldVideoBeAllowed:
                for (String s : acceptTypes) {
                    //split multiple file-types
                    String[] videoTypes = s.split(", ?+");
                    for (String videoType : videoTypes) {
                        if (videoType.equals("*/*")) {
                            videoAllowed = true;
                            break shouldVideoBeAllowed;
                        }
                        if (videoType.equals("video/*")) {
                            videoAllowed = true;
                        }
                    }
                }

                if (fileChooserParams.getAcceptTypes().length == 0) {
                    videoAllowed = true;
                }

                Intent pictureIntent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                if (pictureIntent.resolveActivity(ContactUsActivity.this.getPackageManager()) != null) {
                    //Create a file to store the image
                    File photoFile = null;
                    try {
                        photoFile = createImageFile();
                        pictureIntent.putExtra("PhotoPath", photoPath);
                    } catch (IOException ex) {
                    }
                    // The camera writes into the file passed as EXTRA_OUTPUT and returns no URI,
                    // so photoPath keeps that file's file: URI for onActivityResult; if the file
                    // could not be made, photo capture is dropped from the chooser.
                    if (photoFile != null) {
                        photoPath = "file:" + photoFile.getAbsolutePath();
                        pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(photoFile));
                    } else {
                        //capturing fails
                        photoPath = null;
                        pictureIntent = null;
                    }
                }

                //If capture video is allowed
                Intent videoIntent = null;
                if (videoAllowed) {
                    videoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    if(videoIntent.resolveActivity(ContactUsActivity.this.getPackageManager())!=null){
                        //Create video file
                        File videoFile = null;
                        try {
                            videoFile = createVideoFile();
                        } catch (IOException ex) {
                        }
                        if (videoFile == null) {
                            photoPath = null;
                            videoIntent = null;
                        } else {
                            photoPath = "file:" + videoFile.getAbsolutePath();
                            videoIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                    Uri.fromFile(videoFile));
                        }
                    }
                }

                // The main choice picks existing images, with multiple selection allowed; the
                // capture intents are added as extra options through EXTRA_INITIAL_INTENTS.
                Intent contentSelectionIntent = new Intent(
                        Intent.ACTION_GET_CONTENT);
                contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
                contentSelectionIntent.setType("image/*");
                contentSelectionIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

                Intent[] intentArray;
                // The extra-option array holds whichever capture intents are still non-null: two,
                // one or none.
                if (pictureIntent != null && videoIntent != null) {
                    intentArray = new Intent[2];
                    intentArray[0] = pictureIntent;
                    intentArray[1] = videoIntent;
                } else if (pictureIntent != null) {
                    intentArray = new Intent[1];
                    intentArray[0] = pictureIntent;
                } else if (videoIntent != null) {
                    intentArray = new Intent[1];
                    intentArray[0] = videoIntent;
                } else {
                    intentArray = new Intent[0];
                }

                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "File chooser");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
                // An earlier callback that was never answered gets null before it is replaced, so
                // the WebView is not left waiting on it.
                if (uploadCallback != null) {
                    uploadCallback.onReceiveValue(null);
                }
                uploadCallback = filePathCallback;
                // Request code 1 is the code onActivityResult checks before answering
                // uploadCallback.
                startActivityForResult(chooserIntent, 1);
                return true;

            } else {
                return false;
            }
        }

    }
}
