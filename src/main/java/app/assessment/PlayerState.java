/*
 * Loads pdf page bookmarks from the server into a list that the fragment owns and the adapter
 * shares, so each result page is appended in place and the adapter is told to redraw. onResume
 * starts a fresh load when the list is empty or bookmarksChanged is set, and later pages are
 * requested through setLoading(true). load allows one request in flight at a time and stops once a
 * short page marks the end. Deletes run in their own task and drop the entry only after the server
 * replies with success.
 */
package app.assessment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.CourseTocActivity2;
import com.galridex.reader.entities.BookmarkEntity;
import com.targetbatch.courses.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.reader.adapters.PdfBookmarkAdapter;
import network.ApiClient;
import network.ApiResponse;

/**
 * The "pdfs" tab of BookmarksActivity: the user's bookmarked pdf pages across courses, a page at
 * a time. A tap opens the course at that pdf and page; the pdf player sets bookmarksChanged when
 * a bookmark changed there, and the list reloads on return.
 */
public class PlayerState extends Fragment implements PdfBookmarkAdapter.BookmarkListener {

    /** Set by CoursePdfPlayerActivity opened from this list when its bookmarks changed. */
    public static boolean bookmarksChanged;

    /**
     * Serves both as the limit sent to the server and as the size that decides the last page: with
     * 20, a reply of 20 items allows another request and a reply of 7 ends paging.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Held on the fragment rather than the view, so entries survive view recreation; the adapter
     * is given this same list, which is why the tasks change it and then only notify.
     */
    private final ArrayList<BookmarkEntity> bookmarks = new ArrayList<>();
    private PdfBookmarkAdapter adapter;
    private TextView emptyText;
    /**
     * loading blocks a second request while one runs; lastPage blocks requests after the server
     * returned fewer than PAGE_SIZE items.
     */
    private boolean loading;
    private boolean lastPage;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is built in code: the list fills a FrameLayout and the empty-state text sits
        // centred above it, hidden until a load finishes with no entries. A new adapter is made
        // for each view, over the same bookmarks list.
        FrameLayout root = new FrameLayout(inflater.getContext());
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new PdfBookmarkAdapter(inflater.getContext(), bookmarks, this);
        list.setAdapter(adapter);
        root.addView(list);
        emptyText = new TextView(inflater.getContext());
        emptyText.setText(ApplicationLevel.getInstance().getLocalizedString(R.string.no_data_found, "no_data_found"));
        emptyText.setVisibility(View.GONE);
        root.addView(emptyText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the list and resetting lastPage makes the reload start again at skip 0. The
        // flag is reset first so the next onResume does not reload again; a list left empty after
        // loading still reloads on every resume.
        if (bookmarks.isEmpty() || bookmarksChanged) {
            bookmarksChanged = false;
            bookmarks.clear();
            lastPage = false;
            load();
        }
    }

    private void load() {
        // Ignored while a request runs or after the last page, so repeated triggers yield at most
        // one request.
        if (loading || lastPage)
            return;
        loading = true;
        // The skip is the number of entries already held, so with 40 loaded the next request asks
        // for items 40 to 59.
        new LoadTask(bookmarks.size()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onBookmarkClick(BookmarkEntity bookmark) {
        // Opens the course screen at the bookmarked pdf and page, with bookmark support turned on.
        Intent intent = new Intent(requireContext(), CourseTocActivity2.class);
        intent.putExtra("COURSE_ID", bookmark.getCourseId());
        intent.putExtra("COURSE_TYPE", "normal");
        intent.putExtra("IS_SAMPLE", false);
        intent.putExtra("OPEN_ITEM", bookmark.getPdfId());
        intent.putExtra("GO_TO_PAGE", bookmark.getPageNumber());
        intent.putExtra("BOOKMARK_SUPPORT", true);
        startActivity(intent);
    }

    @Override
    public void onBookmarkDelete(BookmarkEntity bookmark) {
        // The list is not changed here; DeleteTask removes the entry once the server answers.
        new DeleteTask(bookmark).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public int getPageSize() {
        return PAGE_SIZE;
    }

    @Override
    public void setLoading(boolean isLoading) {
        // A false argument is ignored; true goes through load, whose guards may still drop it.
        if (isLoading)
            load();
    }

    private class LoadTask extends AsyncTask<Void, Void, ArrayList<BookmarkEntity>> {
        private final int skip;

        LoadTask(int skip) {
            this.skip = skip;
        }

        @Override
        protected ArrayList<BookmarkEntity> doInBackground(Void... voids) {
            // The reply body is read as a bare JSON array. _id, courseId, pdfId and pdfPage are
            // required: if any item lacks one, the JSONException discards the whole page and null
            // is returned, as for a non-200 status or an IOException.
            Map<String, String> params = new HashMap<>();
            params.put("limit", String.valueOf(PAGE_SIZE));
            params.put("skip", String.valueOf(skip));
            try {
                ApiResponse response = ApiClient.get("bookmark/pdf/page/getAll", params);
                if (response.getStatusCode() != 200)
                    return null;
                JSONArray array = new JSONArray(response.getBody());
                ArrayList<BookmarkEntity> page = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    BookmarkEntity b = new BookmarkEntity();
                    b.setId(o.getString("_id"));
                    b.setCourseId(o.getString("courseId"));
                    b.setPdfId(o.getString("pdfId"));
                    b.setItemTitle(o.optString("pdfTitle", ""));
                    b.setNotes(o.optString("notes", ""));
                    b.setPageNumber(o.getInt("pdfPage"));
                    b.setCreatedDate(o.optString("createdDate", ""));
                    page.add(b);
                }
                return page;
            } catch (IOException | JSONException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<BookmarkEntity> page) {
            // Both flags are cleared before the isAdded check, so a later load is not blocked even
            // if the fragment was detached meanwhile.
            loading = false;
            PdfBookmarkAdapter.loadRequested = false;
            if (!isAdded())
                return;
            // On failure lastPage keeps its value and nothing is appended, so the next load
            // retries the same skip.
            if (page == null) {
                Toast.makeText(requireContext(), ApplicationLevel.getInstance().getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
                return;
            }
            // A first page of 0 items sets lastPage and, with the list still empty, shows the
            // empty text.
            lastPage = page.size() < PAGE_SIZE;
            bookmarks.addAll(page);
            adapter.notifyDataSetChanged();
            emptyText.setVisibility(bookmarks.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    private class DeleteTask extends AsyncTask<Void, Void, Boolean> {
        private final BookmarkEntity bookmark;

        DeleteTask(BookmarkEntity bookmark) {
            this.bookmark = bookmark;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Success means a 200 reply; an IOException counts as failure.
            Map<String, String> params = new HashMap<>();
            params.put("id", bookmark.getId());
            try {
                return ApiClient.post("bookmark/delete", params).getStatusCode() == 200;
            } catch (IOException e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean deleted) {
            // Views are touched only while attached. The toast reports either removal or failure;
            // on failure the list keeps the entry.
            if (!isAdded())
                return;
            if (deleted) {
                bookmarks.remove(bookmark);
                adapter.notifyDataSetChanged();
                emptyText.setVisibility(bookmarks.isEmpty() ? View.VISIBLE : View.GONE);
            }
            Toast.makeText(requireContext(), ApplicationLevel.getInstance().getLocalizedString(
                    deleted ? R.string.bookmark_removed : R.string.somethingwentwrong, deleted ? "bookmark_removed" : "somethingwentwrong"), Toast.LENGTH_SHORT).show();
        }
    }
}
