/*
 * Wraps one table-of-contents item and its child items as a tree node that always starts
 * collapsed.
 */
package com.galridex.reader.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import tree.TreeNode;

public class CourseTocParent implements TreeNode<CourseTocItem>, Serializable {

    private List<CourseTocItem> children;
    private CourseTocItem item;

    /**
     * A null list is replaced by a new empty list, so getChildList never returns null. A non-null
     * list is kept as given, not copied.
     */
    public CourseTocParent(CourseTocItem item, List<CourseTocItem> list) {
        this.item = item;
        if (list != null) {
            this.children = list;
        } else {
            this.children = new ArrayList<>();
        }
    }

    @Override
    public List<CourseTocItem> getChildList() {
        return this.children;
    }

    public CourseTocItem getItem() {
        return this.item;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }
}
