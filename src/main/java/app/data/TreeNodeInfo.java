package app.data;

/**
 * What a table-of-contents row shows of its tree node (the adapters' view of ListItemHolder):
 * getId() is the node's id, isWithChildren() whether it has children.
 */
public interface TreeNodeInfo<T> {
    T getId();

    boolean isWithChildren();
}
