/*
 * Shows the signed-in user's course subscriptions as a paged list, 12 items per request, and lets
 * each one be cancelled or have its cancellation revoked. The adapter calls back into
 * setLoadingMore. That starts a LoadSubscriptionsTask, whose onPreExecute moves the shared offset
 * before the background request reads it. Parsed rows go into a task-local page list and are only
 * appended to the shared subscriptions list on the main thread. A successful
 * CancelSubscriptionTask resets the offset, clears the adapter and reloads from the first page, so
 * the list shows the server's new status.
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
import com.galridex.reader.entities.SubscriptionEntity;
import com.galridex.reader.home.activities.HomeActivity;
import com.targetbatch.courses.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.reader.adapters.SubscriptionAdapter;
import network.ApiClient;
import network.ApiResponse;
import app.util.ApiConfig;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.ServerUrl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MySubscriptionsActivity extends AppCompatActivity implements SubscriptionAdapter.SubscriptionListener {

    /**
     * Backing list handed to the adapter; it is only changed on the main thread, in onPreExecute
     * and onPostExecute.
     */
    private final ArrayList<SubscriptionEntity> subscriptions = new ArrayList<>();
    /**
     * Skip value sent as "skip"; it moves in steps of 12 and is reset to 0 for a fresh load.
     */
    private int offset = 0;
    /**
     * Tells the next onPreExecute whether to append the next page (true) or start over (false);
     * onPostExecute sets it back to false.
     */
    private boolean isRefreshing = false;
    private ApplicationLevel appLevel;
    private SubscriptionAdapter adapter;
    /**
     * Latest load, kept so a newer request can cancel it.
     */
    private LoadSubscriptionsTask loadTask;
    private ShimmerFrameLayout shimmerLayout;
    private LinearLayoutCompat emptyLayout;
    private AppCompatTextView emptyMessageView, titleView;
    private ProgressBar progressBar;

    private void onBackClicked(View view) {
        onBackPressed();
    }

    @Override
    public void onSubscriptionAction(SubscriptionEntity entity, String action) {
        // The entity id and the action code are passed as params[0] and params[1]; the memV1 flag
        // only chooses the success message wording.
        new CancelSubscriptionTask(entity.isMemv1()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, entity.getId(), action);
    }

    @Override
    public int getLoadThreshold() {
        // Gives the adapter the current skip offset, such as 24 after two extra pages have been
        // requested.
        return offset;
    }

    @Override
    public void setLoadingMore(boolean val) {
        this.isRefreshing = val;
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so an older, slower
        // page can't be appended after a newer one.
        if (loadTask != null)
            loadTask.cancel(true);
        loadTask = new LoadSubscriptionsTask();
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onBackPressed() {
        // If this is the only activity in the task, the home screen is opened first so that
        // finishing here does not leave the app.
        if (AppUtils.isSingleActivityOnTop(this)) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("GO_TO_TAB", AppUtils.getLandingScreen(this));
            startActivity(intent);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appLevel = ApplicationLevel.getInstance();
        // FLAG_SECURE blocks screenshots and hides the window content in the recent-apps view.
        if (appLevel.isSecureMode())
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // Uses the same layout as the wishlist screen; only the title and the empty-state text
        // differ.
        setContentView(R.layout.activity_purchase_history);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        shimmerLayout = findViewById(R.id.shimmer_layout_vertical);
        progressBar = findViewById(R.id.footer_progress_bar);

        emptyLayout = findViewById(R.id.ll_empty);
        titleView = findViewById(R.id.txt_title);
        emptyMessageView = emptyLayout.findViewById(R.id.txt_error_message);

        ImageView backView = findViewById(R.id.back);

        if (AppPreferences.getInstance(this).getOrgCurrencyCode().isEmpty()) {
            getResources().getString(R.string.currency_symbol);
        }
        titleView.setText(appLevel.getLocalizedString(R.string.subscriptions, "subscriptions"));

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SubscriptionAdapter(this, this, subscriptions);
        recyclerView.setAdapter(adapter);

        // Starts the first load as a fresh load, with offset 0 and the shimmer placeholder shown.
        if (subscriptions.size() == 0) {
            setLoadingMore(false);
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

    @SuppressLint("StaticFieldLeak")
    public class LoadSubscriptionsTask extends AsyncTask<Void, String, String> {

        /**
         * Rows parsed on the background thread wait here and are only merged into the shared list
         * in onPostExecute.
         */
        private final ArrayList<SubscriptionEntity> page = new ArrayList<>();

        @Override
        protected String doInBackground(Void... params) {

            // Returns the "no_internet" marker without calling the API; onPostExecute then shows
            // the empty layout with a connection message.
            if (!AppUtils.isNetworkConnected(MySubscriptionsActivity.this)) {
                return "no_internet";
            }

            // If ApiClient.get throws, this initial response is kept, and the status check below
            // decides the outcome.
            ApiResponse response = new ApiResponse("", AppUtils.retryCount);
            Map<String, String> data = new HashMap<>();
            data.put("limit", "12");
            // Reads offset after onPreExecute has updated it, so the first page sends skip 0 and
            // the next one sends skip 12.
            data.put("skip", "" + offset);
            data.put("queries", new JSONObject().toString());

            try {
                response = ApiClient.get("user/courses/subscriptions/get", data);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }
            if (response.getStatusCode() == 200) {
                try {
                    JSONArray array = new JSONObject(response.getBody()).getJSONArray("data");
                    for (byte i = 0; i < array.length(); i++) {
                        JSONObject json = array.getJSONObject(i);
                        SubscriptionEntity entity = new SubscriptionEntity();
                        entity.setTitle(json.optString("cname", ""));
                        // getInt and getString throw when a key is missing, which makes the whole
                        // page fail with "false"; optString and optBoolean fall back to defaults
                        // instead.
                        entity.setPaidCount(json.getInt("paid"));
                        entity.setPlan(json.getString("planName"));
                        entity.setStatus(json.getString("status"));
                        entity.setMemv1(json.getJSONObject("plan").optBoolean("memV1", false));

                        if (json.has("_id"))
                            entity.setId(json.getString("_id"));
                        String subId;
                        // The subscription id comes from the first key present: the Razorpay id,
                        // then the Stripe id, then _id for memV1 plans; otherwise none is set.
                        if (json.has("razorpaySubscriptionId")) {
                            subId = json.getString("razorpaySubscriptionId");
                            entity.setSubscriptionId(subId);
                        } else if (json.has("stripeSubscriptionId")) {
                            subId = json.getString("stripeSubscriptionId");
                            entity.setSubscriptionId(subId);
                        } else if (json.getJSONObject("plan").optBoolean("memV1", false)) {
                            subId = json.getString("_id");
                            entity.setSubscriptionId(subId);
                        }
                        entity.setNextBillingDate(json.getString("nextBillingDate"));
                        String date;
                        // startDate is either an object with epoch milliseconds under "time",
                        // formatted locally, or a "$date" string formatted as UTC.
                        if (json.getJSONObject("startDate").has("time")) {
                            long time = json.getJSONObject("startDate").getLong("time");
                            date = AppUtils.formatTimeMillis(time, "dd/MM/yyyy hh:mm aaa");
                        } else {
                            date = json.getJSONObject("startDate").getString("$date");
                            date = AppUtils.formatUtcDate(date);
                        }
                        entity.setDate(date);
                        if (json.has("courseId"))
                            entity.setThumbnailUrl(ApiConfig.INSTANCE.getBaseUrl(ServerUrl.BASE_URL.name()) + "courses/" + json.getString("courseId") + "/cover");
                        page.add(entity);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return "false";
                }
            } else {
                return "false";
            }
            return "true";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            emptyMessageView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);

            // Paging mode: advancing by 12 here turns skip 12 into skip 24, and only the footer
            // spinner is shown.
            if (isRefreshing) {
                offset = offset + 12;
                shimmerLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            } else {
                // Fresh load: drops the old rows and starts again from skip 0 behind the shimmer.
                subscriptions.clear();
                offset = 0;
                shimmerLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onPostExecute(String values) {
            // Skips UI updates once the activity is finishing.
            if (MySubscriptionsActivity.this.isFinishing()) return;
            progressBar.setVisibility(View.GONE);
            shimmerLayout.setVisibility(View.GONE);
            isRefreshing = false;
            if (values.equals("true")) {
                // The new page is appended, so the empty message only appears when both the
                // earlier rows and this page are empty.
                subscriptions.addAll(page);
                adapter.notifyDataSetChanged();
                if (adapter.getItemCount() == 0) {
                    emptyMessageView.setText(appLevel.getLocalizedString(R.string.no_data_my_subscription, "no_data_my_subscription"));
                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyMessageView.setVisibility(View.VISIBLE);
                }
            } else if (values.equals("no_internet")) {
                emptyLayout.setVisibility(View.VISIBLE);
                emptyMessageView.setText(appLevel.getLocalizedString(R.string.no_internet_connection2, "no_internet_connection2"));
                emptyMessageView.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(MySubscriptionsActivity.this, appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
            }
            // Clears the adapter's static end-of-list flag after every load, whatever the result.
            if (SubscriptionAdapter.endReached) {
                SubscriptionAdapter.endReached = false;
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class CancelSubscriptionTask extends AsyncTask<String, Void, String> {

        String message = "";
        boolean isMembership;

        /**
         * The flag only chooses between the membership and the subscription wording of the success
         * message.
         */
        CancelSubscriptionTask(boolean isMembership) {
            this.isMembership = isMembership;
        }

        @Override
        protected String doInBackground(String... params) {
            ApiResponse r = new ApiResponse("", AppUtils.retryCount);
            Map<String, String> queryParams = new HashMap<>();
            queryParams.put("id", params[0]);
            String endPoint;
            // "0" cancels at the next billing date, "2" revokes a pending cancellation
            if (params[1].equalsIgnoreCase("0")) {
                endPoint = "subscription/remove";
                // The message is picked before the request is sent, but it is only shown if the
                // call returns 200.
                if (isMembership) {
                    message = appLevel.getLocalizedString(R.string.membership_will_be_canceled_on_next_billing_date, "membership_will_be_canceled_on_next_billing_date");
                } else {
                    message = appLevel.getLocalizedString(R.string.subscription_will_be_canceled_on_next_billing_date, "subscription_will_be_canceled_on_next_billing_date");
                }
            } else if (params[1].equalsIgnoreCase("2")) {
                endPoint = "subscription/revoke";
                if (isMembership) {
                    message = appLevel.getLocalizedString(R.string.successfully_revoked_cancellation, "successfully_revoked_cancellation");
                } else {
                    message = appLevel.getLocalizedString(R.string.subscription_revoked, "subscription_revoked");
                }
            } else {
                // Any other action code fails at once, with no request sent, and shows the generic
                // error.
                return "false";
            }
            try {
                // Both actions are sent as GET calls, with the id as a query parameter.
                r = ApiClient.get(endPoint, queryParams);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }
            if (r.getStatusCode() == 200)
                return "true";
            return "false";
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(String response) {
            shimmerLayout.setVisibility(View.GONE);
            if (response.equals("true")) {
                Toast.makeText(MySubscriptionsActivity.this, message, Toast.LENGTH_LONG).show();
                // A successful change resets paging and clears the adapter, then reloads from the
                // first page.
                offset = 0;
                adapter.clear();
                setLoadingMore(false);
            } else {
                Toast.makeText(MySubscriptionsActivity.this, appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
            }
        }
    }
}
