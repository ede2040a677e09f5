/*
 * Loads a paged grid of store items of one type from the organisation's sub-filter endpoint and
 * shows them through WishListAdapter. The type is "courses" unless the ITEM_TYPE argument says
 * otherwise. onActivityCreated reads the session, country and currency, builds the adapter and
 * starts the first load with setLoadingMore(false). setLoadingMore starts every CoursesLoadTask.
 * Its flag tells onPreExecute whether to move the shared skip offset forward by one page or reset
 * it to 0 before doInBackground reads it. onPostExecute hides the spinners, hands the items to the
 * adapter and shows an empty message or an error toast.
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

import app.reader.adapters.WishListAdapter;
import app.util.AppPreferences;
import app.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreCoursesFragment extends Fragment implements WishListAdapter.BookClickListener {
    private RecyclerView courseList;
    private ProgressBar loadingBar;
    private ProgressBar footerLoadingBar;
    public String itemType = "courses";
    private TextView emptyText;
    /**
     * Passed to the adapter at creation and kept for the fragment's lifetime. Its size decides
     * whether onActivityCreated starts a first load.
     */
    private final ArrayList<BookEntity> books = new ArrayList<>();
    private WishListAdapter adapter;
    /**
     * Stays null unless the session uses the default country. While it is null, no country
     * parameter is sent.
     */
    private String countryCode;
    /**
     * Offset sent as the skip parameter. It moves in steps of the 12-item page size.
     */
    private int skip = 0;
    private boolean loadingMore = false;
    public CoursesLoadTask loadTask;
    private ApplicationLevel appLevel;
    private AppPreferences session;

    @Override
    public void onBookClicked(BookEntity book) {
        Intent intent = AppUtils.getLandingPageIntent(getActivity());
        intent.putExtra("COURSE_WEB_URL", book.getWebUrlId());
        intent.putExtra("ITEM_TYPE", book.getProductType());
        startActivity(intent);
    }

    public class CoursesLoadTask extends AsyncTask<Void, String, ArrayList<BookEntity>> {
        @Override
        protected ArrayList<BookEntity> doInBackground(Void... arg0) {


            // Gives the status check below an object to read. A request that throws returns null
            // before reaching it.
            ApiResponse response = new ApiResponse("", AppUtils.retryCount);
            Map<String, String> params = new HashMap<>();
            params.put("type", itemType);
            params.put("limit", "12");
            params.put("skip", skip + "");
            params.put("isVerticalFilters", "true");
            params.put("queryData", new JSONObject().toString());
            params.put("categoryLevel", 1 + "");
            params.put("apiVersion", "6");
            if (countryCode != null) {
                params.put("country", countryCode);
            }
            try {
                response = ApiClient.get("bs/organizations/" + ApplicationLevel.getInstance().getOrganisationId() + "/subFilters/v3", params);
            } catch (IllegalStateException | IOException e1) {
                e1.printStackTrace();
                // A null result makes onPostExecute show the error toast. A non-200 status or a
                // parse error returns a list instead, possibly empty, which leads to the
                // empty-state text.
                return null;
            }
            ArrayList<BookEntity> list = new ArrayList<>();
            if (response.getStatusCode() == 200) {
                try {
                    JSONObject rspObj = new JSONObject(response.getBody());
                    JSONArray itemList = rspObj.getJSONObject("sub-home").getJSONArray("data");
                    for (byte i = 0; i < itemList.length(); i++) {

                        // Each item is parsed with the session's GST rate and the optional country
                        // code.
                        BookEntity current = AppUtils.parseStoreBook(session, itemList.getJSONObject(i), countryCode, session.getGstRate());
                        list.add(current);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<BookEntity> res) {
            // The task can finish after the fragment is detached. Returning here avoids touching
            // views and resources.
            if (!isAdded() || getActivity() == null) {
                return;
            }

            footerLoadingBar.setVisibility(View.GONE);
            loadingBar.setVisibility(View.GONE);
            loadingMore = false;
            if (res != null) {
                adapter.setItems(res);
                // The empty message depends on the adapter's total count after the update, not
                // only on this page. Courses get their own wording.
                if (adapter.getItemCount() == 0) {
                    if (itemType.equalsIgnoreCase("courses")) {
                        emptyText.setText(appLevel.getLocalizedString(R.string.no_course_found, "no_course_found"));
                    } else {
                        emptyText.setText(appLevel.getLocalizedString(R.string.no_data_found, "no_data_found"));
                    }

                    emptyText.setVisibility(View.VISIBLE);
                }
            } else {
                Toast.makeText(
                        getActivity(),
                        appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"),
                        Toast.LENGTH_LONG).show();
            }
            // Clears the adapter's static refreshRequired flag once any load completes.
            if (WishListAdapter.refreshRequired) {
                WishListAdapter.refreshRequired = false;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            emptyText.setVisibility(View.GONE);
            // Runs on the UI thread before doInBackground reads skip. The first load uses 0, and
            // each load-more adds 12, giving 12, 24 and so on. A plain load resets the offset to 0
            // and shows the full-screen spinner instead of the footer spinner.
            if (loadingMore) {
                skip += 12;
                loadingBar.setVisibility(View.GONE);
                footerLoadingBar.setVisibility(View.VISIBLE);
            } else {
                skip = 0;
                loadingBar.setVisibility(View.VISIBLE);
                footerLoadingBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getLoadThreshold() {
        return skip;
    }

    @Override
    public void setLoadingMore(boolean val) {
        loadingMore = val;
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new CoursesLoadTask();
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null) {
            getActivity().setTitle(appLevel.getLocalizedString(R.string.store, "store"));
        }
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("ITEM_TYPE")) {
                itemType = args.getString("ITEM_TYPE");
            }
        }

        session = AppPreferences.getInstance(getActivity());

        // The country filter is used only when the session is on its default country.
        if (session.isUsingDefaultCountry()) {
            countryCode = session.getCountryCode();
        }

        String currencySymbol = session.getOrgCurrencyCode();
        // Uses the app's resource currency symbol when the organisation has no currency code.
        if (currencySymbol.isEmpty()) {
            currencySymbol = getResources().getString(R.string.currency_symbol);
        }
        adapter = new WishListAdapter(getActivity(), books, currencySymbol, false, this);
        courseList.setAdapter(adapter);

        // Loads only when the list is empty, so recreating the view while this instance keeps its
        // items does not fetch again.
        if (books.size() == 0) setLoadingMore(false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Set on attach so it is ready before onActivityCreated and the load callbacks use it.
        appLevel = ApplicationLevel.getInstance();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.store_courses_fragment, container, false);
        courseList = view.findViewById(R.id.course_items_list);
        loadingBar = view.findViewById(R.id.course_progress_bar);
        footerLoadingBar = view.findViewById(R.id.course_footer_progress_bar);
        emptyText = view.findViewById(R.id.no_data_text);

        // The column count comes from an integer resource, so it can differ by device
        // configuration.
        courseList.setLayoutManager(new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.store_courses_columns_count_list)));

        return view;
    }
}
