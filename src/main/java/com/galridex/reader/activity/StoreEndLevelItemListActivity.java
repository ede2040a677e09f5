/*
 * Reads the list's type, query, level and title from the intent, with defaults for the type and
 * level. LoadItemsTask either parses the JSON it is given or fetches the first page from the
 * organisation's subFilters endpoint. Both sources must have the same "sub-home" → "data" shape.
 * Courses and other types go through different parsers into BookEntity items. The list is then
 * handed to a StoreItemsFragment placed in the container, or replaced by a toast when loading
 * fails.
 */
package com.galridex.reader.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.BookEntity;
import com.targetbatch.courses.R;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import app.assessment.StoreItemsFragment;
import network.ApiClient;
import network.ApiResponse;
import app.util.AppPreferences;
import app.util.AppUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The items of a store category that has no deeper categories, or of a /store/content/ link.
 * StoreCategoryActivity hands over the answer it already has (HOME_ITEMS_JSON); a link hands over
 * only the query, and the items are loaded here.
 */
public class StoreEndLevelItemListActivity extends AppCompatActivity {
    private String itemType;
    private String queryData;
    private int itemLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_end_level_item_list);
        itemType = getIntent().getStringExtra("ITEMS_TYPE");
        if (itemType == null || itemType.isEmpty()) {
            // A missing or empty type falls back to courses, which also picks the course parser
            // below.
            itemType = "courses";
        }
        queryData = getIntent().getStringExtra("QUERY_DATA");
        // Level 1 when the caller gives none; it is sent as categoryLevel and passed to the
        // fragment.
        itemLevel = getIntent().getIntExtra("ITEM_LEVEL", 1);
        setTitle(getIntent().getStringExtra("ITEMS_TITLE"));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Loads only on a fresh start; after recreation the fragment manager restores the fragment
        // already placed in the container.
        if (savedInstanceState == null) {
            new LoadItemsTask().execute(getIntent().getStringExtra("HOME_ITEMS_JSON"));
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    private class LoadItemsTask extends AsyncTask<String, Void, ArrayList<BookEntity>> {
        @Override
        protected ArrayList<BookEntity> doInBackground(String... params) {
            AppPreferences session = AppPreferences.getInstance(StoreEndLevelItemListActivity.this);
            String country = session.isUsingDefaultCountry() ? session.getCountryCode() : null;
            String body = params[0];
            try {
                // A request is made only when no answer was handed over, as for a /store/content/
                // link.
                if (body == null || body.isEmpty()) {
                    Map<String, String> req = new HashMap<>();
                    req.put("type", itemType);
                    // Only the first page of 12 items is fetched.
                    req.put("limit", "12");
                    req.put("skip", "0");
                    req.put("isVerticalFilters", "false");
                    // An empty or missing query is sent as "{}".
                    req.put("queryData", queryData == null || queryData.isEmpty() ? "{}" : queryData);
                    req.put("categoryLevel", "" + itemLevel);
                    req.put("apiVersion", "6");
                    String sortBy = getIntent().getStringExtra("SORT_BY");
                    if (sortBy != null && !sortBy.isEmpty()) {
                        req.put("sortBy", sortBy);
                        req.put("sortDir", getIntent().getStringExtra("SORT_DIR"));
                    }
                    if (country != null) {
                        req.put("country", country);
                    }
                    ApiResponse response = ApiClient.get("bs/organizations/" + ApplicationLevel.getInstance().getOrganisationId() + "/subFilters/v3", req);
                    // A status other than 200 returns null, which becomes the error toast.
                    if (response.getStatusCode() != 200) {
                        return null;
                    }
                    body = response.getBody();
                }
                JSONArray items = new JSONObject(body).getJSONObject("sub-home").getJSONArray("data");
                ArrayList<BookEntity> books = new ArrayList<>();
                for (int i = 0; i < items.length(); i++) {
                    // Compared ignoring case, so "Courses" also uses the course parser with the
                    // GST rate; every other type uses the product parser.
                    books.add(itemType.equalsIgnoreCase("courses")
                            ? AppUtils.parseStoreBook(session, items.getJSONObject(i), country, session.getGstRate())
                            : AppUtils.parseProductEntity(items.getJSONObject(i), itemType, country));
                }
                return books;
            } catch (IllegalStateException | IOException | JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<BookEntity> books) {
            if (isFinishing()) {
                return;
            }
            if (books == null) {
                Toast.makeText(StoreEndLevelItemListActivity.this, ApplicationLevel.getInstance().getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
                return;
            }
            StoreItemsFragment fragment = new StoreItemsFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("ITEM_LIST", books);
            bundle.putString("ITEM_TYPE", itemType);
            bundle.putString("OUERY_DATA", queryData);
            // The level is passed to the fragment as a string, for example "1".
            bundle.putString("ITEM_LEVEL", "" + itemLevel);
            fragment.setArguments(bundle);
            // Replace leaves exactly one list fragment in the container.
            getSupportFragmentManager().beginTransaction().replace(R.id.store_end_level_container, fragment).commit();
        }
    }
}
