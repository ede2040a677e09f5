/*
 * Fetches blog posts and blog categories in one POST, parses them into two lists, then shows them
 * in a two-tab pager. BlogListTask fills blogItems and blogCategories on a worker thread. Only on
 * success does onPostExecute call setupViewPager, whose adapter passes the lists to the tab
 * fragments as serializable arguments, so the lists are complete before any fragment is created.
 * parseBlogItem is static, so other code can turn a single blog JSON object into an RSSItem the
 * same way.
 */
package com.galridex.reader.home.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.RSSItem;
import com.galridex.reader.entities.StoreCategoryEntity;
import com.targetbatch.courses.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppUtils;

import app.assessment.BlogCategoriesFragment;
import app.assessment.BlogListFragment;

import network.ApiClient;
import network.ApiResponse;

public class BlogActivity extends BaseActivity {

    /**
     * Handle on the running fetch; onCreate cancels an existing one before starting a new one.
     */
    public BlogListTask rssTask;
    /**
     * Filled by the task and passed to the blog tab.
     */
    ArrayList<RSSItem> blogItems = new ArrayList<>();
    private ArrayList<StoreCategoryEntity> blogCategories = new ArrayList<>();
    private ProgressBar progressBar;
    private String[] tabTitles;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ApplicationLevel appLevel;

    /**
     * "_id", "galridex:resource" and "createdDate.$date" are required and throw JSONException when
     * absent. The other resource fields fall back to defaults. Any error in the optional "from"
     * list is swallowed, leaving circle articles unset.
     */
    public static RSSItem parseBlogItem(JSONObject obj) throws JSONException {
        RSSItem item = new RSSItem();
        // Read first, so a missing "galridex:resource" throws before any field is set.
        JSONObject resource = obj.getJSONObject("galridex:resource");

        try {
            if (obj.has("from")) {
                ArrayList<String> circleArticles = new ArrayList<>();
                // optJSONObject gives null when "from" is not an object, and the resulting
                // exception lands in the empty catch.
                JSONArray circleArticle = obj.optJSONObject("from").optJSONArray("circle-articles");
                for (int i = 0; i < circleArticle.length(); i++) {
                    circleArticles.add(circleArticle.optString(i));
                }
                item.setCircleArticles(circleArticles);
            }

        } catch (Exception e) {
        }

        item.setId(obj.getString("_id"));
        item.setAuthor(resource.optString("galridex:author", ""));
        item.setDescription(resource.optString("galridex:text", ""));
        item.setLink(resource.optString("galridex:url", ""));
        item.setTitle(resource.optString("galridex:title", ""));
        item.setDeepLink(resource.optString("galridex:appDeepLink", ""));
        item.setCover(resource.optBoolean("galridex:cover", false));

        // Cover size defaults to 600 high by 400 wide and is set only for cover items; other items
        // keep RSSItem's own values.
        if (item.isCover()) {
            item.setImgHeight(resource.optInt("galridex:coverHeight", 600));
            item.setImgWidth(resource.optInt("galridex:coverWidth", 400));
        }
        // "createdDate" must be an object holding a "$date" string, which formatUtcDate converts.
        item.setPubdate(AppUtils.formatUtcDate(obj.getJSONObject("createdDate").getString("$date")));
        return item;
    }

    private void onBackClicked(View view) {
        finish();
    }

    /**
     * Must run after a successful fetch, since the adapter passes the lists as they stand at that
     * point.
     */
    private void setupViewPager() {
        if (isFinishing()) return;
        BlogPagerAdapter pagerAdapter = new BlogPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // The first tab starts in the primary color because the pager opens on position 0; the
        // rest start in the neutral color.
        for (byte i = 0; i < tabLayout.getTabCount(); i++) {
            TextView tabOne = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
            tabOne.setText(tabTitles[i]);
            tabOne.setTypeface(ResourcesCompat.getFont(this, R.font.manrope_bold));
            tabOne.setTextColor(ContextCompat.getColor(this,
                    i == 0 ? us.zoom.videomeetings.R.color.colorPrimary : R.color.colorNeutral10));
            tabLayout.getTabAt(i).setCustomView(tabOne);
        }
        // The listener swaps the two colors as the selection moves, finding each tab's text
        // through the custom view's R.id.tab id.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView text = tab.view.findViewById(R.id.tab);
                text.setTextColor(ContextCompat.getColor(BlogActivity.this, us.zoom.videomeetings.R.color.colorPrimary));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView text = tab.view.findViewById(R.id.tab);
                text.setTextColor(ContextCompat.getColor(BlogActivity.this, R.color.colorNeutral10));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Light status-bar icons suit the light status-bar color set next.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary99));
        setContentView(R.layout.blog_container_fragment);
        progressBar = findViewById(R.id.rss_progress_bar);
        viewPager = findViewById(R.id.blogs_view_pager);
        // Back closes the activity.
        findViewById(R.id.back).setOnClickListener(view -> onBackClicked(view));
        appLevel = ApplicationLevel.getInstance();
        tabTitles = new String[]{
                appLevel.getLocalizedString(R.string.BLOGS_TAB, "BLOGS_TAB"),
                appLevel.getLocalizedString(R.string.categories, "categories")};
        Bundle extras = getIntent().getExtras();
        tabLayout = findViewById(R.id.tabs);
        SimpleDateFormat simpldf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        simpldf.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The fetch starts only when no items are held, and any task already running is cancelled
        // first.
        if (blogItems.size() == 0) {
            if (rssTask != null) {
                rssTask.cancel(true);
            }
            rssTask = new BlogListTask();
            // Runs on the shared thread pool instead of the default serial executor, so it does
            // not wait behind other AsyncTasks.
            rssTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public class BlogListTask extends AsyncTask<Void, String, String> {
        @Override
        protected String doInBackground(Void... arg0) {
            String result = "false";
            // This default response with an empty body stands if the request throws, so the body
            // check below still has a string to compare.
            ApiResponse response = new ApiResponse("", AppUtils.retryCount);
            Map<String, String> requestBody = new HashMap<String, String>();
            // Asks for one page of at most 100 posts, starting from the first.
            requestBody.put("limit", "100");
            requestBody.put("skip", "0");
            try {
                response = ApiClient.post("blogslist/get", requestBody);

            } catch (IllegalStateException | IOException e1) {
                e1.printStackTrace();
            }
            // The auth-mismatch body is checked before the status code, but onPostExecute treats
            // it like any other failure and shows the error toast.
            if (response.getBody().equals("Auth token do not match")) {
                result = "Auth token do not match";

            } else if (response.getStatusCode() == 200) {
                try {
                    // The same body is parsed twice, once for "blogs"."data" and once for
                    // "categories".
                    JSONObject jObject = new JSONObject(response.getBody());
                    // Bloglist
                    JSONArray blogsArray = jObject.getJSONObject("blogs").getJSONArray("data");
                    // Cleared before refilling so a repeated fetch does not duplicate entries; a
                    // JSONException midway leaves partial lists and a result of "false".
                    blogItems.clear();
                    for (int i = 0; i < blogsArray.length(); i++) {
                        blogItems.add(parseBlogItem(blogsArray.getJSONObject(i)));
                    }
                    // Blogcategories
                    JSONArray blogscategory = new JSONObject(response.getBody()).getJSONArray("categories");
                    blogCategories.clear();
                    for (int i = 0; i < blogscategory.length(); i++) {
                        StoreCategoryEntity cm = new StoreCategoryEntity();
                        // Each category's title comes from its "_id"."filter" value and its count
                        // from "count".
                        cm.setTitle(blogscategory.getJSONObject(i).getJSONObject("_id").getString("filter"));
                        cm.setCount(blogscategory.getJSONObject(i).getInt("count"));
                        blogCategories.add(cm);
                    }
                    result = "true";
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String feedContent) {
            progressBar.setVisibility(View.GONE);
            // Only "true" builds the pager; "false" and the auth text both end at the toast, which
            // is skipped if the activity is closing.
            if (feedContent.equalsIgnoreCase("true")) {
                setupViewPager();
            } else {
                if (!isFinishing()) {
                    Toast.makeText(BlogActivity.this, appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
                }
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    class BlogPagerAdapter extends FragmentPagerAdapter {
        public BlogPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Position 0 gives the full blog list with IS_FAV false and position 1 the categories; any
         * other position would give the blog list flagged as favourites.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            Bundle bundle;
            switch (position) {
                case 0:
                    fragment = new BlogListFragment();
                    bundle = new Bundle();
                    bundle.putSerializable("BLOG_ITEM_LIST", blogItems);
                    bundle.putBoolean("IS_FAV", false);
                    fragment.setArguments(bundle);
                    return fragment;
                case 1:
                    fragment = new BlogCategoriesFragment();
                    bundle = new Bundle();
                    bundle.putSerializable("BLOG_CATEGORIES_LIST", blogCategories);
                    fragment.setArguments(bundle);
                    return fragment;
                default:
                    fragment = new BlogListFragment();
                    bundle = new Bundle();
                    bundle.putSerializable("BLOG_ITEM_LIST", blogItems);
                    bundle.putBoolean("IS_FAV", true);
                    fragment.setArguments(bundle);
                    return fragment;
            }
        }

        @Override
        public int getCount() {
            // Two pages, matching the two tab titles built in onCreate.
            return 2;
        }

        /**
         * Titles follow the same positions as getItem, including the favourites title for any
         * other position.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return appLevel.getLocalizedString(R.string.BLOGS_TAB, "BLOGS_TAB");
                case 1:
                    return appLevel.getLocalizedString(R.string.categories, "categories");
                default:
                    return appLevel.getLocalizedString(R.string.favourites, "favourites");
            }
        }
    }
}
