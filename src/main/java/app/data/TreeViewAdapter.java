package app.data;

import android.app.Activity;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Base of the table-of-contents list adapters: one row for each visible node of the tree
 * getManager(), indented by its depth. Subclasses build a row (newRowView), fill it (fillRowView)
 * and decide what a tap does (handleItemClick);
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
    public Activity getActivity() {
        return activity;
    }

    /** The tree this list shows. */
    public TreeStateManager<T> getManager() {
        return manager;
    }

    public int getNumberOfLevels() {
        return numberOfLevels;
    }

    /** The id of the node shown at position. */
    public T getTreeId(int position) {
        return manager.getVisibleList().get(position);
    }

    /** A new row for the node. */
    public abstract View newRowView(TreeNodeInfo<T> node);

    /** Fills a row (new or reused) for the node. */
    public abstract View fillRowView(View view, TreeNodeInfo<T> node);

    /** A tap on the row of the node with this id: folds or unfolds it when it has children. */
    public void handleItemClick(View view, Object id) {
        @SuppressWarnings("unchecked") T key = (T) id;
        if (!manager.getNodeInfo(key).isWithChildren()) {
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
        return getTreeId(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T id = getTreeId(position);
        TreeNodeInfo<T> node = manager.getNodeInfo(id);
        View row = convertView == null ? newRowView(node) : fillRowView(convertView, node);
        float density = activity.getResources().getDisplayMetrics().density;
        row.setPadding((int) (manager.getLevel(id) * INDENT_DP * density), row.getPaddingTop(),
                row.getPaddingRight(), row.getPaddingBottom());
        return row;
    }
}
