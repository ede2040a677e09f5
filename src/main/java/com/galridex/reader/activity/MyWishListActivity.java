/*
 * Shows the user's wishlist as a paged list of store books, 12 per request, and opens a book's
 * landing page when it is tapped. The adapter calls loadWishList to fetch the next page, and
 * onResume reloads from the start when the public static refreshRequired flag is set. Each
 * LoadWishListTask moves the shared offset in onPreExecute, on the main thread, before its
 * background request reads it. It returns parsed books, or null on failure, to onPostExecute,
 * which hands them to the adapter. When the user's default country is in use, its code is sent
 * with each request.
 */
package com.galridex.reader.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.BookEntity;
import com.targetbatch.courses.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.reader.adapters.WishListAdapter;
import network.ApiClient;
import network.ApiResponse;
import app.util.AppPreferences;
import app.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyWishListActivity extends AppCompatActivity implements WishListAdapter.BookClickListener {

    /**
     * Public and static so it can be set before this screen resumes; onResume then clears the list
     * and reloads from skip 0.
     */
    public static boolean refreshRequired;
    private final ArrayList<BookEntity> books = new ArrayList<>();
    private int offset = 0;
    private ProgressBar progressBar;
    private ApplicationLevel appLevel;
    private WishListAdapter adapter;
    public LoadWishListTask loadTask;
    private boolean isRefreshing = false;
    private AppPreferences userPrefs;
    /**
     * Set only when the default country is in use; while it stays null, no country parameter is
     * sent.
     */
    private String country;
    private ShimmerFrameLayout shimmerLayout;
    private LinearLayoutCompat emptyLayout;
    private AppCompatTextView emptyMessageView;

    private void onBackClicked(View view) {
        onBackPressed();
    }

    @Override
    public void onBookClicked(BookEntity entity) {
        // The landing page is chosen by AppUtils, and the book's web URL id and product type are
        // passed as extras.
        Intent intent = AppUtils.getLandingPageIntent(this);
        intent.putExtra("COURSE_WEB_URL", entity.getWebUrlId());
        intent.putExtra("ITEM_TYPE", entity.getProductType());
        startActivity(intent);
    }

    @Override
    public int getOffset() {
        return offset;
    }

    @Override
    public void loadWishList(boolean val) {
        this.isRefreshing = val;
        // Cancelling means the replaced task's onPostExecute never runs, so its results are
        // dropped.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new LoadWishListTask();
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appLevel = ApplicationLevel.getInstance();
        if (appLevel.isSecureMode())
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_purchase_history);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        shimmerLayout = findViewById(R.id.shimmer_layout_vertical);
        progressBar = findViewById(R.id.footer_progress_bar);

        emptyLayout = findViewById(R.id.ll_empty);
        AppCompatTextView titleView = findViewById(R.id.txt_title);
        emptyMessageView = emptyLayout.findViewById(R.id.txt_error_message);

        ImageView backView = findViewById(R.id.back);
        // Looks up the footer progress bar a second time and assigns it to the same field again.
        progressBar = findViewById(R.id.footer_progress_bar);

        titleView.setText(appLevel.getLocalizedString(R.string.wishlist, "wishlist"));

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        userPrefs = AppPreferences.getInstance(this);
        if (userPrefs.isUsingDefaultCountry()) {
            country = userPrefs.getCountryCode();
        }
        String currencyName = userPrefs.getOrgCurrencyCode();
        // Falls back to the app's currency_symbol string resource when the organisation has no
        // currency code.
        if (currencyName.isEmpty()) {
            currencyName = getResources().getString(R.string.currency_symbol);
        }

        adapter = new WishListAdapter(this, books, currencyName, false, this);
        recyclerView.setAdapter(adapter);

        if (books.size() == 0) {
            // Clearing the flag here keeps the onResume that follows onCreate from starting a
            // second load.
            if (refreshRequired) {
                refreshRequired = false;
            }
            loadWishList(false);
        }
        backView.setOnClickListener(this::onBackClicked);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (refreshRequired) {
            refreshRequired = false;
            offset = 0;
            // Clears the shared list, which the adapter was given in onCreate, before the fresh
            // load.
            books.clear();
            loadWishList(false);
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class LoadWishListTask extends AsyncTask<Void, String, ArrayList<BookEntity>> {

        @Override
        protected ArrayList<BookEntity> doInBackground(Void... params) {

            ApiResponse r = new ApiResponse("", AppUtils.retryCount);
            Map<String, String> data = new HashMap<>();
            data.put("limit", "12");
            data.put("skip", "" + offset);
            // Sent only when it was set from the default country in onCreate.
            if (country != null) {
                data.put("country", country);
            }

            try {
                r = ApiClient.getAuthenticated("wishlist/get", data, true);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }
            // A failed request or a parse error returns null, so the error toast is shown.
            ArrayList<BookEntity> listBooks = new ArrayList<>();
            if (r.getStatusCode() == 200) {
                try {
                    JSONArray array = new JSONObject(r.getBody()).getJSONArray("data");
                    for (byte i = 0; i < array.length(); i++) {
                        // Each book is parsed with the user's preferences, the country and the GST
                        // rate.
                        BookEntity entity = AppUtils.parseStoreBook(userPrefs, array.getJSONObject(i), country, userPrefs.getGstRate());
                        listBooks.add(entity);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            } else {
                return null;
            }
            return listBooks;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            emptyLayout.setVisibility(View.GONE);
            emptyMessageView.setVisibility(View.GONE);
            // Paging mode advances the skip by 12 before doInBackground reads it; a fresh load
            // resets it to 0 and shows the shimmer.
            if (isRefreshing) {
                offset = offset + 12;
                shimmerLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            } else {
                offset = 0;
                shimmerLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onPostExecute(ArrayList<BookEntity> response) {
            progressBar.setVisibility(View.GONE);
            shimmerLayout.setVisibility(View.GONE);
            isRefreshing = false;
            if (response != null) {
                adapter.updateBooks(response);
                // The empty-state message appears only when the adapter holds no items after the
                // update.
                if (adapter.getItemCount() == 0) {
                    emptyMessageView.setText(appLevel.getLocalizedString(R.string.no_data_my_wishlist, "no_data_my_wishlist"));
                    emptyMessageView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            } else {
                Toast.makeText(MyWishListActivity.this, appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
            }

            // Resets the adapter's static loading flag after every load, whether it succeeded or
            // failed.
            if (WishListAdapter.isLoading) {
                WishListAdapter.isLoading = false;
            }
        }
    }
}
