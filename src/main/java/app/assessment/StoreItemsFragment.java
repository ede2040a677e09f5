/*
 * Shows a grid of store items of one type (courses, eBooks, packages, assessments or videos) and
 * opens the matching detail screen when an item is tapped. The list either comes ready-made in the
 * fragment arguments or, for a search, is loaded in pages of 12 by SearchLoadTask from the
 * organisation's sub-filter endpoint. onCreateView inflates the views and reads the arguments.
 * onActivityCreated then picks the source and builds the adapter, so it relies on both having been
 * set first. The paging offset skip is shared by the fragment and the task, is saved with the
 * instance state, and goes up by 12 before each request.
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
import com.galridex.reader.activity.SearchActivity;
import com.galridex.reader.activity.StoreAssessmentDetailActivity;
import com.galridex.reader.activity.StoreBookDetailActivity;
import com.galridex.reader.activity.StorePackageDetailActivity;
import com.galridex.reader.activity.StoreVideoDetailActivity;
import com.galridex.reader.entities.BookEntity;
import com.targetbatch.courses.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.reader.adapters.BookListAdapter;
import app.util.AnalyticsTracker;
import app.util.AppPreferences;
import app.util.AppUtils;

import network.ApiClient;
import network.ApiResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the adapter's item click listener; the adapter receives this fragment as both of its
 * last two constructor arguments.
 */
public class StoreItemsFragment extends Fragment implements BookListAdapter.OnItemClickListener {

    Activity activity;
    /**
     * Compared case-insensitively to pick both the parser and the detail screen, and sent
     * unchanged as the request's type parameter.
     */
    public String itemType = "";

    private AppPreferences user;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    public SearchLoadTask searchTask;
    private ApplicationLevel applicationLevel;

    private BookListAdapter adapter;
    private TextView noDataText;
    private Bundle arguments;
    /**
     * Offset sent as the skip parameter; because every task adds 12 first, successive searches
     * request 0, 12, 24 and so on.
     */
    private int skip = 0;
    /**
     * Null unless the preferences report the default country; while null, no country parameter is
     * sent and the parsers receive null.
     */
    private String country;
    private String queryData = "";
    private String categoryLevel = "";
    private boolean isSearch = false;
    private String searchQuery = "";

    public int getSkip() {
        return skip;
    }

    @Override
    public void onBookClick(BookEntity book) {

        // Builds and sends the click event; any failure here is swallowed so that the navigation
        // below still runs.
        try {
            JSONObject analyticsData = new JSONObject();
            analyticsData.put(AnalyticsTracker.AnalyticsKeys.INSTANCE.getBookIdKey(), book.bookId);
            analyticsData.put(AnalyticsTracker.AnalyticsKeys.INSTANCE.getSourceKey(), "search_bar");
            // True only when itemType is packages, in any letter case.
            analyticsData.put(AnalyticsTracker.AnalyticsKeys.INSTANCE.getIsPackageKey(),itemType.equalsIgnoreCase("packages"));
            if (book.isProductVariant()) {
                analyticsData.put(AnalyticsTracker.AnalyticsKeys.INSTANCE.getIsVariantKey(), true);
            } else {
                analyticsData.put(AnalyticsTracker.AnalyticsKeys.INSTANCE.getIsVariantKey(), false);
            }
            analyticsData.put(AnalyticsTracker.AnalyticsKeys.INSTANCE.getOrientationKey(),"vertical");
            analyticsData.put(AnalyticsTracker.AnalyticsKeys.INSTANCE.getPriceKey(), book.getPrice());
            analyticsData.put(AnalyticsTracker.AnalyticsKeys.INSTANCE.getCategoryKey(), book.getCategory());
            AnalyticsTracker.INSTANCE.trackEvent(AnalyticsTracker.EventNames.INSTANCE.getItemClickEvent(), analyticsData);
        } catch (Exception e) {

        }
        // Each type opens its own screen, passing the item's web URL id under a type-specific
        // extra key; an unrecognised type opens nothing.
        if (itemType.equalsIgnoreCase("courses")) {
            Intent courseDetailIntent = AppUtils.getLandingPageIntent(activity);
            courseDetailIntent.putExtra("COURSE_WEB_URL", book.getWebUrlId());
            activity.startActivity(courseDetailIntent);
        } else if (itemType.equalsIgnoreCase("eBooks")) {
            Intent storeBookDetails = new Intent(activity, StoreBookDetailActivity.class);
            storeBookDetails.putExtra("BOOK_WEB_URL", book.getWebUrlId());
            activity.startActivity(storeBookDetails);
        } else if (itemType.equalsIgnoreCase("packages")) {
            Intent packageDetailIntent = new Intent(activity, StorePackageDetailActivity.class);
            packageDetailIntent.putExtra("PACKAGE_URL", book.getWebUrlId());
            activity.startActivity(packageDetailIntent);
        } else if (itemType.equalsIgnoreCase("assessments")) {
            Intent assessmentIntent = new Intent(activity, StoreAssessmentDetailActivity.class);
            // Assessments pass the whole entity rather than its URL id, so BookEntity has to be
            // Serializable or Parcelable to fit in the intent.
            assessmentIntent.putExtra("BOOK_Entity", book);
            activity.startActivity(assessmentIntent);
        } else if (itemType.equalsIgnoreCase("videos")) {
            Intent intent = new Intent(activity, StoreVideoDetailActivity.class);
            intent.putExtra("VIDEO_WEB_URL", book.getWebUrlId());
            activity.startActivity(intent);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Called after onCreateView, which has already set the arguments and recyclerView used
        // below.
        applicationLevel = ApplicationLevel.getInstance();

        user = AppPreferences.getInstance(activity);

        if (user.isUsingDefaultCountry()) {
            country = user.getCountryCode();
        }

        if (arguments != null && arguments.containsKey("IS_SEARCH")) {
            isSearch = true;
            // A search starts from an empty JSON object, "{}", as its filter query, at category
            // level 1.
            JSONObject mainObject = new JSONObject();
            queryData = mainObject.toString();
            categoryLevel = "1";
            // onPreExecute adds 12 before the first request, so the first page starts at 0
            skip = -12;
            itemType = arguments.getString("ITEM_TYPE");
            searchQuery = arguments.getString("SEARCH_QUERY");
            adapter = new BookListAdapter(activity, new ArrayList<BookEntity>(), this, this);
            recyclerView.setAdapter(adapter);
            // Cancels any earlier search so that two tasks do not both advance skip and fill the
            // adapter.
            if (searchTask != null) {
                searchTask.cancel(true);
            }
            searchTask = new SearchLoadTask();
            // The thread pool executor keeps this request from queueing behind other AsyncTasks on
            // the default serial executor.
            searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        } else if (arguments != null && arguments.containsKey("ITEM_LIST")) {

            // Ready-made list from the caller; no request is made, and skip stays at the value
            // that onCreateView set.
            ArrayList<BookEntity> bookEntities = (ArrayList<BookEntity>) arguments.getSerializable("ITEM_LIST");
            itemType = arguments.getString("ITEM_TYPE");
            queryData = arguments.getString("OUERY_DATA");
            categoryLevel = arguments.getString("ITEM_LEVEL");
            adapter = new BookListAdapter(activity, bookEntities, this, this);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained across configuration changes, so fields such as skip, adapter and searchTask
        // survive while the view is rebuilt.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.store_items_grid_view, container, false);

        // Restores the offset written by onSaveInstanceState; a fresh start begins at 0.
        if (savedInstanceState != null) {
            skip = savedInstanceState.getInt("skip");
        } else
            skip = 0;


        recyclerView = (RecyclerView) view.findViewById(R.id.store_items_list);
        progressBar = (ProgressBar) view.findViewById(R.id.store_footer_progress_bar);
        noDataText = (TextView) view.findViewById(R.id.no_data_text);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.store_columns_count_list)));

        arguments = getArguments();

        return view;

    }

    /**
     * Loads one page. onPreExecute advances skip on the UI thread, doInBackground builds the
     * parameters and parses the reply, and onPostExecute shows the results.
     */
    public class SearchLoadTask extends AsyncTask<String, String, ArrayList<BookEntity>> {

        @Override
        protected ArrayList<BookEntity> doInBackground(String... params) {

            // Kept as the result if the request below throws, so the status check decides whether
            // anything is parsed.
            ApiResponse apiResponse = new ApiResponse("",AppUtils.retryCount);
            Map<String, String> searchParams = new HashMap<String, String>();

            try {
                // Builds flavours are narrowed to their own filter; the stored query stays unchanged
                String query;
                if (getResources().getString(R.string.packageName).contains("gate")) {
                    JSONObject obj = new JSONObject(queryData);
                    obj.put("galridex:resource.galridex:filter1", "gate");
                    query = obj.toString();
                } else if (getResources().getString(R.string.packageName).contains("mba")) {
                    JSONObject obj = new JSONObject(queryData);
                    obj.put("galridex:resource.galridex:filter1", "mba");
                    query = obj.toString();
                } else {
                    query = queryData;
                }
                // If queryData is not valid JSON, the catch skips this put and the request goes
                // out without queryData.
                searchParams.put("queryData", query);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (isSearch) {
                searchParams.put("searchQuery", searchQuery);
            }
            searchParams.put("type", itemType);
            // Page size; it matches the step of 12 that onPreExecute adds to skip.
            searchParams.put("limit", "12");
            searchParams.put("skip", skip + "");
            searchParams.put("isVerticalFilters", "false");
            searchParams.put("categoryLevel", categoryLevel + "");
            searchParams.put("apiVersion", "6");
            if (country != null) {
                searchParams.put("country", country);
            }
            try {
                apiResponse = ApiClient.get("bs/organizations/" + applicationLevel.getOrganisationId() + "/subFilters/v3", searchParams);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }

            ArrayList<BookEntity> bookEntities = new ArrayList<>();
            // Any status other than 200 yields an empty list, which onPostExecute shows as no
            // data.
            if (apiResponse.getStatusCode() == 200) {
                try {
                    JSONObject jsonObject = new JSONObject(apiResponse.getBody());
                    // Items are read from the data array inside the sub-home object of the reply.
                    JSONArray booksJson = jsonObject.getJSONObject("sub-home").getJSONArray("data");
                    BookEntity bookEntity;
                    // Courses are parsed with the user's preferences and GST rate; every other
                    // type goes through the generic product parser.
                    if (itemType.equalsIgnoreCase("courses")) {
                        for (byte i = 0; i < booksJson.length(); i++) {
                            bookEntity = AppUtils.parseStoreBook(user, booksJson.getJSONObject(i), country, user.getGstRate());
                            bookEntities.add(bookEntity);
                        }
                    } else {
                        for (byte i = 0; i < booksJson.length(); i++) {
                            JSONObject object = booksJson.getJSONObject(i);
                            bookEntity = AppUtils.parseProductEntity(object, itemType, country);
                            bookEntities.add(bookEntity);
                        }
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
            return bookEntities;
        }

        @Override
        protected void onPostExecute(ArrayList<BookEntity> bookEntities) {
            // The task may finish after the fragment is detached, so the UI is touched only while
            // it is still added.
            if (getActivity() != null && isAdded()) {
                // StoreFragment hosts this list too (its search box), where there is no search screen's spinner.
                if (getActivity() instanceof SearchActivity) {
                    ((SearchActivity) getActivity()).setLoading(false);
                }
                progressBar.setVisibility(View.GONE);
                if (bookEntities != null) {
                    if (bookEntities.size() > 0) {
                        noDataText.setVisibility(View.GONE);
                        // Only a non-empty page reaches the adapter; an empty page leaves the
                        // adapter's contents unchanged and shows the no-data text.
                        adapter.updateItems(bookEntities);
                    } else {
                        noDataText.setText(applicationLevel.getLocalizedString(R.string.no_data_found, "no_data_found"));
                        noDataText.setVisibility(View.VISIBLE);
                    }
                } else {
                    Toast.makeText(activity, applicationLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
                }
                // Clears the adapter's shared refresh flag once a page has finished loading.
                if (BookListAdapter.refreshPending) {
                    BookListAdapter.refreshPending = false;
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground reads skip, so the request already uses
            // the advanced offset.
            skip += 12;

            if (getActivity() instanceof SearchActivity) {
                ((SearchActivity) getActivity()).setLoading(true);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Stops an in-flight load when the views it would update are going away.
        if (searchTask != null)
            searchTask.cancel(true);
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Read back in onCreateView so that paging resumes from the same offset.
        outState.putInt("skip", skip);
    }
}
