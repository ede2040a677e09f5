/*
 * Lists trending hashtags from a list the adapter owns and refills in place, one trend_item row
 * per tag showing its label and post count.
 */
package app.reader.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.reader.entities.TrendsFeedItem;
import com.targetbatch.courses.R;

import java.util.ArrayList;

/** The trending hashtags of the discussions: each tag with the number of posts that carry it. */
public class TrendsAdapter extends RecyclerView.Adapter<TrendsAdapter.TrendHolder> {
    private final Activity activity;
    private final ArrayList<TrendsFeedItem> trends;

    public TrendsAdapter(Activity activity, ArrayList<TrendsFeedItem> trends) {
        this.activity = activity;
        this.trends = trends;
    }

    @NonNull
    @Override
    public TrendHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TrendHolder(LayoutInflater.from(activity).inflate(R.layout.trend_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TrendHolder holder, int position) {
        TrendsFeedItem item = trends.get(position);
        holder.label.setText(item.getTrendLabel());
        // The count fills the trend_posts format string through Activity.getString with format
        // arguments.
        holder.count.setText(activity.getString(R.string.trend_posts, item.getTrendCount()));
    }

    /** Shows the given trends (a fresh load). */
    public void updateItems(ArrayList<TrendsFeedItem> items) {
        // If the caller passes the adapter's own list, clearing it first would empty both, so the
        // copy happens only for a different list; the view is refreshed either way.
        if (items != trends) {
            trends.clear();
            trends.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return trends.size();
    }

    /**
     * Caches the label and count views, found once per inflated row.
     */
    static class TrendHolder extends RecyclerView.ViewHolder {
        final TextView label;
        final TextView count;

        TrendHolder(View v) {
            super(v);
            label = v.findViewById(R.id.trend_label);
            count = v.findViewById(R.id.trend_count);
        }
    }
}
