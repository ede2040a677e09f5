/*
 * Lists store books with title, publisher and a price label, and sends taps to
 * OnItemClickListener. The currency prefix is chosen once in the constructor: the stored
 * organization currency code, or the app's currency_symbol string when that code is empty.
 * updateItems appends a page and notifies only the inserted range, so rows already shown are not
 * rebound.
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
import app.assessment.StoreItemsFragment;
import app.util.AppPreferences;

/**
 * The grid of store items of one type (StoreItemsFragment): title, publisher and price of each;
 * a tap hands the item to the listener.
 */
public class BookListAdapter extends RecyclerView.Adapter<BookListAdapter.ItemHolder> {
    /** A pending reload of the list; StoreItemsFragment clears it when a load has finished. */
    public static boolean refreshPending = false;

    public interface OnItemClickListener {
        void onBookClick(BookEntity book);
    }

    private final ArrayList<BookEntity> items;
    private final OnItemClickListener listener;
    private final String currencySymbol;

    public BookListAdapter(Activity activity, ArrayList<BookEntity> items, OnItemClickListener listener, StoreItemsFragment fragment) {
        // A null list becomes an empty one. A non-null list is kept by reference, so updateItems
        // also appends to the caller's list.
        this.items = items != null ? items : new ArrayList<>();
        this.listener = listener;
        String symbol = AppPreferences.getInstance(activity).getOrgCurrencyCode();
        // Fixed for the adapter's lifetime. An empty stored code falls back to the currency_symbol
        // string. A code "EUR" with price "12.50" shows "EUR12.50".
        this.currencySymbol = symbol.isEmpty() ? activity.getString(R.string.currency_symbol) : symbol;
    }

    /** Adds a page of items under those shown. */
    public void updateItems(ArrayList<BookEntity> newItems) {
        // The old size is where the new rows start. With 20 shown and 10 added, positions 20 to 29
        // are notified as inserted.
        int start = items.size();
        items.addAll(newItems);
        notifyItemRangeInserted(start, newItems.size());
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
        String price = book.getPrice();
        // Null, empty and zero prices show the free string. "0" and "0.00" both parse to 0, while
        // "12" shows the prefix plus "12". A price that is not a number throws
        // NumberFormatException from parseDouble.
        holder.price.setText(price == null || price.isEmpty() || Double.parseDouble(price) == 0
                ? holder.itemView.getContext().getString(R.string.free) : currencySymbol + price);
        // Set on each bind so a recycled row reports the book it now shows.
        holder.itemView.setOnClickListener(v -> listener.onBookClick(book));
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
