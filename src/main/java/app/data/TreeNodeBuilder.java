package app.data;

/**
 * Fills a tree list: roots and children in order (addRelation / addChild), or nodes given one
 * after another with their depth (addNode / addNodeAtLevel), each under the last node one level
 * up.
 */
public class TreeNodeBuilder<T> {

    private final ObservableList<T> tree;
    private T lastAdded;
    private int lastLevel = -1;

    public TreeNodeBuilder(ObservableList<T> tree) {
        this.tree = tree;
    }

    /** Adds child as the last child of parent. */
    public void addRelation(T parent, T child) {
        tree.update(null, child, parent);
        lastAdded = child;
        lastLevel = tree.getLevel(child);
    }

    public void addChild(T parent, T child) {
        addRelation(parent, child);
    }

    /** Adds id at level: a root at 0, otherwise under the last node added at level - 1. */
    public void addNode(T id, int level) {
        if (level == 0 || lastAdded == null) {
            tree.update(null, id, null);
        } else {
            if (level > lastLevel + 1) {
                throw new IllegalArgumentException("Level " + level + " of node " + id + " skips a level after " + lastLevel);
            }
            T parent = lastAdded;
            for (int l = lastLevel; l >= level; l--) parent = tree.getParent(parent);
            tree.update(null, id, parent);
        }
        lastAdded = id;
        lastLevel = level == 0 || tree.getParent(id) == null ? 0 : level;
    }

    public void addNodeAtLevel(T id, int level) {
        addNode(id, level);
    }
}
