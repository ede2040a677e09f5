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

/**
 * Read-only table of contents: headers get a fixed color and have no click handling and no lock
 * indicator.
 */
public class StoreBookTocAdapter extends TreeViewAdapter<Long> {

    private Map<Long, String> sectionTitles;
    private StoreBookTocDetailActivity activity;

    public StoreBookTocAdapter(StoreBookTocDetailActivity activity,
                               TreeStateManager<Long> list, int layout,
                               HashMap<Long, String> sectionTitles) {
        super(activity, list, layout);

        this.sectionTitles = sectionTitles;
        this.activity = activity;
    }

    @Override
    public long getItemId(int position) {
        return k(position).longValue();
    }

    @Override
    public View j(TreeNodeInfo<Long> h) {
        RelativeLayout v = (RelativeLayout) d()
                .getLayoutInflater().inflate(R.layout.toc_list_group, null);
        return x(v, h);
    }

    @Override
    public void n(View v, Object row) {
        Long k = (Long) row;
        // super.n is called only when i().E2(k).d() is true.
        boolean isVisible = i().E2(k).d();

        if (isVisible)
            super.n(v, row);
    }

    @Override
    public RelativeLayout x(View convertView, TreeNodeInfo<Long> h) {
        RelativeLayout v = (RelativeLayout) convertView;

        TextView groupTitle = (TextView) v
                .findViewById(R.id.headerTitle);
        long k = h.a().longValue();
        // Entries use the same "<section>#<title>" form. A missing key or an entry without '#'
        // throws.
        groupTitle.setText(this.sectionTitles.get(Long.valueOf(k)).split("#", 2)[1]);
        groupTitle.setTextColor(activity.getResources().getColor(R.color.light_black));
        return v;
    }

}
