package com.galridex.reader.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.galridex.reader.entities.RSSItem;
import com.galridex.reader.home.activities.BaseActivity;
import com.galridex.reader.home.activities.BlogActivity;
import com.targetbatch.courses.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.assessment.BlogListFragment;
import network.ApiClient;
import network.ApiResponse;

/**
 * The blogs of one category (the "category" extra, picked on BlogActivity's categories tab),
 * fetched like BlogActivity's list and shown in a BlogListFragment.
 */
public class BlogsCategoryListActivity extends BaseActivity {

    private ProgressBar progressBar;
    private String category;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupBaseUi();
        setContentView(R.layout.activity_blogs_category_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        category = getIntent().getStringExtra("category");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(category);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        progressBar = findViewById(R.id.rss_progress_bar);
        new CategoryBlogsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Returns the category's blogs, or null when the request or its answer fails. */
    private class CategoryBlogsTask extends AsyncTask<Void, Void, ArrayList<RSSItem>> {
        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<RSSItem> doInBackground(Void... voids) {
            Map<String, String> request = new HashMap<>();
            request.put("limit", "100");
            request.put("skip", "0");
            request.put("category", category);
            try {
                ApiResponse response = ApiClient.post("blogslist/get", request);
                if (response.getStatusCode() != 200) {
                    return null;
                }
                JSONArray blogs = new JSONObject(response.getBody()).getJSONObject("blogs").getJSONArray("data");
                ArrayList<RSSItem> items = new ArrayList<>();
                for (int i = 0; i < blogs.length(); i++) {
                    items.add(BlogActivity.parseBlogItem(blogs.getJSONObject(i)));
                }
                return items;
            } catch (IOException | JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<RSSItem> items) {
            progressBar.setVisibility(View.GONE);
            if (isFinishing()) {
                return;
            }
            if (items == null) {
                Toast.makeText(BlogsCategoryListActivity.this,
                        mApp.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
                return;
            }
            BlogListFragment fragment = new BlogListFragment();
            Bundle args = new Bundle();
            args.putSerializable("BLOG_ITEM_LIST", items);
            args.putBoolean("IS_FAV", false);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.blog_list_container, fragment).commitAllowingStateLoss();
        }
    }
}
