/*
 * Shows book entities as cards with title and publisher, and hides the price. The adapter keeps
 * its own list, filled by copying the caller's items. updateItems replaces that content and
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

/** The courses or eBooks of a package (BookStoreFragment): title and author of each. */
public class BookGridAdapter extends RecyclerView.Adapter<BookGridAdapter.ItemHolder> {
    /**
     * Owned by the adapter and never replaced. The constructor and updateItems only change its
     * contents.
     */
    private final ArrayList<BookEntity> items = new ArrayList<>();

    public BookGridAdapter(Activity activity, ArrayList<BookEntity> items, String itemType) {
        // Copies the items, so later changes to the caller's list do not reach the grid. A null
        // list throws NullPointerException from addAll.
        this.items.addAll(items);
    }

    /** Shows the given items in place of those shown. */
    public void updateItems(ArrayList<BookEntity> newItems) {
        // Clearing and refilling keeps the same list object. notifyDataSetChanged then rebinds
        // every row.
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
        BookEntity book = items.get(position);
        holder.title.setText(book.getTitle());
        holder.publisher.setText(book.getPublisher());
        // Hidden on every bind, so a recycled card never shows a price.
        holder.price.setVisibility(View.GONE);
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView publisher;
        final TextView price;

        ItemHolder(View view) {
            super(view);
            title = view.findViewById(R.id.store_item_title);
            publisher = view.findViewById(R.id.course_item_publisher);
            price = view.findViewById(R.id.price);
        }
    }
}
