/*
 * Loads a book's table of contents in the background and turns the nested JSON into a tree of
 * numbered nodes. It then shows the tree in a collapsible view whose taps move the reader to a
 * section. onActivityCreated sets up the tree state. For a sample book it first fetches the
 * description and sample section ids and only then loads the contents; otherwise it loads them
 * directly. TocLoadTask gets the TOC text from the downloaded book or the API and fills
 * treeBuilder and nodeLabels on the worker thread, then builds the adapter on the main thread. The
 * static maxDepth holds the deepest level found and is passed to the adapter; onDestroyView resets
 * it to 1 and cancels both tasks.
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

import app.reader.adapters.ReaderTocAdapter;
import app.data.IdArrayList;
import app.data.ObservableList;
import app.data.TreeNodeBuilder;
import app.util.AppPreferences;
import app.util.AppUtils;

import com.galridex.reader.activity.FixedFormatReaderActivity;
import com.galridex.reader.customviews.treeviews.TreeViewList;
import com.targetbatch.courses.R;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import network.ApiClient;
import network.ApiResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FixedFormatTocFragment extends Fragment implements ReaderTocAdapter.TocNavigationListener {

    /**
     * Static, so all instances share it. loadToc runs only while it is 1, and parseBranch raises
     * it to the deepest level seen.
     */
    private static int maxDepth = 1;
    public static ProgressDialog progressDialog = null;

    private final Set<Long> expandedIds = new HashSet<>();
    public ProgressBar progressBar;
    /**
     * Holds the last id handed out. It starts at 1 and is pre-incremented, so the first node gets
     * id 2.
     */
    long nodeCounter = 1L;
    /**
     * Maps each node id to "sectionId#label". It is replaced in onActivityCreated and set to null
     * in onDestroyView.
     */
    Map<Long, String> nodeLabels = new HashMap<>();

    private FixedFormatReaderActivity readerActivity;
    private AppPreferences userSession;
    private TreeViewList treeView;
    private ObservableList<Long> treeState = null;
    private TreeNodeBuilder<Long> treeBuilder = null;
    private ReaderTocAdapter treeAdapter;
    private String country;
    private ReaderTocAdapter.TocNavigationListener treeListener;
    private BookDescriptionTask descriptionTask;
    private TocLoadTask tocLoadTask;

    /**
     * Does nothing once a TOC with nested branches has raised maxDepth above 1, until
     * onDestroyView resets it. The book id is taken from the host activity's intent extra.
     */
    private void loadToc() {
        if (FixedFormatTocFragment.maxDepth == 1) {
            tocLoadTask = new TocLoadTask();
            tocLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getActivity().getIntent().getStringExtra("BOOK_ID_EXIST"));
        }
    }

    /**
     * Adds each entry in obj's "branch" array as a child of node id, numbering them from
     * nodeCounter and recursing into their own branches. level is raised by one first and pushes
     * maxDepth up. For example, a root passed with level 1 makes its children level 2 and
     * grandchildren level 3, giving maxDepth 3. It returns early if the load task was cancelled. A
     * JSON error ends only the current branch and keeps the nodes already added.
     */
    public void parseBranch(JSONObject obj, long id, int level) {
        if (tocLoadTask != null && tocLoadTask.isCancelled())
            return;
        if (++level > FixedFormatTocFragment.maxDepth) {
            FixedFormatTocFragment.maxDepth = level;
        }
        try {
            JSONArray branches = new JSONArray(obj.getString("branch"));

            for (int i = 0; i < branches.length(); i++) {
                JSONObject branch = branches.getJSONObject(i);
                nodeCounter += 1L;

                treeBuilder.addRelation(id, nodeCounter);
                nodeLabels.put(nodeCounter, branch.getString("id") + "#" + branch.getString("label"));
                // isNull is true for a missing key or a JSON null, so leaves stop the recursion
                // here.
                if (!branch.isNull("branch")) {
                    parseBranch(branch, nodeCounter, level);
                }
            }
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Adds each top-level entry as a root at level 0 with its label, parses its nested branches,
     * then collapses it. For example, two roots where the first has one child get ids 2, 3 (the
     * child) and 4. Any exception stops the loop but keeps the nodes already added.
     */
    public void parseToc(String jsonData) {
        try {
            JSONArray array = new JSONArray(jsonData);

            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                // Nodes get sequential ids; each label is stored as "id#label"
                long topLevelId = ++nodeCounter;
                treeBuilder.addNode(topLevelId, 0);

                nodeLabels.put(nodeCounter, obj.getString("id") + "#" + obj.getString("label"));
                if (!obj.isNull("branch")) {
                    // At this point nodeCounter still equals topLevelId, because parseBranch
                    // advances it only for the children.
                    parseBranch(obj, nodeCounter, 1);
                }
                // Collapsing runs after the children are added, so only the roots are visible at
                // first.
                treeState.collapseChildren(topLevelId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSubsectionSelected(String sectionId) {
        // Only closes the drawer; the section id is not used.
        readerActivity.closeDrawer();
    }

    @Override
    public void onSectionChanged(String sectionId) {
        try {
            readerActivity.goToPage(sectionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isSectionLocked(String sectionId) {
        return readerActivity.containsPage(sectionId);
    }

    /**
     * Relies on readerActivity from onAttach and on R.id.mainTreeView in the host activity's
     * layout rather than this fragment's view.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        treeListener = this;
        userSession = AppPreferences.getInstance(readerActivity);

        // country stays null unless the default country is in use, and BookDescriptionTask then
        // leaves out the country parameter.
        if (userSession.isUsingDefaultCountry())
            country = userSession.getCountryCode();

        treeState = new IdArrayList<>();
        treeBuilder = new TreeNodeBuilder<>(treeState);
        nodeLabels = new HashMap<>();
        treeView = (TreeViewList) getActivity().findViewById(R.id.mainTreeView);
        treeView.setDivider(null);

        if (FixedFormatReaderActivity.isSample) {
            descriptionTask = new BookDescriptionTask();
            descriptionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            loadToc();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        readerActivity = (FixedFormatReaderActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.ff_toc_fragment, container, false);
        progressBar = (ProgressBar) rootView.findViewById(R.id.bs_booktoc_progress_bar);
        return rootView;
    }

    /**
     * Drops the tree references and resets the static maxDepth so the next view loads again, then
     * cancels both tasks. cancel(true) may interrupt the worker, and parseBranch checks
     * isCancelled so it stops adding nodes.
     */
    @Override
    public void onDestroyView() {
        progressDialog = null;
        treeState = null;
        treeBuilder = null;
        treeView = null;
        treeAdapter = null;
        nodeLabels = null;
        FixedFormatTocFragment.maxDepth = 1;
        if (descriptionTask != null) {
            descriptionTask.cancel(true);
        }
        if (tocLoadTask != null) {
            tocLoadTask.cancel(true);
        }
        super.onDestroyView();
    }

    private class TocLoadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            String result = null;

            // A downloaded book supplies the TOC text through the activity; otherwise it is
            // fetched from /books/{id}/toc.
            if (FixedFormatReaderActivity.isBookDownloaded) {
                result = readerActivity.loadBook();
            } else {
                // Starts from a placeholder response, so res is still non-null for the status
                // check if the request throws.
                ApiResponse res = new ApiResponse("", AppUtils.retryCount);
                Map<String, String> toSend = new HashMap<>();
                try {
                    res = ApiClient.get("/books/" + params[0] + "/toc", toSend);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (res.getStatusCode() != 200) {
                    return "false";
                } else {
                    result = res.getBody();
                    // The auth-mismatch body is passed through trimmed so onPostExecute can sign
                    // the user out.
                    if (result.trim().equals("Auth token do not match")) {
                        return result.trim();
                    }

                    try {
                        // The API body is an object holding "chapterIds" and "toc". The ids go to
                        // the activity and only the toc array text is kept. If this step fails,
                        // result stays the whole body.
                        JSONArray ids = new JSONObject(result).getJSONArray("chapterIds");
                        readerActivity.addPageIds(ids);
                        result = new JSONObject(res.getBody()).getJSONArray("toc").toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Null or empty text counts as failure. Otherwise parsing runs here on the worker
            // thread, and "true" is returned even if parsing hit an error, because parseToc
            // catches every exception.
            if (result == null || result.isEmpty()) {
                return "false";
            } else {
                parseToc(result);
                return "true";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);

            if (result.equals("Auth token do not match")) {
                this.cancel(true);
                AppUtils.showSecondLoginMessage(readerActivity);
                readerActivity.finish();
            } else if (result.equals("true")) {
                try {
                    // maxDepth is read only now, after parsing has set it. The cast relies on
                    // nodeLabels still being the HashMap created in onActivityCreated.
                    treeAdapter = new ReaderTocAdapter(readerActivity, expandedIds, treeState, FixedFormatTocFragment.maxDepth, (HashMap<Long, String>) nodeLabels, "fixed");
                    treeAdapter.setListener(treeListener);
                    treeView.setAdapter(treeAdapter);
                    treeView.setCollapsible(true);
                    readerActivity.reloadContent();

                } catch (Exception e) {
                }
            } else {
                Toast.makeText(
                        readerActivity,
                        readerActivity.getResources().getString(
                                R.string.somethingwentwrong),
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
     * Fetches the description for the intent's book web URL, URL-encoded as UTF-8, with
     * detailed=true and the country when it is known. It stores the parsed product and the sample
     * section ids in the activity and returns "true". A non-200 status or a JSON error returns
     * "no_data". onPostExecute starts the TOC load only on "true".
     */
    private class BookDescriptionTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... arg0) {
            ApiResponse res = new ApiResponse("", AppUtils.retryCount);
            Map<String, String> toSend = new HashMap<String, String>();
            toSend.put("detailed", "true");

            if (country != null)
                toSend.put("country", country);

            try {
                res = ApiClient
                        .get("books/description/" + URLEncoder.encode(getActivity().getIntent().getStringExtra("BOOK_WEB_URL"), "UTF-8"), toSend);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (res.getStatusCode() != 200) {
                return "no_data";
            } else {
                try {

                    JSONObject responseObj = new JSONObject(res.getBody());
                    JSONArray dataArray = responseObj.getJSONArray("data");
                    // Only the first element of the data array is used.
                    JSONObject tempObject = dataArray.getJSONObject(0);
                    readerActivity.setBookEntity(AppUtils.parseProductEntity(tempObject, "eBooks", country));

                    JSONArray ids = tempObject.getJSONArray("sampleSectionIds");
                    readerActivity.addSamplePageIds(ids);
                    return "true";

                } catch (JSONException e) {
                    e.printStackTrace();
                    return "no_data";
                }
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result.equals("true")) {
                loadToc();
            } else {
                Toast.makeText(readerActivity, readerActivity.getResources().getString(R.string.somethingwentwrong), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
