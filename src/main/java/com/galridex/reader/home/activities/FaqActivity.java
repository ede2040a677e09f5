/*
 * Shows the organisation's FAQ page in a WebView, using either a configured address or the default
 * /faqs?mobile page on the base domain. onCreate picks the URL, enables JavaScript with file
 * access turned off, and installs a client that shows the progress bar while a page loads, hides
 * it when loading ends, and loads every link inside the same WebView.
 */
package com.galridex.reader.home.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.galridex.applicationlevel.ApplicationLevel;
import com.targetbatch.courses.R;

import app.util.AppPreferences;
import app.util.AppUtils;

public class FaqActivity extends BaseActivity {
    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        webView=findViewById(R.id.webview);
        progressBar=findViewById(R.id.webview_progress_bar);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        AppUtils.setupToolbar(this, ApplicationLevel.getInstance().getLocalizedString(R.string.faqs, "faqs"), R.drawable.ic_faq_big_new);
        AppPreferences appPreferences=AppPreferences.getInstance(this);
        String url;
        if (appPreferences.getOrgString("faqs").equalsIgnoreCase("url"))
        {
            url=appPreferences.getOrgString("faqsURL");
        }
        else
        {
            url="https://"+ApplicationLevel.getInstance().getBaseDomain()+"/faqs?mobile";
        }


        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        final WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");

        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                webView.requestFocus();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, null);
                progressBar.setVisibility(View.VISIBLE);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null) {
                    view.loadUrl(url);
                }
                return true;
            }
        });

        webView.loadUrl(url);
        // Hidden right after the asynchronous load starts; onPageStarted shows it again once the
        // page actually begins loading.
        progressBar.setVisibility(View.GONE);
    }
}
