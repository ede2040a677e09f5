/*
 * Shows a package's videos in a grid. On first display it fetches the list for the package id read
 * from StorePackageDetailActivity. It sends a country filter when the preferences say the default
 * country is in use. The list lives in a static field, so every instance of this fragment shares
 * it. A non-empty list is shown without a new request, and any instance's onDestroyView empties it
 * for all of them.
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

import app.reader.adapters.VideoGridAdapter;
import app.util.AppPreferences;
import app.util.AppUtils;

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

public class PackageVideosFragment extends Fragment implements VideoGridAdapter.VideoItemListener {

    /**
     * Static, so it outlives this fragment and is shared. Its contents decide whether
     * onActivityCreated fetches.
     */
    public static ArrayList<BookEntity> videoList = new ArrayList<>();
    public Activity activity;
    public ProgressBar progressBar;
    VideoLoadTask loadTask;
    /**
     * Read once, when this instance is constructed.
     */
    String packageId = StorePackageDetailActivity.packageId;
    private VideoGridAdapter adapter;
    private RecyclerView recyclerView;
    private AppPreferences session;

    /**
     * Stays null unless the preferences report the default country. In that case no country
     * parameter is sent.
     */
    private String country;

    @Override
    public void onItemSelected(BookEntity v) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        session = AppPreferences.getInstance(activity);
        if (session.isUsingDefaultCountry()) {
            country = session.getCountryCode();
        }
        adapter = new VideoGridAdapter(activity, videoList, this);
        recyclerView.setAdapter(adapter);
        // Fetches only when the shared list is empty. Otherwise the items already in it are shown
        // and the spinner is hidden.
        if (videoList.size() == 0) {
            loadTask = new VideoLoadTask();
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
        View rootView = inflater.inflate(R.layout.store_videos_grid_layout,
                container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.videos_gridview);
        progressBar = (ProgressBar) rootView.findViewById(R.id.video_progress_bar);
        // The column count comes from the video_columns_count_extra integer resource.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.video_columns_count_extra)));
        return rootView;
    }

    @Override
    public void onDestroyView() {
        recyclerView = null;
        // This clears the static list, so the next view of any instance fetches again.
        videoList.clear();
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        super.onDestroyView();
    }

    private class VideoLoadTask extends AsyncTask<String, Void, String> {

        /**
         * Built on the background thread and appended to videoList only in onPostExecute on the UI
         * thread.
         */
        private final ArrayList<BookEntity> loaded = new ArrayList<>();

        @Override
        protected String doInBackground(String... params) {

            ApiResponse response = new ApiResponse("", AppUtils.retryCount);
            // For package id "42" this is "/packages/42/videos".
            String endPoint = "/packages/" + params[0] + "/videos";
            Map<String, String> queryParams = new HashMap<>();
            if (country != null) {
                queryParams.put("country", country);
            }
            try {
                response = ApiClient.get(endPoint, queryParams);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Only a 200 response is parsed. A failed call or other status leaves loaded empty.
            if (response.getStatusCode() == 200) {
                try {
                    JSONObject jo = new JSONObject(response.getBody());
                    JSONArray packageItems = jo.getJSONArray("data");
                    for (int i = 0; i < packageItems.length(); i++) { // VIDEOS ARRAY
                        JSONObject jsonObject = packageItems.getJSONObject(i);
                        // Each entry is turned into a BookEntity by the shared product parser,
                        // with the "videos" kind and the country, which may be null.
                        BookEntity bookEntity = AppUtils.parseProductEntity(jsonObject, "videos", country);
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
            progressBar.setVisibility(View.GONE);
            // Appends to whatever the shared list already holds.
            videoList.addAll(loaded);

            if (videoList != null && videoList.size() > 0) {
                adapter.updateItems(videoList);
            }
        }
    }

}
