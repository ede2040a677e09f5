/*
 * Loads the signed-in user's library videos from "users/library" on a background task once the
 * view exists, and shows them in a grid. A tap opens StoreVideoDetailActivity with the video's web
 * URL. The category is read in onCreateView and the country in onViewCreated, before the task
 * starts, because doInBackground reads both fields. Each successful load replaces the grid's
 * contents, and onDestroyView cancels the task.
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
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.StoreVideoDetailActivity;
import com.galridex.reader.entities.BookEntity;
import com.targetbatch.courses.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.reader.adapters.VideoGridAdapter;
import app.util.AppPreferences;
import app.util.AppUtils;
import network.ApiClient;
import network.ApiResponse;

/**
 * The signed-in user's videos (the library's video tab and "My Videos"), optionally of one
 * category (QUERY_DATA), as a grid; a tap opens the video's page.
 */
public class VideosFragment extends Fragment implements VideoGridAdapter.VideoItemListener {

    /**
     * The same list instance is handed to the adapter and refilled in onPostExecute.
     */
    private final ArrayList<BookEntity> videos = new ArrayList<>();
    /**
     * Set in onAttach and used as the context for the layout manager, adapter, intents and toasts.
     */
    private Activity activity;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private VideoGridAdapter adapter;
    private LoadTask loadTask;
    /**
     * Stays empty when QUERY_DATA is absent, and empty means no "category" parameter is sent.
     */
    private String category = "";
    /**
     * Stays null unless the session uses its default country. In that case no "country" parameter
     * is sent, and parseProductEntity receives null.
     */
    private String country;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.store_videos_grid_layout, container, false);
        recyclerView = rootView.findViewById(R.id.videos_gridview);
        progressBar = rootView.findViewById(R.id.video_progress_bar);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, getResources().getInteger(R.integer.video_columns_count_extra)));
        if (getArguments() != null && getArguments().getString("QUERY_DATA") != null) {
            category = getArguments().getString("QUERY_DATA");
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppPreferences session = AppPreferences.getInstance(activity);
        if (session.isUsingDefaultCountry()) {
            country = session.getCountryCode();
        }
        adapter = new VideoGridAdapter(activity, videos, this);
        recyclerView.setAdapter(adapter);
        // Each view creation starts a fresh load on the thread pool, so it does not queue behind
        // tasks on AsyncTask's serial executor.
        loadTask = new LoadTask();
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onDestroyView() {
        // A cancelled AsyncTask does not call onPostExecute, so a late result cannot reach the
        // destroyed views.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        super.onDestroyView();
    }

    @Override
    public void onItemSelected(BookEntity video) {
        Intent intent = new Intent(activity, StoreVideoDetailActivity.class);
        intent.putExtra("VIDEO_WEB_URL", video.getWebUrlId());
        startActivity(intent);
    }

    private class LoadTask extends AsyncTask<Void, Void, ArrayList<BookEntity>> {
        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<BookEntity> doInBackground(Void... voids) {
            Map<String, String> params = new HashMap<>();
            params.put("type", "videos");
            if (!category.isEmpty()) params.put("category", category);
            if (country != null) params.put("country", country);
            try {
                ApiResponse response = ApiClient.get("users/library", params);
                // Any status other than 200 returns null, which shows the error toast rather than
                // an empty library.
                if (response.getStatusCode() != 200) return null;
                JSONArray data = new JSONObject(response.getBody()).getJSONArray("data");
                ArrayList<BookEntity> list = new ArrayList<>();
                // One malformed entry throws JSONException and fails the whole load, not just that
                // item.
                for (int i = 0; i < data.length(); i++) {
                    list.add(AppUtils.parseProductEntity(data.getJSONObject(i), "videos", country));
                }
                return list;
            } catch (IOException | JSONException | IllegalStateException e) {
                // Network, parse and state failures all collapse to null, and the task prints
                // nothing.
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<BookEntity> list) {
            // Skips all view and toast work once the fragment is detached.
            if (!isAdded()) return;
            progressBar.setVisibility(View.GONE);
            if (list == null) {
                Toast.makeText(activity, ApplicationLevel.getInstance().getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
                return;
            }
            // The list is cleared before refilling, so a reload replaces entries instead of
            // duplicating them.
            videos.clear();
            videos.addAll(list);
            adapter.updateItems(videos);
            // A successful but empty result leaves the grid empty and shows a "no videos" toast.
            if (videos.isEmpty()) {
                Toast.makeText(activity, ApplicationLevel.getInstance().getLocalizedString(R.string.no_videos_in_library, "no_videos_in_library"), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
