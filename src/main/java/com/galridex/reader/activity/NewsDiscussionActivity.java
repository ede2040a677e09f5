/*
 * Shows a comments thread for a page in a web view by building a small HTML document locally
 * instead of loading a remote page. onCreate reads page_url and page_title from the intent extras.
 * buildHtml inlines the bundled jQuery and adds scripts that load the Facebook JavaScript SDK,
 * plus a fb-comments element pointing at the escaped page URL. loadDataWithBaseURL then displays
 * that document with the page URL as its base.
 */
package com.galridex.reader.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.targetbatch.courses.R;

import java.io.IOException;
import java.io.InputStream;

public class NewsDiscussionActivity extends AppCompatActivity {
    
    private ProgressBar progressBar;
    /**
     * Set from the page_url extra. It is both the comments target and the base URL of the
     * generated document, and stays null when the intent has no extras.
     */
    private String pageUrl;

    /**
     * The raw jQuery file is read into a buffer sized by available() and wrapped in a script tag.
     * If reading fails, js stays empty and the page is built without it.
     */
    private String buildHtml(String href) {

        String js = "";

        InputStream is = getResources().openRawResource(R.raw.jquery_min);
        try {
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            js = "\n\n<script type=\"text/javascript\">\n" + new String(buffer) + "\n</script>\n";
            is.close();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }


        // jQuery goes first in head so the ready handler below can use $.
        String html = "<html><head>" +
                js;

        html += "<meta property=\"fb:app_id\" content=\"YOUR_FACEBOOK_APP_ID\" />";
        
        // Once the DOM is ready, the SDK is fetched with caching allowed, initialised, and asked
        // for the login status.
        html += "<script type=\"text/javascript\">" +
                "$(document).ready(function() {" +
                "$.ajaxSetup({ cache: true });" +
                "$.getScript('https://connect.facebook.net/en_US/sdk.js', function(){" +
                "FB.init({appId: 'YOUR_FACEBOOK_APP_ID',version: 'v2.5'});"+
                "$('#loginbutton,#feedbutton').removeAttr('disabled');"+
                "FB.getLoginStatus(updateStatusCallback);});});" +
                "</script>";
        // This loader inserts the SDK script with xfbml=1 so the fb-comments element is rendered.
        // The facebook-jssdk id stops a second copy from being added.
        html += "<script>(function(d, s, id) {"+
                " var js, fjs = d.getElementsByTagName(s)[0];"+
                  "if (d.getElementById(id)) return;" +
                  "js = d.createElement(s); js.id = id;" +
                  "js.src = \"https://connect.facebook.net/en_US/sdk.js#xfbml=1&version=v2.5\";" +
                  "fjs.parentNode.insertBefore(js, fjs);" +
                "}(document, 'script', 'facebook-jssdk'));</script>";

        html += "</head><body>";

        // htmlEncode escapes the URL for the attribute, and String.valueOf turns a null href into
        // the text null. data-numposts asks for five comments.
        html += "<div id=\"fb-root\"></div><div class=\"fb-comments\" data-href=\"" + TextUtils.htmlEncode(String.valueOf(href)) + "\" data-numposts=\"5\"></div> ";

        html += "</body></html>";
        return html;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_discussion);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        progressBar = (ProgressBar) findViewById(R.id.news_progress_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        WebView wv = (WebView)findViewById(R.id.news_discussion_webview);
        wv.getSettings().setSupportZoom(true);
        wv.setHorizontalScrollBarEnabled(false);
        wv.setVerticalScrollBarEnabled(false);
        wv.setFocusable(true);
        // JavaScript must stay on for the inlined and SDK scripts to run, while zoom and scroll
        // bars are turned off.
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setBuiltInZoomControls(false);
        wv.getSettings().setSupportZoom(false);
        wv.setWebChromeClient(new WebChromeClient());
        wv.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // The progress bar is hidden 6000 ms after onPageFinished rather than at once.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                    }
                }, 6000);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }
        });

        Bundle extras = getIntent().getExtras();
        if(extras != null){
            pageUrl = extras.getString("page_url");
            // The title comes from the page_title extra and is set only when extras exist.
            getSupportActionBar().setTitle(extras.getString("page_title"));
        }

        String html = buildHtml(pageUrl);
        String baseUrl = pageUrl;
        String mimetype = "text/html";
        String encoding = "UTF-8";
        // Using pageUrl as the base gives the generated document that page's origin. No history
        // URL is set.
        wv.loadDataWithBaseURL(baseUrl, html, mimetype, encoding, null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar up arrow acts like the back key.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
