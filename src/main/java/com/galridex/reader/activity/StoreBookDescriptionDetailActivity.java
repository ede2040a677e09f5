/*
 * Shows a store item's description as HTML in a WebView, with a title, a share icon and an
 * optional buy button, all fed by intent extras. Closing the screen always reports back through
 * setResult with code 2 and an IS_BUTTON_CLICKED extra: true after buy, false after back. onCreate
 * assembles the page from BOOK_DESCRIPTION plus either a generated how-to-use footer or a styled
 * HOW_TO_USE block. It then loads the page against a base URL derived from the org domain.
 * LinkWebViewClient intercepts link taps and opens them outside this WebView.
 */
package com.galridex.reader.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.galridex.applicationlevel.ApplicationLevel;
import com.targetbatch.courses.R;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.browser.customtabs.CustomTabsIntent;

import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.ShareHelper;

public class StoreBookDescriptionDetailActivity extends AppCompatActivity {

    WebView descriptionWebView;

    private void onBackClicked(View view){
        onBackPressed();
    }

    /**
     * This screen only reports the choice through the result intent; the caller decides what to do
     * with it.
     */
    private void onBuyClicked(View view){

        Intent intent = new Intent();
        intent.putExtra("IS_BUTTON_CLICKED", true);
        setResult(2, intent);
        finish();

    }

    /**
     * A deep link passed in by the caller wins. Otherwise a course link is built from the org
     * domain and the web URL id. When both are empty nothing is shared and no message is shown.
     */
    private void shareCourse(String deepLink, String webUrlID, AppPreferences preferences, View v) {
        if (deepLink != null && !deepLink.isEmpty()) {
            String s = deepLink;
            ShareHelper h = new ShareHelper();
            h.share(StoreBookDescriptionDetailActivity.this, s);
        } else if (!webUrlID.isEmpty()) {
            String s = "https://" + preferences.getOrgDomainName() + "/s/store/courses/description/" + webUrlID;
            ShareHelper h = new ShareHelper();
            h.share(StoreBookDescriptionDetailActivity.this, s);
        }
    }

    /**
     * Gives the same result as onBuyClicked, exposed as a public View handler.
     */
    public void addItemToCart(View v){
        Intent intent = new Intent();
        intent.putExtra("IS_BUTTON_CLICKED", true);
        setResult(2, intent);
        finish();
    }

    /**
     * Back also finishes with result code 2, but with the flag set to false, so the caller always
     * receives a result intent.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent();
        intent.putExtra("IS_BUTTON_CLICKED", false);
        setResult(2, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // FLAG_SECURE keeps the window out of screenshots and screen recordings while the app runs
        // in secure mode.
        if (ApplicationLevel.getInstance().isSecureMode()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(R.layout.activity_store_book_description_detail);

        descriptionWebView = findViewById(R.id.book_description_webview);

        Intent mIntent = getIntent();

        final AppCompatTextView titleTxt = findViewById(R.id.txt_title);
        final String bookTitle = mIntent.getStringExtra("BOOK_TITLE");
        AppCompatImageView back = findViewById(R.id.back);
        back.setOnClickListener(v -> onBackClicked(v));

        titleTxt.setText(bookTitle);

        final Button btnAddToCart = findViewById(R.id.btn_add_to_cart);
        btnAddToCart.setText(mIntent.getStringExtra("BUY_BTN_TEXT"));

        String userName = null;
        AppPreferences appPreferences = AppPreferences.getInstance(StoreBookDescriptionDetailActivity.this);

        // The buy button shows only for single-price items, and only when the org allows course
        // purchase.
        if (!mIntent.getBooleanExtra("IS_SINGLE_PRICE", false) || !appPreferences.isCoursePurchaseAllowed()){
            btnAddToCart.setVisibility(View.GONE);
        }

        btnAddToCart.setOnClickListener(v -> onBuyClicked(v));

        String deepLink = mIntent.getStringExtra("DEEP_LINK");
        String webUrlId = mIntent.getStringExtra("COURSE_WEB_URL");

        try {

            JSONObject orgConfigObject  = appPreferences.getOrgConfig();

            // domainName may be stored as an array or as a single string; for an array the first
            // entry is used. On a JSONException userName stays null, which later gives a null base
            // URL.
            Object domainNameObject = orgConfigObject.get("domainName");
            if (domainNameObject instanceof JSONArray) {
                JSONArray domainNames = orgConfigObject.getJSONArray("domainName");
                userName = domainNames.getString(0);
            } else {
                userName = orgConfigObject.getString("domainName");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        AppCompatImageView ivShare = findViewById(R.id.iv_share);
        ivShare.setOnClickListener((View.OnClickListener) v -> shareCourse(deepLink, webUrlId, appPreferences, v));

        String bookDesc;
        String thanksFeed;
        String userEmail = appPreferences.getOrgString("supportEmailBCC");
        Boolean isCoursePurpose = appPreferences.getOrgFlag("storeCourses") || appPreferences.isCoursePlatform();
        String downLimitKey;

        // Course-style orgs take their download limit from downloadsPerCourse, and others from
        // downloadsPerBook. The value is only inserted into the footer text.
        if (isCoursePurpose) {
            downLimitKey  = "downloadsPerCourse";
        } else {
            downLimitKey = "downloadsPerBook";
        }
        String downloadLimit = appPreferences.getOrgString(downLimitKey);

        String packageName = getString(R.string.packageName);
        // Item label: the courses label on course platforms or when the packageName resource
        // contains one particular substring, otherwise the literal eBook(s).
        String course = packageName.contains("suraasa") ? getResources().getString(R.string.courses_label) : null;
        if (appPreferences.isCoursePlatform())
            course = getResources().getString(R.string.courses_label);
        else {
            if(course==null)
                course = "eBook(s)";
        }

        boolean coursesV2 = appPreferences.getOrgFlagOr("coursesV2", false);
        String howToUse = mIntent.hasExtra("HOW_TO_USE")?mIntent.getStringExtra("HOW_TO_USE"):"";
        // The generated footer is used only when no HOW_TO_USE text came in and the coursesV2 flag
        // is off. It ends inside an open paragraph, which is why its thanksFeed closes p as well
        // as div, body and html.
        if (howToUse.isEmpty() && !coursesV2) {
            thanksFeed = "</p></div></body></html>";
            bookDesc = "<html><body style=\"margin:20px;\">"+mIntent.getStringExtra("BOOK_DESCRIPTION")+"<div><br/><br/><h4>How to use:</h4><p>After successful purchase, " + course + " would be added to your Library.</p><p>You can access the Library in the following ways :</p><ul><li>In Android app, you can download " + course + " from My " + course + " section </li><li>From Computer/iPhone/iPad, you can access your library by login on <a href=\"http://" + userName + "\">" + userName + "</a></li></ul><h4>Note:</h4><p>You can download this " + course + " on " + downloadLimit + " devices only. For downloading on other devices, please remove the " + course + " from previous device. For any issue, just drop an email to " + userEmail;
        } else {
            thanksFeed = "</div></body></html>";
            String yeahCss = null;
            // The stylesheet is read from a raw resource in a single read into a buffer sized by
            // available(). It is then wrapped in a style tag together with a font-face pointing at
            // a bundled asset. If this throws, yeahCss stays null and string concatenation writes
            // the text null into the head.
            try (InputStream writerinput = getResources().openRawResource(R.raw.course_activity_css)) {
                int size = writerinput.available();
                byte[] buffer = new byte[size];
                writerinput.read(buffer);
                String bookCss = new String(buffer);
                yeahCss = "<style type=\"text/css\">\n\n" + bookCss + "html, body{\nbackground-color : ${color99};\n}\n" +
                        "@font-face {\n    font-family: MyFont;\n    src: url(\"file:///android_asset/fonts/manrope_medium.ttf\")\n}\n" +
                        "body {\n    font-family: MyFont;\n    font-size: 14px;\n    text-align: justify;" +
                        "    color: ${colourNeutral30};\n}\n\n</style>";
                // The regex matches a backslash followed by a double quote and replaces each such
                // pair with the HTML entity &quot;.
                yeahCss = yeahCss.replaceAll("\\\\\"", "&quot;");
            } catch (Exception e) {
                e.printStackTrace();
            }
            bookDesc = "<html> <head>\n\n<meta name=\"viewport\" content=\"width=device-width, user-scalable=no, initial-scale=1\"/ " +
                    "http-equiv=\"Content-type\" value=\"text/html; charset=utf-8\">\n"+yeahCss+"\n</head><body style=\"margin:20px;\">"+mIntent.getStringExtra("BOOK_DESCRIPTION")+"<div><br/><br/>"+ howToUse;
        }
        // The closing tags are appended last so they match whichever branch opened the markup.
        bookDesc =  bookDesc + thanksFeed;

        WebSettings webSettings = descriptionWebView.getSettings();

        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(false);
        webSettings.setJavaScriptEnabled(true);

        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webSettings.setLoadsImagesAutomatically(true);

        descriptionWebView.setLongClickable(false);

        descriptionWebView.setHorizontalScrollBarEnabled(false);
        descriptionWebView.setVerticalScrollBarEnabled(false);

        // LinkWebViewClient takes every link tap; see shouldOverrideUrlLoading below.
        descriptionWebView.setWebViewClient(new LinkWebViewClient());
        descriptionWebView.setWebChromeClient(new WebChromeClient());

        String baseUrl;
        if (userName == null || userName.startsWith("https://") || userName.startsWith("http://"))
            baseUrl = userName;
        else
            baseUrl = "https://"+userName;
        descriptionWebView.loadDataWithBaseURL(baseUrl, bookDesc,"text/html", "UTF-8", null);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class LinkWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links with a non-web scheme (phone, mail, app links) are handed to the system as they are
            String scheme = Uri.parse(url).getScheme();
            if (scheme != null && !scheme.equalsIgnoreCase("http") && !scheme.equalsIgnoreCase("https")) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (android.content.ActivityNotFoundException ex) {
                }
                return true;
            }
            if (!url.startsWith("https://") && !url.startsWith("http://")){
                url = "http://" + url;
            }

            // When the packageName resource contains one particular substring, links open in a
            // browser Custom Tab if one resolves. Otherwise, or when resolveBrowserCustomTab
            // returns null, they go to NewsLinkActivity.
            String packageName = getString(R.string.packageName);
            if (packageName.contains("stucor")) {
                final CustomTabsIntent customTabsIntent = AppUtils.resolveBrowserCustomTab(StoreBookDescriptionDetailActivity.this);
                if(customTabsIntent!=null) {
                    customTabsIntent.launchUrl(StoreBookDescriptionDetailActivity.this, Uri.parse(url));
                    return true;
                }
            }

            openLink(url);
            // Every path returns true, so the description WebView itself never navigates away from
            // the generated page.
            return true;
        }

        /**
         * Opens the URL in NewsLinkActivity with an empty title, using the slide animations for
         * the transition.
         */
        void openLink(String url){
            Intent intent = new Intent(StoreBookDescriptionDetailActivity.this, NewsLinkActivity.class);
            intent.putExtra("TITLE", "");
            intent.setData(Uri.parse(url));
            StoreBookDescriptionDetailActivity.this.startActivity(intent);
            StoreBookDescriptionDetailActivity.this.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }
    }

}
