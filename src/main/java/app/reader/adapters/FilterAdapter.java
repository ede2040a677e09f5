/*
 * Shows a list of VerticalFilter entries as tinted checkboxes and writes each box's checked state
 * straight back into its filter object. The adapter reads and changes the caller's list in place,
 * so the selection can be read from that list afterwards without a separate result.
 */
package app.reader.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.galridex.reader.models.VerticalFilter;
import com.targetbatch.courses.R;

import java.util.ArrayList;

public class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Held by reference and public, so selection changes made through the checkboxes are visible
     * to whoever passed the list in.
     */
    public ArrayList<VerticalFilter> filters;

    public FilterAdapter(Context context, ArrayList<VerticalFilter> filters) {

        this.filters = filters;

    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    /**
     * Ids equal positions, so an item's id changes if the list is reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FilterViewHolder viewHolder = (FilterViewHolder) holder;
        VerticalFilter filter = filters.get(position);
        viewHolder.bind(filter);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_library_filter, parent, false));
    }

    private class FilterViewHolder extends RecyclerView.ViewHolder {
        MaterialCheckBox checkBox;

        public FilterViewHolder(View view) {
            super(view);
            checkBox = view.findViewById(R.id.checkbox);
        }

        public void bind(VerticalFilter verticalFilter) {

            // The first state set matches unchecked (the negated attribute) and the second matches
            // checked. The color at the same index applies, so a box is neutral when unchecked and
            // primary when checked.
            final int[][] states = new int[][]{
                    new int[]{-android.R.attr.state_checked},
                    new int[]{android.R.attr.state_checked}
            };

            final int[] colors = new int[]{
                    ContextCompat.getColor(itemView.getContext(), R.color.colorNeutral95),
                    ContextCompat.getColor(itemView.getContext(), R.color.colorPrimary)
            };

            ColorStateList colorStateList = new  ColorStateList(states, colors);
            checkBox.setSupportButtonTintList(colorStateList);

            // A recycled holder still carries the previous filter's listener. Without clearing it
            // first, setChecked would fire that listener and write this row's state into the old
            // filter.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(verticalFilter.isSelected());
            checkBox.setText(verticalFilter.getId().getGalridexResourceGalridexFilter1());
            // The listener is attached only after the state and text are set, so binding itself
            // never changes a filter.
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> onFilterChecked(verticalFilter, buttonView, isChecked));
        }

        /**
         * Only records the new state on the filter; no notify call is needed because the checkbox
         * already shows it.
         */
        private static void onFilterChecked(VerticalFilter verticalFilter, CompoundButton buttonView, boolean isChecked) {
            verticalFilter.setSelected(isChecked);
        }

    }
}
