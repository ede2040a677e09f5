/*
 * Shows the signed-in user's courses in a grid, with pull-to-refresh, search, vertical filters,
 * archiving, certificate download, import from a device folder and opening a course's contents.
 * onAttach stores the context and app-level object, onCreateView binds the views and creates
 * prefs, and onActivityCreated builds the adapter and starts the first load; each step relies on
 * the one before. Loading runs in CoursesLoadTask: online it first pushes offline reports and
 * analytics, then fetches the list and caches the raw response per user; offline it parses that
 * cache. The shared courses list is filled in the background and pushed to MyCourseListAdapter on
 * the UI thread, and static flags set by other screens trigger reloads or progress refreshes in
 * onResume.
 */
package app.assessment;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.CourseTocActivity2;
import com.galridex.reader.activity.MyPackageCoursesActivity;
import com.galridex.reader.activity.RedeemCouponActivity;
import com.galridex.reader.customviews.ViewTooltip;
import com.galridex.reader.entities.BookEntity;
import com.galridex.reader.home.activities.HomeActivity;
import com.galridex.reader.models.LibraryFilterModel;
import com.galridex.reader.models.VerticalFilter;
import com.galridex.reader.onboarding.activities.CustomFieldsActivity;
import com.galridex.reader.onboarding.activities.EmailPhoneLoginActivity;
import com.targetbatch.courses.R;

import app.base.LibraryFragment;
import app.api.ApiError;
import app.reader.adapters.MyCourseListAdapter;
import app.reader.adapters.VerticalFilterAdapter;
import storage.FileStorage;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.CertificateFetchTask;
import app.util.FilterClient;
import app.util.StoreKeys;
import fragments.FilterSheetFragment;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCoursesFragment extends Fragment implements MyCourseListAdapter.CourseActionListener {

    /**
     * Set in onAttach only when the context is an Activity; used for file storage, for starting
     * the coupon screen and for casts to HomeActivity.
     */
    public Activity activity;

    /**
     * Stays null until the filters are first fetched. Each entry's selected flag is changed by
     * clearFilters, applySelectedFilters and onFilterRemoved, and buildFilterQuery reads those
     * flags on the next load.
     */
    private ArrayList<VerticalFilter> verticalFilters;

    private Context context;

    private RecyclerView courseList;
    private ProgressBar progressBar;
    private TextView noDataText, noDataText2, noDataText3;
    private AppCompatTextView filtersLabel;
    private Button noContentButton, noContentButton2, noContentButton3;
    private LinearLayout separator, separator2;
    /**
     * Set by searchCourses and kept for every later load; it is sent as the searchQuery parameter
     * only when it is non-empty.
     */
    private String searchQuery;
    private ApplicationLevel appLevel;
    /**
     * Only the latest certificate fetch is kept, because a new request cancels the one still
     * running.
     */
    private CertificateFetchTask syncTask;
    /**
     * Archived course ids for the current user, read from prefs in onActivityCreated. It stays
     * null when nothing is stored, and parseCourses then keeps every course.
     */
    private String excludedIds;

    private MyCourseListAdapter courseAdapter;
    /**
     * Shared by the load task, which clears and refills it in the background, and by the adapter
     * and UI methods. It is final, so the adapter keeps the same instance across loads.
     */
    private final ArrayList<BookEntity> courses = new ArrayList<>();

    private SwipeRefreshLayout swipeRefresh;
    private RelativeLayout parentContainer;
    private RecyclerView selectedFiltersList;
    /**
     * Makes renderCourses decide only once, on the first successful render, whether the count text
     * and filters label appear.
     */
    private Boolean firstLoad = true;
    private ImageView emptyIcon;
    private LinearLayoutCompat emptyLayout;
    private AppCompatTextView coursesCountText;
    private AppPreferences prefs;
    /**
     * Starting a new load or open cancels the running task of the same kind, so the cancelled
     * task's onPostExecute does not run and only the newest one updates the screen.
     */
    private CoursesLoadTask loadTask;
    private ArchiveCourseTask archiveTask;
    private OpenCourseTask openTask;
    public String contentType = "courses";
    /**
     * Read from the StoreKeys.isFromSearchExtra argument. When true, refresh and startCoursesLoad
     * do nothing and the count and filters label stay hidden.
     */
    boolean isArchived = false;
    /**
     * Ids of downloaded courses, passed to parseCourseBook for each course. Splitting on commas
     * with optional spaces turns "a , b" into ["a", "b"].
     */
    private List<String> courseTags = new ArrayList<>();
    private View tooltipView;
    /**
     * Set just before the coupon screen opens. On return, onResume clears it and reloads only when
     * the list is still empty.
     */
    private boolean reloadOnResume = false;
    /**
     * Holds the book chosen in onImportCourse until the folder picker returns to onActivityResult.
     */
    private String pendingBookId = "";

    /**
     * Static flags that other code can set. onResume clears reloadCourses and progressUpdated
     * before acting on them, so one change leads to one reload or one progress refresh.
     */
    public static boolean courseDataChanged;
    public static boolean reloadCourses;
    public static boolean progressUpdated;
    /**
     * True only when the org string primaryFieldPhone equals "true", ignoring case. It lets
     * redirectIfProfileIncomplete skip phone verification for numbers that do not start with +91.
     */
    private boolean phoneFieldPrimary = false;

    /**
     * Opens the filter sheet from the cached filters when there are any, and otherwise fetches
     * them first. showFilterSheet hides the progress bar on both paths, so an empty fetched list
     * shows no sheet and just clears the spinner.
     */
    private void loadFilters() {
        progressBar.setVisibility(VISIBLE);
        if (showFilterSheet()) {
            return;
        }
        FilterClient.INSTANCE.fetchFilters(new FilterClient.FilterLoadListener() {
            @Override
            public void onError(ApiError apiError) {
                progressBar.setVisibility(GONE);
            }

            @Override
            public void onLoaded(LibraryFilterModel filterModel) {
                // Cached so later taps on the filters label open the sheet without fetching again.
                verticalFilters = (ArrayList<VerticalFilter>) filterModel.getVerticalFilters();
                showFilterSheet();
            }
        });
    }

    /**
     * Builds the queryData value from the selected filters. For example, selected ids "a" and "b"
     * give {"galridex:resource.galridex:filter1":["a","b"]}. With nothing selected the result is "{}",
     * and a JSON error gives "".
     */
    private String buildFilterQuery() {
        try {
            JSONObject queryJson = new JSONObject();
            JSONArray filterArray = new JSONArray();
            if (verticalFilters != null && !verticalFilters.isEmpty()) {
                for (VerticalFilter verticalFilter : verticalFilters) {
                    if (verticalFilter.isSelected()) {
                        filterArray.put(verticalFilter.getId().getGalridexResourceGalridexFilter1());
                    }
                }
                if (filterArray.length() >= 1) {
                    queryJson.put("galridex:resource.galridex:filter1", filterArray);
                }
            }
            return queryJson.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Applies three checks in order: completed profile, email verification, then phone
     * verification. The first one that fails opens the matching screen and returns true so the
     * caller stops. For example, when the org requires phone verification, the phone is
     * unverified, phoneFieldPrimary is true and the number starts with +1, the method returns
     * false and the course opens. A number starting with +91 opens the verification screen
     * instead.
     */
    private boolean redirectIfProfileIncomplete() {
        // Read before the checks but used only in the phone check.
        String phoneNo = prefs.getUserField("phone");
        if (!AppUtils.hasCompletedProfile(getActivity())) {
            Intent intent = new Intent(getActivity(), CustomFieldsActivity.class);
            intent.putExtra("IS_PART_OF_COURSES", true);
            startActivity(intent);
            return true;
        }

        if (prefs.getOrgFlag("userEmailVerify")
                && !prefs.getUserFlag("emailVerified")) {
            Intent intent = new Intent(getActivity(), EmailPhoneLoginActivity.class);
            intent.putExtra("IS_VERIFY_EMAIL", true);
            startActivity(intent);
            return true;
        }

        if (prefs.getOrgFlag("userMobileVerify")
                && !prefs.getUserFlag("phoneVerified")) {

            if (phoneFieldPrimary && !phoneNo.startsWith("+91")) {
                return false;
            }
            Intent intent = new Intent(getActivity(), EmailPhoneLoginActivity.class);
            intent.putExtra("IS_VERIFY_PHONE", true);
            startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * Archived mode never loads, so the spinner is just stopped to end the pull gesture.
     */
    private void onRefreshRequested() {
        if (isArchived) {
            swipeRefresh.setRefreshing(false);
        } else {
            startCoursesLoad();
        }
    }

    /**
     * The same button is labelled try_again in the no-internet state and apply_access_code in one
     * empty state. Comparing its text with the localized try_again string tells the two apart.
     * Retry reloads only when a network is connected and otherwise does nothing; the other label
     * opens the coupon screen and marks the list for reload on return.
     */
    private void onRetryClicked(View button) {
        if (noContentButton.getText().toString().equalsIgnoreCase(appLevel.getLocalizedString(R.string.try_again, "try_again"))) {
            if (AppUtils.isNetworkConnected(context)) {
                startCoursesLoad();
            }
        } else {
            reloadOnResume = true;
            startActivity(new Intent(activity, RedeemCouponActivity.class));
        }
    }

    private void onFiltersClicked(View v) {
        loadFilters();
    }

    /**
     * When the org has a defaultCourseURL, that page opens in the landing page screen; otherwise
     * the host is cast to HomeActivity and switched to its store tab.
     */
    private void onStoreClicked(View button) {
        String courseURL = prefs.getOrgString("defaultCourseURL");

        if (!courseURL.isEmpty()) {
            Intent intent = AppUtils.getLandingPageIntent(getActivity());
            intent.putExtra("COURSE_WEB_URL", courseURL);
            startActivity(intent);
        } else {
            HomeActivity home = (HomeActivity) activity;
            home.openStoreTab();
        }
    }

    private void onDiscoverClicked(View button) {
        HomeActivity home = (HomeActivity) activity;
        home.openDiscoverTab();
    }

    private static void onDismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Positive action of the expired-course dialog. It opens the course's web URL id in the
     * landing page, or shows a generic error when that id is empty.
     */
    private void onGoToStoreClicked(BookEntity course, DialogInterface dialog, int which) {
        dialog.dismiss();
        if (!course.getWebUrlId().isEmpty()) {
            Intent intent = AppUtils.getLandingPageIntent(getActivity());
            intent.putExtra("COURSE_WEB_URL", course.getWebUrlId());
            startActivity(intent);
        } else {
            showToast(appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"));
        }
    }

    private static void dismissAlert(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Used by the forced warning: it closes the host activity and then starts the launcher home
     * intent, so the user leaves the app and cannot dismiss the warning.
     */
    private void exitToHome(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (getActivity() != null) {
            getActivity().finish();
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Entry point for reloads from refresh, retry, filters and onResume. It does nothing in
     * archived mode; searchCourses starts its own task and skips this check.
     */
    private void startCoursesLoad() {
        if (!isArchived) {
            if (loadTask != null) {
                loadTask.cancel(true);
            }
            loadTask = new CoursesLoadTask();
            loadTask.execute();
        }
    }

    /**
     * Handles a COURSE_ID extra on the host intent. Because && binds tighter than ||, the method
     * returns when the profile is incomplete, or phone verification is required and missing, or
     * email verification is required and missing. Otherwise it opens the course through the
     * adapter and blanks the extra, so later renders do not open it again.
     */
    private void syncCourseIdFromIntent() {
        if (!AppUtils.hasCompletedProfile(getActivity())
                || prefs.getOrgFlag("userMobileVerify")
                && !prefs.getUserFlag("phoneVerified")
                || prefs.getOrgFlag("userEmailVerify")
                && !prefs.getUserFlag("emailVerified")) {
            return;
        }

        try {
            if (!TextUtils.isEmpty(getActivity().getIntent().getStringExtra("COURSE_ID"))) {
                courseAdapter.openCourseDetails(getActivity().getIntent().getStringExtra("COURSE_ID"));
                getActivity().getIntent().putExtra("COURSE_ID", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when a non-empty filter list was shown in the sheet, which tells
     * loadFilters whether a fetch is still needed.
     */
    private boolean showFilterSheet() {
        progressBar.setVisibility(GONE);
        if (verticalFilters != null && verticalFilters.size() > 0) {
            FilterSheetFragment sheet = FilterSheetFragment.newInstance(verticalFilters);
            sheet.show(getChildFragmentManager(), "tag_sheet_transaction_fragment");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Points at tooltipView and hides itself after 3000 ms or on tap. ArchiveCourseTask calls it
     * only until the archived-course flag is set in prefs.
     */
    private void showUnarchiveTooltip() {
        if (isArchived) {
            return;
        }
        ViewTooltip.make(activity, tooltipView)
                .setAutoHide(true, 3000)
                .setColor(getResources().getColor(R.color.textColorPrimary))
                .setArrowSize(30)
                .setClickToHide(true)
                .setPosition(ViewTooltip.Position.BOTTOM)
                .setText(appLevel.getLocalizedString(R.string.unarchive_course_tooltip_msg, "unarchive_course_tooltip_msg"))
                .show();
    }

    /**
     * Cancelable warning whose OK button only dismisses it; shown when the offline period is near
     * the org limit.
     */
    private void showFlexibleLoginWarning(String msg) {
        new AlertDialog.Builder(context)
                .setTitle(appLevel.getLocalizedString(R.string.time_error_label, "time_error_label"))
                .setMessage(msg)
                .setCancelable(true)
                .setPositiveButton(appLevel.getLocalizedString(us.zoom.core.R.string.ok, "ok"),
                        (dialog, which) -> dismissAlert(dialog, which)).show();
    }

    /**
     * Non-cancelable warning whose OK button leaves the app through exitToHome; shown once the
     * offline limit is passed.
     */
    private void showForcedLoginWarning(String msg) {
        new AlertDialog.Builder(context)
                .setTitle(appLevel.getLocalizedString(R.string.time_error_label, "time_error_label"))
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(appLevel.getLocalizedString(us.zoom.core.R.string.ok, "ok"),
                        (dialog, which) -> exitToHome(dialog, which)).show();
    }

    /**
     * In archived or search mode it shows the generic no-results layout. Otherwise it hides the
     * list, shows the no-data icon, and offers the store prompt when the app is a course platform
     * or the org flag storeCourses is set. The access-code and learner-discussion rows appear only
     * when the packageName resource contains the text checked below; activeUserCount is formatted
     * into the discussion message.
     */
    private void showEmptyState(int activeUserCount) {
        if (getArguments() != null && getArguments().getBoolean(StoreKeys.isFromSearchExtra, false)) {
            emptyLayout.setVisibility(VISIBLE);
            courseList.setVisibility(GONE);
        } else {
            courseList.setVisibility(GONE);
            emptyIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_data_large));
            emptyIcon.setVisibility(VISIBLE);

            if (prefs.isCoursePlatform() || prefs.getOrgFlag("storeCourses")) {
                noContentButton2.setText(appLevel.getLocalizedString(R.string.gotostore, "gotostore"));
                noDataText2.setText(appLevel.getLocalizedString(R.string.donthavecourse, "donthavecourse"));
                noContentButton2.setVisibility(VISIBLE);
                noDataText2.setVisibility(VISIBLE);

                if (getResources().getString(R.string.packageName).contains("exampleacademy")) {
                    noDataText.setText(getResources().getString(R.string.no_course_message));
                    noContentButton.setText(appLevel.getLocalizedString(R.string.apply_access_code, "apply_access_code"));
                    noDataText.setVisibility(VISIBLE);
                    noContentButton.setVisibility(VISIBLE);
                    separator.setVisibility(VISIBLE);

                    noDataText3.setText(getString(R.string.discuss_with_learners_msg, activeUserCount));
                    noContentButton3.setVisibility(VISIBLE);
                    noDataText3.setVisibility(VISIBLE);
                    separator2.setVisibility(VISIBLE);
                } else {
                    noDataText.setVisibility(GONE);
                    noContentButton.setVisibility(GONE);
                    separator.setVisibility(GONE);
                    noContentButton3.setVisibility(GONE);
                    noDataText3.setVisibility(GONE);
                    separator2.setVisibility(GONE);
                }
            } else {
                // Hides only the store prompt and the first separator; the other empty-state views
                // keep their earlier visibility.
                noContentButton2.setVisibility(GONE);
                noDataText2.setVisibility(GONE);
                separator.setVisibility(GONE);
            }
        }
    }

    private void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Every open of the contents screen goes through here, with IS_SAMPLE set to false.
     * isDownloaded is true only for sdcard courses already in the downloaded list.
     */
    private void openCourseToc(BookEntity book, boolean isDownloaded) {
        Intent intent = new Intent(getActivity(), CourseTocActivity2.class);
        intent.putExtra("IS_DOWNLOADED", isDownloaded);
        intent.putExtra("IS_ITEM_DOWNLOADABLE", book.isAllowOffLine());
        intent.putExtra("TITLE", book.getTitle());
        intent.putExtra("COURSE_ID", book.getBookId());
        intent.putExtra("COURSE_TYPE", book.getCourseType());
        intent.putExtra("IS_SAMPLE", false);
        intent.putExtra("VALIDITY_TYPE", book.getValidityType());
        startActivity(intent);
    }

    /**
     * Runs before onCreateView, which reads appLevel, so the app-level object must be set here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        appLevel = ApplicationLevel.getInstance();
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    /**
     * Does nothing on this screen.
     */
    @Override
    public void onUnhideItem(String itemId, int position) {
    }

    /**
     * Remembers the book and opens the system folder picker with request code 42. onActivityResult
     * then imports into the chosen tree.
     */
    @Override
    public void onImportCourse(BookEntity book) {
        pendingBookId = book.getBookId();
        Intent openDocumentTree = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        startActivityForResult(openDocumentTree, 42);
    }

    /**
     * Cancels any running certificate fetch before starting a new one on the thread pool; position
     * is not used.
     */
    @Override
    public void onDownloadCertificate(String courseId, int position) {
        if (syncTask != null) {
            syncTask.cancel(true);
        }
        syncTask = new CertificateFetchTask(context, courseId);
        syncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Starts the archive request on the thread pool. position is stored in the task, but removal
     * from the list matches by course id.
     */
    @Override
    public void onRemoveItem(String courseId, int position) {
        archiveTask = new ArchiveCourseTask(position, courseId);
        archiveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Runs after onCreateView, so prefs and the views already exist. Before API 33 it asks for
     * write-storage permission and from API 33 for notification permission, with request code 1
     * and only when missing. It then reads downloaded and archived ids, binds the adapter to the
     * shared list, and loads only when that list is empty, so a recreated view keeps courses
     * already loaded.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        // On API 33 and above this array replaces the storage request instead of adding to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{
                    Manifest.permission.POST_NOTIFICATIONS,
            };
        }

        if (getActivity() != null) {
            if (!AppUtils.hasPermissions(getActivity(), permissions)) {
                ActivityCompat.requestPermissions(getActivity(), permissions, 1);
            }
        }

        if (getActivity() != null) {
            getActivity().setTitle(appLevel.getLocalizedString(R.string.mycourses, "mycourses"));
        }
        if (!prefs.getDownloadedCourseIds().isEmpty()) {
            courseTags = Arrays.asList(prefs.getDownloadedCourseIds().split("\\s*,\\s*"));
        }

        String userId = appLevel.getUserId();
        if (!prefs.getArchivedCourse(userId).isEmpty()) {
            excludedIds = prefs.getArchivedCourse(userId);
        }
        courseAdapter = new MyCourseListAdapter(this, context, courses);
        courseList.setAdapter(courseAdapter);

        if (courses.size() == 0) {
            startCoursesLoad();
        }
    }

    /**
     * On RESULT_OK it grants and persists read and write access to the chosen folder tree, so the
     * import can keep using it later. It then starts the import for pendingBookId. The request
     * code is not checked, and nothing happens when the adapter does not exist yet.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        if (resultCode == Activity.RESULT_OK) {
            if (courseAdapter != null) {
                Uri treeUri = resultData.getData();
                context.grantUriPermission(context.getPackageName(), treeUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                final int takeFlags = Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION;
                context.getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
                courseAdapter.startSdcardImport(treeUri, pendingBookId);
            }
        }
        super.onActivityResult(requestCode, resultCode, resultData);
    }

    /**
     * Binds the views, sets localized texts, sets the grid column count from an integer resource,
     * hides the empty-state widgets and wires the click listeners. prefs is created here, so any
     * method that uses prefs needs this to have run first.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View mainView = inflater.inflate(R.layout.my_courses_fragment, container, false);

        // appLevel is already set by onAttach, which runs first.
        phoneFieldPrimary = appLevel.getPrefs().getOrgString("primaryFieldPhone").equalsIgnoreCase("true");
        swipeRefresh = (SwipeRefreshLayout) mainView.findViewById(R.id.swipe_refresh_layout);
        parentContainer = (RelativeLayout) mainView.findViewById(R.id.parent_container);
        selectedFiltersList = (RecyclerView) mainView.findViewById(R.id.rv_selected_filters);
        courseList = (RecyclerView) mainView.findViewById(R.id.course_items_list);
        progressBar = (ProgressBar) mainView.findViewById(R.id.course_progress_bar);
        noDataText = mainView.findViewById(R.id.no_data_text);
        noContentButton = mainView.findViewById(R.id.no_content_button);
        emptyLayout = (LinearLayoutCompat) mainView.findViewById(R.id.ll_empty);
        coursesCountText = mainView.findViewById(R.id.txt_courses);
        noDataText2 = mainView.findViewById(R.id.no_data_text2);
        noContentButton2 = mainView.findViewById(R.id.no_content_button2);
        separator = mainView.findViewById(R.id.seprator);
        emptyIcon = mainView.findViewById(R.id.empty_list_icon);
        noDataText3 = mainView.findViewById(R.id.no_data_text3);
        noContentButton3 = mainView.findViewById(R.id.no_content_button3);
        separator2 = mainView.findViewById(R.id.seprator2);
        tooltipView = mainView.findViewById(R.id.tooltip_view);
        filtersLabel = mainView.findViewById(R.id.txt_filters);

        TextView noResultTitle = emptyLayout.findViewById(R.id.txt_no_result_title);
        TextView noResultMsg = emptyLayout.findViewById(R.id.txt_no_result_message);

        noResultTitle.setText(appLevel.getLocalizedString(R.string.no_results_found, "no_results_found"));
        noResultMsg.setText(appLevel.getLocalizedString(R.string.we_couldnt_find_what_youre_looking_for, "we_couldnt_find_what_youre_looking_for"));
        filtersLabel.setText(appLevel.getLocalizedString(R.string.filters, "filters"));
        courseList.setLayoutManager(new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.store_courses_columns_count_list)));

        emptyIcon.setVisibility(GONE);
        noDataText.setVisibility(GONE);
        noContentButton.setVisibility(GONE);
        prefs = AppPreferences.getInstance(context);

        swipeRefresh.setOnRefreshListener(this::onRefreshRequested);
        noContentButton.setOnClickListener(this::onRetryClicked);
        filtersLabel.setOnClickListener(this::onFiltersClicked);
        noContentButton2.setOnClickListener(this::onStoreClicked);
        noContentButton3.setOnClickListener(this::onDiscoverClicked);

        // The search-mode argument also switches the fragment into archived mode.
        if (getArguments() != null) {
            isArchived = getArguments().getBoolean(StoreKeys.isFromSearchExtra, false);
        }

        if (isArchived) {
            coursesCountText.setVisibility(GONE);
            filtersLabel.setVisibility(GONE);
        }
        return mainView;
    }

    /**
     * Handles three triggers in turn: a return from the coupon screen, a reload requested
     * elsewhere, and a progress change. The progress path rereads the cached response from
     * FileStorage and copies each course's progress into the matching book in memory, without
     * going to the network. A missing progress counts as 0, and ids not in the list are skipped.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (reloadOnResume) {
            reloadOnResume = false;
            if (courses.size() == 0) {
                startCoursesLoad();
            }
        }
        if (reloadCourses) {
            reloadCourses = false;
            startCoursesLoad();
        }

        if (progressUpdated) {
            progressUpdated = false;
            try {
                String coursesListStr = FileStorage.read(appLevel.getUserId(), activity);
                JSONObject coursesObject = new JSONObject(coursesListStr);
                JSONArray coursesArray = coursesObject.getJSONObject("data").getJSONArray("data");

                for (int i = 0; i < coursesArray.length(); i++) {
                    String courseId = coursesArray.getJSONObject(i).getString("_id");
                    int progress = coursesArray.getJSONObject(i).optInt("progress", 0);
                    for (BookEntity book : courses) {
                        if (book.getBookId().equals(courseId)) {
                            book.setCourseProgress(progress);
                            break;
                        }
                    }
                }
                courseAdapter.updateBooks(courses);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Gives the adapter the current list again whenever the fragment becomes visible, so changes
     * made while it was stopped appear.
     */
    @Override
    public void onStart() {
        if (courses.size() > 0) {
            courseAdapter.updateBooks(courses);
        }
        super.onStart();
    }

    /**
     * Clears every selection, hides the chip row and reloads, so the next query sends "{}". It
     * reads verticalFilters, so the filters must have been fetched.
     */
    public void clearFilters() {
        for (VerticalFilter filter : verticalFilters) {
            filter.setSelected(false);
        }
        selectedFiltersList.setVisibility(GONE);
        startCoursesLoad();
    }

    /**
     * Rebuilds the horizontal chip row from the selected filters. The row is visible only when at
     * least one is selected, and the list then reloads with the new filter query.
     */
    public void applySelectedFilters() {
        selectedFiltersList.setVisibility(GONE);
        ArrayList<VerticalFilter> selectedFilters = new ArrayList<>();
        for (VerticalFilter filter : verticalFilters) {
            if (filter.isSelected()) {
                selectedFilters.add(filter);
            }
        }
        if (!selectedFilters.isEmpty()) {
            selectedFiltersList.setVisibility(VISIBLE);
        }
        VerticalFilterAdapter selectedFilterAdapter = new VerticalFilterAdapter(this, selectedFilters);
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false);
        selectedFiltersList.setLayoutManager(layoutManager);
        selectedFiltersList.setAdapter(selectedFilterAdapter);
        startCoursesLoad();
    }

    /**
     * Shows the course grid instead of the no-results layout and empties both the shared list and
     * the adapter.
     */
    public void showCoursesList() {
        emptyLayout.setVisibility(GONE);
        courseList.setVisibility(VISIBLE);
        courses.clear();
        courseAdapter.updateBooks(courses);
    }

    /**
     * Chooses what a tap opens, in this order: the verification gate, package courses in their own
     * screen, a toast for courses not on Android, and expired courses (a toast, or a store dialog
     * when the course is sold). After that come sdcard courses, which open when downloaded, offer
     * import when allowed and online, or show an alert. Online courses open through
     * OpenCourseTask; offline ones open only when their saved contents file exists.
     */
    @Override
    public void onViewDetails(BookEntity book) {
        if (redirectIfProfileIncomplete()) {
            return;
        }

        if (book.getCourseType().equalsIgnoreCase("package")) {
            Intent intent = new Intent(context, MyPackageCoursesActivity.class);
            intent.putExtra("PACKAGE_ID", book.getBookId());
            intent.putExtra("PACKAGE_TITLE", book.getTitle());
            context.startActivity(intent);
            return;
        }

        if (!book.isAvailableOnAndroid()) {
            Toast.makeText(context, appLevel.getLocalizedString(R.string.course_not_available_on_device_alert, "course_not_available_on_device_alert"), Toast.LENGTH_SHORT).show();
            return;
        }

        String noInternet = appLevel.getLocalizedString(R.string.nointernet, "nointernet");

        if (book.isExpired()) {
            if (!book.isAvailableForMarket()) {
                Toast.makeText(context, appLevel.getLocalizedString(R.string.course_expired_msg, "course_expired_msg"), Toast.LENGTH_SHORT).show();
            } else {
                new AlertDialog.Builder(context)
                        .setTitle(book.getTitle())
                        .setMessage(appLevel.getLocalizedString(R.string.course_validity_expired_msg, "course_validity_expired_msg"))
                        .setCancelable(true)
                        .setNegativeButton(appLevel.getLocalizedString(us.zoom.core.R.string.cancel, "cancel"),
                                (dialog, which) -> onDismissDialog(dialog, which))
                        .setPositiveButton(appLevel.getLocalizedString(R.string.gotostore, "gotostore"),
                                (dialog, which) -> onGoToStoreClicked(book, dialog, which)).show();
            }
            return;
        }

        if (book.getCourseType().equalsIgnoreCase("sdcard")) {
            // isInCommaList is checked first, so a downloaded course opens without any network
            // check.
            if (courseAdapter.isInCommaList(book.getBookId())) {
                openCourseToc(book, true);
            } else if (courseAdapter.canDownloadCourse(book.getBookId())) {
                if (AppUtils.isNetworkConnected(context)) {
                    courseAdapter.showImportSdcardDialog(book);
                } else {
                    courseAdapter.showActivationAlert();
                }
            } else {
                courseAdapter.showCourseNotDownloadableAlert();
            }
            return;
        }

        // Online path: offline data is synced before the contents open, and a second tap cancels
        // the first task.
        if (AppUtils.isNetworkConnected(this.getActivity())) {
            if (openTask != null) {
                openTask.cancel(true);
            }
            openTask = new OpenCourseTask(book);
            openTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            return;
        }

        // Offline: open the course only when its table of contents was downloaded
        String baseFilePath = prefs.getDownloadBasePath("normal");
        Log.d("File", baseFilePath);
        if (baseFilePath.length() > 0) {
            // For base "/d", user "u1" and book "b7" the path is "/d/u1/b7/course_toc.json"; an
            // empty base path skips the check and shows the no-internet toast.
            String filePath = baseFilePath + File.separator + appLevel.getUserId() + File.separator + book.getBookId() + File.separator + "course_toc.json";
            Log.d("File", "File Path: " + filePath);
            File file = new File(filePath);
            try {
                if (file.exists()) {
                    openCourseToc(book, false);
                } else {
                    Log.d("File", "File does not exist: " + filePath);
                    showToast(noInternet);
                }
            } catch (Exception e) {
                Log.e("File", "Error accessing file: " + e.getMessage());
                e.printStackTrace();
                showToast(noInternet);
            }
        } else {
            showToast(noInternet);
        }
    }

    /**
     * Runs a load even in archived mode, which startCoursesLoad does not. The query is kept in
     * searchQuery and applies to every later load until it is replaced.
     */
    public void searchCourses(String query) {
        emptyLayout.setVisibility(GONE);
        courseList.setVisibility(VISIBLE);
        searchQuery = query;
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new CoursesLoadTask();
        loadTask.execute();
    }

    /**
     * Clears the matching filter in the master list by id. selectedFilters is the chip list before
     * removal, so a size of one or less means the last chip is gone and the row hides.
     */
    public void onFilterRemoved(VerticalFilter filter, ArrayList<VerticalFilter> selectedFilters) {
        for (VerticalFilter item : verticalFilters) {
            if (item.getId().equals(filter.getId())) {
                item.setSelected(false);
                break;
            }
        }
        if (selectedFilters.size() <= 1) {
            selectedFiltersList.setVisibility(GONE);
        }
        startCoursesLoad();
    }

    /**
     * Runs on a background thread inside the load and open tasks. It refreshes the session when
     * the id is empty, uploads each stored course report flagged IS_REPORT_UPDATED, then posts the
     * analytics object's values as an array to courses/offline/sync. Analytics are cleared only
     * after a 200 response.
     */
    private void syncOfflineData() {
        if (appLevel.getSessionId().isEmpty()) {
            try {
                network.ApiClient.refreshSession();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        JSONArray jsonArray = prefs.getCourseReportJson();
        if (jsonArray != null && jsonArray.length() > 0) {
            try {
                // A JSON error in any entry stops the uploads for the entries after it.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    if (obj.optBoolean("IS_REPORT_UPDATED", false)) {
                        AppUtils.uploadCourseReport(obj.getJSONObject("report"), obj.getString("course_id"), prefs);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Map<String, String> params = new HashMap<>();
        String json = prefs.getCourseAnalyticsJson();

        // Only a stored JSON object is sent; an empty string or a stored array is skipped.
        if (!json.isEmpty() && !json.startsWith("[")) {
            try {
                JSONObject data = new JSONObject(json);
                params.put("data", AppUtils.jsonValuesToArray(data).toString());
                network.ApiResponse response = network.ApiClient.post("courses/offline/sync", params);
                if (response != null && response.getStatusCode() == 200) {
                    prefs.clearCourseAnalytics();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On the first render with more than 10 courses it shows the count and filters label and,
     * inside a parent LibraryFragment, shows search and hides redeem. Every render updates the
     * count text and adapter and then checks for a COURSE_ID extra.
     */
    private void renderCourses() {
        if (firstLoad) {
            firstLoad = false;
            if (courses.size() > 10) {
                coursesCountText.setVisibility(VISIBLE);
                filtersLabel.setVisibility(VISIBLE);

                if (getParentFragment() != null) {
                    ((LibraryFragment) (getParentFragment())).searchButton.setVisibility(VISIBLE);
                    ((LibraryFragment) (getParentFragment())).redeemButton.setVisibility(GONE);
                }
            }
        }
        coursesCountText.setText(appLevel.getFormattedLocalizedString(R.string.your_courses, "your_courses", courses.size()));
        courseAdapter.updateBooks(courses);
        syncCourseIdFromIntent();
    }

    /**
     * doInBackground sets status to "true", "no_data", "false" or the auth-mismatch text.
     * onPostExecute switches on that field to show the list, the empty state, an error or a
     * second-login message.
     */
    public class CoursesLoadTask extends AsyncTask<Void, String, String> {

        String status = "";
        int activeUserCount = 0;

        /**
         * Clears the shared list and refills it from data.data. A course is skipped when its _id
         * appears in the excludedIds string or when the fragment has no activity. A JSON error
         * keeps whatever was added before it.
         */
        private void parseCourses(String response) {
            try {
                JSONObject coursesObject = new JSONObject(response);
                JSONArray coursesArray = coursesObject.getJSONObject("data").getJSONArray("data");

                courses.clear();

                if (excludedIds != null && !excludedIds.isEmpty()) {
                    for (int i = 0; i < coursesArray.length(); i++) {
                        if (!excludedIds.contains(coursesArray.getJSONObject(i).getString("_id"))) {
                            if (getActivity() != null) {
                                courses.add(AppUtils.parseCourseBook(prefs, coursesArray.getJSONObject(i), courseTags));
                            }
                        }
                    }
                } else {
                    for (int i = 0; i < coursesArray.length(); i++) {
                        if (getActivity() != null) {
                            courses.add(AppUtils.parseCourseBook(prefs, coursesArray.getJSONObject(i), courseTags));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            if (AppUtils.isNetworkConnected(context)) {
                syncOfflineData();
                network.ApiResponse response = new network.ApiResponse("", AppUtils.retryCount);
                Map<String, String> queryParams = new HashMap<>();
                // One page of up to 500 courses, starting at 0, filtered by the selected vertical
                // filters.
                queryParams.put("type", "courses");
                queryParams.put("queryData", buildFilterQuery());
                queryParams.put("categoryLevel", "1");
                queryParams.put("isVerticalFilters", "false");
                queryParams.put("limit", "500");
                queryParams.put("skip", "0");
                queryParams.put("apiVersion", "5");

                if (!TextUtils.isEmpty(searchQuery)) {
                    queryParams.put("searchQuery", searchQuery);
                }

                try {
                    response = network.ApiClient.get("v1/users/circleData/get", queryParams, true);
                } catch (IllegalStateException | IOException e) {
                    e.printStackTrace();
                    status = "false";
                }

                // The server signals a session used elsewhere by this exact body text rather than
                // a status code.
                if (response.getBody().equals("Auth token do not match")) {
                    status = "Auth token do not match";
                } else if (response.getStatusCode() != HttpURLConnection.HTTP_OK) {
                    status = "false";
                } else {
                    parseCourses(response.getBody());
                    // An empty result fetches the org's active-user count for the empty-state
                    // message; any failure leaves it at 0.
                    if (courses.size() <= 0) {
                        queryParams.clear();
                        try {
                            response = network.ApiClient.get("organizations/" + appLevel.getOrganisationId() + "/activeUsers/count", queryParams, true);

                            if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
                                activeUserCount = new JSONObject(response.getBody()).getInt("count");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        status = "no_data";
                    } else {
                        // Only a non-empty response is cached for this user; the offline path and
                        // the progress refresh in onResume parse this same file.
                        FileStorage.write(appLevel.getUserId(), activity, response.getBody());
                        status = "true";
                    }
                }
            } else {
                // The cached text is held in status only until parsing, after which the list size
                // decides between "true" and "no_data".
                status = FileStorage.read(appLevel.getUserId(), activity).trim();
                if (status.isEmpty()) {
                    status = "no_data";
                } else {
                    parseCourses(status);
                }

                if (courses.size() <= 0) {
                    status = "no_data";
                } else {
                    status = "true";
                }
            }
            return status;
        }

        /**
         * The progress bar hides before the isAdded check. The switch reads the task's status
         * field.
         */
        @Override
        protected void onPostExecute(final String success) {
            progressBar.setVisibility(GONE);

            if (!isAdded()) {
                return;
            }

            swipeRefresh.setRefreshing(false);

            switch (status) {
                case "true":
                    renderCourses();
                    courseList.setVisibility(VISIBLE);

                    emptyIcon.setVisibility(GONE);
                    noDataText.setVisibility(GONE);
                    noContentButton.setVisibility(GONE);
                    noContentButton2.setText(appLevel.getLocalizedString(R.string.gotostore, "gotostore"));
                    noDataText2.setText(appLevel.getLocalizedString(R.string.donthavecourse, "donthavecourse"));
                    noContentButton2.setVisibility(GONE);
                    noDataText2.setVisibility(GONE);
                    separator.setVisibility(GONE);

                    // The last sync date moves forward only on a load made while online, so
                    // offline loads measure time since the last online load.
                    if (AppUtils.isNetworkConnected(context)) {
                        prefs.updateLastSyncedDate();
                    }

                    // Warn, or force an exit, when the app has not been online for too many days
                    String lastSyncedDateStamp = prefs.getLastSyncedDate();
                    if (!lastSyncedDateStamp.isEmpty()) {
                        // The stamp is stored as epoch milliseconds and parsed with
                        // Long.parseLong.
                        long lastSyncedTimeStamp = Long.parseLong(lastSyncedDateStamp);
                        long timeStampDiff = System.currentTimeMillis() - lastSyncedTimeStamp;
                        long daysDiff = TimeUnit.MILLISECONDS.toDays(timeStampDiff);
                        String daysLimitRaw = prefs.getOrgString("daysWithoutOnline");
                        int daysLimit = 0;

                        if (!daysLimitRaw.isEmpty()) {
                            daysLimit = Integer.parseInt(daysLimitRaw);
                        }

                        // A limit of 0, or an empty org setting, turns off both warnings.
                        if (daysLimit == 0) {
                            return;
                        }

                        if (daysDiff > daysLimit) {
                            showForcedLoginWarning(appLevel.getLocalizedString(
                                    R.string.days_without_login_forced_msg, "days_without_login_forced_msg"));
                            return;
                        }

                        // The flexible warning covers the last five days before the limit. With a
                        // limit of 30, 31 days gives the forced exit, 26 days gives the flexible
                        // warning and 25 days gives none. With a limit of 3 the threshold is -2,
                        // so every load shows the flexible warning.
                        daysLimit = daysLimit - 5;
                        if (daysDiff > daysLimit) {
                            showFlexibleLoginWarning(appLevel.getLocalizedString(
                                    R.string.days_without_login_flexible_msg, "days_without_login_flexible_msg"));
                        }
                    }
                    break;
                case "no_data":
                    parentContainer.setBackground(null);
                    showEmptyState(activeUserCount);
                    break;
                case "Auth token do not match":
                    // The task cancels itself, shows the second-login message and closes the host
                    // activity.
                    cancel(true);
                    AppUtils.showSecondLoginMessage(context);
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                    break;
                case "no_internet":
                    parentContainer.setBackground(null);
                    courseList.setVisibility(GONE);
                    emptyIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_connection_large));
                    noDataText.setText(appLevel.getLocalizedString(R.string.no_internet_connection2, "no_internet_connection2"));
                    noContentButton.setText(appLevel.getLocalizedString(R.string.try_again, "try_again"));
                    emptyIcon.setVisibility(VISIBLE);
                    noDataText.setVisibility(VISIBLE);
                    noContentButton.setVisibility(VISIBLE);
                    noContentButton2.setVisibility(GONE);
                    noDataText2.setVisibility(GONE);
                    separator.setVisibility(GONE);
                    noContentButton3.setVisibility(GONE);
                    noDataText3.setVisibility(GONE);
                    separator2.setVisibility(GONE);
                    break;
                default:
                    Toast.makeText(context, appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
                    break;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            noDataText.setVisibility(GONE);
            progressBar.setVisibility(VISIBLE);
        }
    }

    /**
     * Syncs offline reports and analytics before the contents open. The returned value is ignored,
     * and the screen opens only while the fragment is added and its activity is not finishing.
     */
    private class OpenCourseTask extends AsyncTask<Void, Void, String> {

        BookEntity course;

        public OpenCourseTask(BookEntity course) {
            this.course = course;
        }

        @Override
        protected String doInBackground(Void... voids) {
            syncOfflineData();
            return "true";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (!isAdded()) {
                return;
            }
            if (!requireActivity().isFinishing()) {
                progressBar.setVisibility(GONE);
                openCourseToc(course, false);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(VISIBLE);
        }
    }

    /**
     * Posts the archive request and returns "true", "false", "no_internet" or the auth-mismatch
     * text for onPostExecute.
     */
    public class ArchiveCourseTask extends AsyncTask<Void, Void, String> {

        int position;
        String courseId;

        public ArchiveCourseTask(int position, String courseId) {
            this.position = position;
            this.courseId = courseId;
        }

        @Override
        protected String doInBackground(final Void... params) {
            String status = "false";
            if (AppUtils.isNetworkConnected(context)) {
                Map<String, String> queryParams = new HashMap<>();
                network.ApiResponse response;
                try {
                    response = network.ApiClient.post("courses/" + this.courseId + "/archive", queryParams);
                } catch (IllegalStateException | IOException e) {
                    e.printStackTrace();
                    return status;
                }

                if (response.getBody().equals("Auth token do not match")) {
                    return "Auth token do not match";
                }
                if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
                    return "true";
                }
            } else {
                // Without a network no request is made, and onPostExecute shows the no-internet
                // toast.
                return "no_internet";
            }
            return status;
        }

        @Override
        protected void onPostExecute(String status) {
            progressBar.setVisibility(GONE);
            if (!isAdded()) {
                return;
            }
            switch (status) {
                case "Auth token do not match":
                    cancel(true);
                    AppUtils.showSecondLoginMessage(context);
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                    break;
                case "true":
                    try {
                        // Stores the archived id for this user in prefs, which onActivityCreated
                        // reads into excludedIds.
                        prefs.addArchivedCourse(appLevel.getUserId(), courseId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Removes by course id, since the list may have been refilled while the
                    // request ran.
                    for (int i = 0; i < courses.size(); i++) {
                        if (courses.get(i).getBookId().equals(courseId)) {
                            courses.remove(i);
                            break;
                        }
                    }
                    courseAdapter.updateBooks(courses);

                    // Archiving the last course shows the empty state with an active-user count of
                    // 0.
                    if (courses.size() == 0) {
                        showEmptyState(0);
                    }
                    showToast(appLevel.getLocalizedString(R.string.archive_course_success_msg, "archive_course_success_msg"));
                    // The tooltip appears only for the first archive; the flag set next stops it
                    // on later ones.
                    if (!prefs.isArchivedCourseFlag()) {
                        showUnarchiveTooltip();
                    }
                    prefs.setArchivedCourseFlag();
                    break;
                case "no_internet":
                    showToast(appLevel.getLocalizedString(R.string.nointernet, "nointernet"));
                    break;
                case "false":
                    showToast(appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"));
                    break;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(VISIBLE);
        }
    }
}
