/*
 * Lists the book's bookmarks and returns the chosen bookmark's location to the host activity.
 * BookmarkLoadTask fetches the records, parseBookmarks rebuilds the bookmarks list from them, and
 * onPostExecute either hands that list to BookmarkAdapter, shows a toast or forces a new login.
 * The adapter is created with this fragment as its BookmarkListener. Clicks, data changes and
 * deletions therefore come back through onBookmarkClick, onDataChanged and onBookmarkDeleted.
 */
package app.assessment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.reader.activity.AnnotationsActivity2;
import com.galridex.reader.entities.BookmarkEntity;
import com.targetbatch.courses.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import network.ApiClient;
import network.ApiResponse;

import app.reader.adapters.BookmarkAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppUtils;

public class BookmarksFragment extends Fragment implements BookmarkAdapter.BookmarkListener {

    /**
     * An instance field, so it survives onDestroyView; a recreated view reuses it without
     * reloading.
     */
    private ArrayList<BookmarkEntity> bookmarks = new ArrayList<>();
    private ProgressBar progressBar;
    private BookmarkAdapter adapter;
    private TextView emptyView;
    private BookmarkLoadTask loadTask;
    private Context context;
    private String bookId;

    private void loadBookmarks() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new BookmarkLoadTask();
        loadTask.execute();
    }

    /**
     * Always clears the list before parsing, unlike the annotation parser. An empty "data" array
     * therefore leaves the list empty, and the load reports "no_data". A missing required field
     * throws JSONException to the caller.
     */
    private void parseBookmarks(String s) throws JSONException {
        JSONObject jsonObject = new JSONObject(s);
        JSONArray jsonArray = jsonObject.getJSONArray("data");
        if (bookmarks != null) {
            bookmarks.clear();
        } else {
            bookmarks = new ArrayList<>();
        }
        SimpleDateFormat dateformatJava = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        dateformatJava.setTimeZone(TimeZone.getTimeZone("UTC"));
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = jsonArray.getJSONObject(i);
            BookmarkEntity bookmark = new BookmarkEntity();
            bookmark.setId(object.getString("_id"));
            // documentId is stored as the course id and later sent as GO_TO_PAGE.
            bookmark.setCourseId(object.getString("documentId"));
            // Segments are optional here. When present, their JSON text is kept in the item-title
            // field and later sent as SEGMENTS.
            if(object.has("segments")) {
                bookmark.setItemTitle(object.getJSONArray("segments").toString());
            }
            // The selected text is stored as the bookmark's notes.
            bookmark.setNotes(object.getString("selected-text"));
            // createdDate.$date is parsed as UTC text and passed to AppUtils.timeAgo, the same
            // handling as for annotations.
            bookmark.setCreatedDate(AppUtils.timeAgo(object.getJSONObject("createdDate").getString("$date"), dateformatJava));
            bookmarks.add(bookmark);
        }

    }

    public void updateEmptyView() {
        if (bookmarks != null && bookmarks.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Follows the same result contract as annotations: code 1, GO_TO_PAGE, and SEGMENTS only when
     * non-empty; then the host finishes.
     */
    @Override
    public void onBookmarkClick(BookmarkEntity item) {
        Intent intent = new Intent();
        intent.putExtra("GO_TO_PAGE", item.getCourseId());

        if(item.getItemTitle() != null && !item.getItemTitle().isEmpty()) {
            intent.putExtra("SEGMENTS", item.getItemTitle());
        }

        getActivity().setResult(1, intent);
        getActivity().finish();
    }

    /**
     * Uses the same status strings as the annotation loader but handles "no_internet" as its own
     * case.
     */
    private class BookmarkLoadTask extends AsyncTask<Void, Void, String> {

        String status = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(Void... voids) {
            if (AppUtils.isNetworkConnected(context)) {
                ApiResponse apiResponse = new ApiResponse("", AppUtils.retryCount);
                HashMap<String, Object> params = new HashMap<>();
                // Requests the first 100 bookmarks (skip 0); no further pages are fetched.
                params.put("limit", "100");
                params.put("skip", "0");
                try {
                    apiResponse = ApiClient.get("activities/bookmarks/" + bookId, params);

                } catch (IllegalStateException | IOException e) {
                    e.printStackTrace();
                    status = "false";
                }

                if (apiResponse.getBody().equals("Auth token do not match")) {
                    status = "Auth token do not match";
                    return status;
                }

                if (apiResponse.getStatusCode() == 200) {
                    try {
                        parseBookmarks(apiResponse.getBody());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A malformed body empties the list and reports "false".
                        bookmarks.clear();
                        status = "false";
                        return status;
                    }
                    if (bookmarks.size() > 0) {
                        status = "true";
                    } else {
                        status = "no_data";
                    }
                } else {
                    status = "false";
                }
            } else {
                status = "no_internet";
            }
            return status;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressBar.setVisibility(View.GONE);
            // "true" pushes the list into the adapter, and "no_data" only updates the empty
            // message. Every other status returns before updateEmptyView.
            switch (status) {
                case "true":
                    adapter.setBookmarks(bookmarks);
                    break;
                case "no_data":
                    break;
                case "Auth token do not match":
                    cancel(true);
                    AppUtils.showSecondLoginMessage(context);
                    getActivity().finish();
                    return;
                case "no_internet":
                    Toast.makeText(context, getString(R.string.nointernet), Toast.LENGTH_SHORT).show();
                    return;
                default:
                    Toast.makeText(context, getResources().getString(R.string.somethingwentwrong), Toast.LENGTH_SHORT).show();
                    return;
            }
            updateEmptyView();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            bookId = getArguments().getString("BOOK_ID_EXIST");
        }
        // Loads only when the list is empty, so a recreated view keeps the bookmarks already held.
        if (bookmarks.size() == 0) {
            loadBookmarks();
        } else {
            progressBar.setVisibility(View.GONE);
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.annotations_fragment, container, false);
        emptyView = (TextView) view.findViewById(R.id.no_data_message);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.annotations_recycler_view);
        progressBar = (ProgressBar) view.findViewById(R.id.annotation_progress_bar);

        LinearLayoutManager manager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);

        // The adapter receives this fragment's list and this fragment as its listener, and the
        // callbacks below depend on that link.
        adapter = new BookmarkAdapter(context, bookmarks, this);
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onDestroyView() {

        // Only the load task exists here. Cancelling it keeps onPostExecute from touching
        // destroyed views.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        super.onDestroyView();
    }

    /**
     * Listener callback from the adapter; it re-checks this fragment's own bookmarks list to show
     * or hide the empty message.
     */
    @Override
    public void onDataChanged() {
        updateEmptyView();
    }

    /**
     * Forwards a deleted bookmark id to the host, which must be an AnnotationsActivity2.
     */
    @Override
    public void onBookmarkDeleted(String id) {
        ((AnnotationsActivity2) getActivity()).onBookmarkDeleted(id);
    }
}
