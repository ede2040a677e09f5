package app.data;

import android.app.Activity;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Base of the table-of-contents list adapters: one row for each visible node of the tree i(),
 * indented by its depth. Subclasses build a row (j), fill it (x) and decide what a tap does (n);
 * by default a tap on a node with children folds or unfolds it.
 */
public abstract class TreeViewAdapter<T> extends BaseAdapter {

    private static final int INDENT_DP = 20;

    private final Activity activity;
    private final TreeStateManager<T> manager;
    private final int numberOfLevels;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }
    };

    public TreeViewAdapter(Activity activity, TreeStateManager<T> manager, int numberOfLevels) {
        this.activity = activity;
        this.manager = manager;
        this.numberOfLevels = numberOfLevels;
        manager.registerDataSetObserver(observer);
    }

    /** The activity the rows are inflated in. */
    public Activity d() {
        return activity;
    }

    /** The tree this list shows. */
    public TreeStateManager<T> i() {
        return manager;
    }

    public int getNumberOfLevels() {
        return numberOfLevels;
    }

    /** The id of the node shown at position. */
    public T k(int position) {
        return manager.getVisibleList().get(position);
    }

    /** A new row for the node. */
    public abstract View j(TreeNodeInfo<T> node);

    /** Fills a row (new or reused) for the node. */
    public abstract View x(View view, TreeNodeInfo<T> node);

    /** A tap on the row of the node with this id: folds or unfolds it when it has children. */
    public void n(View view, Object id) {
        @SuppressWarnings("unchecked") T key = (T) id;
        if (!manager.E2(key).d()) {
            return;
        }
        if (manager.isExpanded(key)) {
            manager.collapseChildren(key);
        } else {
            manager.expandDirectChildren(key);
        }
    }

    @Override
    public int getCount() {
        return manager.getVisibleList().size();
    }

    @Override
    public Object getItem(int position) {
        return k(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T id = k(position);
        TreeNodeInfo<T> node = manager.E2(id);
        View row = convertView == null ? j(node) : x(convertView, node);
        float density = activity.getResources().getDisplayMetrics().density;
        row.setPadding((int) (manager.getLevel(id) * INDENT_DP * density), row.getPaddingTop(),
                row.getPaddingRight(), row.getPaddingBottom());
        return row;
    }
}
