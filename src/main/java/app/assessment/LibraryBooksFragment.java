/*
 * Shows one library tab as a vertical list filled by LoadTask from the users/library endpoint.
 * Only "All eBooks" is paged: setLoadingMore advances loadedCount by PAGE_SIZE and starts another
 * task unless one is running, and each page goes straight to the adapter. The other tabs replace
 * the shared books list with the whole result. Each book is marked "Remove" or "Download" by
 * whether its id is among the stored downloaded ids, and the Downloaded tab keeps only those. The
 * adapter's receivers are registered when the view is created and unregistered when it is
 * destroyed.
 */
package app.assessment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.reader.activity.FixedFormatReaderActivity;
import com.galridex.reader.activity.MainPdfReaderActivity;
import com.galridex.reader.activity.ReflowReaderActivity;
import com.galridex.reader.activity.StoreBookDetailActivity;
import com.galridex.reader.entities.BookEntity;
import com.targetbatch.courses.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.reader.adapters.OfflineBookAdapter;
import app.util.AppPreferences;
import app.util.AppUtils;
import network.ApiClient;
import network.ApiResponse;

/**
 * One tab of the eBook library (TAB_TITLE): "Recent", "Downloaded" (the books on this device) or
 * "All eBooks" (all the user's books, 12 at a time, matching SEARCH_QUERY), listed by
 * OfflineBookAdapter, which downloads and removes them; reading opens the reader of the book's
 * format.
 */
public class LibraryBooksFragment extends Fragment implements OfflineBookAdapter.BookClickListener {

    /**
     * Sent as limit and added to loadedCount for each further page.
     */
    private static final int PAGE_SIZE = 12;

    /** The tab this page shows. */
    public String currentTab = "All eBooks";
    private String searchQuery = "";
    /**
     * Stored in onAttach and used as the context throughout, including from the background task.
     */
    private Activity activity;
    private RecyclerView list;
    private TextView emptyText;
    private ProgressBar progressBar;
    private OfflineBookAdapter adapter;
    /**
     * The same list is given to the adapter; tabs other than "All eBooks" refill it in place.
     */
    private final ArrayList<BookEntity> books = new ArrayList<>();
    /**
     * Offset of the next "All eBooks" request: 0, then 12, 24 and so on.
     */
    private int loadedCount = 0;
    /**
     * True from loadBooks until the task's onPostExecute; it keeps setLoadingMore from starting a
     * second request.
     */
    private boolean loading = false;
    /**
     * Null unless the user is on the default country; when set, it is sent with the request and
     * used when parsing each book.
     */
    private String country;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read here, before onViewCreated calls loadBooks, so the first request
        // already uses the right tab and query.
        Bundle args = getArguments();
        if (args != null) {
            if (args.getString("TAB_TITLE") != null) currentTab = args.getString("TAB_TITLE");
            if (args.getString("SEARCH_QUERY") != null) searchQuery = args.getString("SEARCH_QUERY");
        }
        View view = inflater.inflate(R.layout.library_books_fragment, container, false);
        list = view.findViewById(R.id.library_books_list);
        emptyText = view.findViewById(R.id.library_books_empty);
        progressBar = view.findViewById(R.id.library_books_progress);
        list.setLayoutManager(new LinearLayoutManager(activity));
        emptyText.setText(R.string.h_parts_no_books);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppPreferences prefs = AppPreferences.getInstance(activity);
        if (prefs.isUsingDefaultCountry()) country = prefs.getCountryCode();
        adapter = new OfflineBookAdapter(activity, books, this, this);
        list.setAdapter(adapter);
        // Paired with unregisterReceivers in onDestroyView.
        adapter.registerReceivers();
        loadBooks();
    }

    @Override
    public void onDestroyView() {
        if (adapter != null) adapter.unregisterReceivers();
        super.onDestroyView();
    }

    /** How many books of "All eBooks" were asked for so far. */
    public int getLoadedCount() {
        return loadedCount;
    }

    /** The last row of "All eBooks" is showing: the next page is loaded. */
    public void setLoadingMore(boolean loadingMore) {
        // Ignored while a load is running, so the offset grows once per finished page: with
        // loadedCount 0, one call makes it 12 and requests skip 12.
        if (loadingMore && !loading) {
            loadedCount += PAGE_SIZE;
            loadBooks();
        }
    }

    public void showEmptyState() {
        emptyText.setVisibility(View.VISIBLE);
    }

    private void loadBooks() {
        loading = true;
        // THREAD_POOL_EXECUTOR lets this request run alongside other AsyncTasks instead of waiting
        // in the default serial queue.
        new LoadTask(loadedCount).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onBookClick(BookEntity book) {
        // A tap on a book opens its store detail page, not a reader.
        Intent intent = new Intent(activity, StoreBookDetailActivity.class);
        intent.putExtra("BOOK_WEB_URL", book.getWebUrlId());
        startActivity(intent);
    }

    public void openFixedBook(BookEntity book, boolean downloaded) {
        startActivity(readerIntent(FixedFormatReaderActivity.class, book, downloaded));
    }

    /** A downloaded PDF book. */
    public void openPdfBook(BookEntity book) {
        startActivity(readerIntent(MainPdfReaderActivity.class, book, true));
    }

    public void openReflowBook(BookEntity book, boolean downloaded) {
        startActivity(readerIntent(ReflowReaderActivity.class, book, downloaded));
    }

    /**
     * Every reader gets the same extras; IS_SAMPLE is always false here, and IS_DOWNLOADED tells
     * the reader whether the book is on the device.
     */
    private Intent readerIntent(Class<?> reader, BookEntity book, boolean downloaded) {
        return new Intent(activity, reader)
                .putExtra("BOOK_ID_EXIST", book.getBookIdExist())
                .putExtra("BOOK_WEB_URL", book.getWebUrlId())
                .putExtra("BOOK_TITLE", book.getTitle())
                .putExtra("IS_DOWNLOADED", downloaded)
                .putExtra("IS_SAMPLE", false);
    }

    private class LoadTask extends AsyncTask<Void, Void, ArrayList<BookEntity>> {
        /**
         * Copied when the task is created, so a later change to loadedCount does not alter this
         * request.
         */
        private final int skip;

        LoadTask(int skip) {
            this.skip = skip;
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<BookEntity> doInBackground(Void... voids) {
            Map<String, String> params = new HashMap<>();
            params.put("type", "eBooks");
            if (country != null) params.put("country", country);
            // Tab names are matched ignoring case. Only "All eBooks" sends skip, limit and search;
            // "Recent" sends sort=recent; "Downloaded" sends neither and is filtered below.
            boolean allBooks = currentTab.equalsIgnoreCase("All eBooks");
            if (allBooks) {
                params.put("skip", String.valueOf(skip));
                params.put("limit", String.valueOf(PAGE_SIZE));
                if (!searchQuery.isEmpty()) params.put("search", searchQuery);
            } else if (currentTab.equalsIgnoreCase("Recent")) {
                params.put("sort", "recent");
            }
            try {
                ApiResponse response = ApiClient.get("users/library", params);
                // A non-200 status returns null, which onPostExecute reports as an error.
                if (response.getStatusCode() != 200) return null;
                JSONArray data = new JSONObject(response.getBody()).getJSONArray("data");
                // Stored ids are comma-separated, and the split also drops spaces around the
                // commas, e.g. "a, b,c" gives a, b and c.
                List<String> downloaded = Arrays.asList(AppPreferences.getInstance(activity).getDownloadedBookIds().split("\\s*,\\s*"));
                ArrayList<BookEntity> page = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    BookEntity book = AppUtils.parseProductEntity(data.getJSONObject(i), "eBooks", country);
                    boolean onDevice = downloaded.contains(book.getBookIdExist());
                    // The Downloaded tab keeps only books whose id is on the stored list.
                    if (currentTab.equalsIgnoreCase("Downloaded") && !onDevice) continue;
                    // Each kept book is marked "Remove" when it is on the device and "Download"
                    // otherwise.
                    book.setDonloadStatus(onDevice ? "Remove" : "Download");
                    page.add(book);
                }
                return page;
            } catch (IOException | JSONException | IllegalStateException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<BookEntity> page) {
            // Cleared before the isAdded check, so a request that finishes after the fragment is
            // detached never leaves loading stuck.
            loading = false;
            if (!isAdded()) return;
            progressBar.setVisibility(View.GONE);
            // On failure, the rows already shown stay as they are.
            if (page == null) {
                Toast.makeText(activity, getString(R.string.somethingwentwrong), Toast.LENGTH_SHORT).show();
                return;
            }
            // "All eBooks" hands only the new page to setBooks and leaves the books list alone.
            if (currentTab.equalsIgnoreCase("All eBooks")) {
                adapter.setBooks(page);
            } else {
                // Other tabs replace the whole list with the result.
                books.clear();
                books.addAll(page);
                adapter.setBooks(books);
            }
            // The message follows the adapter's total: shown at zero items, hidden otherwise.
            emptyText.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }
}
