package com.galridex.reader.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plays a course video hosted on YouTube (VIDEO_ID is the video's id) or, when ITEM_TYPE is
 * "vimeo", on Vimeo (VIDEO_ID with its VIMEO_H_PARAM), in the host's embedded player.
 */
public class YouTubePlayerActivity extends AppCompatActivity {

    protected WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("ITEM_TITLE");
        if (title != null)
            setTitle(title);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.setWebChromeClient(new WebChromeClient());
        setContentView(webView);
        webView.loadUrl(embedUrl());
    }

    /** The embedded player's address for the video of the intent. */
    protected String embedUrl() {
        String videoId = getIntent().getStringExtra("VIDEO_ID");
        if ("vimeo".equalsIgnoreCase(getIntent().getStringExtra("ITEM_TYPE")) || getIntent().getBooleanExtra("IS_VIMEO", false)) {
            String h = getIntent().getStringExtra("VIMEO_H_PARAM");
            return "https://player.vimeo.com/video/" + videoId + (h == null || h.isEmpty() ? "" : "?h=" + h);
        }
        return "https://www.youtube.com/embed/" + videoId;
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
