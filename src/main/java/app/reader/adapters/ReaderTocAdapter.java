/*
 * Fills the rows of a reader's table-of-contents tree and turns row taps into section or
 * subsection navigation through a listener. Each node id maps to a string of the form
 * section-subsection#title; the part after '#' is shown, and the part before it decides
 * navigation. A static currentSection, shared by every instance, remembers the last section
 * opened, so a tap inside it selects a subsection instead of changing section. In sample mode,
 * sections the listener reports as locked lose the indicator icon that unlocked ones show.
 */
package app.reader.adapters;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galridex.reader.activity.FixedFormatReaderActivity;
import com.galridex.reader.activity.PdfReaderActivity;
import com.galridex.reader.activity.ReflowReaderActivity;
import com.targetbatch.courses.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.data.TreeViewAdapter;
import app.data.TreeNodeInfo;
import app.data.TreeStateManager;

public class ReaderTocAdapter extends TreeViewAdapter<Long> {

    /**
     * Must be set through setListener before rows are filled in sample mode or tapped, since both
     * paths call it without a null check.
     */
    private TocNavigationListener listener;

    private Map<Long, String> sectionTitles;
    private Drawable indicatorDrawable;
    String format;
    /**
     * Static, so it outlives any single adapter; for reflow formats it is overwritten from
     * ReflowReaderActivity.currentSection on each tap.
     */
    public static String currentSection = "";

    public interface TocNavigationListener {
        void onSubsectionSelected(String subsection);
        void onSectionChanged(String section);
        boolean isSectionLocked(String sectionOrder);
    }

    public ReaderTocAdapter(Activity activity, Set<Long> checkedItems, TreeStateManager<Long> list, int layout,
                            HashMap<Long, String> sectionTitles, String format) {
        super(activity, list, layout);

        this.format = format;

        this.sectionTitles = sectionTitles;
        // Loaded once and reused for every unlocked row.
        this.indicatorDrawable = activity.getResources().getDrawable(2131232033);
    }

    public void setListener(TocNavigationListener listener) {
        this.listener = listener;
    }

    @Override
    public RelativeLayout fillRowView(View convertView, final TreeNodeInfo<Long> h) {
        RelativeLayout v = (RelativeLayout) convertView;

        TextView groupTitle = (TextView) v.findViewById(R.id.headerTitle);
        final long sectionId = h.getId().longValue();
        // Entries have the form "<section>-<subsection>#<title>"
        String title = this.sectionTitles.get(Long.valueOf(sectionId)).split("#", 2)[1];
        // The same entry gives sectionOrder "3", the section number alone, which is what the lock
        // check receives.
        String sectionOrder = this.sectionTitles.get(Long.valueOf(sectionId)).split("#")[0].split("-")[0];
        groupTitle.setText(title);

        // Lock indicators are set only while a reader screen's sample flag is on; fixed and pdf
        // formats first check their own screen's flag.
        if (format.equals("fixed") && FixedFormatReaderActivity.isSample) {
            if (listener.isSectionLocked(sectionOrder)) {
                groupTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                groupTitle.setCompoundDrawablePadding(0);
            } else {
                groupTitle.setCompoundDrawablesWithIntrinsicBounds(indicatorDrawable, null, null, null);
                groupTitle.setCompoundDrawablePadding(5);
            }
        } else if (format.equals("pdf") && PdfReaderActivity.isSample) {
            if (listener.isSectionLocked(sectionOrder)) {
                groupTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                groupTitle.setCompoundDrawablePadding(0);
            } else {
                groupTitle.setCompoundDrawablesWithIntrinsicBounds(indicatorDrawable, null, null, null);
                groupTitle.setCompoundDrawablePadding(5);
            }
        } else if (ReflowReaderActivity.isSample) {
            if (listener.isSectionLocked(sectionOrder)) {
                groupTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                groupTitle.setCompoundDrawablePadding(0);
            } else {
                groupTitle.setCompoundDrawablesWithIntrinsicBounds(indicatorDrawable, null, null, null);
                groupTitle.setCompoundDrawablePadding(5);
            }
        }

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = ReaderTocAdapter.this.sectionTitles.get(Long.valueOf(sectionId));
                // For "3-2#Intro" the section part is "3-2" and subSection becomes "2"; for
                // "3#Intro" it stays "no". Everything after the first '-' is kept, so "3-2-1"
                // gives "2-1".
                String section = s.split("#")[0];
                String subSection = "no";
                if (section.split("-").length > 1) {
                    subSection = section.substring(section.indexOf('-') + 1);
                }

                if (!format.equals("fixed") && !format.equals("pdf")) {
                    currentSection = ReflowReaderActivity.currentSection;
                }

                // A tap inside the open section selects a subsection: fixed and pdf readers always
                // get "no", other formats the parsed subsection. Any other section is stored as
                // current and reported through onSectionChanged.
                if (ReaderTocAdapter.currentSection.equals(section.split("-")[0])) {
                    if (format.equals("fixed") || format.equals("pdf")) {
                        ReaderTocAdapter.this.listener.onSubsectionSelected("no");
                    } else {
                        ReaderTocAdapter.this.listener.onSubsectionSelected(subSection);
                    }
                } else {
                    currentSection = section.split("-")[0];
                    ReaderTocAdapter.this.listener.onSectionChanged(currentSection);
                }
            }
        });

        return v;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the tree node ids, so a node keeps the same id wherever it appears in the
        // list.
        return getTreeId(position).longValue();
    }

    @Override
    public View newRowView(TreeNodeInfo<Long> h) {
        // Inflated without a parent and filled at once, so a new row is complete when returned.
        RelativeLayout v = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.toc_list_group, null);
        return fillRowView(v, h);
    }

    @Override
    public void handleItemClick(View v, Object row) {
        // Leaf rows never reach the base handler; their taps are handled by the click listener set
        // in fillRowView.
        Long k = (Long) row;
        // super.handleItemClick is called only when getManager().getNodeInfo(k).isWithChildren() is
        // true; otherwise this row is left as it is.
        boolean isVisible = getManager().getNodeInfo(k).isWithChildren();

        if (isVisible)
            super.handleItemClick(v, row);
    }

}
