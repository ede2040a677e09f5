// Stand-in for pokercc's ExpandableAdapter (no registry serves it): only its row holder type.
package pokercc.android.expandablerecyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ExpandableAdapter<VH extends ExpandableAdapter.ViewHolder> extends RecyclerView.Adapter<VH> {

    /** A group or child row of the expandable list. */
    public abstract static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
