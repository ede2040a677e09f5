/*
 * Lists the eBooks or Courses of one store package in a grid. The tab kind comes from the
 * "ITEM_TYPE" argument, and the package id comes from StorePackageDetailActivity. When the list is
 * empty, onActivityCreated starts a BookLoadTask. The task builds items off the UI thread and
 * appends them to bookList in onPostExecute. onCreateView must run first, because
 * onActivityCreated and the task use the views it finds. onDestroyView cancels the task and
 * empties the list.
 */
package app.assessment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.reader.adapters.BookGridAdapter;
import app.util.ApiConfig;
import app.util.AppUtils;
import app.util.ServerUrl;

import com.galridex.reader.activity.StorePackageDetailActivity;
import com.galridex.reader.entities.BookEntity;
import com.targetbatch.courses.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import network.ApiClient;
import network.ApiResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookStoreFragment extends Fragment {

    /**
     * This tab's own items (the eBooks and Courses tabs of one package are two instances). onDestroyView
     * empties it, so a new view fetches again, and items already in it are shown without a request.
     */
    public ArrayList<BookEntity> bookList = new ArrayList<>();
    /**
     * Set in onAttach and passed to the adapter.
     */
    public Activity activity;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    BookLoadTask loadTask;
    private BookGridAdapter adapter;
    private String itemType;
    /**
     * Read from the activity's static field when this instance is constructed, so a later change
     * to that field does not reach this fragment.
     */
    String packageId = StorePackageDetailActivity.packageId;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("ITEM_TYPE")) {
            itemType = bundle.getString("ITEM_TYPE");
        }
        // The adapter is given the same bookList object, and the task later refreshes it from that
        // list.
        adapter = new BookGridAdapter(activity, bookList, itemType);
        recyclerView.setAdapter(adapter);
        // Fetch only when the list is empty. Otherwise its current items go straight to the
        // adapter and the spinner is hidden.
        if (bookList.size() == 0) {
            loadTask = new BookLoadTask();
            loadTask.execute(packageId);

        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.bookstore_books_fragment,
                container, false);
        recyclerView = rootView.findViewById(R.id.bs_books_gridview);
        progressBar = rootView.findViewById(R.id.bookstore_progress_bar);
        // The column count comes from an integer resource, so it can differ per screen
        // configuration.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.assessment_catagory_columns)));
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cancelling here means AsyncTask skips onPostExecute, so a load still running does not
        // touch this destroyed view.
        recyclerView = null;
        bookList.clear();
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        super.onDestroyView();
    }

    /**
     * Fetches and parses on a background thread into its own list. Only onPostExecute, on the UI
     * thread, writes to the fragment's bookList.
     */
    private class BookLoadTask extends AsyncTask<String, Void, String> {

        /**
         * Filled only in doInBackground and read only in onPostExecute, which AsyncTask runs after
         * it.
         */
        private final ArrayList<BookEntity> loaded = new ArrayList<>();

        @Override
        protected String doInBackground(String... params) {

            // Placeholder response with an empty body. If ApiClient.get throws, this object stays,
            // and its status code decides whether parsing runs.
            ApiResponse response = new ApiResponse("", AppUtils.retryCount);

            Map<String, String> queryParams = new HashMap<>();
            String endPoint = null;
            // For package id "42", courses request "/packages/42/courses" and eBooks request
            // "/packages/42/books".
            if (itemType.equalsIgnoreCase("courses")) {
                endPoint = "/packages/" + params[0] + "/courses";
            } else if (itemType.equalsIgnoreCase("eBooks")) {
                endPoint = "/packages/" + params[0] + "/books";
            }

            try {
                response = ApiClient.get(endPoint, queryParams);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Only a 200 response is parsed. Any other status leaves loaded empty, and the spinner
            // is still hidden afterwards.
            if (response.getStatusCode() == 200) {
                try {
                    JSONObject jo = new JSONObject(response.getBody());
                    JSONArray courses = jo.getJSONArray("data");
                    // Every entry needs a "galridex:resource" object with "galridex:title". A missing
                    // key throws and ends the loop, and entries added before it stay in the list.
                    for (int i = 0; i < courses.length(); i++) {
                        BookEntity bookEntity = new BookEntity();
                        JSONObject jsonObj = courses.getJSONObject(i);
                        JSONObject res = jsonObj.getJSONObject("galridex:resource");
                        bookEntity.setTitle(res.getString("galridex:title"));
                        String thumbnailUrl = "";
                        if (itemType.equalsIgnoreCase("courses")) {
                            // Courses take their id from the entry's "_id". eBooks take it from
                            // the resource's "id", and the cover URL is built from the same id.
                            bookEntity.setBookId(jsonObj.getString("_id"));
                            bookEntity.setPublisher(res.optString("galridex:subject-category", ""));
                            // The cover URL is the configured base URL, then "courses/" or
                            // "books/", the id, and "/cover".
                            thumbnailUrl = ApiConfig.instance.getBaseUrl(ServerUrl.BASE_URL.name()) + "courses/" + jsonObj.getString("_id") + "/cover";
                            bookEntity.setThumbnailUrl(thumbnailUrl);
                        } else if (itemType.equalsIgnoreCase("eBooks")) {
                            bookEntity.setBookId(res.getString("id"));
                            bookEntity.setAuthor(res.optString("galridex:authors", ""));
                            bookEntity.setPublisher(res.optString("galridex:publisher", ""));
                            thumbnailUrl = ApiConfig.instance.getBaseUrl(ServerUrl.BASE_URL.name()) + "books/" + res.getString("id") + "/cover";
                            bookEntity.setThumbnailUrl(thumbnailUrl);
                        }
                        // Every item is given the price "0" whatever the response holds.
                        bookEntity.setPrice("0");
                        loaded.add(bookEntity);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(final String success) {
            super.onPostExecute(success);
            // Appends rather than replaces, so any items already in bookList stay ahead of the new
            // ones.
            bookList.addAll(loaded);
            progressBar.setVisibility(View.GONE);
            // With no items the adapter is not refreshed, and the grid stays as it was built.
            if (bookList != null && bookList.size() > 0) {
                adapter.updateItems(bookList);
            }
        }
    }

}
