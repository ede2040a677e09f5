/*
 * Runs a single sign-on exchange inside a WebView and turns the resulting token into an app
 * session. onCreate loads either a logout page or the given sign-in URL, with a return address
 * pointing at the organisation's login page. The web client watches navigations for a URL on the
 * organisation domain that carries an ssoToken query. When it sees one, it saves the token and
 * starts LoginTask on a background executor. LoginTask stores session tokens on the shared
 * ApplicationLevel and fetches the user profile, then reports a result string that onPostExecute
 * turns into navigation to billing, home, a course landing page or back to login.
 */
package com.galridex.reader.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.home.activities.HomeActivity;
import com.galridex.reader.onboarding.activities.LoginActivity;
import com.targetbatch.courses.R;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import network.ApiClient;
import network.ApiResponse;
import app.util.AppPreferences;
import app.util.AppUtils;

public class SSOActivity extends AppCompatActivity {
    private WebView webView;
    private ApplicationLevel applicationLevel;
    private AppPreferences prefs;
    private ProgressBar progressBar;

    /**
     * The sign-in page to load, taken from the URL extra; it is used only when no LOGOUT_URL extra
     * is present.
     */
    private String url;
    /**
     * Built in onCreate from the https scheme, the stored organisation domain and a trailing
     * /login/ path; it is sent as the returnurl query value.
     */
    private String loginUrl;
    /**
     * Used twice: to build loginUrl and, as a substring test, to recognise the redirect that
     * carries the token.
     */
    private String domain;
    /**
     * When non-empty, a successful login opens the landing page intent with this value instead of
     * going to home or billing.
     */
    private String courseWebUrl;

    /**
     * Passed through to home or LoginActivity; on success, a null or empty value is replaced by
     * the landing screen.
     */
    private String goToTab;
    /**
     * Compared with the exact string "true"; any other value, including null, means home rather
     * than billing.
     */
    private String isCartReady;

    @Override
    public void onBackPressed() {
        // If this is the only activity in the task, home is started first with the landing tab, so
        // backing out does not leave the app without a screen; super then finishes this one.
        if (AppUtils.isSingleActivityOnTop(this)) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("GO_TO_TAB", AppUtils.getLandingScreen(this));
            startActivity(intent);
        }
        super.onBackPressed();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instamojo_pay);

        webView = findViewById(R.id.webview);
        progressBar = findViewById(R.id.webview_progress_bar);
        prefs = AppPreferences.getInstance(this);
        applicationLevel = ApplicationLevel.getInstance();

        Intent intent = getIntent();

        isCartReady = intent.getStringExtra("IS_CART_READY");
        goToTab = intent.getStringExtra("GO_TO_TAB");
        url = intent.getStringExtra("URL");

        if (intent.hasExtra("COURSE_WEB_URL")) {
            courseWebUrl = intent.getStringExtra("COURSE_WEB_URL");
        }

        domain = prefs.getOrgDomainName();
        loginUrl = "https://" + domain + "/login/";

        // make some web settings
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // A later call switches the cache mode to LOAD_DEFAULT, and that later value is the one in
        // effect.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // allow javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);

        // set file access
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDomStorageEnabled(true);

        // set caching behaviour
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // Process-wide cookie store, held in a final local so the anonymous client below can copy
        // cookies with it.
        final CookieManager cookieManager = CookieManager.getInstance();

        // enable cookies
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(webView, true);

        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        webView.setWebChromeClient(new WebChromeClient());

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The favicon is dropped and null is passed on; the spinner shows for every page
                // start, including redirects.
                super.onPageStarted(view, url, null);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding, so the page simply
                // stops and the spinner stays until a later finish event.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Both tests must pass: the URL contains the domain and the literal "?ssoToken=".
                // Returning true keeps the WebView from loading this URL itself.
                if (url.contains(domain) && url.contains("?ssoToken=")) {
                    // The token is the piece between the first and second '=' in the whole URL;
                    // for a URL ending in "?ssoToken=abc" with no earlier '=', this gives "abc".
                    String ssoToken = url.split("=")[1];
                    prefs.setSsoToken(ssoToken);
                    webView.setVisibility(View.GONE);

                    // The cookies held for the token URL are copied onto a fixed external
                    // registration address before the login task starts.
                    String value = CookieManager.getInstance().getCookie(url);

                    cookieManager.setCookie("https://eaccount.partner.example/clientregistration", value);
                    LoginTask loginTask = new LoginTask();

                    // The thread-pool executor runs the task at once instead of queuing it behind
                    // other AsyncTasks on the serial executor.
                    loginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Cookies are flushed to persistent storage before the activity may leave, so
                // later sessions see them.
                CookieSyncManager.getInstance().sync();
                progressBar.setVisibility(View.GONE);
                // In logout mode, the first finished page ends the activity and opens home; the
                // token path is never reached.
                if (getIntent().hasExtra("LOGOUT_URL")) {
                    Intent intent = new Intent(SSOActivity.this, HomeActivity.class);
                    intent.putExtra("GO_TO_TAB", AppUtils.getLandingScreen(SSOActivity.this));
                    startActivity(intent);
                    finish();
                }
            }
        });



        if (intent.hasExtra("LOGOUT_URL")) {
            String logoutUrl = intent.getStringExtra("LOGOUT_URL");
            webView.loadUrl(logoutUrl);
        } else {
            // The separator depends on whether the URL already has a query: "&" if it does, "?" if
            // not. The one-argument encode turns the login address's ':' and '/' into %3A and %2F,
            // so it survives as a single query value.
            String concat = url.contains("?") ? url + "&returnurl=" + URLEncoder.encode(loginUrl) : url + "?returnurl=" + URLEncoder.encode(loginUrl);
            webView.loadUrl(concat);
        }
    }

    /**
     * Background login using the stored SSO token. Its result string is one of "true", "false",
     * "login" or "403", and onPostExecute branches on exactly these values.
     */
    public class LoginTask extends AsyncTask<Void, Void, String> {

        /**
         * Written in the background only on a 403 response, and read on the main thread when that
         * result is routed to LoginActivity.
         */
        String errorMessage;

        @Override
        protected String doInBackground(Void... params) {

            // A placeholder response, so that a post that throws still leaves a non-null object
            // for the status checks below.
            ApiResponse response = new ApiResponse("", AppUtils.retryCount);
            Map<String, String> loginParams = new HashMap<>();

            // No token means nothing to exchange, so the user is logged out with a "login again"
            // message.
            if (prefs.getSsoToken().isEmpty()) {
                return "login";
            }

            // The token goes in the email field with an empty password; the group value SSOTOKEN
            // marks this as a token login.
            loginParams.put("email", prefs.getSsoToken());
            loginParams.put("password", "");
            loginParams.put("group", "SSOTOKEN");
            loginParams.put("app", "android");
            loginParams.put("deviceId", AppUtils.getDeviceId(SSOActivity.this));
            loginParams.put("model", applicationLevel.getDeviceInfo());
            loginParams.put("osversion", applicationLevel.getAppVersion());

            try {
                response = ApiClient.post("login", loginParams);

            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }

            // getString on a missing _id, userId or authToken throws, and this try turns that into
            // the "false" result.
            try {
                if (response.getStatusCode() == 200) {

                    JSONObject object = new JSONObject(response.getBody());

                    String userEmail = object.has("userEmail") ? object.getString("userEmail") : "";

                    applicationLevel.setOrganisationId(object.getString("_id"));
                    applicationLevel.setUserId(object.getString("userId"));
                    applicationLevel.setSessionAuthToken(object.getString("authToken"));
                    // optString yields an empty string when the field is absent, so these two
                    // tokens may be stored empty.
                    applicationLevel.setSessionMicroToken(object.optString("microserviceAuthToken"));
                    applicationLevel.setCommunityToken(object.optString("communityToken"));

                    if (object.has("booksLastReadLocation")) {
                        prefs.setLastReadLocationOnline(object.getJSONObject("booksLastReadLocation").toString());
                    }

                    // Downloaded books take priority; downloadedCourses is read only when
                    // downloadedBooks is absent.
                    if (object.has("downloadedBooks")) {
                        JSONArray downloadedBooksMap = object.getJSONArray("downloadedBooks");
                        prefs.setDownloadedBooksCount(downloadedBooksMap.toString());
                        //sync locally downloaded books and count with server books and count
                        prefs.syncDownloadedBooks(SSOActivity.this, object.getString("userId"));
                    } else if (object.has("downloadedCourses")) {
                        JSONArray downloadedCoursesMap = object.getJSONArray("downloadedCourses");
                        prefs.setDownloadedCoursesCount(downloadedCoursesMap.toString());
                    }

                    // fetch and store the user's profile
                    try {
                        // The parameter map is reused for the profile request and cleared, so no
                        // login fields are sent with it.
                        loginParams.clear();
                        ApiResponse userResponse = ApiClient.get("/user/getById", loginParams);
                        // Only a 200 profile response produces "true". Any other status falls
                        // through to "false", even though session tokens are already stored above.
                        if (userResponse.getStatusCode() == 200) {
                            prefs.setUserJson(userResponse.getBody());
                            prefs.saveLoginDetails(userEmail, "", object.optString("phone", ""), "", applicationLevel.getUserId(), applicationLevel.getSessionId());
                            AppUtils.uploadFCMToken(prefs.getFcmPushToken());
                            return "true";
                        }
                    } catch (IllegalStateException | IOException e) {
                        e.printStackTrace();
                    }

                } else if (response.getStatusCode() == 403) {
                    // The server's message field is kept for LoginActivity to show; a 403 body
                    // without it throws and ends as "false".
                    errorMessage = new JSONObject(response.getBody()).getString("message");
                    return "403";
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return "false";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                // On success, every branch clears the task so back cannot return here. A non-empty
                // courseWebUrl wins; otherwise isCartReady chooses billing or home.
                if (result.equalsIgnoreCase("true")) {
                    if(courseWebUrl == null || courseWebUrl.isEmpty()) {
                        if("true".equals(isCartReady)) {
                            Intent intent = new Intent(SSOActivity.this, BillingDetailsActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                        else {
                            Intent intent = new Intent(SSOActivity.this, HomeActivity.class);
                            if (goToTab == null || goToTab.isEmpty()) {
                                goToTab = AppUtils.getLandingScreen(SSOActivity.this);
                            }
                            intent.putExtra("GO_TO_TAB", goToTab);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    } else {
                        Intent intent = AppUtils.getLandingPageIntent(SSOActivity.this);
                        intent.putExtra("COURSE_WEB_URL", courseWebUrl);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                    finish();
                } else if (result.equalsIgnoreCase("false")) {
                        // A failed exchange logs out without a message; "login" below adds the
                        // localized "login again" text.
                        prefs.logoutWithMessage("");
                        finish();
                } else if (result.equalsIgnoreCase("login")) {
                    prefs.logoutWithMessage(applicationLevel.getLocalizedString(R.string.login_again_msg, "login_again_msg"));
                    finish();
                } else if (result.equals("403") && !isFinishing()) {
                    Intent intent = new Intent(SSOActivity.this, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("IS_CART_READY", "false");
                    intent.putExtra("GO_TO_TAB", goToTab);
                    intent.putExtra("ERROR_MESSAGE", errorMessage);
                    startActivity(intent);
                    finish();
                }
            }catch(Exception e) {
                e.printStackTrace();
            }
        }
    }


}
