/*
 * Loads the assessments of one store package and shows them in a grid. The list lives in a static
 * field shared by every instance. onActivityCreated binds it to a new AssessmentAdapter and starts
 * AssessmentLoadTask only when it is empty. onDestroyView clears the list, so the next view
 * fetches again. The task collects results in its own list, merges them into the static one in
 * onPostExecute and then passes that to the adapter.
 */
package app.assessment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.reader.activity.StorePackageDetailActivity;
import com.galridex.reader.entities.AssessmentEntity;
import com.targetbatch.courses.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import network.ApiClient;
import network.ApiResponse;

import app.reader.adapters.AssessmentAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppUtils;

public class PackageAssessmentsFragment extends Fragment {

    /**
     * Static, so it belongs to the class rather than to one fragment, and every instance sees the
     * same rows.
     */
    public static ArrayList<AssessmentEntity> assessments = new ArrayList<>();
    public Activity activity;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    private AssessmentAdapter adapter;
    private AssessmentLoadTask loadTask;
    /**
     * Read once, when this fragment object is constructed, from the detail activity's static
     * field; a later change there does not reach this instance.
     */
    String packageId=StorePackageDetailActivity.packageId;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Built here because onCreateView has already supplied the recycler view and onAttach the
        // activity.
        adapter = new AssessmentAdapter(activity, assessments);
        recyclerView.setAdapter(adapter);
        // The list is non-empty only if it was filled and has not yet been cleared by an
        // onDestroyView; in that case the spinner is just hidden.
        if (assessments.size() == 0) {
            loadTask= new AssessmentLoadTask();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.bookstore_books_fragment, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.bs_books_gridview);
        progressBar = (ProgressBar) view.findViewById(R.id.bookstore_progress_bar);
        // The column count comes from an integer resource, so it can differ by device
        // configuration.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.assessment_catagory_columns)));
        return view;
    }

    @Override
    public void onDestroyView() {
        // Clearing the shared list here forces the next created view to reload it.
        recyclerView = null;
        assessments.clear();
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        super.onDestroyView();
    }

    private class AssessmentLoadTask extends AsyncTask<String, Void, String> {
        /**
         * Filled on the worker thread; only onPostExecute, on the main thread, touches the shared
         * list.
         */
        private final ArrayList<AssessmentEntity> parsed = new ArrayList<>();

        @Override
        protected String doInBackground(String... strings) {
            ApiResponse apiResponse = new ApiResponse("", AppUtils.retryCount);
            HashMap<String, Object> params = new HashMap<>();

            try {
                // The params map is empty and the package id forms the path; for example, id 42
                // requests packages/42/assessments.
                apiResponse = ApiClient.get("packages/" + strings[0] + "/assessments", params);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Parsing runs on the background thread and collects into the task's own list, which
            // is copied to the shared list only when the task completes uncancelled. A non-200
            // reply adds nothing. Each item's fields sit under "galridex:resource". Title is
            // required: a missing one throws and stops the loop with earlier entries kept. Id,
            // author, thumbnail, discount and mrp get fixed values.
            if (apiResponse.getStatusCode() == 200) {
                try {
                    JSONObject responseObject = new JSONObject(apiResponse.getBody());
                    JSONArray jsonArray = responseObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        AssessmentEntity assessment = new AssessmentEntity();
                        JSONObject object = jsonArray.getJSONObject(i).getJSONObject("galridex:resource");
                        assessment.setAssessmentId("");
                        assessment.setAuthor("");
                        assessment.setPublisher(object.optString("galridex:publisher",""));
                        assessment.setTitle(object.getString("galridex:title"));
                        assessment.setThumbnailUrl("");
                        assessment.setTotalQuestionCount(object.optString("galridex:totalQuestions",""));
                        assessment.setDiscount("0");
                        assessment.setMrp("0");
                        parsed.add(assessment);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Results travel through the parsed list, not through the return value.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Appends rather than replaces. onActivityCreated starts a load only when the list is
            // empty.
            assessments.addAll(parsed);
            progressBar.setVisibility(View.GONE);
            // With nothing loaded, the adapter is left untouched and only the spinner is hidden.
            if (assessments != null && assessments.size() > 0) {
                adapter.setAssessments(assessments);
            }
        }
    }
}
