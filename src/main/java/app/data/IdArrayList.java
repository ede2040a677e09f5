/*
 * Keeps a tree of ids in a map from id to node, with the root ids and each node's child ids held
 * in ordered lists. Rows are derived on every call by a depth-first walk that skips the children
 * of folded nodes, so index and size are positions among visible rows. Each change to the
 * structure or to folding calls refresh, which notifies every registered observer.
 */
package app.data;

import android.database.DataSetObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A tree of ids kept in memory, for the table-of-contents lists: roots in order, each node's
 * children in order and whether it is expanded. Every change tells the registered observers (the
 * list adapter), which then redraw the visible rows.
 */
public class IdArrayList<T> implements ObservableList<T> {

    private static final class Node<T> implements java.io.Serializable {
        final T id;
        T parent;
        final List<T> children = new ArrayList<>();
        boolean expanded = true;

        Node(T id, T parent) {
            this.id = id;
            this.parent = parent;
        }
    }

    private final Map<T, Node<T>> nodes = new HashMap<>();
    private final List<T> roots = new ArrayList<>();
    private transient List<DataSetObserver> observers = new ArrayList<>();

    private Node<T> node(T id) {
        Node<T> n = nodes.get(id);
        // Every lookup goes through here, so an id missing from the tree throws instead of
        // yielding null.
        if (n == null) throw new IllegalArgumentException("No node " + id + " in the tree");
        return n;
    }

    private List<T> siblings(T parent) {
        return parent == null ? roots : node(parent).children;
    }

    @Override
    public List<T> getVisibleList() {
        List<T> visible = new ArrayList<>();
        // With root A holding B and C, and root D, the result is A, B, C, D; once A is folded it
        // is A, D.
        for (T root : roots) collectVisible(root, visible);
        return visible;
    }

    private void collectVisible(T id, List<T> out) {
        out.add(id);
        Node<T> n = node(id);
        if (n.expanded) {
            for (T child : n.children) collectVisible(child, out);
        }
    }

    @Override
    public List<T> getItems() {
        return getVisibleList();
    }

    @Override
    public ListItemHolder<T> createHolder(T o) {
        Node<T> n = node(o);
        return new ListItemHolder<>(o, getLevel(o), !n.children.isEmpty(), n.expanded);
    }

    @Override
    public TreeNodeInfo<T> getNodeInfo(T id) {
        return createHolder(id);
    }

    @Override
    public int getLevel(T id) {
        int level = 0;
        // Counts ancestors: a root is level 0 and its child is level 1.
        for (T p = node(id).parent; p != null; p = node(p).parent) level++;
        return level;
    }

    @Override
    public T getParent(T id) {
        return node(id).parent;
    }

    @Override
    public boolean isExpanded(T id) {
        return node(id).expanded;
    }

    @Override
    public void expandDirectChildren(T id) {
        // Only this node's flag changes; descendants folded by collapse stay folded until they are
        // expanded themselves.
        node(id).expanded = true;
        refresh();
    }

    @Override
    public void collapseChildren(T id) {
        collapse(id);
        refresh();
    }

    private void collapse(T id) {
        Node<T> n = node(id);
        n.expanded = false;
        for (T child : n.children) collapse(child);
    }

    @Override
    public void refresh() {
        // Iterates a copy so an observer can unregister during onChanged without breaking the
        // loop.
        for (DataSetObserver o : new ArrayList<>(observers())) o.onChanged();
    }

    private List<DataSetObserver> observers() {
        if (observers == null) observers = new ArrayList<>();
        return observers;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {
        observers().add(dataSetObserver);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
        observers().remove(dataSetObserver);
    }

    /**
     * Puts newItem under parent (a root when parent is null), just before oldItem, or last when
     * oldItem is null.
     */
    @Override
    public void update(T oldItem, T newItem, T parent) {
        if (nodes.containsKey(newItem)) throw new IllegalArgumentException("Node " + newItem + " is already in the tree");
        // Runs before the node is stored, so an unknown parent throws with the map unchanged.
        List<T> list = siblings(parent);
        // An oldItem that is not under this parent gives -1, so newItem is appended.
        int at = oldItem == null ? -1 : list.indexOf(oldItem);
        nodes.put(newItem, new Node<>(newItem, parent));
        if (at < 0) list.add(newItem);
        else list.add(at, newItem);
        refresh();
    }

    /** A root's subtree is complete: it starts folded. */
    @Override
    public void add(T item) {
        // Adds nothing: the item must already be in the tree, or this throws.
        collapseChildren(item);
    }

    @Override
    public void discard(T item) {
        Node<T> n = node(item);
        // Iterates a copy because each recursive discard removes the child from this list; each
        // removed node triggers its own refresh.
        for (T child : new ArrayList<>(n.children)) discard(child);
        siblings(n.parent).remove(item);
        nodes.remove(item);
        refresh();
    }

    @Override
    public T removeItem(T item) {
        discard(item);
        return item;
    }

    @Override
    public int indexOf(T obj) {
        // Rebuilds the visible list on each call, so the cost grows with the tree.
        return getVisibleList().indexOf(obj);
    }

    @Override
    public int size() {
        return getVisibleList().size();
    }
}
