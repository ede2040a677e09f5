/*
 * Builds the reader's table of contents tree from either a locally stored outline or the server.
 * In online mode a detail task runs first. It requests the book description, with a country when
 * one is set, and gives the parsed product entity and sample section ids to the activity. Only
 * when it succeeds does it start the TOC task; offline mode starts the TOC task directly. The TOC
 * task reads or downloads the outline, gives chapter ids to the activity and parses the outline
 * into a tree builder and an id-to-title map. Its onPostExecute then builds the adapter. An
 * auth-mismatch reply shows a login message and closes the reader. Navigation and lock checks are
 * forwarded to the activity.
 */
package com.galridex.reader.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.galridex.reader.activity.PdfReaderActivity;
import com.galridex.reader.customviews.treeviews.TreeViewList;
import com.targetbatch.courses.R;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.reader.adapters.ReaderTocAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.data.IdArrayList;
import app.data.ObservableList;
import app.data.TreeNodeBuilder;

import network.ApiClient;
import network.ApiResponse;

import app.util.AppPreferences;
import app.util.AppUtils;

public class PdfReaderTocFragment extends Fragment implements ReaderTocAdapter.TocNavigationListener {

    private PdfReaderActivity activity;
    private TocLoadTask tocLoadTask;
    private BookDetailTask detailLoadTask;
    private ReaderTocAdapter adapter;
    private ReaderTocAdapter.TocNavigationListener itemListener;
    private TreeViewList treeView;
    /**
     * Handed to the adapter. This class never adds to it.
     */
    private final Set<Long> expandedIds = new HashSet<Long>();
    /**
     * Static, so it is shared by all instances and reset to 1 in onDestroyView. addBranch raises
     * it during parsing on the background thread, and startTocLoad only loads while it is still 1.
     */
    private static int treeDepth = 1;
    public ProgressBar progressBar;
    public static ProgressDialog progressDialog = null;
    /**
     * Last id handed out; each new node pre-increments it, so the first node gets 2.
     */
    long nodeCounter = 1;
    private ObservableList<Long> nodeList = null;
    private TreeNodeBuilder<Long> treeBuilder = null;
    Map<Long, String> pageTitles = new HashMap<>();
    private AppPreferences userSession;
    /**
     * Set only when the preferences report the default country is in use; otherwise it stays null
     * and the detail request omits the country parameter.
     */
    private String country;

    /**
     * Called by onActivityCreated in offline mode, or by BookDetailTask.onPostExecute after the
     * details load in online mode.
     */
    private void startTocLoad() {
        // Fetch the table of contents
        if (treeDepth == 1) {
            tocLoadTask = new TocLoadTask();
            tocLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getActivity().getIntent().getStringExtra("BOOK_ID_EXIST"));
        }
    }

    /**
     * Recursive step, like loadTocFromJson but for children of pId: each element of the branch
     * array gets a fresh id, a title entry and its own recursion. Cancellation is checked only on
     * entry, so a branch whose loop has started finishes that loop. Depth example: a root call
     * with 1 gives children level 2, and treeDepth becomes 2 if it was lower.
     */
    public void addBranch(JSONObject jsonObject, long pId, int depth) {
        if (tocLoadTask != null && tocLoadTask.isCancelled())
            return;
        depth++;
        if (depth > treeDepth)
            treeDepth = depth;
        try {
            JSONArray list = new JSONArray(jsonObject.getString("branch"));
            for (int j = 0; j < list.length(); j++) {
                JSONObject object = list.getJSONObject(j);
                nodeCounter++;
                treeBuilder.addChild(pId, nodeCounter);
                pageTitles.put(nodeCounter, object.getString("id") + "#" + object.getString("label"));
                if (!object.isNull("branch")) {
                    addBranch(object, nodeCounter, depth);
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each top-level element becomes a root at level 0, and its branch is built before its id is
     * appended to nodeList. Any exception ends the loop and keeps the roots added so far.
     */
    public void loadTocFromJson(String jsonStructure) {
        try {
            JSONArray list = new JSONArray(jsonStructure);
            for (int i = 0; i < list.length(); i++) {
                JSONObject jsonObject = list.getJSONObject(i);
                long nodeId = ++nodeCounter;
                treeBuilder.addNode(nodeId, 0);
                pageTitles.put(nodeCounter, jsonObject.getString("id") + "#" + jsonObject.getString("label"));
                if (!jsonObject.isNull("branch")) {
                    addBranch(jsonObject, nodeId, 1);
                }
                nodeList.add(nodeId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSubsectionSelected(String id) {
        activity.openSubsection();
    }

    @Override
    public void onSectionChanged(String content_id) {
        activity.openSection(content_id);
    }

    /**
     * Lets the adapter ask the activity whether a section is locked.
     */
    @Override
    public boolean isSectionLocked(String sectionId) {
        return activity.checkSectionLocked(sectionId);
    }

    /**
     * The result is "true", "false" or the trimmed auth-mismatch text, and onPostExecute switches
     * on these three.
     */
    private class TocLoadTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            boolean success;
            // Starts empty, so a non-200 online reply ends in "false".
            String chapterList = "";
            if (!PdfReaderActivity.onlineMode)
                chapterList = activity.getLocalToc();
            else {
                // If ApiClient.get throws, this initial response is what the status check below
                // reads.
                ApiResponse response = new ApiResponse("", AppUtils.retryCount);
                Map<String, String> parameters = new HashMap<String, String>();
                try {
                    // params[0] is the BOOK_ID_EXIST intent extra.
                    response = ApiClient.get("/books/" + params[0] + "/toc", parameters);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (response.getStatusCode() == 200) {
                    chapterList = response.getBody();
                    // This exact trimmed body signals an invalid session. It is returned trimmed,
                    // without parsing.
                    if (chapterList.trim().equals("Auth token do not match"))
                        return chapterList.trim();
                    try {

                        // The body is expected to be an object holding "chapterIds" and "toc"
                        // arrays. The chapter ids go to the activity, and the toc array is turned
                        // back into text for loadTocFromJson. If either key is missing,
                        // chapterList keeps the whole body.
                        JSONObject jsonObject = new JSONObject(chapterList);
                        JSONArray orgChpArray = jsonObject.getJSONArray("chapterIds");
                        activity.setChapterIds(orgChpArray);

                        JSONObject obj = new JSONObject(response.getBody());
                        JSONArray originalArray = obj.getJSONArray("toc");
                        chapterList = originalArray.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Success depends only on having non-empty text, not on whether parsing produced any
            // nodes.
            if (chapterList != null && !chapterList.isEmpty()) {
                success = true;
                loadTocFromJson(chapterList);
            } else {
                success = false;
            }
            if (success)
                return "true";
            else
                return "false";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            // Matches the exact trimmed text that doInBackground returns for the auth reply.
            if (result.equals("Auth token do not match")) {
                // Session no longer valid: inform the user and close the reader
                cancel(true);
                AppUtils.showSecondLoginMessage(activity);
                activity.finish();
            } else if (result.equals("true")) {
                try {
                    // The raw HashMap cast holds because onActivityCreated assigns a HashMap to
                    // pageTitles.
                    adapter = new ReaderTocAdapter(activity, expandedIds, nodeList, treeDepth, (HashMap) pageTitles, "pdf");
                    adapter.setListener(itemListener);
                    treeView.setAdapter(adapter);
                    treeView.setCollapsible(true);

                    activity.onTocLoaded();
                } catch (Exception e) {
                }
            } else {
                Toast.makeText(activity, activity.getResources().getString(R.string.somethingwentwrong),
                        Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns "true" only on a 200 reply whose first "data" element parses and has
     * "sampleSectionIds"; every other path returns "no_data".
     */
    private class BookDetailTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            ApiResponse response = new ApiResponse("", AppUtils.retryCount);
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("detailed", "true");
            if (country != null) {
                parameters.put("country", country);
            }

            try {
                // The BOOK_WEB_URL extra is URL-encoded into a single path segment, so any slashes
                // in it become %2F.
                response = ApiClient.get("books/description/" + URLEncoder.encode(getActivity().getIntent().getStringExtra("BOOK_WEB_URL"), "UTF-8"), parameters);

            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (response.getStatusCode() == 200) {

                try {

                    JSONObject obj = new JSONObject(response.getBody());
                    JSONArray jsonArray = obj.getJSONArray("data");
                    // Only the first element is read; an empty array throws JSONException and the
                    // task returns "no_data".
                    JSONObject data = jsonArray.getJSONObject(0);
                    activity.setBookEntity(AppUtils.parseProductEntity(data, "eBooks", country));
                    JSONArray sampleSectionIds = data.getJSONArray(
                            "sampleSectionIds");
                    activity.setSampleSectionIds(sampleSectionIds);

                    return "true";
                } catch (JSONException e) {
                    e.printStackTrace();
                    return "no_data";
                }
            }
            return "no_data";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result.equals("true")) {
                // When the details fail, the TOC is never loaded and only a toast is shown.
                startTocLoad();
            } else {
                Toast.makeText(activity, activity.getResources().getString(R.string.somethingwentwrong), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        itemListener = this;
        userSession = AppPreferences.getInstance(activity);
        if (userSession.isUsingDefaultCountry())
            country = userSession.getCountryCode();
        nodeList = new IdArrayList<>();
        treeBuilder = new TreeNodeBuilder<>((IdArrayList<Long>) nodeList);
        pageTitles = new HashMap<>();

        treeView = (TreeViewList) getActivity().findViewById(R.id.mainTreeView);
        treeView.setDivider(null);

        // The static onlineMode flag on the activity decides whether the detail request runs
        // first.
        if (PdfReaderActivity.onlineMode) {
            detailLoadTask = new BookDetailTask();
            detailLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else
            startTocLoad();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (PdfReaderActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.ff_toc_fragment, container, false);
        progressBar = (ProgressBar) v.findViewById(R.id.bs_booktoc_progress_bar);
        return v;
    }

    @Override
    public void onDestroyView() {
        progressDialog = null;
        nodeList = null;
        treeBuilder = null;
        treeView = null;
        adapter = null;
        pageTitles = null;
        treeDepth = 1;

        // Both tasks are cancelled, so neither onPostExecute runs on the cleared fields.
        if (detailLoadTask != null)
            detailLoadTask.cancel(true);
        if (tocLoadTask != null)
            tocLoadTask.cancel(true);
        super.onDestroyView();
    }

}
