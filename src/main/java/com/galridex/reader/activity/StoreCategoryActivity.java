/*
 * Shows a store category screen for the title, type and breadcrumb trail passed in the launching
 * intent. On first creation a background task queries the server for the sub-categories and items
 * at the next level. It then either shows two tabs (a category list and an items list) or, when no
 * sub-categories come back, opens an end-level item list screen and closes itself. The task
 * updates the shared fields categories, books, queryData, breadCrumbs and itemLevel before the
 * pager adapter is attached, so the fragments the adapter builds receive the updated values.
 */
package com.galridex.reader.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.BookEntity;
import com.galridex.reader.entities.StoreCategoryEntity;
import com.galridex.reader.home.activities.HomeActivity;
import com.targetbatch.courses.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import network.ApiClient;
import network.ApiResponse;

import app.util.AppPreferences;
import app.util.AppUtils;

import app.assessment.CartDialogFragment;
import fragments.StoreCategoryListFragment;
import app.assessment.StoreItemsFragment;

public class StoreCategoryActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    /**
     * Filled by LoadCategoriesTask from the response's verticalFilters and handed to the first
     * tab; cleared before each fill so entries never accumulate.
     */
    private ArrayList<StoreCategoryEntity> categories = new ArrayList<>();
    /**
     * Filled from the response's sub-home data and handed to the second tab.
     */
    private ArrayList<BookEntity> books = new ArrayList<>();
    private ApplicationLevel appLevel;
    private ProgressBar progressBar;
    /**
     * country stays null unless the user session uses the default country, and a null country
     * keeps the request from sending a country parameter.
     */
    private String itemType = "", country, itemTitle = "", queryData = "";
    /**
     * Depth of the current category; the task increments it after a successful parse, so the tabs
     * and any next screen work one level deeper.
     */
    private int itemLevel = 1;
    /**
     * Titles of the parent levels; element i-1 becomes the filter i value in the request query.
     */
    private ArrayList<String> breadCrumbs = new ArrayList<>();
    private boolean fromViewAll = false;
    private AppPreferences userSession;

    /**
     * Uses the shared CartDialogFragment instance, so the emptiness check and the dialog see the
     * same cart state as the menu badge.
     */
    private void onCartClick(View v) {
        CartDialogFragment orderDialogFragment = CartDialogFragment.getInstance();
        if (orderDialogFragment.isCartEmpty()) {
            Toast.makeText(this, appLevel.getLocalizedString(R.string.cartnoitems, "cartnoitems"), Toast.LENGTH_SHORT).show();
        } else {
            orderDialogFragment.show(getSupportFragmentManager(), "Order Dialog Fragment");
        }
    }

    @Override
    public void onBackPressed() {
        // When AppUtils.shouldOpenHome reports true, HomeActivity is started before the default
        // back handling finishes this screen.
        if (AppUtils.shouldOpenHome(this)) {
            startActivity(new Intent(this, HomeActivity.class));
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_category);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        appLevel = ApplicationLevel.getInstance();
        viewPager = (ViewPager) findViewById(R.id.store_category_viewpager);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        progressBar = (ProgressBar) findViewById(R.id.store_progress_bar);
        userSession = AppPreferences.getInstance(this);
        // Otherwise country is left null.
        if (userSession.isUsingDefaultCountry()) {
            country = userSession.getCountryCode();
        }
        Intent intent = getIntent();
        itemType = intent.getStringExtra("ITEM_TYPE");
        itemTitle = intent.getStringExtra("ITEM_TITLE");
        queryData = intent.getStringExtra("QUERY_DATA");
        breadCrumbs = intent.getStringArrayListExtra("BREAD_CRUM");
        itemLevel = intent.getIntExtra("ITEM_LEVEL", 1);
        // Only the presence of the extra matters; its value is never read.
        if (intent.hasExtra("FROM_VIEW_ALL")) {
            fromViewAll = true;
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(itemTitle);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // On recreation the request is skipped and the adapter is attached at once; the
        // FragmentManager restores existing tab fragments by tag, so getItem is not necessarily
        // called again.
        if (savedInstanceState != null) {
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
        } else {
            // The title doubles as the filter value for the current level in the request.
            new LoadCategoriesTask().execute(itemTitle);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.store_actionbar_menu2, menu);
        menu.findItem(R.id.share).setVisible(false);
        if (userSession.isStoreSearchDisabled()) {
            menu.findItem(R.id.store_search).setVisible(false);
        }
        menu.findItem(R.id.store_cart_item).setTitle(appLevel.getLocalizedString(R.string.view_cart, "view_cart"));
        View cart = menu.findItem(R.id.store_cart_item).getActionView();
        TextView cartCount = (TextView) cart.findViewById(R.id.txtCount);
        // The badge shows the cart size and is hidden when the cart is empty.
        if (CartDialogFragment.getInstance().getCartItems().size() > 0) {
            cartCount.setVisibility(View.VISIBLE);
            cartCount.setText(String.valueOf(CartDialogFragment.getInstance().getCartItems().size()));
        } else {
            cartCount.setVisibility(View.GONE);
        }
        // A menu item with a custom action view does not route taps to onOptionsItemSelected, so
        // the listener is set on the view itself.
        cart.setOnClickListener(view -> onCartClick(view));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow goes through onBackPressed so the same home-opening check applies.
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.share:
                return true;
            case R.id.store_search:
                Intent intent1 = new Intent(this, SearchActivity.class);
                startActivity(intent1);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Pages are fixed at two; the titles are resolved when the adapter is constructed, which is
     * why pagerAdapter is created only after appLevel is assigned in onCreate.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        private final String[] pageTitles = {appLevel.getLocalizedString(R.string.categories, "categories"), appLevel.getLocalizedString(R.string.home, "home")};

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return pageTitles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Each call builds a new fragment whose arguments capture the activity fields at that
            // moment, after the task has updated them.
            Fragment fragment;
            Bundle bundle;
            switch (position) {
                case 0:
                    fragment = new StoreCategoryListFragment();
                    bundle = new Bundle();
                    bundle.putSerializable("ITEM_VRT_LIST", categories);
                    bundle.putInt("ITEM_LEVEL", itemLevel);
                    bundle.putString("ITEM_TYPE", itemType);
                    bundle.putString("QUERY_DATA", queryData);
                    bundle.putStringArrayList("BREAD_CRUM", breadCrumbs);
                    break;
                case 1:
                    fragment = new StoreItemsFragment();
                    bundle = new Bundle();
                    bundle.putSerializable("ITEM_LIST", books);
                    bundle.putString("ITEM_TYPE", itemType);
                    bundle.putString("OUERY_DATA", queryData);
                    bundle.putString("ITEM_LEVEL", "" + itemLevel);
                    break;
                default:
                    return null;
            }
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles[position];
        }
    }

    /**
     * Returns "true" when sub-categories were found, "false" when the parse succeeded with none,
     * and "NULL" on a non-200 status or a JSON error.
     */
    private class LoadCategoriesTask extends AsyncTask<String, Void, String> {
        /**
         * Starts with an empty body and AppUtils.retryCount, so if ApiClient.get throws, the
         * status check below runs against this initial response.
         */
        ApiResponse response = new ApiResponse("", AppUtils.retryCount);
        JSONObject newRes;

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            JSONObject query = new JSONObject();
            Map<String, String> req = new HashMap<>();
            String currentQuery = params[0];
            try {
                // In view-all mode the saved query is reused as is, and the current title comes
                // from its filter1 key, falling back to the passed title.
                if (fromViewAll && !queryData.isEmpty()) {
                    query = new JSONObject(queryData);
                    currentQuery = query.optString("galridex:resource.galridex:filter1", params[0]);
                } else {
                    // One filter per breadcrumb level, then the current title at this level
                    for (byte i = 1; i <= breadCrumbs.size(); i++)
                        query.put("galridex:resource.galridex:filter" + i, breadCrumbs.get(i - 1));
                    // Example: with breadCrumbs ["A","B"], itemLevel 3 and title "C", the query is
                    // filter1=A, filter2=B, filter3=C; if itemLevel is not past the breadcrumb
                    // count, this put overwrites that level's breadcrumb value.
                    query.put("galridex:resource.galridex:filter" + itemLevel, currentQuery);
                }
            } catch (JSONException e) {
                // A JSON error leaves the query partly built, and the request is still sent with
                // it.
                e.printStackTrace();
            }
            req.put("type", itemType);
            // Requests the first page: up to 12 items starting at offset 0.
            req.put("limit", "12");
            req.put("skip", "0");
            req.put("isVerticalFilters", "true");
            req.put("queryData", query.toString());
            req.put("categoryLevel", "" + itemLevel);
            req.put("apiVersion", "6");
            if (country != null)
                req.put("country", country);
            try {
                response = ApiClient.get("bs/organizations/" + ApplicationLevel.getInstance().getOrgId() + "/subFilters/v3", req);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }
            // Any other status skips parsing and ends in "NULL".
            if (response.getStatusCode() == 200) {
                try {
                    newRes = new JSONObject(response.getBody());
                    JSONArray vrtFilters = newRes.getJSONArray("verticalFilters");
                    categories.clear();
                    for (int i = 0; i < vrtFilters.length(); i++) {
                        StoreCategoryEntity categoryEntity = new StoreCategoryEntity();
                        String title = vrtFilters.getJSONObject(i).getJSONObject("_id")
                                .getString("galridex:resource.galridex:filter" + (itemLevel + 1));
                        // Placeholder titles such as empty, "{}" or "null" are dropped, so they
                        // never count toward the categories result.
                        if (title != null && !title.isEmpty() && !title.equals("{}") && !title.equals("null")) {
                            categoryEntity.setTitle(title);
                            categoryEntity.setCount(vrtFilters.getJSONObject(i).getInt("count"));
                            categories.add(categoryEntity);
                        }
                    }
                    // Courses are parsed as store books with the session's GST rate; every other
                    // type is parsed as a product entity.
                    JSONArray items = newRes.getJSONObject("sub-home").getJSONArray("data");
                    books.clear();
                    if (itemType.equalsIgnoreCase("courses")) {
                        for (byte i = 0; i < items.length(); i++) {
                            books.add(AppUtils.parseStoreBook(userSession, items.getJSONObject(i), country, userSession.getGstRate()));
                        }
                    } else {
                        for (byte i = 0; i < items.length(); i++) {
                            books.add(AppUtils.parseProductEntity(items.getJSONObject(i), itemType, country));
                        }
                    }
                    // State advances only after the whole response parses. Continuing the example,
                    // breadCrumbs becomes ["A","B","C"] and itemLevel becomes 4. A JSON error
                    // before this point leaves the state unchanged.
                    queryData = query.toString();
                    breadCrumbs.add(currentQuery);
                    itemLevel++;
                    if (categories.size() > 0) {
                        return "true";
                    } else {
                        return "false";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return "NULL";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            // "false" still means a successful response, only one with no sub-categories.
            if (!result.equals("NULL")) {
                if (result.equals("true")) {
                    viewPager.setAdapter(pagerAdapter);
                    tabLayout.setupWithViewPager(viewPager);
                } else {
                    Intent intent = new Intent(StoreCategoryActivity.this, StoreEndLevelItemListActivity.class);
                    // The full parsed response is passed along so the end-level screen can show
                    // the items already fetched.
                    intent.putExtra("HOME_ITEMS_JSON", newRes.toString());
                    intent.putExtra("ITEMS_TYPE", itemType);
                    intent.putExtra("ITEMS_TITLE", itemTitle);
                    intent.putExtra("QUERY_DATA", queryData);
                    intent.putExtra("ITEM_LEVEL", itemLevel);
                    intent.putExtra("SORT_BY", "");
                    intent.putExtra("SORT_DIR", "");
                    intent.putExtra("FILTER_LABEL", "");
                    // Finishing before starting the new screen keeps this category level out of
                    // the back stack.
                    finish();
                    startActivity(intent);
                }
            } else
                Toast.makeText(StoreCategoryActivity.this, appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
        }

    }
}
