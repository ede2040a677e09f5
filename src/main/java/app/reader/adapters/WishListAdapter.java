package app.reader.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galridex.reader.entities.BookEntity;
import com.targetbatch.courses.R;

import java.util.ArrayList;

/**
 * Courses of the wish list (MyWishListActivity) and of a course list (StoreCoursesFragment): a tap
 * hands the course to the host; binding the last row asks the host for the next page.
 */
public class WishListAdapter extends RecyclerView.Adapter<WishListAdapter.Holder> {
    /** Set while MyWishListActivity's next page is requested; it clears it when the page arrives. */
    public static boolean isLoading = false;
    /** The same flag for StoreCoursesFragment. */
    public static boolean refreshRequired = false;

    private final Context context;
    private final ArrayList<BookEntity> books;
    private final String currency;
    private final BookClickListener listener;

    public WishListAdapter(Context context, ArrayList<BookEntity> books, String currency, boolean grid, BookClickListener listener) {
        this.context = context;
        this.books = books;
        this.currency = currency;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.wishlist_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        BookEntity book = books.get(position);
        holder.title.setText(book.getTitle());
        holder.price.setText((currency == null ? "" : currency) + book.getPrice());
        Glide.with(context).load(book.getThumbnailUrl()).placeholder(R.drawable.membership_cover).into(holder.cover);
        holder.itemView.setOnClickListener(v -> listener.onBookClicked(book));
        if (position == books.size() - 1 && !(isLoading && refreshRequired) && books.size() >= listener.getOffset() + 12) {
            isLoading = true;
            refreshRequired = true;
            listener.loadWishList(true);
        }
    }

    /** Appends a page of courses that arrived. */
    public void updateBooks(ArrayList<BookEntity> page) {
        books.addAll(page);
        notifyDataSetChanged();
    }

    /** The same, under the name StoreCoursesFragment calls. */
    public void setItems(ArrayList<BookEntity> page) {
        updateBooks(page);
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView price;
        final ImageView cover;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.item_title);
            price = view.findViewById(R.id.item_price);
            cover = view.findViewById(R.id.item_cover);
        }
    }

    public interface BookClickListener {
        void onBookClicked(BookEntity entity);

        /** How many courses the host has asked for so far (StoreCoursesFragment names it getLoadThreshold). */
        default int getOffset() {
            return getLoadThreshold();
        }

        default int getLoadThreshold() {
            return getOffset();
        }

        /** Asks the host for the next page (StoreCoursesFragment names it setLoadingMore). */
        default void loadWishList(boolean loadMore) {
            setLoadingMore(loadMore);
        }

        default void setLoadingMore(boolean loadMore) {
            loadWishList(loadMore);
        }
    }
}
