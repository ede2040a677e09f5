/*
 * Shows the user's archived courses in a grid and lets each one be unarchived. onCreate builds the
 * views and starts CourseLoadTask, which fetches up to 500 archived courses on a worker thread. It
 * fills the shared books list through parseCourses and returns a status string. onPostExecute
 * turns that string into the list, an empty or offline message, a toast, or a sign-out. Adapter
 * callbacks start certificate fetches and UnarchiveTask requests; a successful unarchive drops the
 * course from books by id, refreshes the adapter, and shows the empty state when nothing is left.
 */
package com.galridex.reader.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.BookEntity;
import com.targetbatch.courses.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.reader.adapters.MyCourseListAdapter;

import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.CertificateFetchTask;

import app.assessment.MyCoursesFragment;

import network.ApiClient;
import network.ApiResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives course actions from MyCourseListAdapter; of its callbacks, only certificate download
 * and unhide do anything here.
 */
public class ArchiveCoursesActivity extends AppCompatActivity implements MyCourseListAdapter.CourseActionListener
{
    /**
     * Held so loadCourses can cancel a running load before it starts another.
     */
    public CourseLoadTask loadTask;
    public String courseType = "courses";
    /**
     * Filled by CourseLoadTask.parseCourses on a worker thread and edited by UnarchiveTask on the
     * UI thread; the adapter is built on this same list and refreshed through updateBooks.
     */
    private final ArrayList<BookEntity> books = new ArrayList<>();
    /**
     * Most recent unarchive request, kept so a repeated tap on the same course can cancel it.
     */
    private UnarchiveTask unarchiveTask;
    private CertificateFetchTask courseTask;
    private ProgressBar progressBar;
    private TextView noDataText;
    private ImageView emptyListIcon;
    private AppPreferences prefs;
    private RecyclerView courseItemsList;
    private ApplicationLevel appLevel;
    private MyCourseListAdapter adapter;
    /**
     * Stays an empty list unless the preference read in onCreate holds ids; it is passed to
     * AppUtils.parseCourseBook for every course.
     */
    private List<String> archivedCourseIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appLevel = ApplicationLevel.getInstance();

        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
        if (appLevel.isSecureMode()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(R.layout.activity_my_package_courses);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(appLevel.getLocalizedString(R.string.archived,"archived"));
        }
        prefs =  AppPreferences.getInstance(this);
        emptyListIcon = findViewById(R.id.empty_list_icon);
        noDataText = findViewById(R.id.no_data_text);
        courseItemsList = findViewById(R.id.course_items_list);
        progressBar = findViewById(R.id.course_progress_bar);
        // The column count comes from an integer resource, so it can differ per screen
        // configuration.
        courseItemsList.setLayoutManager(new GridLayoutManager(this,getResources().getInteger(R.integer.store_courses_columns_count_list)));

        // Splits on commas with any surrounding whitespace, e.g. "a , b,c" gives [a, b, c];
        // Arrays.asList returns a fixed-size list, which is only read afterwards.
        if (!prefs.getDownloadedCourseIds().isEmpty()) {
            archivedCourseIds =
                    Arrays.asList(prefs.getDownloadedCourseIds().split("\\s*,\\s*"));
        }
        adapter = new MyCourseListAdapter(this,this,books,true);


        courseItemsList.setAdapter(adapter);

        // books is filled only by the load task, so a newly created activity starts a load here.
        if (books.size() == 0) {
            loadCourses();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the bar shows only the up button.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        else
            return super.onOptionsItemSelected(item);
    }

    private void loadCourses() {
        // Cancelling first means only the newest load delivers its result, since a cancelled
        // AsyncTask skips onPostExecute.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new CourseLoadTask();
        // doInBackground does not read the argument; execute runs the task on AsyncTask's serial
        // executor.
        loadTask.execute("");

    }

    @Override
    public void onViewDetails(BookEntity book) {

    }

    @Override
    public void onImportCourse(BookEntity entity) {

    }

    @Override
    public void onDownloadCertificate(String bookId, int pos) {
        // A new certificate request replaces the previous one, even when it is for a different
        // course.
        if (courseTask != null) {
            courseTask.cancel(true);
        }

        courseTask = new CertificateFetchTask(this, bookId);
        // The thread pool lets this run alongside a load or unarchive instead of queueing behind
        // them.
        courseTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onUnhideItem(String bookId, int position) {
        // Only a repeated tap on the same course replaces its request; another course's runs on.
        if (unarchiveTask != null && unarchiveTask.courseId.equals(bookId)) {
            unarchiveTask.cancel(true);
        }

        // The position is stored with the task, but the list edit on success matches by courseId.
        unarchiveTask = new UnarchiveTask(position, bookId);
        unarchiveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onRemoveItem(String bookId, int position) {

    }

    /**
     * Results: "true" when courses were parsed; "no_data" when the request worked but nothing was
     * parsed; "false" on a failed request or a non-200 status; "no_internet" without a connection;
     * and the auth-mismatch text.
     */
    public class CourseLoadTask extends AsyncTask<String, String, String> {
        /**
         * Set from the active-users count request when no archived courses come back.
         */
        int userCount = 0;

        @Override
        protected String doInBackground(String... params) {
            if (AppUtils.isNetworkConnected(ArchiveCoursesActivity.this)) {
                new ApiResponse("", AppUtils.retryCount);
                Map<String, String> map = new HashMap<>();
                // Asks for one page of up to 500 archived courses from offset 0, with an empty
                // JSON object as the query.
                map.put("type", "courses");
                map.put("queryData", new JSONObject().toString());
                map.put("categoryLevel", "1");
                map.put("isVerticalFilters", "false");
                map.put("limit", "500");
                map.put("skip", "0");
                map.put("apiVersion", "5");
                map.put("archived","true");

                ApiResponse apiResponse;
                try {
                    apiResponse = ApiClient.get("v1/users/circleData/get", map,true);
                } catch (IllegalStateException | IOException e) {
                    e.printStackTrace();
                    return "false";
                }

                // Checked before the status code, so the auth mismatch wins whatever the status.
                if (apiResponse.getBody().equals("Auth token do not match")) {
                    return "Auth token do not match";
                }

                if (apiResponse.getStatusCode() == 200) {
                    parseCourses(apiResponse.getBody());
                    // A parse failure leaves books as it was, which on the first load means empty,
                    // so control falls through to no_data.
                    if (books.size() > 0) {
                        return "true";
                    }
                    // The same map is reused, so the count request goes out with no parameters.
                    map.clear();
                    try {
                        String url = "organizations/" + appLevel.getOrganisationId() + "/activeUsers/count";
                        ApiResponse countApiResponse = ApiClient.get(url, map,true);
                        int countStatus = countApiResponse.getStatusCode();

                        if (countStatus == 200) {
                            JSONObject jsonObject1 = new JSONObject(countApiResponse.getBody());
                            userCount = jsonObject1.getInt("count");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return "no_data";
                }
                return "false";
            } else {
                return "no_internet";
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            noDataText.setVisibility(View.GONE);
            emptyListIcon.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String result) {

            progressBar.setVisibility(View.GONE);

            // A "false" result reaches the default branch and shows the generic error toast.
            switch (result) {
                case "no_internet":
                    courseItemsList.setVisibility(View.GONE);
                    emptyListIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_connection_large));
                    noDataText.setText(appLevel.getLocalizedString(R.string.no_internet_connection2,"no_internet_connection2"));
                    emptyListIcon.setVisibility(View.VISIBLE);
                    noDataText.setVisibility(View.VISIBLE);
                    break;
                case "Auth token do not match":
                    // The session no longer matches, so the user is told to sign in again and the
                    // screen closes.
                    cancel(true);
                    AppUtils.showSecondLoginMessage(ArchiveCoursesActivity.this);
                    ArchiveCoursesActivity.this.finish();
                    break;
                case "true":
                    // The adapter is refreshed with the list filled in the background.
                    adapter.updateBooks(books);
                    break;
                case "no_data":

                    courseItemsList.setVisibility(View.GONE);
                    emptyListIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_data_large));
                    noDataText.setText(appLevel.getLocalizedString(R.string.donthavearchivedcourse,"donthavearchivedcourse"));
                    emptyListIcon.setVisibility(View.VISIBLE);
                    noDataText.setVisibility(View.VISIBLE);
                    break;
                default:
                    Toast.makeText(ArchiveCoursesActivity.this, appLevel.getLocalizedString(R.string.somethingwentwrong,"somethingwentwrong"), Toast.LENGTH_SHORT).show();
            }


        }


        private void parseCourses(String response) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // books is cleared only after data.data is found, so a malformed response keeps
                // earlier entries; a failure partway through keeps the courses read so far.
                JSONArray courseArray = jsonObject.getJSONObject("data").getJSONArray("data");
                books.clear();
                for (int i = 0; i < courseArray.length(); i++) {
                    JSONObject courseObj = courseArray.getJSONObject(i);
                    // Each course is built by AppUtils.parseCourseBook from the preferences and
                    // archivedCourseIds.
                    BookEntity book = AppUtils.parseCourseBook(prefs, courseObj, archivedCourseIds);
                    books.add(book);
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Posts the unarchive for one course and removes it from the list.
     */
    public class UnarchiveTask extends AsyncTask<Void, Void, String> {
        /**
         * Position of the tapped item at the time the request was made.
         */
        int position;
        /**
         * Read by onUnhideItem to decide whether a new tap replaces this task, and used to remove
         * the course on success.
         */
        String courseId;

        public UnarchiveTask(int pos, String id) {

            position = pos;
            courseId = id;
        }

        @Override
        protected String doInBackground(Void... params) {
            // Result for a non-200 status.
            String response = "false";
            if (AppUtils.isNetworkConnected(ArchiveCoursesActivity.this)) {
                new ApiResponse("", AppUtils.retryCount);
                HashMap<String, String> map = new HashMap<>();
                ApiResponse apiResponse;
                try {
                    // The course id goes in the path; the POST carries an empty parameter map.
                    String url = "courses/" + courseId +"/unarchive";
                    apiResponse = ApiClient.post(url, map);
                } catch (IllegalStateException | IOException e) {
                    e.printStackTrace();
                    return "false";
                }
                // As in CourseLoadTask, the auth-mismatch text takes priority over the status
                // code.
                if (apiResponse.getBody().equals("Auth token do not match")) {
                    return "Auth token do not match";
                }
                return apiResponse.getStatusCode() == 200 ? "true" : response;
            }
            response = "no_internet";
            return response;
        }


        private void showToast(String message) {
            Toast.makeText(ArchiveCoursesActivity.this, message, Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Unlike the load task, this leaves the list and empty-state views as they are while
            // the request runs.
            progressBar.setVisibility(View.VISIBLE);
        }


        @Override
        protected void onPostExecute(String result) {

            progressBar.setVisibility(View.GONE);

            // Each string doInBackground can return has a case, so there is no default.
            switch (result) {
                case "Auth token do not match":
                    cancel(true);
                    AppUtils.showSecondLoginMessage(ArchiveCoursesActivity.this);
                    ArchiveCoursesActivity.this.finish();
                    break;
                case "true":
                    // Sets the static reloadCourses flag on MyCoursesFragment once the server has
                    // confirmed the unarchive.
                    MyCoursesFragment.reloadCourses = true;
                    // The course is also removed from the archived courses stored in preferences
                    // for the current user.
                    prefs.removeArchivedCourse(appLevel.getUserId(), courseId);
                    // Removed by id: an earlier unarchive may have shifted the position captured at the tap.
                    books.removeIf(book -> courseId.equals(book.getBookId()));
                    adapter.updateBooks(books);
                    // Once the last course is gone, the list is hidden and the empty message
                    // shown, e.g. after unarchiving the only course.
                    if(books.size()==0){
                        courseItemsList.setVisibility(View.GONE);
                        emptyListIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_data_large));
                        noDataText.setText(appLevel.getLocalizedString(R.string.no_data_message,"no_data_message"));
                        emptyListIcon.setVisibility(View.VISIBLE);
                        noDataText.setVisibility(View.VISIBLE);
                    }
                    showToast(appLevel.getLocalizedString(R.string.unarchive_course_success_msg,"unarchive_course_success_msg"));
                    break;
                case "false":
                    showToast(appLevel.getLocalizedString(R.string.somethingwentwrong,"somethingwentwrong"));
                    break;
                case "no_internet":
                    showToast(appLevel.getLocalizedString(R.string.nointernet,"nointernet"));
                    break;
            }
        }
    }
}
