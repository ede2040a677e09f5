/*
 * Lists PDF bookmarks with a title, notes, page, date and thumbnail, and passes every user action
 * to a BookmarkListener supplied by the owner. A tap on a row reports the bookmark as clicked. The
 * drop-down icon opens a popup menu whose item reports the bookmark for deletion. Binding the last
 * row may ask the listener for more data, and the static loadRequested flag, shared by all
 * instances, stops repeated binds from asking again while it is set.
 */
package app.reader.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.BookmarkEntity;
import com.targetbatch.courses.R;

import java.util.ArrayList;

import transitions.GlideOptions;

public class PdfBookmarkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The reference is final and there is no setter, so new data can reach the adapter only by
     * changing this list in place.
     */
    private final ArrayList<BookmarkEntity> bookmarks;
    private final Context context;
    private final BookmarkListener listener;
    private final ApplicationLevel appLevel;
    private final RequestManager imageLoader;

    /**
     * Set when more data is requested; nothing in this class clears it.
     */
    public static boolean loadRequested = false;

    public PdfBookmarkAdapter(Context context, ArrayList<BookmarkEntity> bookmarks, BookmarkListener listener) {
        this.context = context;
        this.listener = listener;
        this.bookmarks = bookmarks;
        this.appLevel = ApplicationLevel.getInstance();
        this.imageLoader = Glide.with(context);
    }

    /**
     * Requests more only when size >= pageSize. For example, a page size of 20 needs 20
     * bookmarks. The request is just setLoading(true) on the listener.
     */
    private void requestMoreIfNeeded() {
        if (bookmarks.size() < listener.getPageSize()) {
            return;
        }

        PdfBookmarkAdapter.loadRequested = true;
        listener.setLoading(true);
    }

    /**
     * True only for the final row; with an empty list, size - 1 is -1, so no position matches.
     */
    private boolean isLastPosition(int position) {
        return bookmarks.size() - 1 == position;
    }

    @Override
    public int getItemCount() {
        return bookmarks.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BookmarkViewHolder viewHolder = (BookmarkViewHolder) holder;
        BookmarkEntity bookmark = bookmarks.get(position);

        viewHolder.bind(bookmark, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pdf_bookmark_item, parent, false);
        return new BookmarkViewHolder(view);
    }

    private class BookmarkViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final TextView notesView;
        private final TextView dateView;
        private final TextView pageNumberView;
        private final ImageView thumbnailView;
        private final ImageView dropDownIcon;

        public BookmarkViewHolder(View view) {
            super(view);

            this.titleView = (TextView) view.findViewById(R.id.course_item_title);
            this.notesView = (TextView) view.findViewById(R.id.note);
            this.dateView = (TextView) view.findViewById(R.id.note_date);
            this.pageNumberView = (TextView) view.findViewById(R.id.page_number);
            this.thumbnailView = (ImageView) view.findViewById(R.id.course_item_thumnail);
            this.dropDownIcon = (ImageView) view.findViewById(R.id.drop_down_icon);
        }

        private boolean onDeleteMenuItemClick(BookmarkEntity bookmark, MenuItem menuItem) {
            listener.onBookmarkDelete(bookmark);
            // The chosen item is not inspected, so any item in the menu runs the delete callback,
            // and returning false reports the click as not consumed.
            return false;
        }

        private void showDeleteMenu(BookmarkEntity bookmark, View v) {
            // The popup is anchored to the tapped icon.
            PopupMenu dropDownMenu = new PopupMenu(context, v);
            dropDownMenu.getMenuInflater().inflate(R.menu.delete_bookmark_menu, dropDownMenu.getMenu());

            dropDownMenu.setOnMenuItemClickListener(menuItem -> onDeleteMenuItemClick(bookmark, menuItem));
            dropDownMenu.show();
        }

        private void onBookmarkClicked(BookmarkEntity bookmark, View view) {
            listener.onBookmarkClick(bookmark);
        }

        public void bind(BookmarkEntity bookmark, int position) {
            // Checked on each bind of the last row, so scrolling to the bottom requests the next
            // page once while the flag is unset.
            if (isLastPosition(position) && !PdfBookmarkAdapter.loadRequested) {
                requestMoreIfNeeded();
            }

            this.titleView.setText(bookmark.getItemTitle());
            this.notesView.setText(bookmark.getNotes());
            // The page number is formatted into a localized string looked up by resource id and
            // key.
            this.pageNumberView.setText(appLevel.getFormattedLocalizedString(R.string.bookmarked_page, "bookmarked_page", bookmark.getPageNumber()));
            this.dateView.setText(bookmark.getCreatedDate());

            ((RequestBuilder<Drawable>) imageLoader
                    .load(bookmark.getThumbnailUrl())
                    .placeholder(R.drawable.bg_course_cover))
                    .transition(GlideOptions.defaultTransition())
                    .into(thumbnailView);

            // Listeners are replaced on every bind so that recycled holders act on the bookmark
            // they now show.
            this.dropDownIcon.setOnClickListener(view -> showDeleteMenu(bookmark, view));

            this.itemView.setOnClickListener(view -> onBookmarkClicked(bookmark, view));
        }
    }

    /**
     * Implemented by the owner to receive taps and delete requests, supply the page size used to
     * decide whether to load more, and take the loading state.
     */
    public interface BookmarkListener {
        void onBookmarkClick(BookmarkEntity bookmark);
        void onBookmarkDelete(BookmarkEntity bookmark);
        int getPageSize();
        void setLoading(boolean isLoading);
    }
}
