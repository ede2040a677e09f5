package app.data;

import android.database.DataSetObserver;

import java.util.List;

/**
 * The state of a tree list (the adapters' view of ObservableList): getNodeInfo gives a node's row
 * data; the rest is what the list and its builder need to show, fold and grow the tree.
 */
public interface TreeStateManager<T> {
    TreeNodeInfo<T> getNodeInfo(T id);

    /** The ids shown now: each root, and the children of every expanded node, depth first. */
    List<T> getVisibleList();

    int getLevel(T id);

    T getParent(T id);

    boolean isExpanded(T id);

    void expandDirectChildren(T id);

    /** Folds the node and everything below it. */
    void collapseChildren(T id);

    void registerDataSetObserver(DataSetObserver dataSetObserver);

    void unregisterDataSetObserver(DataSetObserver dataSetObserver);
}
