package expandable;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of a parent row of an ExpandableAdapter. A click on the row toggles its children unless
 * shouldItemViewClickToggleExpansion says no; subclasses may call expandView and collapseView
 * themselves.
 */
public abstract class ExpandableParentViewHolder extends RecyclerView.ViewHolder {

    ExpandableAdapter<?, ?, ?, ?> adapter;
    int parentIndex = -1;

    public ExpandableParentViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(v -> {
            if (shouldItemViewClickToggleExpansion()) {
                if (isExpanded())
                    collapseView();
                else
                    expandView();
            }
        });
    }

    public boolean shouldItemViewClickToggleExpansion() {
        return true;
    }

    public boolean isExpanded() {
        return adapter != null && adapter.isExpanded(parentIndex);
    }

    public void expandView() {
        if (adapter != null)
            adapter.expandParent(parentIndex);
    }

    public void collapseView() {
        if (adapter != null)
            adapter.collapseParent(parentIndex);
    }
}
