/*
 * Shows a book's table of contents as a collapsible tree built from a JSON outline that the host
 * activity stores locally. onAttach keeps the activity and onCreateView finds the progress bar.
 * onActivityCreated creates the node list, title map and tree builder, then starts a background
 * task. That task parses the JSON into the builder and title map. Its onPostExecute passes the
 * node list, the depth and the titles to an adapter on the tree view, then tells the activity the
 * TOC is loaded. Taps on entries are passed back to the activity through the listener methods.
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

import com.galridex.reader.activity.MainPdfReaderActivity;
import com.galridex.reader.customviews.treeviews.TreeViewList;
import com.targetbatch.courses.R;

import java.util.HashMap;
import java.util.Map;

import adapters.MainReaderTocAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.data.IdArrayList;
import app.data.ObservableList;
import app.data.TreeNodeBuilder;

public class MainPdfReaderTocFragment extends Fragment implements MainReaderTocAdapter.TocNavigationListener{

    /**
     * Set in onAttach by a cast, so the host activity must be a MainPdfReaderActivity.
     */
    private MainPdfReaderActivity activity;
    private MainTocLoadTask loadTask;
    private MainReaderTocAdapter adapter;
    private MainReaderTocAdapter.TocNavigationListener itemListener;
    private TreeViewList treeView;
    /**
     * Static, so it is shared by every instance and outlives the fragment. It records the deepest
     * level found once a load completes, and loading only starts while it is still 1. onDestroyView
     * sets it back to 1.
     */
    private static int treeDepth = 1;
    /** Deepest level reached by this instance's parse; copied to treeDepth on the main thread. */
    private int parsedDepth = 1;

    public ProgressBar progressBar;
    public static ProgressDialog progressDialog=null;
    /**
     * Last id handed out. Each node takes the next value by pre-increment, so the first node gets
     * 2 and ids stay unique across root and nested entries within one load.
     */
    long nodeCounter = 1;
    private ObservableList<Long> nodeList = null;
    private TreeNodeBuilder<Long> treeBuilder = null;
    /**
     * Maps a node id to "id#label" of its JSON entry; for example, an entry with id c1 and label
     * Intro is stored as "c1#Intro".
     */
    Map<Long,String> pageTitles = new HashMap<>();

    /**
     * Recursive step. It parses the "branch" value of jsonObject as an array and adds each element
     * as a child of pId under a fresh id. It records the child's title and recurses when that
     * child has its own branch. depth arrives as the parent's level and is raised by one, so a
     * root called with 1 gives children 2 and grandchildren 3, and parsedDepth ends at 3. A JSON
     * error ends only the current branch; children already added stay in the builder.
     */
    public void addBranch(JSONObject jsonObject, long pId, int depth) {
        depth++;
        if (depth > parsedDepth)
            parsedDepth = depth;
        try {
            JSONArray list = new JSONArray(jsonObject.getString("branch"));
            for(int j=0; j< list.length(); j++) {
                JSONObject object = list.getJSONObject(j);
                nodeCounter++;
                treeBuilder.addChild(pId, nodeCounter);
                pageTitles.put(nodeCounter,object.getString("id")+"#"+object.getString("label"));
                if (!object.isNull("branch")) {
                    addBranch(object, nodeCounter, depth);
                }
            }
        }catch (NumberFormatException e){e.printStackTrace();}
        catch (JSONException e) {e.printStackTrace();}
    }

    /**
     * Runs on the background thread. Each top-level element becomes a root node at level 0, and
     * its whole branch is built before the root id is appended to nodeList. An exception ends the
     * loop and keeps the roots added so far.
     */
    public void loadTocFromJson(String jsonStructure) {
        try {
            JSONArray list = new JSONArray(jsonStructure);
            for(int i=0; i<list.length(); i++) {
                JSONObject jsonObject = list.getJSONObject(i);
                long nodeId = ++nodeCounter;
                treeBuilder.addNode(nodeId, 0);
                pageTitles.put(nodeCounter,jsonObject.getString("id")+"#"+jsonObject.getString("label"));
                if (!jsonObject.isNull("branch")) {
                    addBranch(jsonObject, nodeId, 1);
                }
                nodeList.add(nodeId);
            }
        } catch(Exception e) {
            e.printStackTrace();
        };
    }

    /**
     * The id is not used here; only the activity's openSubsection is called.
     */
    @Override
    public void onSectionSelected(String id) {
        activity.openSubsection();
    }

    @Override
    public void onSectionOpened(String id) {
        activity.openSection(id);
    }

    /**
     * The string parameter is not read; the result is "true" when the activity returned a
     * non-empty outline, otherwise "false".
     */
    private class MainTocLoadTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            boolean success;
            String chapterList = activity.getLocalToc();
            if (chapterList != null && !chapterList.isEmpty()) {
                success = true;
                loadTocFromJson(chapterList);
            }
            else {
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
            // Any result other than "false" builds the adapter.
            if (!result.equals("false")) {
                try {
                    // Publishing the depth on the main thread also makes the check in
                    // onActivityCreated skip later loads until onDestroyView resets it.
                    treeDepth = parsedDepth;
                    // The raw cast holds because onActivityCreated always assigns a HashMap to
                    // pageTitles.
                    adapter = new MainReaderTocAdapter(activity, nodeList, treeDepth,(HashMap)pageTitles);
                    adapter.setListener(itemListener);
                    treeView.setAdapter(adapter);
                    treeView.setCollapsible(true);

                    activity.onTocLoaded();

                }catch(Exception e){}
            }
            else
            {
                Toast.makeText(activity,activity.getResources().getString(R.string.somethingwentwrong),
                        Toast.LENGTH_LONG).show();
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

        itemListener = this;
        nodeList = new IdArrayList<>();
        pageTitles = new HashMap<>();
        // The builder gets the same list instance that the adapter later receives as nodeList.
        treeBuilder = new TreeNodeBuilder<>((IdArrayList<Long>) nodeList);

        treeView = (TreeViewList)getActivity().findViewById(R.id.mainTreeView);
        treeView.setDivider(null);

        // Fetch the table of contents
        if (treeDepth == 1) {
            loadTask = new MainTocLoadTask();
            // The book id extra is passed as the task parameter, but doInBackground reads the
            // outline from the activity instead.
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getActivity().getIntent().getStringExtra("BOOK_ID_EXIST"));
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MainPdfReaderActivity)activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View v = inflater.inflate(R.layout.ff_toc_fragment, container, false);
        progressBar = (ProgressBar) v.findViewById(R.id.bs_booktoc_progress_bar);

        return v;
    }

    @Override
    public void onDestroyView() {
        // After cancel(true), AsyncTask calls onCancelled instead of onPostExecute, so no adapter
        // is set on the cleared tree view.
        progressDialog = null;
        nodeList = null;
        treeBuilder = null;
        treeView = null;
        adapter = null;
        pageTitles = null;
        treeDepth=1;

        if (loadTask != null)
            loadTask.cancel(true);

        super.onDestroyView();
    }

}
