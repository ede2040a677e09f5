/*
 * Lists store items of contentType (courses by default) in a grid, fetching them 12 at a time from
 * the organisation's subFilters endpoint through LoadTask. onViewCreated reads the arguments and
 * the country, then reload starts again from offset 0. Each LoadTask advances skip by 12 on the
 * main thread before its request, and on failure rolls it back so the same page is asked for
 * again. Successful pages are appended to the adapter, and the server's category counts go to
 * onFiltersLoaded, which subclasses override. Tapping an item opens its landing page.
 */
package app.assessment;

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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.BookEntity;
import com.targetbatch.courses.R;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import network.ApiClient;
import network.ApiResponse;
import app.reader.adapters.BookSearchAdapter;
import app.util.AppPreferences;
import app.util.AppUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The courses tab of the store search (StoreTabsPagerAdapter): the store's courses that match
 * SEARCH_QUERY, in pages of 12. BookSearchAdapter asks for the next page when its last row binds.
 */
public class CoursesFragment extends Fragment implements BookSearchAdapter.BookClickListener {
    /**
     * The load in flight, or the last one started; reload cancels it before starting over.
     */
    public LoadTask loadTask;
    /**
     * Sent as the request's type; onViewCreated replaces it with ITEM_TYPE when that argument is
     * present.
     */
    public String contentType = "courses";
    private String searchQuery = "";
    /** The store filters the list is narrowed to ({"galridex:resource.galridex:filterN": value}). */
    protected String queryData = "{}";
    private String countryCode;
    /** Offset of the page last requested; -12 until the first page is asked for. */
    private int skip = -12;
    private BookSearchAdapter adapter;
    private AppPreferences session;
    protected RecyclerView courseList;
    protected ProgressBar loadingBar;
    protected TextView emptyText;

    /**
     * Returns the offset of the latest requested page, e.g. 24 once the third page has been asked
     * for.
     */
    public int getLoadThreshold() {
        return skip;
    }

    @Override
    public void onBookClick(BookEntity book) {
        // The landing page is told which item to show by its web URL id and product type.
        Intent intent = AppUtils.getLandingPageIntent(getActivity());
        intent.putExtra("COURSE_WEB_URL", book.getWebUrlId());
        intent.putExtra("ITEM_TYPE", book.getProductType());
        startActivity(intent);
    }

    /** The categories of the listed courses, as the server counts them; used by FilterCoursesFragment. */
    protected void onFiltersLoaded(JSONArray verticalFilters) {
    }

    /** Lists the courses again from the first page, e.g. under other filters. */
    protected void reload() {
        // A cancelled AsyncTask does not reach onPostExecute, so a page from the earlier filter
        // never lands in the new adapter.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        // Reset so that the next onPreExecute brings it to 0.
        skip = -12;
        emptyText.setVisibility(View.GONE);
        // A fresh, empty adapter drops the rows of the earlier list instead of appending to them.
        adapter = new BookSearchAdapter(getActivity(), new ArrayList<>(), this, this);
        courseList.setAdapter(adapter);
        loadTask = new LoadTask();
        loadTask.execute();
    }

    public class LoadTask extends AsyncTask<Void, Void, ArrayList<BookEntity>> {
        private JSONArray verticalFilters;
        private boolean failed;

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground reads skip, so the request carries the
            // new offset: -12 becomes 0 for the first page, then 12, 24 and so on.
            skip += 12;
            loadingBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<BookEntity> doInBackground(Void... voids) {
            Map<String, String> params = new HashMap<>();
            params.put("type", contentType);
            params.put("limit", "12");
            params.put("skip", skip + "");
            params.put("queryData", queryData);
            params.put("categoryLevel", "1");
            params.put("apiVersion", "6");
            // An empty query is left out rather than sent blank.
            if (!searchQuery.isEmpty()) {
                params.put("searchQuery", searchQuery);
            }
            // Set only when the user is on the default country; see onViewCreated.
            if (countryCode != null) {
                params.put("country", countryCode);
            }
            ArrayList<BookEntity> list = new ArrayList<>();
            try {
                ApiResponse response = ApiClient.get("bs/organizations/" + ApplicationLevel.getInstance().getOrganisationId() + "/subFilters/v3", params);
                if (response.getStatusCode() == 200) {
                    JSONObject body = new JSONObject(response.getBody());
                    // optJSONArray gives null when the key is missing, so a body without filters
                    // still lists its items.
                    verticalFilters = body.optJSONArray("verticalFilters");
                    // Unlike the filters, sub-home.data is required: if it is missing,
                    // getJSONObject throws and the page counts as failed.
                    JSONArray items = body.getJSONObject("sub-home").getJSONArray("data");
                    for (int i = 0; i < items.length(); i++) {
                        list.add(AppUtils.parseStoreBook(session, items.getJSONObject(i), countryCode, session.getGstRate()));
                    }
                } else {
                    // Any non-200 status is a failure; the empty list returned is then never
                    // shown.
                    failed = true;
                }
            } catch (IllegalStateException | IOException | JSONException e) {
                e.printStackTrace();
                failed = true;
            }
            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<BookEntity> books) {
            // The fragment may have left its activity while the request ran, and its views and
            // toast context are then not usable.
            if (!isAdded()) {
                return;
            }
            loadingBar.setVisibility(View.GONE);
            if (failed) {
                // Undo the advance made in onPreExecute, so the next load asks for the same offset
                // again.
                skip -= 12;
                Toast.makeText(getActivity(), ApplicationLevel.getInstance().getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
                return;
            }
            if (verticalFilters != null) {
                onFiltersLoaded(verticalFilters);
            }
            adapter.addBooks(books);
            // Cleared after every successful page; the flag is static, so it is shared by all
            // BookSearchAdapter instances.
            BookSearchAdapter.endReached = false;
            // Only an entirely empty list shows the message; an empty later page leaves the rows
            // already shown.
            if (adapter.getItemCount() == 0) {
                emptyText.setText(ApplicationLevel.getInstance().getLocalizedString(R.string.no_course_found, "no_course_found"));
                emptyText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.store_courses_fragment, container, false);
        courseList = view.findViewById(R.id.course_items_list);
        loadingBar = view.findViewById(R.id.course_progress_bar);
        emptyText = view.findViewById(R.id.no_data_text);
        courseList.setLayoutManager(new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.store_courses_columns_count_list)));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // A missing ITEM_TYPE keeps the current type; a missing SEARCH_QUERY falls back to
            // empty, which leaves it out of the request.
            contentType = args.getString("ITEM_TYPE", contentType);
            searchQuery = args.getString("SEARCH_QUERY", "");
        }
        // session must be set before reload, because the background task reads it to parse each
        // item and to get the GST rate.
        session = AppPreferences.getInstance(getActivity());
        if (session.isUsingDefaultCountry()) {
            countryCode = session.getCountryCode();
        }
        reload();
    }
}
