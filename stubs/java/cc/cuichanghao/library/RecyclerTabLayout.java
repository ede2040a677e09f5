// Stand-in for cc.cuichanghao's RecyclerTabLayout (no registry serves it): a horizontal RecyclerView of tabs.
package cc.cuichanghao.library;

import android.content.Context;
import android.util.AttributeSet;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

public class RecyclerTabLayout extends RecyclerView {
    public RecyclerTabLayout(Context context) {
        this(context, null);
    }

    public RecyclerTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    /** One tab a page of the pager, titled as the pager's adapter titles it; a tap shows that page. */
    public void setUpWithViewPager(final ViewPager pager) {
        setAdapter(new Adapter<ViewHolder>() {
            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView tab = new TextView(parent.getContext());
                tab.setPadding(24, 12, 24, 12);
                return new ViewHolder(tab) { };
            }

            @Override
            public void onBindViewHolder(final ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(pager.getAdapter().getPageTitle(position));
                holder.itemView.setOnClickListener(v -> pager.setCurrentItem(holder.getAdapterPosition()));
            }

            @Override
            public int getItemCount() {
                return pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
            }
        });
    }
}
