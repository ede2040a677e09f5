/*
 * Shows one of three assessment lists in a grid, chosen by the TAB_TITLE argument: subject
 * categories ("All Assessments"), upcoming assessments, or recent results. onAttach keeps the host
 * activity, and onCreateView binds the grid and the progress and empty-state views.
 * onActivityCreated then wires the matching adapter and, when its list is empty, starts the
 * matching background task. Each task fills a shared list field on a worker thread and returns a
 * status string. Its onPostExecute then refreshes the adapter or shows the empty, offline or error
 * state. onResume reapplies the empty state from the list sizes, and onDestroyView cancels every
 * task still pending.
 */
package app.assessment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.AssessmentChaptersActivity;
import com.galridex.reader.entities.AssessmentCategoryEntity;
import com.galridex.reader.entities.AssessmentEntity;
import com.galridex.reader.entities.AssessmentRecentEntity;
import com.targetbatch.courses.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import network.ApiClient;
import network.ApiResponse;

import app.reader.adapters.AssessmentCategoryAdapter;
import app.reader.adapters.RecentAdapter;
import app.reader.adapters.UpcomingAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.AssessmentStartTask;

/**
 * Acts as the click listener for both the category adapter and the upcoming adapter, so taps in
 * either grid are reported back here.
 */
public class AssessmentsFragment extends Fragment implements AssessmentCategoryAdapter.OnCategoryClickListener, UpcomingAdapter.OnAssessmentClickListener {
    /**
     * Stays empty until onActivityCreated reads TAB_TITLE; with no arguments it matches no case in
     * either switch, and no list is loaded.
     */
    public String tabTitle = "";
    private ApplicationLevel appLevelObj;
    /**
     * Each task field holds the latest task of its kind, so that task can be cancelled before a
     * replacement starts and again in onDestroyView.
     */
    private UpcomingAssessmentsTask upcomingAssessmentsTask;
    private AllAssessmentsTask allAssessmentsTask;
    private RecentAssessmentsTask recentAssessmentsTask;
    private UpcomingAdapter upcomingAdapter;
    private RecentAdapter recentAdapter;
    private AssessmentCategoryAdapter assessmentCategoryAdapter;
    /**
     * Set in onAttach only when the context is an Activity; the tasks use it for network checks,
     * toasts and finishing the screen.
     */
    private Activity activity;
    /**
     * The list fields are passed by reference to their adapters and are cleared and refilled by
     * the tasks. They outlive view recreation while this fragment instance lives, which is what
     * lets a non-empty list skip the reload.
     */
    private ArrayList<AssessmentEntity> upcomingAssessmentList = new ArrayList<AssessmentEntity>();
    private ProgressBar progressBar;

    private ArrayList<AssessmentCategoryEntity> assessmentCategoryEntityList = new ArrayList<AssessmentCategoryEntity>();
    private ArrayList<AssessmentRecentEntity> assessmentRecentItemEntities = new ArrayList<AssessmentRecentEntity>();

    private TextView emptyMessage;
    private ImageView emptyIcon;
    RecyclerView recyclerView;

    public AssessmentsFragment() {
    }

    @Override
    public void onAssessmentClick(AssessmentEntity entity) {
        // Runs on the thread pool executor, so starting an assessment isn't queued behind the list
        // tasks, which use the default serial execute().
        AssessmentStartTask task = new AssessmentStartTask(getActivity(), entity.getTitle(), entity.getAssessmentId(), false, "");
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onCategoryClick(AssessmentCategoryEntity entity) {
        // Opens the chapter screen for the tapped subject; the subject name is the only extra
        // passed.
        Intent intent = new Intent(activity, AssessmentChaptersActivity.class);
        intent.putExtra("SUBJECT_NAME", entity.getSubjectName());
        startActivity(intent);

    }

    /**
     * Runs after onCreateView, so recyclerView is already bound when the adapter is set here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = this.getArguments();

        if (bundle != null) {
            this.tabTitle = bundle.getString("TAB_TITLE");
        }

        this.appLevelObj = ApplicationLevel.getInstance();
        // A fresh adapter is built on every call even when the list already holds data, so a
        // recreated view shows the cached entries at once.
        switch (tabTitle) {
            case "All Assessments":
                assessmentCategoryAdapter = new AssessmentCategoryAdapter(getActivity(), assessmentCategoryEntityList, this);
                recyclerView.setAdapter(assessmentCategoryAdapter);
                if (assessmentCategoryEntityList.size() == 0) {
                    // Any earlier task of the same kind is cancelled first, so two tasks don't
                    // clear and fill the same list at the same time.
                    if (allAssessmentsTask != null) {
                        allAssessmentsTask.cancel(true);
                    }
                    allAssessmentsTask = new AllAssessmentsTask();
                    allAssessmentsTask.execute();
                }

                break;
            case "Upcoming":
                upcomingAdapter = new UpcomingAdapter(activity, upcomingAssessmentList, this);
                recyclerView.setAdapter(upcomingAdapter);
                if (assessmentCategoryEntityList.size() == 0) {
                    if (upcomingAssessmentsTask != null) {
                        upcomingAssessmentsTask.cancel(true);
                    }
                    upcomingAssessmentsTask = new UpcomingAssessmentsTask();
                    upcomingAssessmentsTask.execute();
                }
                break;

            case "Recent":
                recentAdapter = new RecentAdapter(activity, assessmentRecentItemEntities);
                recyclerView.setAdapter(recentAdapter);
                if (assessmentRecentItemEntities.size() == 0) {
                    if (recentAssessmentsTask != null) {
                        recentAssessmentsTask.cancel(true);
                    }
                    recentAssessmentsTask = new RecentAssessmentsTask();
                    recentAssessmentsTask.execute();
                }
                break;
        }

        // Runs for every tab, after loading has been started.
        AppUtils.checkEmailVerification(activity);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A non-Activity context leaves activity null.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.library_assessment_category_fragment, container, false);
        recyclerView = rootView.findViewById(R.id.org_assessments_category_gridview);
        progressBar = rootView.findViewById(R.id.assessment_progress_bar);
        emptyMessage = rootView.findViewById(R.id.library_no_assessment_message);
        emptyIcon = rootView.findViewById(R.id.empty_list_icon);
        // The column count comes from an integer resource, so it can differ per screen
        // configuration.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.assessment_catagory_columns)));
        // The empty-state views start hidden; onResume and each task's onPostExecute decide when
        // to show them.
        emptyIcon.setVisibility(View.GONE);
        emptyMessage.setVisibility(View.GONE);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so no task touches
        // these views or adapters after they are destroyed.
        if (allAssessmentsTask != null) {
            allAssessmentsTask.cancel(true);
        }
        if (upcomingAssessmentsTask != null) {
            upcomingAssessmentsTask.cancel(true);
        }
        if (recentAssessmentsTask != null) {
            recentAssessmentsTask.cancel(true);
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reapplies the empty state from the current list size without refetching. On a first load
        // the list is still empty here, so the empty views show until the task's onPostExecute
        // hides them.
        switch (tabTitle) {
            case "All Assessments":
                if (assessmentCategoryEntityList.size() > 0) {
                    emptyIcon.setVisibility(View.GONE);
                    emptyMessage.setVisibility(View.GONE);
                } else {
                    emptyIcon.setVisibility(View.VISIBLE);
                    emptyMessage.setVisibility(View.VISIBLE);
                }
                break;
            case "Upcoming":
                if (upcomingAssessmentList.size() > 0) {
                    emptyIcon.setVisibility(View.GONE);
                    emptyMessage.setVisibility(View.GONE);
                } else {
                    emptyIcon.setVisibility(View.VISIBLE);
                    emptyMessage.setVisibility(View.VISIBLE);
                }
                break;

            case "Recent":
                if (assessmentRecentItemEntities.size() > 0) {
                    emptyIcon.setVisibility(View.GONE);
                    emptyMessage.setVisibility(View.GONE);
                } else {
                    emptyIcon.setVisibility(View.VISIBLE);
                    emptyMessage.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Loads up to 100 upcoming assessments (skip 0, limit 100) into upcomingAssessmentList. It
     * returns "true", "false", "no_internet" or the auth-mismatch text, and onPostExecute branches
     * on that value.
     */
    private class UpcomingAssessmentsTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(Void... nothing) {
            // Without a connection no request is made, and the task returns "no_internet".
            if (AppUtils.isNetworkConnected(activity)) {
                // If ApiClient.get throws, this pre-built response is the one whose status is
                // checked below.
                ApiResponse apiResponse = new ApiResponse("", AppUtils.retryCount);
                Map<String, String> params = new HashMap<String, String>();
                params.put("limit", "100");
                params.put("skip", "0");

                try {
                    apiResponse = ApiClient.get("users/assessments/upcoming", params, true);

                } catch (IllegalStateException ex) {
                    ex.printStackTrace();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                if (apiResponse.getStatusCode() == 200) {
                    String resposneFromServer = apiResponse.getBody();
                    // The server can answer 200 with this plain text, so it is checked before JSON
                    // parsing and passed through as the result.
                    if (resposneFromServer.trim().equals("Auth token do not match")) {
                        return resposneFromServer.trim();
                    }
                    try {
                        JSONObject responseObj = new JSONObject(resposneFromServer);
                        JSONArray jsonArray = responseObj.getJSONArray("data");
                        // The list is cleared only after a 200 reply that isn't the auth message,
                        // so a failed request keeps the previous entries.
                        upcomingAssessmentList.clear();
                        // Start times are formatted in the device's default locale and time zone.
                        final SimpleDateFormat sdfDate = new SimpleDateFormat("MMM dd,yyyy HH:mm");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            // Title, subject, duration and start time are read from the nested
                            // resource object, while the id comes from the outer item.
                            JSONObject resource = jsonArray.getJSONObject(j).getJSONObject("galridex:resource");
                            AssessmentEntity assessmentEntity = new AssessmentEntity();
                            assessmentEntity.setAssessmentId(jsonArray.getJSONObject(j).getString("_id"));
                            assessmentEntity.setTitle(resource.getString("galridex:title"));
                            assessmentEntity.setSubject(resource.getString("galridex:subject-category"));
                            assessmentEntity.setTotalTime(resource.getString("galridex:totaltime") + " minutes");
                            // startTime is compared with System.currentTimeMillis, so it is
                            // treated as epoch milliseconds.
                            long assessmentTime = resource.getLong("galridex:startTime");

                            // A start still in the future is shown as a formatted date and time. A
                            // start now or already past shows "Take Test" instead.
                            if (assessmentTime > System.currentTimeMillis()) {
                                assessmentEntity.setStartTime(sdfDate.format(new Date(assessmentTime)));
                            } else {
                                assessmentEntity.setStartTime("Take Test");
                            }

                            upcomingAssessmentList.add(assessmentEntity);
                        }
                        return "true";
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return "false";
                    }
                } else {
                    return "false";
                }

            } else {
                return "no_internet";
            }

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);

            // An auth mismatch shows the re-login message and finishes the host activity, closing
            // the whole screen.
            if (result.equals("Auth token do not match")) {
                this.cancel(true);
                AppUtils.showSecondLoginMessage(activity);
                activity.finish();
            } else if (result.equals("no_internet")) {

                // The offline state swaps in the no-connection icon and a localized message looked
                // up by resource id and key.
                emptyIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_connection_large));
                emptyMessage.setVisibility(View.VISIBLE);
                emptyIcon.setVisibility(View.VISIBLE);
                emptyMessage.setText(appLevelObj.getLocalizedString(R.string.no_internet_connection2,
                        "no_internet_connection2"));

            } else if (result.equals("true") && upcomingAssessmentList != null) {

                // setCategories is handed the same list object the adapter was built with.
                if (upcomingAssessmentList.size() > 0) {
                    upcomingAdapter.setCategories(upcomingAssessmentList);
                    emptyIcon.setVisibility(View.GONE);
                    emptyMessage.setVisibility(View.GONE);
                } else {
                    emptyIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_data_large));
                    emptyMessage.setText(getString(R.string.no_upcoming_assessments));
                    emptyMessage.setVisibility(View.VISIBLE);
                    emptyIcon.setVisibility(View.VISIBLE);
                }

            } else {
                // Any other outcome, including "false", shows a generic error toast and leaves the
                // grid and empty views unchanged.
                Toast.makeText(activity, activity.getResources().getString(R.string.somethingwentwrong),
                        1).show();
            }
        }
    }

    /**
     * Loads subject categories into assessmentCategoryEntityList from a top-level JSON array,
     * deriving each subject's completion percentage and chapter count.
     */
    private class AllAssessmentsTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(Void... nothing) {
            if (AppUtils.isNetworkConnected(activity)) {
                ApiResponse apiResponse = new ApiResponse("", AppUtils.retryCount);
                // The request is sent with no query parameters.
                Map<String, String> params = new HashMap<String, String>();

                try {
                    apiResponse = ApiClient.get("v1/users/assessments/subjects", params, true);

                } catch (IllegalStateException ex) {
                    ex.printStackTrace();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                if (apiResponse.getStatusCode() == 200) {
                    String resposneFromServer = apiResponse.getBody();
                    if (resposneFromServer.trim().equals("Auth token do not match")) {
                        return resposneFromServer.trim();
                    }
                    try {
                        // Unlike the other two endpoints, this body is a bare array rather than an
                        // object with a data field.
                        JSONArray jArr = new JSONArray(resposneFromServer);
                        assessmentCategoryEntityList.clear();
                        for (int j = 0; j < jArr.length(); j++) {
                            JSONObject jBook = jArr.getJSONObject(j);

                            AssessmentCategoryEntity assessmentCategoryEntity = new AssessmentCategoryEntity();


                            assessmentCategoryEntity.setSubjectName(jBook.getJSONObject("_id").getString("subject"));
                            // The counts are stored as strings; total-goals is read once as text
                            // and once as an int for the percentage.
                            assessmentCategoryEntity.setAssessmentCount(jBook.getString("assessment-count"));
                            assessmentCategoryEntity.setGoalsCount(jBook.getString("total-goals"));
                            int totalGoals = jBook.getInt("total-goals");
                            // Completion is a whole-number percentage rounded down, e.g. 3 of 8
                            // goals gives 300 / 8 = 37. Zero total goals gives 0, avoiding a
                            // division by zero.
                            assessmentCategoryEntity.setCompletedCount("" + (totalGoals > 0 ? (jBook.getInt("goals-completed") * 100) / totalGoals : 0));
                            int length = 0;
                            JSONArray chapters = jBook.getJSONArray("chapter-names");

                            // nested chapter arrays count with all their entries
                            if (chapters.length() > 0) {
                                // For example, chapter-names ["A", ["B", "C"]] gives 1 + 2 = 3
                                // chapters; an empty array gives 0.
                                for (int i = 0; i < chapters.length(); i++) {
                                    if (chapters.get(i) instanceof JSONArray) {
                                        length = length + chapters.getJSONArray(i).length();
                                    } else {
                                        length = length + 1;
                                    }
                                }
                            }
                            assessmentCategoryEntity.setChapterCount(length + "");
                            assessmentCategoryEntityList.add(assessmentCategoryEntity);
                        }
                        return "true";
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return "false";
                    }
                } else {
                    return "false";
                }

            } else {
                return "no_internet";
            }

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);

            if (result.equals("Auth token do not match")) {
                this.cancel(true);
                AppUtils.showSecondLoginMessage(activity);
                activity.finish();
            } else if (result.equals("no_internet")) {

                emptyIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_connection_large));
                emptyIcon.setVisibility(View.VISIBLE);
                emptyMessage.setVisibility(View.VISIBLE);
                emptyMessage.setText(appLevelObj.getLocalizedString(R.string.no_internet_connection2,
                        "no_internet_connection2"));

            } else if (result.equals("true") && assessmentCategoryEntityList != null) {

                if (assessmentCategoryEntityList.size() > 0) {
                    //set assessments categories
                    assessmentCategoryAdapter.setCategories(assessmentCategoryEntityList);
                    emptyIcon.setVisibility(View.GONE);
                    emptyMessage.setVisibility(View.GONE);
                } else {

                    emptyIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_data_large));
                    // When there are no categories, the message depends on the store type. The
                    // non-publisher text is parsed as HTML and given LinkMovementMethod so that
                    // its links respond to taps.
                    if (AppPreferences.getInstance(activity).isPublisherStore())
                        emptyMessage.setText(getResources().getString(R.string.no_assessment_message));
                    else {
                        emptyMessage.setText(Html.fromHtml(getResources().getString(R.string.no_book_message)));
                        emptyMessage.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                    emptyMessage.setVisibility(View.VISIBLE);
                    emptyIcon.setVisibility(View.VISIBLE);
                }

            } else {
                Toast.makeText(activity, activity.getResources().getString(R.string.somethingwentwrong),
                        1).show();
            }
        }
    }

    /**
     * Loads the latest 10 results (skip 0, limit 10) into assessmentRecentItemEntities from the
     * response's data array.
     */
    private class RecentAssessmentsTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(Void... nothing) {
            if (AppUtils.isNetworkConnected(activity)) {
                ApiResponse apiResponse = new ApiResponse("", AppUtils.retryCount);
                Map<String, String> params = new HashMap<String, String>();
                params.put("skip", "0");
                params.put("limit", "10");
                try {
                    apiResponse = ApiClient.get("assessments/users/recent", params, true);

                } catch (IllegalStateException ex) {
                    ex.printStackTrace();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                if (apiResponse.getStatusCode() == 200) {
                    String resposneFromServer = apiResponse.getBody();
                    if (resposneFromServer.trim().equals("Auth token do not match")) {
                        return resposneFromServer.trim();
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(resposneFromServer);
                        JSONArray jArr = jsonObject.getJSONArray("data");
                        assessmentRecentItemEntities.clear();
                        for (int j = 0; j < jArr.length(); j++) {
                            JSONObject jBook = jArr.getJSONObject(j);

                            AssessmentRecentEntity assessmentRecentEntity = new AssessmentRecentEntity();

                            // _id identifies the result record and assessmentId the assessment it
                            // belongs to; a missing key throws JSONException, which makes the
                            // whole load "false".
                            assessmentRecentEntity.setId(jBook.getString("_id"));
                            assessmentRecentEntity.setAssessmentId(jBook.getString("assessmentId"));
                            assessmentRecentEntity.setAssessmentTitle(jBook.getString("assessmentTitle"));
                            assessmentRecentEntity.setTotalQuestions(jBook.getInt("totalQuestions"));
                            assessmentRecentEntity.setAssessmentTotalMarks(jBook.getInt("assessmentTotalMarks"));
                            // Marks obtained are read as a double, so fractional scores are kept,
                            // while total marks and question count are ints.
                            assessmentRecentEntity.setMarksObtained(jBook.getDouble("marksObtained"));
                            assessmentRecentEntity.setAssessmentType(jBook.getString("assessmentType"));

                            assessmentRecentItemEntities.add(assessmentRecentEntity);
                        }
                        return "true";
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return "false";
                    }
                } else {
                    return "false";
                }

            } else {
                return "no_internet";
            }

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);

            if (result.equals("Auth token do not match")) {
                this.cancel(true);
                AppUtils.showSecondLoginMessage(activity);
                activity.finish();
            } else if (result.equals("no_internet")) {
                emptyIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_connection_large));
                emptyIcon.setVisibility(View.VISIBLE);
                emptyMessage.setVisibility(View.VISIBLE);
                emptyMessage.setText(appLevelObj.getLocalizedString(R.string.no_internet_connection2,
                        "no_internet_connection2"));

            } else if (result.equals("true") && assessmentRecentItemEntities != null) {

                if (assessmentRecentItemEntities.size() > 0) {
                    recentAdapter.setCategories(assessmentRecentItemEntities);
                    emptyIcon.setVisibility(View.GONE);
                    emptyMessage.setVisibility(View.GONE);
                } else {
                    // The recent tab uses its own icon and a generic no-data message for its empty
                    // state.
                    emptyIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_recent_large));
                    emptyMessage.setText(getString(R.string.no_data_message));
                    emptyMessage.setVisibility(View.VISIBLE);
                    emptyIcon.setVisibility(View.VISIBLE);
                }

            } else {
                Toast.makeText(activity, activity.getResources().getString(R.string.somethingwentwrong),
                        1).show();
            }
        }
    }
}
