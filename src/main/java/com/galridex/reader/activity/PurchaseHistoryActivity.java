/*
 * Shows the user's transactions as a paged list, fetching twelve at a time from the transactions
 * endpoint on a background task and appending the parsed entries to the list the adapter renders.
 * onCreate wires the views and starts the first load, and the adapter listener methods let the
 * list request more pages, read the current offset, or open a shipment tracking page. onPreExecute
 * sets the offset and the loading indicators before doInBackground reads that offset.
 * onPostExecute turns the returned status string into a list refresh, an empty state, a toast, or
 * a forced sign-out.
 */
package com.galridex.reader.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.PurchaseHistoryEntity;
import com.galridex.reader.entities.PurchaseItemEntity;
import com.galridex.reader.entities.TrackItem;
import com.targetbatch.courses.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.reader.adapters.PurchaseHistoryAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


import network.ApiClient;
import network.ApiResponse;
import app.util.ApiConfig;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.ServerUrl;

public class PurchaseHistoryActivity extends AppCompatActivity implements PurchaseHistoryAdapter.PurchaseHistoryListener {
    /**
     * The same instance is handed to the adapter, so rows appended here by the background task
     * appear only after notifyDataSetChanged in onPostExecute.
     */
    private final ArrayList<PurchaseHistoryEntity> purchases = new ArrayList<>();
    private ProgressBar footerProgressBar;
    private LinearLayoutCompat emptyStateLayout;
    private AppCompatTextView emptyMessageView;
    private ShimmerFrameLayout shimmerLayout;
    private PurchaseHistoryAdapter adapter;
    private ApplicationLevel appLevel;
    /**
     * Value sent as the "skip" request parameter: 0 for a fresh load, raised by 12 (the page size)
     * on each load-more in onPreExecute, so the third page asks for skip=24.
     */
    private int skipCount = 0;
    /**
     * Set by loadPurchases before the task starts so onPreExecute can choose between the footer
     * spinner and the shimmer, and cleared again in onPostExecute.
     */
    private boolean loadingMore = false;
    private FetchPurchasesTask loadTask;
    /**
     * Default currency for rows whose JSON has no currencyCode: the org currency code from
     * preferences, or the app's resource symbol when that is empty.
     */
    private String currencySymbol;

    @Override
    public void openTrackingPage(String tracking_id) {
        // Both branches open the same tracking URL with the id appended: a Custom Tab when
        // AppUtils can resolve one, otherwise the in-app web view with an empty title.
        androidx.browser.customtabs.CustomTabsIntent launcher = AppUtils.resolveBrowserCustomTab(this);

        if (launcher != null) {
            launcher.launchUrl(this, Uri.parse("https://www.pickrr.com/tracking/#/?tracking_id=" + tracking_id));
        } else {
            Intent intent = new Intent(this, WebviewActivity.class);
            intent.putExtra("TITLE", "");
            intent.putExtra("URL", "https://www.pickrr.com/tracking/#/?tracking_id=" + tracking_id);
            startActivity(intent);
        }
    }

    private void goBack(View clickView) {
        onBackPressed();
    }

    @Override
    public int getSkipCount() {
        // Lets the adapter read the current page offset.
        return skipCount;
    }

    @Override
    public void loadPurchases(boolean loadmore) {
        loadingMore = loadmore;
        // An AsyncTask instance can run only once, so each load needs a new task; cancelling the
        // previous one first means its onPostExecute will not run, and only the newest request
        // updates the screen.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new FetchPurchasesTask();
        loadTask.execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appLevel = ApplicationLevel.getInstance();
        // FLAG_SECURE keeps the window out of screenshots and the recent-apps preview while secure
        // mode is on.
        if (appLevel.isSecureMode()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(R.layout.activity_purchase_history);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        shimmerLayout = findViewById(R.id.shimmer_layout_vertical);
        footerProgressBar = (ProgressBar) findViewById(R.id.footer_progress_bar);

        emptyStateLayout = (LinearLayoutCompat) findViewById(R.id.ll_empty);
        emptyMessageView = (AppCompatTextView) emptyStateLayout.findViewById(R.id.txt_error_message);
        AppCompatImageView ivBack = (AppCompatImageView) findViewById(R.id.back);
        AppCompatTextView tvTitle = (AppCompatTextView) findViewById(R.id.txt_title);
        tvTitle.setText(appLevel.getLocalizedString(R.string.purchasehistory, "purchasehistory"));

        currencySymbol = AppPreferences.getInstance(this).getOrgCurrencyCode();
        if (currencySymbol.isEmpty()) {
            currencySymbol = getResources().getString(R.string.currency_symbol);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The activity passes itself as the listener, so the adapter's paging and tracking calls
        // land in the methods above.
        adapter = new PurchaseHistoryAdapter(this, purchases, this);
        recyclerView.setAdapter(adapter);

        // The list starts empty for every new activity instance, so this first load runs with
        // loadmore false and resets the offset to 0.
        if (purchases.size() == 0)
            loadPurchases(false);

        ivBack.setOnClickListener(view -> {
            goBack(view);
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops onPostExecute from touching views after the activity is destroyed.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns a status string that onPostExecute switches on: "true" after a parsed page, "false"
     * on a non-200 status or a JSON error, "no_internet" when offline, or the response body itself
     * when it is the auth-mismatch text.
     */
    public class FetchPurchasesTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... voids) {

            // When offline, no request is made.
            if (AppUtils.isNetworkConnected(PurchaseHistoryActivity.this)) {
                Map<String, String> requestParams = new HashMap<>();
                // Placeholder response, so responseObj is not null if the call below throws; the
                // status-code check then decides the outcome.
                ApiResponse responseObj = new ApiResponse("", AppUtils.retryCount);
                requestParams.put("limit", "12");
                // skipCount was already set by onPreExecute, which runs before this method.
                requestParams.put("skip", skipCount + "");
                try {

                    responseObj = ApiClient.get("/users/transactions/get", requestParams, true);
                } catch (IllegalStateException | IOException e) {

                    e.printStackTrace();
                }
                // Any status other than 200 leads to the generic error toast.
                if(responseObj.getStatusCode() == 200){
                    String body=responseObj.getBody();
                    // The auth-mismatch reply is plain text rather than JSON, so it is checked
                    // before parsing.
                    if (!body.trim().equals("Auth token do not match")) {
                        JSONObject responseObj1;
                        try {
                        // A JSONException anywhere in the loop (a missing TXNAMOUNT,
                        // createdDate.$date, items, or an item's id, title, type or discount) ends
                        // this page with "false"; rows added earlier in the loop stay in
                        // purchases.
                        responseObj1 = new JSONObject(body);
                        JSONArray myObjects = responseObj1.getJSONArray("data");

                        // An empty data array still returns "true", which lets onPostExecute show
                        // the empty state when the adapter has no rows.
                        if (myObjects.length() > 0) {

                            for (int i = 0; i < myObjects.length(); i++) {
                                JSONObject jsonObject = myObjects.getJSONObject(i);
                                PurchaseHistoryEntity purchaseHistory = new PurchaseHistoryEntity();
                                purchaseHistory.setTransactionId(jsonObject.optString("TXNID", "NA"));
                                purchaseHistory.setOrderId(jsonObject.optString("ORDERID", ""));
                                purchaseHistory.setPaymentMode(jsonObject.optString("PAYMENTMODE", ""));
                                // The amount is the symbol AppUtils.currencySymbol gives for the
                                // row's currencyCode (or the default), a space, then the raw
                                // TXNAMOUNT text, so a symbol S and "499" give "S 499".
                                purchaseHistory.setAmount(AppUtils.currencySymbol(jsonObject.optString("currencyCode", currencySymbol)) + " " + jsonObject.getString("TXNAMOUNT"));
                                purchaseHistory.setDate(AppUtils.formatUtcDate(jsonObject.getJSONObject("createdDate").getString("$date")));
                                // Without promoDiscount the entity keeps its default; the detail
                                // screen hides the promo rows when that value is null or zero.
                                if (jsonObject.has("promoDiscount")) {
                                    purchaseHistory.setPromoDiscount(jsonObject.getDouble("promoDiscount"));
                                }
                                if (jsonObject.has("promocode")) {
                                    purchaseHistory.setPromoCode(jsonObject.getString("promocode"));
                                } else {
                                    purchaseHistory.setPromoCode("NA");
                                }
                                purchaseHistory.setPickrrTrackingId(jsonObject.optString("pickrrTrackingId", ""));
                                // Every element becomes a TrackItem, even one missing item_name or
                                // the tracking id, which is then added with those fields unset, so
                                // the list length matches the JSON array.
                                if (jsonObject.has("newtransactionPickrrResponseDataArray")) {
                                    ArrayList<TrackItem> trackItems = new ArrayList<>();
                                    JSONArray jsonArray2 = jsonObject.getJSONArray("newtransactionPickrrResponseDataArray");
                                    for (int k = 0; k < jsonArray2.length(); k++) {
                                        JSONObject jsonObject2 = jsonArray2.getJSONObject(k);
                                        TrackItem trackItem = new TrackItem();
                                        if (jsonObject2.has("item_name") && jsonObject2.has("pickrrTrackingId")) {
                                            trackItem.setItemName(jsonObject2.getString("item_name"));
                                            trackItem.setPickrrTrackingId(jsonObject2.getString("pickrrTrackingId"));
                                        }
                                        trackItems.add(trackItem);
                                    }
                                    purchaseHistory.setTrackItemList(trackItems);
                                }

                                ArrayList<PurchaseItemEntity> purchasedItems = new ArrayList<>();
                                // "items" is required: getJSONArray throws when it is absent,
                                // which fails the whole page.
                                JSONArray jsonArray = jsonObject.getJSONArray("items");
                                String thumbnailUrl = "";
                                // With an empty items array, the entity's item text, item list and
                                // thumbnail are left unset.
                                if (jsonArray.length() > 0) {
                                    StringBuilder items = new StringBuilder();

                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        PurchaseItemEntity purchaseItem = new PurchaseItemEntity();
                                        JSONObject jsonObject1 = jsonArray.getJSONObject(j);
                                        // Only the first item supplies the thumbnail, as base URL
                                        // + "courses/<id>/cover"; an id of "abc" gives base +
                                        // "courses/abc/cover".
                                        if (j == 0) {
                                            thumbnailUrl = ApiConfig.INSTANCE.getBaseUrl(ServerUrl.BASE_URL.name()) + "courses" + "/" + jsonObject1.getString("id") + "/cover";
                                        }
                                        // Titles are joined with ", " and the trailing separator
                                        // is cut at 234, so titles A and B give "A, B, " and then
                                        // "A, B"; the loop runs at least once here, so there are
                                        // always two characters to remove.
                                        items.append(jsonObject1.getString("title")).append(", ");
                                        purchaseItem.setType(jsonObject1.getString("type"));
                                        purchaseItem.setId(jsonObject1.getString("id"));
                                        purchaseItem.setTitle(jsonObject1.optString("title", ""));
                                        purchaseItem.setQuantity(jsonObject1.optString("quantity"));
                                        purchaseItem.setPrice(jsonObject1.optString("price"));
                                        // Unlike the optString fields around it, discount is
                                        // required and must be numeric, or the page fails.
                                        purchaseItem.setDiscount(jsonObject1.getDouble("discount"));
                                        purchaseItem.setMrp(jsonObject1.optString("mrp"));
                                        purchaseItem.setPubProductId(jsonObject1.optString("pubProductId", ""));

                                        if (jsonObject1.has("eid")) {
                                            purchaseItem.setEid(jsonObject1.getString("eid"));
                                        }


                                        purchasedItems.add(purchaseItem);
                                    }
                                    items.setLength(items.length() - 2);

                                    purchaseHistory.setItems(items.toString());
                                    purchaseHistory.setPurchasedItemsList(purchasedItems);
                                    purchaseHistory.setThumbnailUrl(thumbnailUrl);
                                }

                                // Appended on the background thread; the adapter is notified
                                // later, on the UI thread.
                                purchases.add(purchaseHistory);

                            }

                        }
                        return "true";

                        } catch (JSONException e) {

                            e.printStackTrace();
                            return "false";

                        }
                    } else {
                        return body;
                    }

                } else {
                    return "false";
                }

            } else {
                return "no_internet";
            }

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Both indicators are hidden whatever the outcome.
            footerProgressBar.setVisibility(View.GONE);
            shimmerLayout.setVisibility(View.GONE);
            loadingMore = false;
            switch (s) {
                case "true":
                    adapter.notifyDataSetChanged();
                    // The empty-state layout and message appear only when the adapter reports no
                    // rows after a successful load.
                    if (adapter.getItemCount() == 0) {
                        emptyMessageView.setText(appLevel.getLocalizedString(R.string.no_data_purchase_history, "no_data_purchase_history"));
                        emptyMessageView.setVisibility(View.VISIBLE);
                        emptyStateLayout.setVisibility(View.VISIBLE);
                    } else {
                        emptyMessageView.setVisibility(View.GONE);
                        emptyStateLayout.setVisibility(View.GONE);
                    }
                    break;
                case "no_internet":
                    Toast.makeText(PurchaseHistoryActivity.this, appLevel.getLocalizedString(R.string.nointernet, "nointernet"), Toast.LENGTH_LONG).show();
                    // This return skips the pendingRefresh reset below; the indicators are already
                    // hidden.
                    return;
                case "Auth token do not match":
                    // On a token mismatch the login message is shown and this screen closes.
                    this.cancel(true);
                    AppUtils.showSecondLoginMessage(PurchaseHistoryActivity.this);
                    finish();
                    break;
                default:
                    Toast.makeText(PurchaseHistoryActivity.this, appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
                    break;
            }

            // Clears the adapter's static pendingRefresh flag after every outcome except
            // no_internet.
            if (PurchaseHistoryAdapter.pendingRefresh) {
                PurchaseHistoryAdapter.pendingRefresh = false;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            emptyMessageView.setVisibility(View.GONE);
            if (loadingMore) {
                // The offset grows here on the UI thread, before doInBackground reads it; 12
                // matches the "limit" sent with the request.
                skipCount = skipCount + 12;
                shimmerLayout.setVisibility(View.GONE);
                footerProgressBar.setVisibility(View.VISIBLE);
            } else {
                // A fresh load restarts at offset 0 and shows the full-screen shimmer instead of
                // the footer spinner.
                skipCount = 0;
                shimmerLayout.setVisibility(View.VISIBLE);
                footerProgressBar.setVisibility(View.GONE);
            }


        }
    }
}
