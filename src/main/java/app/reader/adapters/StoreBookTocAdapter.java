/*
 * Lists a store book's table of contents as a tree whose rows show only titles. Each node id maps
 * to a string whose text after the first '#' is shown in a fixed colour. Only rows with children
 * respond to taps, through the base adapter.
 */
package app.reader.adapters;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galridex.reader.activity.StoreBookTocDetailActivity;
import com.targetbatch.courses.R;

import java.util.HashMap;
import java.util.Map;

import app.data.TreeViewAdapter;
import app.data.TreeNodeInfo;
import app.data.TreeStateManager;

public class StoreBookTocAdapter extends TreeViewAdapter<Long> {

    private Map<Long, String> sectionTitles;
    private StoreBookTocDetailActivity activity;

    public StoreBookTocAdapter(StoreBookTocDetailActivity activity,
                               TreeStateManager<Long> list, int layout,
                               HashMap<Long, String> sectionTitles) {
        super(activity, list, layout);

        this.sectionTitles = sectionTitles;
        // Kept typed as the detail screen; fillRowView reads its resources for the title colour.
        this.activity = activity;
    }

    @Override
    public long getItemId(int position) {
        return getTreeId(position).longValue();
    }

    @Override
    public View newRowView(TreeNodeInfo<Long> h) {
        RelativeLayout v = (RelativeLayout) getActivity()
                .getLayoutInflater().inflate(R.layout.toc_list_group, null);
        return fillRowView(v, h);
    }

    @Override
    public void handleItemClick(View v, Object row) {
        // fillRowView sets no click listener, so a tap on a leaf row has no effect.
        Long k = (Long) row;
        // super.handleItemClick is called only when getManager().getNodeInfo(k).isWithChildren() is true.
        boolean isVisible = getManager().getNodeInfo(k).isWithChildren();

        if (isVisible)
            super.handleItemClick(v, row);
    }

    @Override
    public RelativeLayout fillRowView(View convertView, TreeNodeInfo<Long> h) {
        RelativeLayout v = (RelativeLayout) convertView;

        TextView groupTitle = (TextView) v
                .findViewById(R.id.headerTitle);
        long k = h.getId().longValue();
        // For "4#Glossary#A" this shows "Glossary#A"; an entry without '#' or an id missing from
        // the map throws.
        groupTitle.setText(this.sectionTitles.get(Long.valueOf(k)).split("#", 2)[1]);
        groupTitle.setTextColor(activity.getResources().getColor(R.color.light_black));
        return v;
    }

}
