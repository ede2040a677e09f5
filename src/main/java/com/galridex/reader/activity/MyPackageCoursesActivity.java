/*
 * Shows the courses inside one package in a grid. CourseLoadTask asks the server for the package's
 * courses, parses each into a BookEntity, and on the main thread swaps them into the books list
 * the adapter was built on. The task reduces every outcome to a status string, which onPostExecute
 * turns into the list, an empty-state message, a second-login notice or a toast. The adapter
 * reports taps back through CourseActionListener: viewing a course opens CourseTocActivity2 and a
 * certificate is fetched by CertificateFetchTask, while unhide, import and remove do nothing here.
 */
package com.galridex.reader.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.reader.adapters.MyCourseListAdapter;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.CertificateFetchTask;
import network.ApiClient;
import network.ApiResponse;

/**
 * The courses of a package the user bought (PACKAGE_ID, PACKAGE_TITLE), listed as in My courses;
 * a course opens its contents.
 */
public class MyPackageCoursesActivity extends AppCompatActivity implements MyCourseListAdapter.CourseActionListener {

    /**
     * Shared with the adapter; it is only changed on the main thread in onPostExecute.
     */
    private final ArrayList<BookEntity> books = new ArrayList<>();
    private ApplicationLevel appLevel;
    private AppPreferences prefs;
    private MyCourseListAdapter adapter;
    private RecyclerView courseItemsList;
    private ProgressBar progressBar;
    private ImageView emptyListIcon;
    private TextView noDataText;
    /**
     * Sent as the packageId request parameter; read once from the PACKAGE_ID extra.
     */
    private String packageId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appLevel = ApplicationLevel.getInstance();
        prefs = AppPreferences.getInstance(this);
        setContentView(R.layout.activity_my_package_courses);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        packageId = getIntent().getStringExtra("PACKAGE_ID");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getIntent().getStringExtra("PACKAGE_TITLE"));
        }
        emptyListIcon = findViewById(R.id.empty_list_icon);
        noDataText = findViewById(R.id.no_data_text);
        courseItemsList = findViewById(R.id.course_items_list);
        progressBar = findViewById(R.id.course_progress_bar);
        // The column count is an integer resource, not fixed in code.
        courseItemsList.setLayoutManager(new GridLayoutManager(this, getResources().getInteger(R.integer.store_courses_columns_count_list)));
        adapter = new MyCourseListAdapter(this, this, books);
        courseItemsList.setAdapter(adapter);
        // Starts loading as soon as the views exist; each creation of the screen sends a new
        // request.
        new CourseLoadTask().execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewDetails(BookEntity book) {
        // The course opens in its contents screen as an online, full (not sample) course, with its
        // offline and validity settings taken from the entity.
        Intent intent = new Intent(this, CourseTocActivity2.class);
        intent.putExtra("IS_DOWNLOADED", false);
        intent.putExtra("IS_ITEM_DOWNLOADABLE", book.isAllowOffLine());
        intent.putExtra("TITLE", book.getTitle());
        intent.putExtra("COURSE_ID", book.getBookId());
        intent.putExtra("COURSE_TYPE", book.getCourseType());
        intent.putExtra("IS_SAMPLE", false);
        intent.putExtra("VALIDITY_TYPE", book.getValidityType());
        startActivity(intent);
    }

    @Override
    public void onUnhideItem(String bookId, int position) {
    }

    @Override
    public void onImportCourse(BookEntity book) {
    }

    @Override
    public void onDownloadCertificate(String bookId, int position) {
        // Runs on the thread pool executor, so it does not wait behind other AsyncTasks on the
        // default serial executor.
        new CertificateFetchTask(this, bookId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onRemoveItem(String bookId, int position) {
    }

    private class CourseLoadTask extends AsyncTask<Void, Void, String> {

        /**
         * Filled on the background thread and copied into books only on success, so a failed or
         * partial parse never reaches the adapter.
         */
        private final List<BookEntity> loaded = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
            emptyListIcon.setVisibility(View.GONE);
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Without a connection no request is made.
            if (!AppUtils.isNetworkConnected(MyPackageCoursesActivity.this))
                return "no_internet";
            Map<String, String> params = new HashMap<>();
            params.put("type", "courses");
            params.put("packageId", packageId);
            try {
                ApiResponse response = ApiClient.get("v1/users/circleData/get", params);
                // Checked before the status code, so this body is recognised whatever code comes
                // with it.
                if (response.getBody().equals("Auth token do not match"))
                    return response.getBody();
                if (response.getStatusCode() != HttpURLConnection.HTTP_OK)
                    return "false";
                // The courses sit at data.data; a missing key or wrong type throws JSONException
                // and the whole load reports "false".
                JSONArray courses = new JSONObject(response.getBody()).getJSONObject("data").getJSONArray("data");
                for (int i = 0; i < courses.length(); i++)
                    loaded.add(AppUtils.parseCourseBook(prefs, courses.getJSONObject(i), new ArrayList<>()));
                // An empty array gives "no_data" rather than an empty grid.
                return loaded.isEmpty() ? "no_data" : "true";
            } catch (IOException | JSONException e) {
                return "false";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            progressBar.setVisibility(View.GONE);
            switch (result) {
                case "true":
                    // Clearing first keeps a repeated load from adding the same courses twice.
                    books.clear();
                    books.addAll(loaded);
                    adapter.updateBooks(books);
                    break;
                case "no_data":
                case "no_internet":
                    // Both empty cases share the message view, and the result picks the string,
                    // e.g. "no_internet" shows no_internet_connection2.
                    noDataText.setText(appLevel.getLocalizedString(result.equals("no_data") ? R.string.no_data_found : R.string.no_internet_connection2,
                            result.equals("no_data") ? "no_data_found" : "no_internet_connection2"));
                    noDataText.setVisibility(View.VISIBLE);
                    emptyListIcon.setVisibility(View.VISIBLE);
                    break;
                case "Auth token do not match":
                    // A token mismatch shows the second-login notice and closes the screen.
                    AppUtils.showSecondLoginMessage(MyPackageCoursesActivity.this);
                    finish();
                    break;
                default:
                    // Covers "false": non-200 replies, network errors and bad JSON.
                    Toast.makeText(MyPackageCoursesActivity.this, appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
