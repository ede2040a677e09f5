package expandable;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Holder of a child row of an ExpandableAdapter. */
public abstract class ExpandableChildViewHolder extends RecyclerView.ViewHolder {

    public ExpandableChildViewHolder(View itemView) {
        super(itemView);
    }
}
