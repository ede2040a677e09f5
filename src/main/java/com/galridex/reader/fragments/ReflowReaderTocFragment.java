/*
 * Loads a book's table of contents on a background task and shows it as a collapsible tree, then
 * passes taps on entries back to the reader activity. For local books the text comes from the
 * activity's local copy; otherwise it comes from a GET on the book's toc endpoint. loadToc turns
 * that text into tree nodes on the worker thread, numbering them from nodeCounter and storing an
 * "id#label" string for each node. onPostExecute then hands the filled id list, labels and depth
 * to a new adapter. onAttach must set readerActivity and onCreateView must set progressBar before
 * onActivityCreated starts the task, since both steps use them.
 */
package com.galridex.reader.fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.galridex.reader.activity.ReflowReaderActivity;
import com.galridex.reader.customviews.treeviews.TreeViewList;
import com.targetbatch.courses.R;

import java.io.IOException;
import java.util.ArrayList;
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

import app.util.AppUtils;

import network.ApiClient;
import network.ApiResponse;

public class ReflowReaderTocFragment extends Fragment implements ReaderTocAdapter.TocNavigationListener {

    /**
     * Node ids marked as selected; the same set is passed to each adapter built here.
     */
    private final Set<Long> selectedIds = new HashSet<>();
    private ReflowReaderActivity readerActivity;
    public ProgressBar progressBar;
    private TreeViewList treeView;
    private ReaderTocAdapter tocAdapter;
    /**
     * Incremented before each node is stored, so the first node gets id 2 and ids follow document
     * order: a top-level entry with two children yields 2, 3, 4, and the next top-level entry gets
     * 5.
     */
    long nodeCounter = 1L;
    /**
     * Maps each node id, top level and nested alike, to its "id#label" text.
     */
    Map<Long, String> tocLabels = new HashMap<Long, String>();
    private ReaderTocAdapter.TocNavigationListener adapterListener;
    /**
     * Static, so every instance of this fragment shares it; it ends as the number of levels seen,
     * and onDestroyView resets it to 1, which lets onActivityCreated load again.
     */
    private static int treeDepth = 1;
    private TocLoadTask tocTask;
    private ObservableList<Long> idList = null;
    private TreeNodeBuilder<Long> treeBuilder = null;
    /**
     * Holds only top-level entries, in order, and goes to the activity after a successful load.
     */
    private ArrayList<String> tocTitles = new ArrayList<String>();

    private class TocLoadTask extends AsyncTask<String, Void, String> {

        /**
         * Returns "true", "false" or the trimmed auth-mismatch text, and onPostExecute branches on
         * exactly those three.
         */
        @Override
        protected String doInBackground(String... params) {

            String result = null;

            if (ReflowReaderActivity.isLocalBook) {
                result = readerActivity.getLocalToc();
            } else {

                // This default response is kept when the request throws, so the status check below
                // still has an object to read.
                ApiResponse response = new ApiResponse("", AppUtils.retryCount);

                Map<String, String> requestParams = new HashMap<String, String>();
                try {
                    response = ApiClient.get("/books/" + params[0] + "/toc", requestParams);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (response.getStatusCode() == 200) {
                    result = response.getBody();
                    // The server reports an expired session in the body of a 200 reply; passing it
                    // on lets onPostExecute log the user out.
                    if (result.trim().equals("Auth token do not match")) {
                        return result.trim();
                    }
                } else {
                    return "false";
                }

            }

            // Local books reach this check too, so an empty or null local copy also fails the
            // load.
            if (result == null || result.isEmpty()) {
                return "false";
            }

            // loadToc catches its own parse errors, so any non-empty text returns "true" even if
            // only part of it, or none of it, became nodes.
            loadToc(result);
            return "true";
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);

            progressBar.setVisibility(View.GONE);

            // Logging out and finishing leaves the reader, so no tree is built.
            if (result.equals("Auth token do not match")) {
                cancel(true);
                AppUtils.logoutWithMessage(readerActivity);
                readerActivity.finish();

            } else if (result.equals("true")) {
                try {
                    // treeDepth is read here, after loadToc has raised it, so the adapter gets the
                    // final level count.
                    tocAdapter = new ReaderTocAdapter(readerActivity, selectedIds, idList, treeDepth,
                            (HashMap) tocLabels, "reflow");
                    tocAdapter.setListener(adapterListener);
                    treeView.setAdapter(tocAdapter);
                    treeView.setCollapsible(true);
                    readerActivity.setTocTitles(tocTitles);
                    // The activity is told only after its titles are set.
                    readerActivity.onTocLoaded();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } else {
                Toast.makeText(readerActivity,
                        readerActivity.getResources().getString(R.string.somethingwentwrong), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // The fragment is its own adapter navigation listener, so the three callbacks at the end
        // forward to the activity.
        adapterListener = this;

        // The builder is given the same list the adapter later receives as its id list.
        IdArrayList<Long> idArrayList = new IdArrayList<>();
        idList = idArrayList;
        treeBuilder = new TreeNodeBuilder<Long>(idArrayList);
        // Fresh containers for each view, since onDestroyView sets them to null.
        tocLabels = new HashMap<Long, String>();
        tocTitles = new ArrayList<String>();

        treeView = (TreeViewList) getActivity().findViewById(R.id.mainTreeView);
        treeView.setDivider(null);

        // Loading starts only while the shared depth is still 1, its value on first use and after
        // onDestroyView.
        if (treeDepth == 1) {
            tocTask = new TocLoadTask();
            Bundle extras = getActivity().getIntent().getExtras();
            // The intent extra "BOOK_ID_EXIST" becomes the book id in the request path; null
            // extras would throw here.
            tocTask.execute(extras.getString("BOOK_ID_EXIST"));
        }

    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        readerActivity = (ReflowReaderActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.ff_toc_fragment, container, false);
        progressBar = (ProgressBar) layout.findViewById(R.id.bs_booktoc_progress_bar);
        return layout;
    }

    @Override
    public void onDestroyView() {
        // Cancelling keeps onPostExecute from running against the views cleared below, and it also
        // stops addBranchNodes from raising treeDepth.
        if (tocTask != null) {
            tocTask.cancel(true);
        }

        idList = null;
        treeBuilder = null;
        treeView = null;
        tocAdapter = null;
        tocLabels = null;
        // Resetting the shared depth lets the next view of this fragment start a new load.
        treeDepth = 1;
        super.onDestroyView();
    }

    /**
     * Adds the children of tocElem under parent id; depth is tocElem's own level, counting
     * top-level entries as 1.
     */
    public void addBranchNodes(JSONObject tocElem, long id, int depth) {

        int i;
        long nodeId;
        // Raises treeDepth to depth + 1, so a top-level entry with children gives 2 and a
        // grandchild level gives 3; this is skipped once the task is cancelled.
        if (depth + 1 > treeDepth && !(tocTask != null && tocTask.isCancelled())) {
            treeDepth = depth + 1;
        }
        // A JSONException stops the remaining siblings at this level but keeps the nodes already
        // added.
        try {
            // "branch" is read as text and parsed again, which accepts it whether it is stored as
            // an array or as a JSON string.
            JSONArray branch = new JSONArray(tocElem.getString("branch"));
            for (i = 0; i < branch.length(); i++) {
                JSONObject branchElem = branch.getJSONObject(i);
                nodeCounter = nodeCounter + 1;
                nodeId = nodeCounter;
                treeBuilder.addRelation(id, nodeId);
                tocLabels.put(nodeId, branchElem.getString("id") + "#" + branchElem.getString("label"));

                // Recursion goes one level deeper only where the child has a non-null "branch".
                if (!branchElem.isNull("branch")) {
                    addBranchNodes(branchElem, nodeId, depth + 1);
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Local books store a bare array, while server replies wrap it under "toc".
     */
    public void loadToc(String toc) {

        long id;
        JSONObject obj;
        try {

            JSONArray tocArray = null;
            if (ReflowReaderActivity.isLocalBook) {
                tocArray = new JSONArray(toc.toString());
            } else {
                obj = new JSONObject(toc);
                tocArray = obj.getJSONArray("toc");
            }

            for (int i = 0; i < tocArray.length(); i++) {
                JSONObject elem = tocArray.getJSONObject(i);
                nodeCounter = nodeCounter + 1;
                id = nodeCounter;
                // Top-level entries go in at level 0 and also feed tocTitles.
                treeBuilder.addNodeAtLevel(id, 0);
                tocTitles.add(elem.getString("id") + "#" + elem.getString("label"));
                tocLabels.put(id, elem.getString("id") + "#" + elem.getString("label"));
                if (!elem.isNull("branch")) {
                    addBranchNodes(elem, id, 1);
                }
                // Collapsed after its subtree is added, so the tree opens showing only top-level
                // entries.
                idList.collapseChildren(id);
            }

        } catch (Exception ex) {
            // Any error ends the loop and leaves earlier entries in place.
            ex.printStackTrace();
        }
    }

    @Override
    public void onSubsectionSelected(String subSectionTitle) {
        readerActivity.openSubsection(subSectionTitle);
    }

    @Override
    public void onSectionChanged(String path) {
        // The activity prepares for the change before the new section is loaded.
        readerActivity.prepareSectionChange();
        readerActivity.loadSection(path);
    }

    @Override
    public boolean isSectionLocked(String path) {
        return readerActivity.isSectionLocked(path);
    }

}
