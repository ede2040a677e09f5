/*
 * Binds each AffiliateLinksEntity to a row of title, link, Share and Copy, and leaves every action
 * to the host's AffiliateCoursesListener. Share sends the title and link joined by a space when
 * isLink is set, otherwise the link alone; Copy sends the link. Loading more is driven from
 * binding: the last row, with no request pending and enough items, sets the static reloadPending,
 * shared by every instance, and calls loadCourses(true).
 */
package app.reader.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.AffiliateLinksEntity;
import com.targetbatch.courses.R;

import java.util.ArrayList;

/**
 * The affiliate's courses with their link (isLink) or code: "Share" and "Copy" hand it to the
 * host; binding the last row asks the host for the next page.
 */
public class AffiliateAdapter extends RecyclerView.Adapter<AffiliateAdapter.Holder> {
    /** Set while a next page is requested; the host clears it when the page arrives. */
    public static boolean reloadPending = false;

    private final Context context;
    /**
     * The host's own list, stored without a copy; the host adds to it and then calls refresh.
     */
    private final ArrayList<AffiliateLinksEntity> items;
    private final AffiliateCoursesListener listener;
    private final boolean isLink;

    public AffiliateAdapter(Context context, ArrayList<AffiliateLinksEntity> items, AffiliateCoursesListener listener, boolean isLink) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.isLink = isLink;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.affiliate_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        AffiliateLinksEntity item = items.get(position);
        ApplicationLevel app = ApplicationLevel.getInstance();
        holder.title.setText(item.getTitle());
        holder.link.setText(item.getLink());
        holder.share.setText(app.getLocalizedString(R.string.share, "share"));
        holder.share.setOnClickListener(v -> listener.shareText(isLink ? item.getTitle() + " " + item.getLink() : item.getLink()));
        holder.copy.setOnClickListener(v -> listener.copyToClipboard(item.getLink()));
        // Fires only at the last position and only when items.size() reaches getSkip() + 12: with
        // skip 12, a list of 24 triggers when row 23 binds, while a list of 20 does not.
        if (position == items.size() - 1 && !reloadPending && items.size() >= listener.getSkip() + 12) {
            reloadPending = true;
            listener.loadCourses(true);
        }
    }

    /** Shows the items the host added to its list. */
    public void refresh() {
        // Re-binds every row, which can run the last-row check again.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView link;
        final TextView share;
        final TextView copy;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.item_title);
            link = view.findViewById(R.id.affiliate_link);
            share = view.findViewById(R.id.share_button);
            copy = view.findViewById(R.id.copy_button);
        }
    }

    public interface AffiliateCoursesListener {
        void shareText(String text);

        void copyToClipboard(String text);

        int getSkip();

        void loadCourses(boolean isLoadingMore);
    }
}
