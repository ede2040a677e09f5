/*
 * Shows a feed of discussions page by page. The arguments fix the feed, and onViewCreated builds a
 * DiscussionFeedAdapter and starts the first LoadDiscussionsTask; each later page is asked for
 * through loadDiscussions. A task uses the number of posts the adapter already holds as its skip,
 * fetches the feeds endpoint on a background thread, and hands the parsed page to the adapter,
 * switching the empty state by the result. Static flags let other screens mark the feed for reload
 * on the next resume, and only the newest task's result is applied.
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

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.CommentsEntity;
import com.galridex.reader.entities.DiscussionEntity;
import com.targetbatch.courses.R;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.reader.adapters.DiscussionFeedAdapter;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.BlockedUsersTask;
import network.ApiClient;
import network.ApiResponse;

/**
 * The discussion feed: the posts of the organisation, of one circle or of one course item, in
 * pages of 12, shown by DiscussionFeedAdapter (header with the group tabs, then one row a post).
 * Arguments: FEED_TYPE ("All", or the user's own posts), FROM_COURSE_TAB, CIRCLE_ID, COURSE_ID,
 * ITEM_ID, IS_SAMPLE, IS_DOWNLOADED.
 */
public class CommunityFragment extends Fragment {

    public static final int PAGE_SIZE = 12;

    /** Set by the comment screen when a post's comments changed; the feed then reloads. */
    public static boolean refreshRequired = false;
    public static ArrayList<CommentsEntity> updatedComments;
    public static String updatedFeedId;
    /** Set when a post of the "All" feed, or of a filtered feed, was deleted elsewhere. */
    public static boolean isAllFeedStale = false;
    public static boolean isFilteredFeedStale = false;

    private ApplicationLevel appLevel;
    private Activity activity;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView emptyMessage;
    private ImageView emptyIcon;
    private DiscussionFeedAdapter adapter;
    private LoadDiscussionsTask loadTask;
    private String feedType = "All", circleId = "", courseId = "", itemId = "";
    private boolean isCourse, isSample, isDownloaded;
    /** Where the last page loaded began (DiscussionFeedAdapter asks for the next one from here). */
    private int offset = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        appLevel = ApplicationLevel.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A missing argument bundle is read as an empty one, so every field takes its default.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        feedType = args.getString("FEED_TYPE", "All");
        isCourse = args.getBoolean("FROM_COURSE_TAB", false);
        isSample = args.getBoolean("IS_SAMPLE", false);
        isDownloaded = args.getBoolean("IS_DOWNLOADED", false);
        // Absent ids become empty text, so the request builder can test isEmpty instead of null.
        circleId = nonNull(args.getString("CIRCLE_ID"));
        courseId = nonNull(args.getString("COURSE_ID"));
        itemId = nonNull(args.getString("ITEM_ID"));

        View rootView = inflater.inflate(R.layout.discussion_fragment, container, false);
        progressBar = rootView.findViewById(R.id.discussion_progress_bar);
        emptyMessage = rootView.findViewById(R.id.no_data_message);
        emptyIcon = rootView.findViewById(R.id.empty_list_icon);
        recyclerView = rootView.findViewById(R.id.discussion_vertical_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        emptyMessage.setText(appLevel.getLocalizedString(R.string.no_discussions, "no_discussions"));
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is made here, after onCreateView, and must exist before any load, because
        // the task reads its item count when it is constructed.
        adapter = new DiscussionFeedAdapter(this, feedType, isCourse, circleId, courseId, itemId, isDownloaded, isSample);
        recyclerView.setAdapter(adapter);
        // Blocked users are fetched only for a logged-in user. The result is dropped if the
        // adapter is gone by then.
        if (AppPreferences.getInstance(activity).isLoggedIn()) {
            new BlockedUsersTask(activity, list -> {
                if (adapter != null) adapter.setBlockedUsers(list);
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        loadDiscussions(feedType);
    }

    @Override
    public void onResume() {
        super.onResume();
        // An "All" feed (case ignored) watches isAllFeedStale, and any other feed watches
        // isFilteredFeedStale. The flags are cleared before reloading so the next resume does not
        // reload again.
        boolean stale = feedType.equalsIgnoreCase("All") ? isAllFeedStale : isFilteredFeedStale;
        if ((refreshRequired || stale) && adapter != null) {
            refreshRequired = false;
            if (feedType.equalsIgnoreCase("All")) isAllFeedStale = false;
            else isFilteredFeedStale = false;
            reload();
        }
    }

    /** Starts over from the first page of the current feed. */
    public void reload() {
        offset = 0;
        // reload always fetches feedType, the argument's feed, even when loadDiscussions was last
        // called with another filter.
        adapter.clearDiscussions();
        loadDiscussions(feedType);
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /** The feed has no more pages: further scrolling asks for none. */
    public void onAllDiscussionsLoaded() {
        DiscussionFeedAdapter.isLoadingMore = false;
    }

    public void showEmptyState() {
        emptyIcon.setVisibility(View.VISIBLE);
        emptyMessage.setVisibility(View.VISIBLE);
    }

    public void hideEmptyState() {
        emptyIcon.setVisibility(View.GONE);
        emptyMessage.setVisibility(View.GONE);
    }

    /**
     * Loads the next page (from offset) of the feed named by filter: "All", a group id or name,
     * or one of the user's own lists ("Started", "Commented", "Tagged"). The page starts after
     * the posts already shown.
     */
    public void loadDiscussions(String filter) {
        // cancel(true) may interrupt the running request, and a cancelled AsyncTask never reaches
        // onPostExecute. So a stale page cannot be added after a newer load starts.
        if (loadTask != null) loadTask.cancel(true);
        loadTask = new LoadDiscussionsTask(filter == null ? "All" : filter);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private class LoadDiscussionsTask extends AsyncTask<Void, Void, String> {
        private final String filter;
        /**
         * Read when the task is built, on the main thread. The item count includes the header row,
         * so with 12 posts shown it is 13 and the request skips 12.
         */
        private final int from = adapter.getItemCount() - 1;
        private final ArrayList<DiscussionEntity> page = new ArrayList<>();

        LoadDiscussionsTask(String filter) {
            this.filter = filter;
        }

        @Override
        protected void onPreExecute() {
            // Only a first page, when the list holds nothing but the header, shows the spinner.
            if (from == 0) progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Without a connection, no request is made.
            if (!AppUtils.isNetworkConnected(appLevel)) return "no_internet";
            Map<String, String> params = new HashMap<>();
            params.put("filter", filter);
            params.put("userId", appLevel.getUserId());
            params.put("skip", String.valueOf(from));
            params.put("limit", String.valueOf(PAGE_SIZE));
            // circleId is sent only when set. courseId and itemId are sent only for a feed opened
            // from a course tab, and may be empty.
            if (!circleId.isEmpty()) params.put("circleId", circleId);
            if (isCourse) {
                params.put("courseId", courseId);
                params.put("itemId", itemId);
            }
            ApiResponse response;
            try {
                response = ApiClient.get("feeds", params);
            } catch (IOException | IllegalStateException e) {
                return "false";
            }
            // This body is checked before the status code, so it leads to the second-login message
            // whatever the status.
            if (response.getBody().equals("Auth token do not match")) return response.getBody();
            if (response.getStatusCode() != 200) return "false";
            try {
                JSONArray feeds = new JSONArray(response.getBody());
                for (int i = 0; i < feeds.length(); i++) {
                    page.add(AppUtils.parseDiscussion(feeds.getJSONObject(i)));
                }
            } catch (JSONException e) {
                return "false";
            }
            return "true";
        }

        @Override
        protected void onPostExecute(String result) {
            // The shared load-more flag is released before the isAdded check, so it is cleared
            // even when the fragment has gone.
            DiscussionFeedAdapter.isLoadingMore = false;
            if (!isAdded()) return;
            progressBar.setVisibility(View.GONE);
            switch (result) {
                case "true":
                    // offset becomes the skip of the page just added, not the count after it.
                    offset = from;
                    adapter.addDiscussions(page);
                    // A count of 1 means the list holds only the header and no posts, so the empty
                    // icon and message show.
                    if (adapter.getItemCount() == 1) showEmptyState();
                    else hideEmptyState();
                    break;
                case "Auth token do not match":
                    AppUtils.showSecondLoginMessage(activity);
                    activity.finish();
                    break;
                case "no_internet":
                    Toast.makeText(activity, appLevel.getLocalizedString(R.string.no_internet_connection2, "no_internet_connection2"), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Toast.makeText(activity, appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
