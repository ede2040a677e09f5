/*
 * Shows a book's table of contents as a collapsible tree built from the JSON string in the
 * BOOK_TOC extra. loadToc walks the top-level "toc" array, and addBranch recurses into each
 * "branch". Every entry gets a new numeric id from nodeCounter, is linked into the tree through
 * nodeChildren, and has its "id#label" title recorded in tocTitles. The adapter is created only
 * after loading, because it takes the filled node store, the titles and the deepest level reached.
 */
package com.galridex.reader.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.galridex.reader.customviews.treeviews.TreeViewList;
import com.targetbatch.courses.R;

import java.util.HashMap;
import java.util.Map;

import app.reader.adapters.StoreBookTocAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.data.IdArrayList;
import app.data.ObservableList;
import app.data.TreeNodeBuilder;

public class StoreBookTocDetailActivity extends AppCompatActivity {

    private TreeViewList treeView = null;
    private StoreBookTocAdapter tocAdapter;
    /**
     * Static, so it outlives the activity. onDestroy resets it to 1 so one book's depth does not
     * carry into the next.
     */
    private static int maxDepth = 1;
    /**
     * Pre-incremented before each use, so the first entry gets id 2.
     */
    long nodeCounter = 1;
    private ObservableList<Long> nodeStore = null;
    private TreeNodeBuilder<Long> nodeChildren = null;
    Map<Long,String> tocTitles = new HashMap<Long,String>();
    private Toolbar toolbar;

    public void loadToc(String tocJsonString) {

        try {
            JSONObject tocObj = new JSONObject(tocJsonString);
            JSONArray Children = tocObj.getJSONArray("toc");

            for (int i = 0; i < Children.length(); i++) {
                JSONObject tocitem = Children.getJSONObject(i);
                // tempNodeCounter keeps this entry's id. addBranch advances nodeCounter for every
                // descendant, and the collapse below must still target this top-level entry.
                long tempNodeCounter = ++nodeCounter;

                nodeChildren.addNode(tempNodeCounter, 0);
                tocTitles.put(nodeCounter, tocitem.getString("id") +"#"+tocitem.getString("label"));
                // isNull is true both for a missing key and for a JSON null, so leaf entries skip
                // the recursion.
                if(!tocitem.isNull("branch")) {
                    addBranch(tocitem, nodeCounter, 1);
                }
                nodeStore.collapseChildren(tempNodeCounter);
            }

        } catch (Exception e) {
            // Any error ends the loop, and the entries added before it stay in the tree.
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.store_toc_fragment);

        treeView = findViewById(R.id.store_main_tree_view);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        getSupportActionBar().setTitle(getIntent().getStringExtra("BOOK_TITLE"));
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.back_arrow_hex));

        // The store and the builder must exist before loadToc runs, since it writes into both.
        nodeStore = new IdArrayList<Long>();
        nodeChildren = new TreeNodeBuilder<>(nodeStore);

        treeView.setDivider(null);

        loadToc(getIntent().getStringExtra("BOOK_TOC"));

        try {
            // The cast holds because tocTitles is created as a HashMap.
            tocAdapter = new StoreBookTocAdapter(this, nodeStore, maxDepth, (HashMap<Long, String>) tocTitles);
            treeView.setAdapter(tocAdapter);
            treeView.setCollapsible(true);
        }
        catch (Exception ex){
        }



    }

    /**
     * Depth trace: a top-level entry passes 1, so its children sit at depth 2 and their children
     * at 3, which raises maxDepth to 3.
     */
    public void addBranch(JSONObject tocitem, long parentId, int depth){
        depth += 1;
        if(depth > maxDepth)
            maxDepth = depth;
        try {
            // branch is read as a string and parsed again, so both a nested array and a string
            // holding a JSON array are accepted.
            JSONArray Children = new JSONArray(tocitem.getString("branch"));

            for (int i = 0; i < Children.length(); i++) {

                JSONObject subTocitem = Children.getJSONObject(i);
                nodeCounter++;
                nodeChildren.addRelation(parentId, nodeCounter);
                tocTitles.put(nodeCounter, subTocitem.getString("id") +"#"+subTocitem.getString("label"));

                if(!subTocitem.isNull("branch")) {
                    addBranch(subTocitem, nodeCounter, depth);
                }
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            // A JSONException skips only the rest of this branch; the caller's loop carries on
            // with the next sibling.
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        this.nodeStore = null;
        this.nodeChildren = null;
        this.treeView = null;
        this.tocAdapter = null;
        this.tocTitles = null;

        maxDepth = 1;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:{
                onBackPressed();
                return true;
            }
            default:{
                return super.onOptionsItemSelected(item);
            }
        }
    }
}
