/*
 * Shows an about page in a WebView under a localized toolbar. The address comes from organization
 * preferences. Links inside the page load in the same WebView, except links to a fixed set of
 * messaging and social sites, which are handed to other apps before the starting page is loaded
 * again.
 */
package com.galridex.reader.home.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.galridex.applicationlevel.ApplicationLevel;
import com.targetbatch.courses.R;

import app.util.AppPreferences;
import app.util.AppUtils;

public class AboutUsActivity extends BaseActivity {

    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        webView = findViewById(R.id.webview);
        progressBar = findViewById(R.id.webview_progress_bar);

        ApplicationLevel appLevel = ApplicationLevel.getInstance();
        AppPreferences appPreferences = AppPreferences.getInstance(this);
        String url;
        // One of three addresses is chosen. When the websiteV2 flag under UIConfig is set, the
        // site root is used. Otherwise, when "aboutus" equals "url" in any letter case, the
        // configured aboutusURL is used. In every other case the base domain's /aboutus?mobile
        // page is used.
        if (appPreferences.getOrgSectionFlag("UIConfig", "websiteV2", false)) {
            url = "https://" + appLevel.getBaseDomain();
        } else {
            if (appPreferences.getOrgString("aboutus").equalsIgnoreCase("url")) {
                url = appPreferences.getOrgString("aboutusURL");
            } else {
                url = "https://" + appLevel.getBaseDomain() + "/aboutus?mobile";
            }
        }


        Toolbar toolbar = findViewById(R.id.tool_bar);
        TextView titleText = toolbar.findViewById(R.id.txt_title);
        titleText.setText(ApplicationLevel.getInstance().getLocalizedString(R.string.aboutus, "aboutus"));
        titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_about_new, 0, 0, 0);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // Title and a larger icon are also passed to the shared toolbar helper.
        AppUtils.setupToolbar(this, ApplicationLevel.getInstance().getLocalizedString(R.string.aboutus, "aboutus"), R.drawable.ic_about_us_big_new);

        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // No cache, so each visit fetches the page from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        // File access stays off while JavaScript and DOM storage are on.
        webSettings.setAllowFileAccess(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Remote debugging follows the app's debuggable flag and is on only in debuggable builds.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        webView.setWebChromeClient(new WebChromeClient());

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                webView.requestFocus();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The favicon is dropped, since super receives null.
                super.onPageStarted(view, url, null);
                progressBar.setVisibility(View.VISIBLE);
            }

            // Always returns true, so the WebView never loads a link on its own; each non-null
            // link is loaded here explicitly, and a null link loads nothing.
            @Override
            public boolean shouldOverrideUrlLoading(WebView myWebView, String url2) {
                if (url2 != null) {
                    // startsWith checks a scheme or host prefix, while contains matches a domain
                    // anywhere in the link, even inside a query string.
                    if (url2.startsWith("whatsapp://") ||
                            url2.startsWith("tg:join") || url2.startsWith("tg://join") ||
                            url2.contains("youtube.com") || url2.contains("tg:resolve") ||
                            url2.startsWith("https://t.me/") || url2.contains("instagram.com")
                            || url2.contains("linkedin.com") || url2.contains("facebook.com")
                            || url2.contains("wa.link") || url2.contains("twitter.com")) {
                        Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url2));
                        // The viewer starts in a new task and reuses its instance if one is
                        // already on top.
                        appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        try {
                            startActivity(appIntent);
                        } catch (ActivityNotFoundException e) {
                            // No app can open this link; the starting page is reloaded below.
                        }
                        // After the hand-off, the WebView reloads the starting address chosen in
                        // onCreate, whether or not an app opened the link.
                        myWebView = webView;
                        url2 = url;
                    }
                    myWebView.loadUrl(url2);
                }
                return true;
            }
        });
        webView.loadUrl(url);
    }
}
