package com.galridex.reader.customviews.treeviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.data.TreeViewAdapter;

/**
 * The list of a table of contents: a ListView of a tree adapter (app.data.TreeViewAdapter) whose rows, when
 * the list is collapsible, fold or unfold their node on a tap.
 */
public class TreeViewList extends ListView {

    private boolean collapsible = true;

    public TreeViewList(Context context) {
        super(context);
    }

    public TreeViewList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TreeViewList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCollapsible(boolean collapsible) {
        this.collapsible = collapsible;
    }

    public boolean isCollapsible() {
        return collapsible;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof TreeViewAdapter) {
            final TreeViewAdapter<?> tree = (TreeViewAdapter<?>) adapter;
            setOnItemClickListener((parent, view, position, id) -> {
                if (collapsible) {
                    tree.handleItemClick(view, tree.getItem(position));
                }
            });
        }
    }
}
