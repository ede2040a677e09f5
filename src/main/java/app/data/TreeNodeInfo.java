package app.data;

/**
 * What a table-of-contents row shows of its tree node (the adapters' view of ListItemHolder):
 * a() is the node's id, d() whether it has children.
 */
public interface TreeNodeInfo<T> {
    T a();

    boolean d();
}
