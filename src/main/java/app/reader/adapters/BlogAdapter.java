/*
 * Binds RSS blog items into rows and reports taps to a Listener. Each row shows the title, a
 * byline built from the author and the publication date, and the description. The members-only
 * flag is worked out at tap time from the item's circle articles and the stored membership state.
 * updateItems swaps the whole list and redraws all rows.
 */
package app.reader.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.reader.entities.RSSItem;
import com.targetbatch.courses.R;

import java.util.ArrayList;

import app.util.AppPreferences;

/**
 * Rows of blog articles: title, author and date, and the start of the text. A tap hands the
 * article to the listener, saying whether it is kept for members (it names circles and this
 * user's membership is not active).
 */
public class BlogAdapter extends RecyclerView.Adapter<BlogAdapter.BlogViewHolder> {

    /**
     * Receives the tapped item and the members-only flag. What opening the item means is left to
     * the implementer.
     */
    public interface Listener {
        void openBlogItem(RSSItem item, boolean requiresMembership);
    }

    private final Context context;
    private ArrayList<RSSItem> items;
    private final Listener listener;

    public BlogAdapter(Context context, ArrayList<RSSItem> items, Listener listener) {
        this.context = context;
        // A null list becomes an empty one, so getItemCount can call size without a check.
        this.items = items != null ? items : new ArrayList<>();
        this.listener = listener;
    }

    public void updateItems(ArrayList<RSSItem> newItems) {
        // Replaces the list by reference and redraws every row.
        items = newItems;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BlogViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BlogViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_blog, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BlogViewHolder holder, int position) {
        RSSItem item = items.get(position);
        holder.title.setText(item.getTitle());
        // An author A and a date D give "A · D". A null or empty author leaves only the date.
        holder.byline.setText(item.getAuthor() == null || item.getAuthor().isEmpty()
                ? item.getPubdate() : item.getAuthor() + " · " + item.getPubdate());
        holder.description.setText(item.getDescription());
        holder.itemView.setOnClickListener(v -> {
            // Worked out on each tap, not at bind, so a membership change counts on the next tap
            // without a rebind. A non-empty circle list and an inactive membership give true. A
            // null or empty circle list gives false whatever the membership.
            boolean membersOnly = item.getCircleArticles() != null && !item.getCircleArticles().isEmpty()
                    && !AppPreferences.getInstance(context).isMembershipActive();
            listener.openBlogItem(item, membersOnly);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class BlogViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView byline;
        final TextView description;

        BlogViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.blog_title);
            byline = view.findViewById(R.id.blog_byline);
            description = view.findViewById(R.id.blog_description);
        }
    }
}
