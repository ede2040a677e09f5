/*
 * Renders a course section's HTML description in a NestedWebView, wrapped in a page that inlines a
 * stylesheet from a raw resource. onActivityCreated configures the WebView and reads the
 * arguments. For a downloaded item it starts loadDescription, an AsyncTask that fetches the
 * description from the API and loads it in onPostExecute. Otherwise it renders text taken from the
 * shared DownloadSession, or a localized placeholder. FullscreenChromeClient lets embedded video
 * go fullscreen on the window's decor view and restores UI flags and orientation afterwards.
 * onDestroyView cancels any pending task and clears the shared session.
 */
package app.assessment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.customviews.NestedWebView;
import com.targetbatch.courses.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import network.ApiClient;
import network.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.ApiConfig;
import app.util.AppUtils;
import app.util.DownloadSession;
import app.util.ServerUrl;

public class CourseDescriptionFragment extends Fragment {

    private NestedWebView webView;
    /**
     * Built once in onActivityCreated and inserted into the head of every page this fragment
     * loads, on both load paths.
     */
    String cssStyle = null;
    /**
     * Kept as a field so onDestroyView can clear the shared session when the view goes away.
     */
    private DownloadSession cachedDescription;
    /**
     * Held so onDestroyView can cancel a fetch that is still running.
     */
    private AsyncTask<Void, Void, String> descriptionTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.plain_webview, container, false);
        webView = view.findViewById(R.id.webview);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // Lets the WebView take part in nested scrolling with its scrolling parent.
        webView.setNestedScrollingEnabled(true);
        return view;
    }

@Override
public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    WebSettings settings = webView.getSettings();
    settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
    // Each load skips the HTTP cache, so the page's resources are requested again every time.
    settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    settings.setJavaScriptEnabled(true);
    settings.setAllowFileAccess(true);
    settings.setAllowFileAccessFromFileURLs(true);
    settings.setLoadsImagesAutomatically(true);
    settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
    // Allows http resources inside pages that are loaded under an https base URL.
    settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

    try (InputStream is = getResources().openRawResource(R.raw.course_activity_css)) {
        // available() is taken as the whole length of the raw resource and one read fills the
        // buffer; the bytes are then decoded with the platform default charset.
        int size = is.available();
        byte[] buffer = new byte[size];
        is.read(buffer);
        cssStyle = new String(buffer);
        cssStyle = "<style type=\"text/css\">\n\n" + cssStyle + "\n\n</style>";
        // The regex matches a backslash followed by a double quote, and each pair becomes &quot;.
        // For example, font-family: \"Roboto\" becomes font-family: &quot;Roboto&quot;.
        cssStyle = cssStyle.replaceAll("\\\\\"", "&quot;");
    } catch (Exception e) {
        e.printStackTrace();
    }
    webView.setWebViewClient(new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (AppUtils.openUrlInCustomTab(url, CourseDescriptionFragment.this.requireContext())) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    });
    webView.setWebChromeClient(new FullscreenChromeClient());
    Bundle args = getArguments();
    // These defaults stay in place when the fragment was created without arguments.
    boolean isSampleItem = false;
    boolean isItemDownloaded = false;
    String courseId = "";
    String sectionId = "";
    if (args != null) {
        // getString returns null for a missing key, which is why the session match below checks
        // courseId and sectionId for null.
        courseId = args.getString("COURSE_ID");
        sectionId = args.getString("ITEM_ID");
        isSampleItem = args.getBoolean("IS_SAMPLE");
        isItemDownloaded = args.getBoolean("IS_ITEM_DOWNLOADED");
    }
    String description = "";
    cachedDescription = DownloadSession.getInstance();
    // The session key is used as the description only when the shared session's user id equals
    // courseId and its course id equals sectionId. Any null on either side leaves the description
    // empty.
    if (cachedDescription.getUserId() != null && courseId != null
            && cachedDescription.getCourseId() != null && sectionId != null
            && cachedDescription.getUserId().equals(courseId)
            && cachedDescription.getCourseId().equals(sectionId)) {
        description = DownloadSession.getInstance().getSessionKey();
    }
    // Downloaded items fetch their description from the API, and the other items render the
    // session text at once.
    if (isItemDownloaded) {
        loadDescription(courseId, sectionId, isSampleItem);
    } else {
        // Fall back to the localized placeholder when no description is cached.
        if (description != null && description.isEmpty()) {
            description = ApplicationLevel.getInstance()
                    .getLocalizedString(R.string.nodescavailable, "nodescavailable");
        }
        // Note: if description is null, we keep it as null and include it in the HTML.
        String s = "<html> <head>\n\n<meta name=\"viewport\" content=\"width=device-width, user-scalable=no, initial-scale=1\"/ http-equiv=\"" +
                "Content-type" + "\" value=\"" + "text/html" + "; charset=utf-8\">\n" + cssStyle +
                "\n" + "</head><body>" + description + "</body></html>";
        String baseUrl = ApplicationLevel.getInstance().getBaseDomain();
        if (!baseUrl.contains("http")) {
            baseUrl = "https://" + baseUrl;
        }
        webView.loadDataWithBaseURL(baseUrl, s, "text/html", "UTF-8", null);
    }
}

    /**
     * Shows HTML5 video fullscreen by attaching the WebView's custom view over the whole window,
     * then saves and restores the window state around it.
     */
    private class FullscreenChromeClient extends WebChromeClient {
        private CustomViewCallback customViewCallback;
        private View customView;
        private int savedOrientation;
        private int savedUiVisibility;

        private FullscreenChromeClient() {
        }

        public void onShowCustomView(View view, CustomViewCallback callback) {
            // If a second show request arrives while a custom view is up, it hides the current
            // view instead of showing the new one.
            if (this.customView != null) {
                onHideCustomView();
                return;
            }
            this.customView = view;
            // Saved so onHideCustomView can put the window back exactly as it was.
            this.savedUiVisibility = getActivity().getWindow().getDecorView().getSystemUiVisibility();
            this.savedOrientation = getActivity().getRequestedOrientation();
            this.customViewCallback = callback;
            ((FrameLayout) getActivity().getWindow().getDecorView()).addView(this.customView, new FrameLayout.LayoutParams(-1, -1));
            // Applies a fixed set of system UI visibility flags for fullscreen; the flags saved
            // above are restored on hide.
            getActivity().getWindow().getDecorView().setSystemUiVisibility(3846);
        }

        /**
         * Undoes onShowCustomView: detaches the view, restores flags and orientation, then tells
         * the WebView through the saved callback that the custom view is gone.
         */
        public void onHideCustomView() {
            ((FrameLayout) getActivity().getWindow().getDecorView()).removeView(this.customView);
            this.customView = null;
            getActivity().getWindow().getDecorView().setSystemUiVisibility(this.savedUiVisibility);
            getActivity().setRequestedOrientation(this.savedOrientation);
            this.customViewCallback.onCustomViewHidden();
            this.customViewCallback = null;
        }

        public Bitmap getDefaultVideoPoster() {
            // Poster bitmap shown before a video starts, decoded from a resource by its numeric
            // id.
            return BitmapFactory.decodeResource(getResources(), 2130837573);
        }
    }

    /**
     * Fetches the description over the network and renders either it or a fallback page. The
     * AsyncTask is stored in descriptionTask so it can be cancelled with the view.
     */
    private void loadDescription(String courseId, String sectionId, boolean isSampleItem) {

        /* Get API Response */
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            ApiResponse response = new ApiResponse("", AppUtils.retryCount);
            // Captured when the task is built, so doInBackground can check connectivity without
            // calling getActivity() from a worker thread.
            final FragmentActivity hostActivity = getActivity();
            @Override
            protected String doInBackground(Void... params) {
                String description = "";
                // With courseId c1 and sectionId s2, the paths are courses/c1/videos/s2/get and
                // preview/courses/c1/videos/s2/get.
                final String bookApiWithId = "courses/" + courseId + "/videos/" + sectionId + "/get";
                final String bookApiWithIdPreview = "preview/courses/" + courseId + "/videos/" + sectionId + "/get";
                String s = "";
                Map<String, String> queryParams = new HashMap<>();

                if (AppUtils.isNetworkConnected(hostActivity)) {
                    try {
                        // Sample items use the preview path with no parameters. Full items add
                        // apiVersion=2 and call the three-argument ApiClient.get.
                        if (isSampleItem) {
                            response = ApiClient.get(bookApiWithIdPreview, queryParams);
                        } else {
                            queryParams.put("apiVersion", "2");
                            response = ApiClient.get(bookApiWithId, queryParams, true);
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        // Failures return sentinel strings ("false", "no_internet" or the auth
                        // message), and onPostExecute treats every one of them like an empty
                        // result.
                        return "false";
                    } catch (IOException e1) {
                        e1.printStackTrace();
                        return "false";
                    }

                    // The body is checked before the status code, so this exact auth text comes
                    // back as its own sentinel whatever the status was.
                    if (response.getBody().equals("Auth token do not match")) {
                        s = "Auth token do not match";
                        return s;
                    }

                    if (response.getStatusCode() == 200) {
                        try {
                            JSONObject json = new JSONObject(response.getBody());
                            JSONObject courseOverViewMainObj = json.getJSONObject("galridex:resource");
                            // A resource without a description yields an empty string, which
                            // onPostExecute turns into the fallback page.
                            description = courseOverViewMainObj.optString("galridex:description", "");
                            return description;

                        } catch (JSONException exceptions) {
                            exceptions.printStackTrace();
                            return "false";
                        }
                    } else {
                        return "false";
                    }
                } else {
                    return "no_internet";
                }
            }

            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                // Only real description text is wrapped with the stylesheet. For example, a 500
                // response returns "false" and ends up in the else branch.
                if (!result.isEmpty() && !result.equalsIgnoreCase("no_internet") && !result.equalsIgnoreCase("false") && !result.equalsIgnoreCase("Auth token do not match")) {
                    /* Load Data */
                    String s = "<html> <head>\n\n<meta name=\"viewport\" content=\"width=device-width, user-scalable=no, initial-scale=1\"/ http-equiv=\""
                            + "Content-type" + "\" value=\"" + "text/html" + "; charset=utf-8\">\n" +
                            cssStyle + "\n</head><body>" + result + "</body></html>";

                    String baseUrl = ApplicationLevel.getInstance().getBaseDomain();

                    if(!baseUrl.contains("http")) {
                        baseUrl = "https://" + baseUrl;
                    }
                    webView.loadDataWithBaseURL(baseUrl, s, "text/html", "UTF-8", null);
                } else {
                    String emptyDescriptionHTML = "<html><body>No description found.</body></html>";
                    // The fallback page resolves against the configured API base URL rather than
                    // the base domain used for real descriptions.
                    webView.loadDataWithBaseURL(ApiConfig.INSTANCE.getBaseUrl(ServerUrl.BASE_URL.name()), emptyDescriptionHTML, "text/html", "UTF-8", null);
                }
            }
        };
        descriptionTask = task;
        // Plain execute runs on AsyncTask's default serial executor.
        task.execute(null, null, null);
    }

    @Override
    public void onDestroyView() {
        if (descriptionTask != null) {
            // A cancelled AsyncTask does not get onPostExecute, so the destroyed view's WebView is
            // not loaded after this.
            descriptionTask.cancel(true);
            descriptionTask = null;
        }
        if(cachedDescription != null) {
            // Clears the shared session so its key is not reused as a description the next time
            // this fragment opens.
            cachedDescription.clear();
        }
        super.onDestroyView();
    }
}
