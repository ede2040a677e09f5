/*
 * Shows a single image or an HTML table fragment in a WebView that the user can pinch-zoom. The
 * Intent extras pick both the content and how its resources load. Requests from the page are
 * intercepted: when a course id is present, each one is decrypted through CourseDecryptManager.
 * Otherwise, downloaded content is served by ResourceLoader and other content goes to the network
 * as usual. The page itself is built as an HTML string and loaded against either IMG_BASE_URL or
 * the server base URL.
 */
package com.galridex.reader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.utility.CourseDecryptManager;
import com.targetbatch.courses.R;

import java.io.IOException;
import java.net.URLDecoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.NoSuchPaddingException;

import app.util.ApiConfig;
import app.util.ResourceLoader;
import app.util.ServerUrl;

public class ImageZoomerActivity extends AppCompatActivity {

	/**
	 * Chooses local loading through ResourceLoader over network loading, and the assets/
	 * stylesheet path over the book styles path.
	 */
	private boolean isDownloaded;
	String courseId;
	String assessmentId;
	String coursePath;
	String imgBaseUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (ApplicationLevel.getInstance().isSecureMode()) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		}
		setContentView(R.layout.activity_image_zoomer);
		Intent intent = getIntent();
		String imgUrl = intent.getStringExtra("URL");
		isDownloaded = intent.getBooleanExtra("IS_DOWNLOADED", false);
		String tableHtml = intent.getStringExtra("TABLE_HTML");
		String bookId = intent.getStringExtra("BOOK_ID_EXIST");
		// Course extras are read only when course_id is present. A non-empty courseId sends every
		// resource request through decryption.
		if (intent.hasExtra("course_id")) {
			courseId = intent.getStringExtra("course_id");
			assessmentId = intent.getStringExtra("assessment_id");
			coursePath = intent.getStringExtra("course_path");
		}

		if (intent.hasExtra("IMG_BASE_URL")) {
			imgBaseUrl = intent.getStringExtra("IMG_BASE_URL");
		}

		WebView imageZoomerWebview = (WebView) findViewById(R.id.image_zoomer_webview);
		imageZoomerWebview.getSettings().setSupportZoom(true);
		imageZoomerWebview.getSettings().setBuiltInZoomControls(true);
		imageZoomerWebview.getSettings().setDisplayZoomControls(false);
		imageZoomerWebview.getSettings().setLoadsImagesAutomatically(true);
		imageZoomerWebview.getSettings().setJavaScriptEnabled(true);
		// Returning null from either intercept method lets the WebView load the URL itself.
		imageZoomerWebview.setWebViewClient(new WebViewClient() {

			// Returns a decrypted response for one page resource, or null. data: URLs are left to
			// the WebView because they carry their own content.
			private WebResourceResponse decryptResponse(String url) {
				if (url.startsWith("data:")) return null;
				// The URL is decoded before the last path segment is taken. For example,
				// ".../img/fig%201.png" gives the file name "fig 1.png".
				url = URLDecoder.decode(url);
				String fileName =  url.substring(url.lastIndexOf('/') + 1);
				CourseDecryptManager decryptManager = null;
				try {
					decryptManager = CourseDecryptManager.getInstance(courseId, coursePath);
					return decryptManager.getDecryptedResponse(url, assessmentId, fileName);

				} catch (IOException | NoSuchPaddingException | NoSuchAlgorithmException | InvalidAlgorithmParameterException | InvalidKeyException e) {
					e.printStackTrace();
				}
				return null;
			}

			private WebResourceResponse loadResource(String url) {
				return ResourceLoader.getInstance().getResourceResponse(url);
			}

			// This overload takes a WebResourceRequest and is used on newer API levels. The String
			// overload below is for older ones, and both route requests the same way.
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
				if (courseId == null || courseId.isEmpty()) {
					if (isDownloaded) {
						return loadResource(request.getUrl().toString());
					} else {
						return super.shouldInterceptRequest(view, request);
					}
				} else {
					return decryptResponse(request.getUrl().toString());
				}
			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				if (courseId == null || courseId.isEmpty()) {
					if (isDownloaded) {
						return loadResource(url);
					} else {
						return super.shouldInterceptRequest(view, url);
					}
				} else {
					return decryptResponse(url);
				}
			}
		});
		// A non-empty TABLE_HTML selects table mode with the optional stylesheets; an empty one
		// builds a page with just the centred image.
		String resultHtml = "";
		if (tableHtml.length() > 0) {
			String styles = "";
			ArrayList<String> cssFileNames = intent.getStringArrayListExtra("CSS_FILE_NAMES");
			if (cssFileNames != null && cssFileNames.size() > 0) {
				// Downloaded content links stylesheets under assets/, and the interceptor serves
				// those from ResourceLoader. Online content links them under
				// books/<bookId>/styles/.
				if (isDownloaded) {
					for (String css : cssFileNames) {
						styles += "<link rel=\"stylesheet\" href='" + ApiConfig.instance.getBaseUrl(ServerUrl.BASE_URL.name()) + "assets/" + css + "'/>";
					}
				} else {
					for (String css : cssFileNames) {
						styles += "<link rel=\"stylesheet\" href='" + ApiConfig.instance.getBaseUrl(ServerUrl.BASE_URL.name()) + "books/" + bookId + "/styles/" + css + "'/>";
					}
				}
			}
			// initial-scale=1.5 makes the page start at 1.5× zoom.
			resultHtml = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.5\"/ http-equiv=\"Content-type\" value=\"text/html; charset=utf-8\">\n\n" + styles + "\n\n</head><body>'" + tableHtml + "'</body></html>";
		} else {
			resultHtml = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.5\"/ http-equiv=\"Content-type\" value=\"text/html; charset=utf-8\"></head><body><img style='display:block;margin:0 auto;' src='" + imgUrl + "'/></body></html>";
		}
		// Relative src and href values resolve against this base, so the choice of base also
		// decides which URLs the interceptor sees.
		if (imgBaseUrl != null) imageZoomerWebview.loadDataWithBaseURL(imgBaseUrl, resultHtml, "text/html", "UTF-8", null);
		else
			imageZoomerWebview.loadDataWithBaseURL(ApiConfig.instance.getBaseUrl(ServerUrl.BASE_URL.name()), resultHtml, "text/html", "UTF-8", null);
	}

}
