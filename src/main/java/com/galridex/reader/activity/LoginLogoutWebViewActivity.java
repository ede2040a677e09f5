package com.galridex.reader.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import app.util.AppUtils;
import com.targetbatch.courses.R;

/**
 * Signs the user in or out of the organisation's website (the web session that SSO and the web
 * pages share): opens the page given as "URL" in a WebView. A logout ("is_logout") ends the app's
 * session as a logout without the message does (AppUtils.performLogout, which closes the screen)
 * once the page has run; a login ("is_login") stays until the user goes back.
 */
public class LoginLogoutWebViewActivity extends AppCompatActivity {

    private ProgressBar progressBar;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instamojo_pay);
        WebView webView = findViewById(R.id.webview);
        progressBar = findViewById(R.id.webview_progress_bar);
        boolean logout = getIntent().getBooleanExtra("is_logout", false);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                if (logout) {
                    CookieManager.getInstance().flush();
                    AppUtils.performLogout(LoginLogoutWebViewActivity.this);
                }
            }
        });
        String url = getIntent().getStringExtra("URL");
        if (url == null || url.isEmpty()) {
            finish();
            return;
        }
        webView.loadUrl(url);
    }
}
