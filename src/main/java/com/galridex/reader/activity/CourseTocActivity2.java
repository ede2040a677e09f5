/*
 * Loads a course's table of contents, from the server when online or otherwise from the
 * course_toc.json saved beside a downloaded course, and shows it through CourseTocFragment.
 * TocLoadTask parses the answer into parents and children with prerequisite locks and download
 * status and stores them in CourseTocCache. showContents then replaces the fragment with one built
 * from the intent's extras. Item moves from the players, by local broadcast or new intent, go
 * through handleItemAction to the HostListener the fragment registers, and are dropped before it
 * registers. The static flags let other screens force a reload on the next resume.
 */
package com.galridex.reader.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.CourseTocItem;
import com.galridex.reader.entities.CourseTocParent;
import com.targetbatch.courses.R;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.assessment.CourseTocFragment;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.DownloadUtils;
import app.util.CourseTocCache;
import network.ApiClient;
import network.ApiResponse;

/**
 * The course screen: fetches the course's table of contents, puts it in CourseTocCache and hosts
 * CourseTocFragment with the extras it was started with. The players report through the local
 * broadcast "OPEN_COURSE_ITEM" (and the custom-tab bar through a new intent) which item to open
 * next; this screen hands that on to the fragment through HostListener.
 */
public class CourseTocActivity2 extends AppCompatActivity {

    /** Set by the live-class screens: the contents are fetched again on resume. */
    public static boolean refreshNeeded;
    /** Set when a live class started from this course: same effect as refreshNeeded. */
    public static boolean liveClassStarted;

    /** What the hosted contents fragment does for this screen. */
    public interface HostListener {
        void openAdjacentItem(String itemId, String direction, boolean checkExistingState);

        void markItemCompleted(String id);

        void trackItemCompletion(String itemId);

        void trackCourseCompletion();
    }

    /**
     * Set by registerListener; until then handleItemAction drops every incoming move.
     */
    private HostListener listener;
    private String courseId;
    /**
     * Taken from the contents answer by TocLoadTask; false until an answer carrying the flag has
     * been read.
     */
    private boolean sequentialLock;
    private ProgressBar progressBar;
    private TextView messageText;
    /**
     * The load in flight, kept so a newer load or onDestroy can cancel it.
     */
    private TocLoadTask loadTask;

    /**
     * Registered in onCreate and unregistered in onDestroy, so broadcasts reach this screen only
     * while it exists.
     */
    private final BroadcastReceiver itemReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleItemAction(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_toc2);
        progressBar = findViewById(R.id.toc_progress_bar);
        messageText = findViewById(R.id.toc_message);
        courseId = getIntent().getStringExtra("COURSE_ID");
        String title = getIntent().getStringExtra("TITLE");
        if (title != null && !title.isEmpty())
            setTitle(title);
        LocalBroadcastManager.getInstance(this).registerReceiver(itemReceiver, new IntentFilter("OPEN_COURSE_ITEM"));
        loadContents();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Either static flag triggers one reload; both are cleared first, so a later resume
        // reloads only if some screen sets them again.
        if (refreshNeeded || liveClassStarted) {
            refreshNeeded = false;
            liveClassStarted = false;
            loadContents();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The custom-tab bottom bar comes back here with the item to move from.
        if (intent.hasExtra("CURRENT_ITEM_ID"))
            handleItemAction(intent);
    }

    @Override
    protected void onDestroy() {
        // Cancelling the running load keeps its onPostExecute from running after the screen is
        // gone, since AsyncTask calls onCancelled instead.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(itemReceiver);
        if (loadTask != null)
            loadTask.cancel(true);
        super.onDestroy();
    }

    private void handleItemAction(Intent intent) {
        if (listener == null)
            return;
        String itemId = intent.getStringExtra("CURRENT_ITEM_ID");
        String action = intent.getStringExtra("ACTION");
        if (itemId == null || action == null)
            return;
        // The player finished the item: its successor unlocks before it is opened.
        if (intent.getBooleanExtra("ENABLE_NEXT_ITEM", false)) {
            listener.markItemCompleted(itemId);
            listener.trackItemCompletion(itemId);
        }
        // ACTION is passed through as the direction; EmptyActivity always sends "next".
        listener.openAdjacentItem(itemId, action, true);
    }

    public void registerListener(HostListener listener) {
        this.listener = listener;
    }

    /** Whether items the server marks locked stay closed until the ones before them are done. */
    public boolean isSequentialLock() {
        return sequentialLock;
    }

    public void onLockedItem(CourseTocItem item) {
        Toast.makeText(this, getString(R.string.course_item_locked_msg, item.getTitle()), Toast.LENGTH_SHORT).show();
    }

    private void loadContents() {
        // A load already running is cancelled so only the newest answer reaches onPostExecute and
        // builds the fragment.
        if (loadTask != null)
            loadTask.cancel(true);
        // Any earlier error message is hidden while loading; the current fragment stays until a
        // successful load replaces it.
        progressBar.setVisibility(View.VISIBLE);
        messageText.setVisibility(View.GONE);
        loadTask = new TocLoadTask();
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void showContents() {
        progressBar.setVisibility(View.GONE);
        Intent intent = getIntent();
        Bundle b = new Bundle();
        b.putString("COURSE_ID", courseId);
        b.putString("TITLE", intent.getStringExtra("TITLE"));
        b.putString("COURSE_TYPE", intent.getStringExtra("COURSE_TYPE"));
        // COURSE_PATH becomes an empty string, not null, when the intent lacks it.
        b.putString("COURSE_PATH", intent.hasExtra("COURSE_PATH") ? intent.getStringExtra("COURSE_PATH") : "");
        b.putBoolean("IS_DOWNLOADED", intent.getBooleanExtra("IS_DOWNLOADED", false));
        b.putBoolean("IS_ITEM_DOWNLOADABLE", intent.getBooleanExtra("IS_ITEM_DOWNLOADABLE", false));
        b.putBoolean("IS_SAMPLE", intent.getBooleanExtra("IS_SAMPLE", false));
        b.putString("SAMPLE_SECTIONS", intent.getStringExtra("SAMPLE_SECTIONS"));
        // Unlike the other values, this one comes from the loaded contents, not from the intent.
        b.putBoolean("IS_CONTROLLED_FLOW", controlledFlow);
        b.putBoolean("BOOKMARK_SUPPORT", intent.getBooleanExtra("BOOKMARK_SUPPORT", false));
        // Discussion counts as allowed when the extra is absent.
        b.putBoolean("ALLOW_DISCUSSION_IN_COURSE", intent.getBooleanExtra("ALLOW_DISCUSSION_IN_COURSE", true));
        b.putString("OPEN_ITEM", intent.getStringExtra("OPEN_ITEM"));
        // Put only when present, so the fragment can tell an absent page from page 0.
        if (intent.hasExtra("GO_TO_PAGE"))
            b.putInt("GO_TO_PAGE", intent.getIntExtra("GO_TO_PAGE", 0));
        CourseTocFragment fragment = new CourseTocFragment();
        fragment.setArguments(b);
        // Each successful load builds a new fragment in place of the old one.
        // commitAllowingStateLoss is used because a load can finish after the activity state is
        // saved, where commit would throw.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commitAllowingStateLoss();
    }

    /**
     * Set by TocLoadTask from "galridex:controlledFlow" and handed to the fragment in
     * showContents.
     */
    private boolean controlledFlow;

    /**
     * Reads the contents answer: one parent per top-level entry, with its "galridex:items" as
     * children. Prerequisite locks follow CourseTocFragment.markItemCompleted: in controlled flow
     * every unfinished item after the first unfinished one is locked, otherwise every unfinished
     * item after the first unfinished prerequisite is.
     */
    static List<CourseTocParent> parseContents(JSONArray entries, boolean controlledFlow) throws JSONException {
        List<CourseTocParent> parents = new ArrayList<>();
        // Carried across all parents and children in reading order, so an unfinished prerequisite
        // in one section also locks unfinished items in the sections after it.
        boolean lockRest = false;
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            CourseTocItem item = new CourseTocItem(entry);
            // A parent entry is checked before its own children.
            lockRest = applyLock(item, controlledFlow, lockRest);
            List<CourseTocItem> children = new ArrayList<>();
            JSONArray childEntries = entry.optJSONArray("galridex:items");
            if (childEntries != null) {
                for (int j = 0; j < childEntries.length(); j++) {
                    CourseTocItem child = new CourseTocItem(childEntries.getJSONObject(j));
                    lockRest = applyLock(child, controlledFlow, lockRest);
                    children.add(child);
                }
            }
            parents.add(new CourseTocParent(item, children));
        }
        return parents;
    }

    /**
     * Returns the lock state for the next item. Example without controlled flow: an unfinished
     * prerequisite A stays open and turns locking on, an unfinished B after it is locked, a
     * completed C after that stays open, and locking stays on to the end. A "label" entry is never
     * locked and cannot change the state.
     */
    private static boolean applyLock(CourseTocItem item, boolean controlledFlow, boolean lockRest) {
        if (item.getType().equalsIgnoreCase("label"))
            return lockRest;
        // A completed item stays open even once locking is on.
        item.setLocked2(lockRest && !item.isCompleted());
        // Once true it stays true, so locking never switches off again within one parse.
        return lockRest || ((controlledFlow || item.isPrerequisite()) && !item.isCompleted());
    }

    private class TocLoadTask extends AsyncTask<Void, Void, String> {

        /**
         * Filled in doInBackground and read in onPostExecute when the result is "true".
         */
        private List<CourseTocParent> parents;

        @Override
        protected String doInBackground(Void... voids) {
            // Returns "true", "false" for a server or parse failure, or "no_internet" when the
            // request fails or no saved copy can be read; onPostExecute picks its message from
            // this.
            String body;
            if (AppUtils.isNetworkConnected(CourseTocActivity2.this)) {
                ApiResponse response;
                try {
                    response = ApiClient.get("v1/courses/" + courseId + "/contents/get", new HashMap<>(), true);
                } catch (IOException e) {
                    // An I/O error while online is reported as no internet, the same as a missing
                    // offline copy.
                    return "no_internet";
                }
                if (response.getStatusCode() != HttpURLConnection.HTTP_OK)
                    return "false";
                body = response.getBody();
            } else {
                // Offline, a downloaded course keeps its contents beside its items (course_toc.json).
                File saved = new File(AppPreferences.getInstance(CourseTocActivity2.this).getDownloadBasePath("normal")
                        + File.separator + ApplicationLevel.getInstance().getUserId() + File.separator + courseId, "course_toc.json");
                try {
                    body = FileUtils.readFileToString(saved, StandardCharsets.UTF_8);
                } catch (IOException e) {
                    return "no_internet";
                }
            }
            try {
                JSONObject course = new JSONObject(body);
                // The flags are read before the items because parseContents needs controlledFlow
                // to set the locks.
                controlledFlow = course.optBoolean("galridex:controlledFlow", false);
                sequentialLock = course.optBoolean("galridex:sequentialLock", false);
                parents = parseContents(course.getJSONArray("galridex:items"), controlledFlow);
                // Items downloaded on this device show, and open, as downloaded (DownloadService keeps their status).
                AppPreferences prefs = AppPreferences.getInstance(CourseTocActivity2.this);
                for (CourseTocParent parent : parents) {
                    // The child list is copied before the parent item is added, so the parent's
                    // own list is left unchanged while parent and children alike get their
                    // download status.
                    List<CourseTocItem> entries = new ArrayList<>(parent.getChildList());
                    entries.add(parent.getItem());
                    for (CourseTocItem item : entries)
                        item.setDownloadStatus(DownloadUtils.getDownloadStatus(prefs, courseId, item.getId()));
                }
                return "true";
            } catch (JSONException e) {
                return "false";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // A result that arrives once finishing has begun is dropped, so no fragment is
            // committed to a closing screen.
            if (isFinishing())
                return;
            if (result.equals("true")) {
                // The cache is filled before showContents creates the fragment.
                CourseTocCache.getInstance(courseId).setTocParents(parents);
                showContents();
            } else {
                progressBar.setVisibility(View.GONE);
                messageText.setVisibility(View.VISIBLE);
                ApplicationLevel app = ApplicationLevel.getInstance();
                // Only "no_internet" gets its own message; "false" shows the generic one.
                messageText.setText(result.equals("no_internet")
                        ? app.getLocalizedString(R.string.nointernet, "nointernet")
                        : app.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"));
            }
        }
    }
}
