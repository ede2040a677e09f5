/*
 * Resolves an item's web URL, loads its description from the server in LoadItemTask, parses the
 * first entry and fills the title, publisher, price and description views. Three protected hooks
 * give the item type, the description path and the URL extra; StoreVideoDetailActivity overrides
 * all three to reuse the page for videos. For eBooks only, a contents button runs LoadTocTask,
 * which fetches the table of contents and opens it in StoreBookTocDetailActivity. Both tasks
 * return null on any failure, and the UI answers null with a toast.
 */
package com.galridex.reader.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.BookEntity;
import com.targetbatch.courses.R;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import app.util.AppPreferences;
import app.util.AppUtils;
import network.ApiClient;
import network.ApiResponse;
import org.json.JSONObject;

/**
 * The store page of one eBook, found by its web URL (BOOK_WEB_URL, or the last part of a
 * /store/eBooks/description link): title, author, price and description.
 */
public class StoreBookDetailActivity extends AppCompatActivity {
    private ProgressBar progressBar;

    /** The item type of this page, as the store names it. */
    protected String getItemType() {
        return "eBooks";
    }

    /** The path under which the server describes an item of this type. */
    protected String getDescriptionPath() {
        // The encoded web URL is appended to this path: "my-book" becomes
        // "books/description/my-book".
        return "books/description/";
    }

    /** The extra that carries the item's web URL. */
    protected String getWebUrlExtra() {
        return "BOOK_WEB_URL";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_item_detail);
        progressBar = findViewById(R.id.store_item_progress);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The extra wins; without it the last segment of the link is used, so
        // ".../store/eBooks/description/my-book" gives "my-book".
        String webUrl = getIntent().getStringExtra(getWebUrlExtra());
        if (webUrl == null && getIntent().getData() != null) {
            webUrl = getIntent().getData().getLastPathSegment();
        }
        // With nothing to look up the screen closes at once, before any request.
        if (webUrl == null || webUrl.isEmpty()) {
            finish();
            return;
        }
        new LoadItemTask().execute(webUrl);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    private class LoadItemTask extends AsyncTask<String, Void, BookEntity> {
        @Override
        protected BookEntity doInBackground(String... params) {
            AppPreferences prefs = AppPreferences.getInstance(StoreBookDetailActivity.this);
            // The country is sent, and passed to the parser, only when isUsingDefaultCountry is
            // true; otherwise the parser receives null.
            String country = prefs.isUsingDefaultCountry() ? prefs.getCountryCode() : null;
            Map<String, String> query = new HashMap<>();
            if (country != null) {
                query.put("country", country);
            }
            try {
                // The web URL is URL-encoded as one path segment, so a space becomes "+" and a "/"
                // cannot add a segment.
                ApiResponse response = ApiClient.get(getDescriptionPath() + URLEncoder.encode(params[0], "UTF-8"), query);
                if (response.getStatusCode() == 200) {
                    // Only the first element of the "data" array is parsed, using this page's item
                    // type.
                    return AppUtils.parseProductEntity(new JSONObject(response.getBody()).getJSONArray("data").getJSONObject(0), getItemType(), country);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(BookEntity item) {
            // A closing screen gets no view updates.
            if (isFinishing()) {
                return;
            }
            progressBar.setVisibility(View.GONE);
            // A missing or empty title is treated as a failed load: the spinner goes, a toast
            // shows and the page stays empty.
            if (item == null || item.getTitle() == null || item.getTitle().isEmpty()) {
                Toast.makeText(StoreBookDetailActivity.this, ApplicationLevel.getInstance().getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
                return;
            }
            setTitle(item.getTitle());
            ((TextView) findViewById(R.id.store_item_detail_title)).setText(item.getTitle());
            ((TextView) findViewById(R.id.store_item_detail_publisher)).setText(item.getPublisher());
            // Null, empty or numeric zero ("0", "0.00") shows the free label; "150" with an empty
            // currency code shows the default symbol followed by "150".
            String price = item.getPrice();
            String symbol = AppPreferences.getInstance(StoreBookDetailActivity.this).getOrgCurrencyCode();
            ((TextView) findViewById(R.id.store_item_detail_price)).setText(price == null || price.isEmpty() || Double.parseDouble(price) == 0
                    ? getString(R.string.free) : (symbol.isEmpty() ? getString(R.string.currency_symbol) : symbol) + price);
            ((TextView) findViewById(R.id.store_item_detail_description)).setText(Html.fromHtml(item.getDescription() == null ? "" : item.getDescription()));
            // Compared against the hook's value, so the video subclass never shows the contents
            // button.
            if ("eBooks".equals(getItemType())) {
                View toc = findViewById(R.id.store_item_detail_toc);
                toc.setVisibility(View.VISIBLE);
                // The book id and title travel as params[0] and params[1] of the task.
                toc.setOnClickListener(v -> new LoadTocTask().execute(item.getBookIdExist(), item.getTitle()));
            }
        }
    }

    /** The book's table of contents (books/{id}/toc), shown by StoreBookTocDetailActivity. */
    private class LoadTocTask extends AsyncTask<String, Void, String> {
        private String title;

        @Override
        protected String doInBackground(String... params) {
            // Saved on the task so onPostExecute can hand it on with the contents.
            title = params[1];
            try {
                ApiResponse response = ApiClient.get("books/" + URLEncoder.encode(params[0], "UTF-8") + "/toc", new HashMap<String, String>());
                // Any status other than 200 gives null, which the UI reports with a toast.
                return response.getStatusCode() == 200 ? response.getBody() : null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String toc) {
            if (toc == null) {
                Toast.makeText(StoreBookDetailActivity.this, ApplicationLevel.getInstance().getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
                return;
            }
            // The raw response body is passed on unparsed as the BOOK_TOC string.
            startActivity(new Intent(StoreBookDetailActivity.this, StoreBookTocDetailActivity.class)
                    .putExtra("BOOK_TITLE", title).putExtra("BOOK_TOC", toc));
        }
    }
}
