/*
 * Feeds a tree list of sections. Each node id maps in sectionTitles to an "<id>#<title>" entry,
 * the row shows the title, and a tap reports the id to the TocNavigationListener. The adapter
 * remembers the last id it reported as opened, so a second tap on the same section can be told
 * apart from a tap on a new one.
 */
package adapters;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.targetbatch.courses.R;

import java.util.HashMap;
import java.util.Map;

import app.data.TreeViewAdapter;
import app.data.TreeNodeInfo;
import app.data.TreeStateManager;

/**
 * Table of contents of the main PDF reader: one row a section ("<id>#<title>"); a tap on a
 * section opens it, a tap on a section with sub-sections also folds or unfolds them.
 */
public class MainReaderTocAdapter extends TreeViewAdapter<Long> {

    public interface TocNavigationListener {
        /** A row of the section already open was tapped. */
        void onSectionSelected(String id);

        void onSectionOpened(String id);
    }

    private final Map<Long, String> sectionTitles;
    private TocNavigationListener listener;
    private String openSection = "";

    /**
     * sectionTitles must hold an entry containing a '#' for each node id the tree shows. The map
     * is kept as passed.
     */
    public MainReaderTocAdapter(Activity activity, TreeStateManager<Long> list, int levels, HashMap<Long, String> sectionTitles) {
        super(activity, list, levels);
        this.sectionTitles = sectionTitles;
    }

    public void setListener(TocNavigationListener listener) {
        this.listener = listener;
    }

    @Override
    public long getItemId(int position) {
        return getTreeId(position);
    }

    @Override
    public View newRowView(TreeNodeInfo<Long> h) {
        RelativeLayout v = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.toc_list_group, null);
        return fillRowView(v, h);
    }

    @Override
    public View fillRowView(View convertView, TreeNodeInfo<Long> h) {
        RelativeLayout v = (RelativeLayout) convertView;
        TextView title = v.findViewById(R.id.headerTitle);
        final String entry = sectionTitles.get(h.getId());
        // The title splits at the first '#' only, so "4#Part A#1" shows "Part A#1". The id taken
        // below is the text before the first '#', here "4".
        title.setText(entry.split("#", 2)[1]);
        final boolean withChildren = h.isWithChildren();
        final Long nodeId = h.getId();
        // The handler captures this node's entry and id, so each rebind of a recycled row replaces
        // it with the new node's. Folding runs before the listener check, so it works even with no
        // listener set.
        v.setOnClickListener(view -> {
            String id = entry.split("#")[0];
            if (withChildren) {
                handleItemClick(view, nodeId);
            }
            if (listener == null) return;
            // openSection starts empty, so the first tap on a section with a non-empty id always
            // reports it opened. Later taps on that same id report it selected.
            if (id.equals(openSection)) {
                listener.onSectionSelected(id);
            } else {
                openSection = id;
                listener.onSectionOpened(id);
            }
        });
        return v;
    }
}
