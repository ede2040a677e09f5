/*
 * Shows the organisation's trending hashtags as a vertical list with counts. loadTrends starts a
 * TrendsLoadTask, cancelling any earlier one. The task fetches and parses off the UI thread, and
 * onPostExecute appends the items to the shared trends list and sets the empty state. The list is
 * saved in onSaveInstanceState and restored in onCreateView. A true static needsRefresh makes the
 * next onResume clear the list and fetch again.
 */
package app.assessment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.reader.adapters.TrendsAdapter;
import app.util.AppUtils;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.TrendsFeedItem;
import com.targetbatch.courses.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import network.ApiClient;
import network.ApiResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrendsFragment extends Fragment {

    /**
     * Read and reset in onResume. Because it is static, setting it affects whichever instance
     * resumes next.
     */
    public static boolean needsRefresh = false;
    public TrendsLoadTask loadTask;
    ApplicationLevel appLevel;
    private RecyclerView recyclerView;
    private TrendsAdapter adapter;
    private Activity activity;
    /**
     * The same list is handed to the adapter. A load parses into its own list, which is appended
     * here on the UI thread.
     */
    private ArrayList<TrendsFeedItem> trends = new ArrayList<>();
    private ProgressBar progressBar;
    private TextView emptyMessage;
    private ImageView emptyIcon;

    /**
     * Expects a top-level array of objects, each with "count" and "_id", both read as strings. A
     * missing key throws, and items already appended stay in target.
     */
    private void parseTrends(String response, ArrayList<TrendsFeedItem> target) throws JSONException {
        JSONArray jsonArray = new JSONArray(response);
        for (int i = 0; i < jsonArray.length(); i++) {
            TrendsFeedItem feedItem = new TrendsFeedItem();
            JSONObject jo = jsonArray.getJSONObject(i);

            String trend = jo.getString("count");
            feedItem.setTrendCount(trend);

            String hashtag = jo.getString("_id");
            feedItem.setTrendLabel(hashtag);

            target.add(feedItem);
        }
    }

    public void hideEmptyState() {
        emptyIcon.setVisibility(View.GONE);
        emptyMessage.setVisibility(View.GONE);
    }

    /**
     * Cancels a task still running, so its onPostExecute is skipped and only the newest load
     * appends to trends.
     */
    public void loadTrends(String qParam) {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new TrendsLoadTask();
        // Runs on the thread pool rather than AsyncTask's default serial executor.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, qParam);
    }

    public void showEmptyState() {
        emptyIcon.setVisibility(View.VISIBLE);
        emptyMessage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        adapter = new TrendsAdapter(activity, trends);
        recyclerView.setAdapter(adapter);
        // A list restored from saved state is shown without a new request.
        if (trends.size() == 0) {
            loadTrends("");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        appLevel = ApplicationLevel.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        // Replaces the list with the saved one, so the adapter made later in onActivityCreated
        // uses the restored items.
        if (savedInstanceState != null)
            trends = (ArrayList<TrendsFeedItem>) savedInstanceState.getSerializable("data");

        View rootView = inflater.inflate(R.layout.discussion_fragment, container, false);

        progressBar = rootView.findViewById(R.id.discussion_progress_bar);
        emptyMessage = rootView.findViewById(R.id.no_data_message);
        emptyIcon = rootView.findViewById(R.id.empty_list_icon);
        recyclerView = rootView.findViewById(R.id.discussion_vertical_list);

        recyclerView.setVisibility(View.VISIBLE);

        // The LinearLayoutManager uses the activity saved in onAttach.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needsRefresh) {
            needsRefresh = false;
            // Cleared before reloading, because the task appends and would otherwise duplicate
            // items.
            trends.clear();
            loadTrends("");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the list that onCreateView reads back under the same "data" key.
        outState.putSerializable("data", trends);
    }

    public class TrendsLoadTask extends AsyncTask<String, Void, String> {

        /**
         * Ends as "true", "false", the auth-mismatch text, or "" when the status is neither 200
         * nor the auth message.
         */
        String result = "";
        ArrayList<TrendsFeedItem> loaded = new ArrayList<>();

        @Override
        protected String doInBackground(String... params) {
            ApiResponse response = new ApiResponse("", AppUtils.retryCount);
            Map<String, String> queryParams = new HashMap<>();

            // The endpoint starts with the organisation id, such as "<orgId>/trendinghashtags".
            String endPoint = appLevel.getOrganisationId() + "/trendinghashtags";

            // Requests only the first 100 trends, with skip 0.
            queryParams.put("limit", "100");
            queryParams.put("skip", 0 + "");

            try {
                response = ApiClient.get(endPoint, queryParams);
            } catch (IllegalStateException | IOException e) {
                result = "false";
                e.printStackTrace();
            }
            // The auth-mismatch body is checked before the status code and returns at once,
            // without parsing.
            if (response.getBody().equals("Auth token do not match")) {
                result = "Auth token do not match";
                return result;
            }

            if (response.getStatusCode() == 200) {
                try {
                    parseTrends(response.getBody(), loaded);
                    result = "true";
                } catch (JSONException e) {
                    e.printStackTrace();
                    result = "false";
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(final String success) {
            super.onPostExecute(success);
            progressBar.setVisibility(View.GONE);
            // onPostExecute reads the result field, which holds the same value doInBackground
            // returned.
            if (result.equals("Auth token do not match")) {
                this.cancel(true);
                // An auth mismatch shows the second-login message and closes the host activity.
                AppUtils.showSecondLoginMessage(activity);
                activity.finish();
            } else if (result.equals("true")) {
                trends.addAll(loaded);
                adapter.updateItems(trends);
                // The empty icon and message depend on the full list, including items kept from
                // before.
                if (trends.size() == 0) {
                    showEmptyState();
                } else {
                    hideEmptyState();
                }
            } else {
                // Any result other than "true" or the auth text, including "", shows a toast, but
                // only while the fragment is attached.
                if (getActivity() != null)
                    Toast.makeText(activity, appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner is shown before each load, and onPostExecute hides it whatever the
            // outcome.
            progressBar.setVisibility(View.VISIBLE);
        }
    }

}
