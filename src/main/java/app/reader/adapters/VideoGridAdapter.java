/*
 * Lists videos in a RecyclerView from its own copy of the given list. Each row shows the video's
 * title, its subject and its length as minutes:seconds, and a tap hands that video to the
 * listener. The list changes only through updateItems, which replaces the whole contents and
 * redraws every row.
 */
package app.reader.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import com.galridex.reader.entities.BookEntity;
import com.targetbatch.courses.R;
import java.util.ArrayList;

/** The videos of a package (PackageVideosFragment): title, subject and length of each; a tap goes to the listener. */
public class VideoGridAdapter extends RecyclerView.Adapter<VideoGridAdapter.ItemHolder> {

    public interface VideoItemListener {
        void onItemSelected(BookEntity video);
    }

    /**
     * The adapter holds a copy, so later changes to the caller's list show only after updateItems
     * is called.
     */
    private final ArrayList<BookEntity> items = new ArrayList<>();
    private final VideoItemListener listener;

    public VideoGridAdapter(Activity activity, ArrayList<BookEntity> items, VideoItemListener listener) {
        this.items.addAll(items);
        this.listener = listener;
    }

    /** Shows the given videos in place of those shown. */
    public void updateItems(ArrayList<BookEntity> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.store_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        BookEntity video = items.get(position);
        holder.title.setText(video.getTitle());
        holder.subject.setText(video.getSubject());
        // The length has no hour part: 125 gives "2:05" and 3725 gives "62:05". Zero or a negative
        // value leaves the text empty, and Locale.US keeps the digits ASCII.
        int seconds = video.getVideoDuration();
        holder.duration.setText(seconds > 0 ? String.format(java.util.Locale.US, "%d:%02d", seconds / 60, seconds % 60) : "");
        // The click lambda holds the video bound at this position, and rebinding the recycled
        // holder replaces it.
        holder.itemView.setOnClickListener(v -> listener.onItemSelected(video));
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView subject;
        final TextView duration;

        /**
         * The subject goes into the view with id course_item_publisher and the length into the one
         * with id price.
         */
        ItemHolder(View view) {
            super(view);
            title = view.findViewById(R.id.store_item_title);
            subject = view.findViewById(R.id.course_item_publisher);
            duration = view.findViewById(R.id.price);
        }
    }
}
