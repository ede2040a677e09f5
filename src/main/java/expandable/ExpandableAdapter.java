/*
 * Flattens a list of parents and their child lists into RecyclerView rows. Each parent takes one
 * row and, while its index is in the expanded list, its children take the rows right after it.
 * locate and rowOf map between rows and parent/child positions by walking the parents from the
 * start, so each lookup takes time in proportion to the number of parents. expandParent and
 * collapseParent change the expanded set and report the inserted or removed row range; parent
 * holders reach them through the adapter and index set at bind time. The expanded indices can be
 * saved to a Bundle and restored from it.
 */
package expandable;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import tree.TreeNode;

/**
 * A two-level RecyclerView adapter: one row per parent, followed by its children while that
 * parent is expanded. The rows are worked out from the parent list on every call, so changes to
 * the parents show after notifyDataSetChanged.
 */
public abstract class ExpandableAdapter<P extends TreeNode<C>, C, PVH extends ExpandableParentViewHolder,
        CVH extends ExpandableChildViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These view types let onCreateViewHolder choose between the parent and child holder
     * factories.
     */
    private static final int TYPE_PARENT = 0;
    private static final int TYPE_CHILD = 1;
    private static final String STATE_KEY = "expandable.expanded";

    /**
     * Held by reference, not copied; changes to the parents show only after a notify call.
     */
    private final List<P> parents;
    /**
     * Positions in parents, not the parent objects, so an index means whatever parent is at that
     * position now.
     */
    private final ArrayList<Integer> expanded = new ArrayList<>();

    public ExpandableAdapter(@NonNull List<P> parents) {
        this.parents = parents;
        // The starting expansion is every parent whose isInitiallyExpanded is true.
        for (int i = 0; i < parents.size(); i++)
            if (parents.get(i).isInitiallyExpanded())
                expanded.add(i);
    }

    public abstract PVH onCreateParentViewHolder(ViewGroup parent, int viewType);

    public abstract CVH onCreateChildViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindParentViewHolder(PVH holder, int parentPosition, P parent);

    public abstract void onBindChildViewHolder(CVH holder, int parentPosition, int childPosition, C child);

    /** {parent index, child index or -1} of a row. */
    private int[] locate(int position) {
        // Example: with parent A (two children, expanded) followed by parent B, row 0 gives
        // {0,-1}, rows 1 and 2 give {0,0} and {0,1}, and row 3 gives {1,-1}.
        int row = 0;
        for (int i = 0; i < parents.size(); i++) {
            if (row == position)
                return new int[]{i, -1};
            row++;
            if (expanded.contains(i)) {
                int n = parents.get(i).getChildList().size();
                // The row falls among this parent's children.
                if (position < row + n)
                    return new int[]{i, position - row};
                row += n;
            }
        }
        // Reached only for a position at or past the row count.
        throw new IndexOutOfBoundsException("row " + position);
    }

    /**
     * A parent's row is one row per earlier parent plus the children of each earlier expanded
     * parent; in the example above, rowOf(1) is 1 + 2 = 3.
     */
    private int rowOf(int parentIndex) {
        int row = 0;
        for (int i = 0; i < parentIndex; i++) {
            row++;
            if (expanded.contains(i))
                row += parents.get(i).getChildList().size();
        }
        return row;
    }

    @Override
    public int getItemCount() {
        int count = parents.size();
        // Expanded indices beyond the parent list are skipped, as can happen after restoring
        // indices saved when there were more parents.
        for (int i : expanded)
            if (i < parents.size())
                count += parents.get(i).getChildList().size();
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // A child index of -1 marks a parent row.
        return locate(position)[1] < 0 ? TYPE_PARENT : TYPE_CHILD;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return viewType == TYPE_PARENT ? onCreateParentViewHolder(parent, viewType) : onCreateChildViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        P parent = parents.get(at[0]);
        if (at[1] < 0) {
            PVH parentHolder = (PVH) holder;
            // The adapter and index are set on every bind because a holder may be reused for a
            // different parent.
            parentHolder.adapter = this;
            parentHolder.parentIndex = at[0];
            onBindParentViewHolder(parentHolder, at[0], parent);
        } else {
            onBindChildViewHolder((CVH) holder, at[0], at[1], parent.getChildList().get(at[1]));
        }
    }

    public boolean isExpanded(int parentIndex) {
        return expanded.contains(parentIndex);
    }

    public void expandParent(int parentIndex) {
        // Out-of-range indices and parents that are already expanded are ignored.
        if (parentIndex < 0 || parentIndex >= parents.size() || expanded.contains(parentIndex))
            return;
        expanded.add(parentIndex);
        int n = parents.get(parentIndex).getChildList().size();
        // A parent without children adds no rows, so nothing is reported; otherwise its children
        // are inserted directly below the parent's row.
        if (n > 0)
            notifyItemRangeInserted(rowOf(parentIndex) + 1, n);
    }

    public void expandParent(P parent) {
        expandParent(parents.indexOf(parent));
    }

    public void collapseParent(int parentIndex) {
        if (!expanded.contains(parentIndex))
            return;
        int n = parents.get(parentIndex).getChildList().size();
        // rowOf counts only earlier parents, so this parent's own expanded state does not change
        // its row.
        int row = rowOf(parentIndex);
        // Integer.valueOf makes this a remove by value; remove(int) would remove by position in
        // the list.
        expanded.remove(Integer.valueOf(parentIndex));
        if (n > 0)
            notifyItemRangeRemoved(row + 1, n);
    }

    /** Redraws one child row, when its parent is expanded. */
    public void notifyChildChanged(int parentPosition, int childPosition) {
        // The child's row is the parent's row + 1 + the child index: child 1 of parent A in the
        // example is row 0 + 1 + 1 = 2.
        if (expanded.contains(parentPosition))
            notifyItemChanged(rowOf(parentPosition) + 1 + childPosition);
    }

    /** Redraws every row; expanded parents stay expanded unless preserveExpansion is false. */
    public void notifyParentDataSetChanged(boolean preserveExpansion) {
        // Without preservation, the expansion goes back to the isInitiallyExpanded set, as in the
        // constructor.
        if (!preserveExpansion) {
            expanded.clear();
            for (int i = 0; i < parents.size(); i++)
                if (parents.get(i).isInitiallyExpanded())
                    expanded.add(i);
        }
        notifyDataSetChanged();
    }

    public void onSaveInstanceState(Bundle state) {
        // A copy of the indices is stored, so later expansions don't change the saved bundle.
        state.putIntegerArrayList(STATE_KEY, new ArrayList<>(expanded));
    }

    public void onRestoreInstanceState(Bundle state) {
        // A null bundle, or one without the key, leaves the current expansion unchanged.
        ArrayList<Integer> saved = state == null ? null : state.getIntegerArrayList(STATE_KEY);
        if (saved == null)
            return;
        expanded.clear();
        expanded.addAll(saved);
        notifyDataSetChanged();
    }
}
