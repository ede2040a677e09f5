package app.data;

import java.io.Serializable;

/** A snapshot of one node of a tree list: its id, depth, whether it has children and is expanded. */
public class ListItemHolder<T> implements TreeNodeInfo<T>, Serializable {
    private final T id;
    private final int level;
    private final boolean withChildren;
    private final boolean expanded;

    public ListItemHolder(T id, int level, boolean withChildren, boolean expanded) {
        this.id = id;
        this.level = level;
        this.withChildren = withChildren;
        this.expanded = expanded;
    }

    @Override
    public T getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    @Override
    public boolean isWithChildren() {
        return withChildren;
    }

    public boolean isExpanded() {
        return expanded;
    }
}
