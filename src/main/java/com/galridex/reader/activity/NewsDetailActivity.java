/*
 * Shows one blog article in an in-app web view and lets the user save, delete or share it.
 * onCreate takes the article from the intent, either a bare blog_id (which sets link, isBlog and
 * isFromBlog on an empty RSSItem) or a serialized RSSItem. It sets isSaved from ArticleStore's
 * saved links and loads the article page on the custom domain. The menu handlers share item, link,
 * isSaved and isFromBlog with two background tasks: SaveArticleTask may fill item from the blogs
 * API before storing it, and the delete task removes the article by link. Both tasks report by
 * toast and call invalidateOptionsMenu so onPrepareOptionsMenu can show the save or delete entry.
 */
package com.galridex.reader.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.customviews.NestedWebView;
import com.galridex.reader.entities.RSSItem;
import com.galridex.reader.home.activities.HomeActivity;
import com.targetbatch.courses.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import androidx.browser.customtabs.CustomTabsIntent;

import network.ApiClient;
import network.ApiResponse;

import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.ShareHelper;
import app.assessment.BlogListFragment;
import home.HomeTab;
import storage.ArticleStore;

public class NewsDetailActivity extends AppCompatActivity {

    private NestedWebView webView;

    private ApplicationLevel appLevel;

    private RSSItem item;

    /**
     * True when link is among the stored article links. It is set when a save succeeds, cleared
     * when a delete succeeds, and read by onPrepareOptionsMenu.
     */
    private boolean isSaved = false;
    private ProgressBar progressBar;

    private AppPreferences sessionManager;

    private ProgressDialog progressDialog;

    /**
     * isFromBlog picks the home tab used on back, hides save and delete in the menu, and picks the
     * metadata stored on save. isBlog is set only on the blog_id path and makes SaveArticleTask
     * fetch the article details first.
     */
    private boolean isFromBlog = false;
    private boolean isBlog = false;
    private String title, link;

    /**
     * Holds the last save task started. A new save and onDestroy both cancel it, so a cancelled
     * task's onPostExecute never runs.
     */
    private SaveArticleTask saveTask;
    
    @Override
    public void onBackPressed() {
        // When AppUtils.shouldOpenHome is true, HomeActivity is started on the STORE tab for blog
        // articles or the REFERRERS tab otherwise, passed by enum name in GO_TO_TAB. The normal
        // back handling still runs afterwards.
        if (AppUtils.shouldOpenHome(this)) {
            Intent homeIntent = new Intent(this, HomeActivity.class);
            homeIntent.putExtra("GO_TO_TAB", isFromBlog ? HomeTab.STORE.name() : HomeTab.REFERRERS.name());
            startActivity(homeIntent);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sessionManager = AppPreferences.getInstance(this);

        appLevel = ApplicationLevel.getInstance();

        // FLAG_SECURE is set before setContentView so the window stays out of screenshots and
        // non-secure displays while secure mode is on.
        if (appLevel.isSecureMode()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(R.layout.activity_news_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);

        // Saved links are read before the intent is parsed so the membership check below can set
        // isSaved.
        ArrayList<String> saveArticles = ArticleStore.getSavedArticleLinks(this);

        Intent i = getIntent();
        // A blog_id extra carries only the link slug, so item starts empty and the toolbar title
        // is empty. SaveArticleTask fills item when the user saves.
        if (i.hasExtra("blog_id")) {
            link = i.getStringExtra("blog_id");
            isFromBlog = true;
            title = "";
            isBlog = true;
            item = new RSSItem();
        } else {
            // On this path the caller must pass a serialized RSSItem under ITEM. Its title and
            // link drive the toolbar and the page URL.
            item = (RSSItem) i.getSerializableExtra("ITEM");
            isFromBlog = i.getBooleanExtra("IS_FROM_BLOG", false);
            title = item.getTitle();
            link = item.getLink();
        }


        if (saveArticles.contains(link)) {
            isSaved = true;
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

        }

        webView = (NestedWebView) findViewById(R.id.webview);
        // Third-party cookies are accepted for this web view only.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);

        progressBar = (ProgressBar) this.findViewById(R.id.rss_progress_bar);
        // The bar stays hidden until ArticleWebViewClient.onPageStarted shows it.
        progressBar.setVisibility(View.GONE);


        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);

        webView.getSettings().setDomStorageEnabled(true);


        // ArticleWebViewClient toggles the progress bar and routes every link the user taps out of
        // this view.
        webView.setWebViewClient(new ArticleWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());

        String url = "https://" + sessionManager.getCustomDomain() + "/blog/" + link + "?mobile=true";
        webView.loadUrl(url);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.news_detail, menu);

        MenuItem saveArticle = menu.findItem(R.id.news_download);
        // Menu titles are replaced with strings from ApplicationLevel.getLocalizedString, keyed by
        // the given resource and name.
        saveArticle.setTitle(appLevel.getLocalizedString(R.string.save, "save"));

        MenuItem deleteArticle = menu.findItem(R.id.news_delete);
        deleteArticle.setTitle(appLevel.getLocalizedString(R.string.delete, "delete"));

        MenuItem shareArticle = menu.findItem(R.id.news_share);
        shareArticle.setTitle(appLevel.getLocalizedString(R.string.share, "share"));

        // Blog articles start with save and delete hidden. onPrepareOptionsMenu shows delete again
        // once isSaved is true.
        if (isFromBlog) {
            menu.findItem(R.id.news_download).setVisible(false);
            menu.findItem(R.id.news_delete).setVisible(false);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        if(saveTask != null)
            saveTask.cancel(true);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the web view's own history and reaches onBackPressed only when
        // there is no earlier page.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.news_download:
                //save article
                if(saveTask != null)
                    saveTask.cancel(true);
                // A repeated tap cancels the previous save before starting a new one. The thread
                // pool executor runs it beside other AsyncTasks instead of in the default serial
                // queue.
                saveTask = new SaveArticleTask();
                saveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                return true;
            case R.id.news_share:
                // Share uses the item's deep link if it has one, then the plain blog URL without
                // the mobile flag, and shows an error toast when both are empty.
                if (this.item.getDeepLink() != null && !this.item.getDeepLink().isEmpty()) {
                    ShareHelper helper = new ShareHelper();
                    helper.share(this, this.item.getDeepLink());
                } else if (!link.isEmpty()) {
                    String blogFilePath = "https://" + sessionManager.getCustomDomain() + "/blog/" + link;
                    ShareHelper helper = new ShareHelper();
                    helper.share(this, blogFilePath);
                } else {
                    Toast.makeText(this, appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
                }
                return true;
            case R.id.news_delete:
                //delete article
                deleteArticle();
                return true;

            case android.R.id.home:
                // The toolbar up arrow behaves like the back key, including the optional jump to
                // HomeActivity.
                onBackPressed();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Only a saved blog article swaps save for delete. In every other case the visibility set
        // in onCreateOptionsMenu stays.
        if (isFromBlog && isSaved) {
            menu.findItem(R.id.news_download).setVisible(false);
            menu.findItem(R.id.news_delete).setVisible(true);
        }

        return true;
    }

    /**
     * Removes the stored copy keyed by link on a background thread. On success it clears isSaved,
     * refreshes the menu, and for blog articles sets BlogListFragment.needsReload. On failure it
     * only shows an error toast.
     */
    public void deleteArticle() {
        AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void[] params) {
                return ArticleStore.deleteArticle(link, NewsDetailActivity.this);
            }

            @Override
            protected void onPostExecute(Boolean isDeleted) {
                if (isDeleted) {
                    if (isFromBlog) {
                        BlogListFragment.needsReload = true;
                    }
                    Toast.makeText(NewsDetailActivity.this, appLevel.getLocalizedString(R.string.article_removed_success_msg, "article_removed_success_msg"), Toast.LENGTH_SHORT).show();
                    isSaved = false;
                    invalidateOptionsMenu();
                } else {
                    Toast.makeText(NewsDetailActivity.this, appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();

                }
            }
        };
        // execute uses the default serial executor, and doInBackground ignores its null arguments.
        task.execute((Void) null, (Void) null, null);
    }

    private class ArticleWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The favicon is not passed on to the base class.
            super.onPageStarted(view, url, null);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (!(url.startsWith("https://") || url.startsWith("http://"))) {
                if (Uri.parse(url).getScheme() != null) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                url = "http://" + url;
            }

            // The link opens in a browser custom tab only when the packageName string resource
            // contains stucor and a custom tab can be resolved.
            if (getString(R.string.packageName).contains("stucor")) {
                CustomTabsIntent ctl = AppUtils.resolveBrowserCustomTab(NewsDetailActivity.this);
                if (ctl != null) {
                    Uri uri = Uri.parse(url);
                    ctl.launchUrl(NewsDetailActivity.this, uri);
                    return true;
                }
            }

            // Every other link goes to AppUtils.handleAppLinks, and returning true keeps it out of
            // this web view.
            AppUtils.handleAppLinks(NewsDetailActivity.this, url, false, isFromBlog);
            return true;
        }
    }

    /**
     * Stores item through ArticleStore off the main thread and returns a status string (true,
     * false or no_internet) that onPostExecute maps to a toast.
     */
    private class SaveArticleTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            String res = "false";

            // Connectivity is checked first, even for items that need no fetch.
            if (!AppUtils.isNetworkAvailable(NewsDetailActivity.this))
                return "no_internet";
            try {
                // Items opened by blog_id are fetched from blogs/description/get with the link as
                // url. A non-200 status or a parse error is only logged, and saving goes on with
                // whatever item holds.
                if (isBlog) {
                    Map<String, String> data = new HashMap<>();
                    data.put("url", link);
                    try {
                        ApiResponse res1 = ApiClient.get("blogs/description/get", data);

                        if (res1.getStatusCode() == 200) {
                            JSONObject resJS = new JSONObject(res1.getBody()).getJSONObject("blogs");
                            JSONArray results = resJS.getJSONArray("data");
                            // Only the first entry of blogs.data is used, and the article fields
                            // sit under its galridex:resource object.
                            JSONObject singleResultJS = results.getJSONObject(0);

                            JSONObject linksJS = singleResultJS.getJSONObject("galridex:resource");

                            item.setId(singleResultJS.getString("_id"));
                            item.setAuthor(linksJS.getString("galridex:author"));
                            item.setDescription(linksJS.getString("galridex:text"));
                            item.setLink(linksJS.getString("galridex:url"));
                            item.setTitle(linksJS.getString("galridex:title"));
                            item.setCover(linksJS.optBoolean("galridex:cover", false));

                            // Cover size defaults to 400 wide by 600 high when the response leaves
                            // it out. Non-cover items keep the size the RSSItem already had.
                            if (item.isCover()) {
                                item.setImgHeight(linksJS.optInt("galridex:coverHeight", 600));
                                item.setImgWidth(linksJS.optInt("galridex:coverWidth", 400));
                            }

                            item.setPubdate(AppUtils.formatUtcDate(singleResultJS.getJSONObject("createdDate").getString("$date")));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                int id = 0;

                // Blog articles are stored with a JSON metadata string such as
                // {"id":"abc","height":600,"width":400}. Other items store their clean regex in
                // the same argument.
                if (isFromBlog) {
                    JSONObject metaData = new JSONObject();
                    metaData.put("id", item.getId());
                    metaData.put("height", item.getImgHeight());
                    metaData.put("width", item.getImgWidth());

                    id = ArticleStore.saveArticle(NewsDetailActivity.this,
                            item.getLink().trim(),
                            item.getDescription(),
                            item.getPubdate(),
                            item.getTitle(),
                            metaData.toString()
                    );
                } else {
                    id = ArticleStore.saveArticle(NewsDetailActivity.this,
                            item.getLink().trim(),
                            item.getDescription(),
                            item.getPubdate(),
                            item.getTitle(),
                            item.getCleanRegex()
                    );
                }
                // ArticleStore reports success with a positive id. Zero, a negative id or any
                // exception leaves res as false.
                if (id > 0) {
                    res = "true";
                }
            } catch (Exception e) {
                e.printStackTrace();
                res = "false";
            }
            return res;
        }

        @Override
        protected void onPostExecute(String response) {
            // progressDialog is dismissed and cleared only while it is showing.
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }

            if (response.equals("true")) {
                if (isFromBlog) {
                    BlogListFragment.needsReload = true;
                }
                Toast.makeText(NewsDetailActivity.this, appLevel.getLocalizedString(R.string.article_saved_success_msg, "article_saved_success_msg"), Toast.LENGTH_SHORT).show();
                // On success isSaved turns true and the menu is rebuilt through
                // onPrepareOptionsMenu.
                isSaved = true;
                invalidateOptionsMenu();
            } else if (response.equals("false")) {
                Toast.makeText(NewsDetailActivity.this, appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();

            } else if (response.equals("no_internet")) {
                Toast.makeText(NewsDetailActivity.this, appLevel.getLocalizedString(R.string.nointernet, "nointernet"), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
