/*
 * doInBackground runs on a worker thread and makes a blocking GET. Its String result has three
 * meanings: null for failure, an empty string when the server gives no instructions, and otherwise
 * the instruction text. onPostExecute reads that result on the UI thread. It shows a toast on
 * failure, or forwards every constructor value and the text to the instruction screen.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.AssessmentInstructionActivity;
import com.targetbatch.courses.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;

import network.ApiClient;
import network.ApiResponse;

/**
 * Fetches the instructions of a course assessment that carries none of its own, then opens the
 * instruction screen with them (or with the general instructions when the server has none).
 */
public class InstructionsFetchTask extends AsyncTask<Void, Void, String> {

    private final Context context;
    private final String title, itemId, courseId, courseType, label;
    private final boolean solutionMode, bookmarkSupport, isDownloaded, isControlledFlow, isSample, completed;

    public InstructionsFetchTask(Context context, String title, String itemId, String courseId, String courseType,
                                 boolean solutionMode, boolean bookmarkSupport, boolean isDownloaded,
                                 boolean isControlledFlow, String label, boolean isSample, boolean completed) {
        this.context = context;
        this.title = title;
        this.itemId = itemId;
        this.courseId = courseId;
        this.courseType = courseType;
        this.solutionMode = solutionMode;
        this.bookmarkSupport = bookmarkSupport;
        this.isDownloaded = isDownloaded;
        this.isControlledFlow = isControlledFlow;
        this.label = label;
        this.isSample = isSample;
        this.completed = completed;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            // The request sends no query parameters; itemId goes straight into the path.
            ApiResponse response = ApiClient.get("assessments/" + itemId + "/instructions/get", new HashMap<>());
            if (response.getStatusCode() != 200)
                return null;
            // A 200 reply without an "instructions" key yields an empty string, not null. The
            // screen then opens with the general instructions instead of failing.
            return new JSONObject(response.getBody()).optString("instructions", "");
        } catch (IOException | JSONException e) {
            // Only IOException and JSONException are caught here. Returning null marks failure,
            // which is kept distinct from the empty string.
            return null;
        }
    }

    @Override
    protected void onPostExecute(String instructions) {
        // A finishing Activity gets neither the toast nor the new screen. A context that is not an
        // Activity skips this check.
        if (context instanceof Activity && ((Activity) context).isFinishing())
            return;
        if (instructions == null) {
            Toast.makeText(context, ApplicationLevel.getInstance().getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(context, AssessmentInstructionActivity.class);
        intent.putExtra("TITLE", title);
        intent.putExtra("ITEM_ID", itemId);
        intent.putExtra("COURSE_ID", courseId);
        intent.putExtra("COURSE_TYPE", courseType);
        intent.putExtra("IS_DOWNLOADED", isDownloaded);
        intent.putExtra("SOLUTION_MODE", solutionMode);
        intent.putExtra("IS_CONTROLLED_FLOW", isControlledFlow);
        intent.putExtra("IS_COMPLETED", completed);
        intent.putExtra("INDEX", label);
        intent.putExtra("ASSESSMENT_INSTRUCTION", instructions);
        // {"instructions":""} or {} gives an empty text and true here. {"instructions":"Read all"}
        // gives false, so the server's text is shown.
        intent.putExtra("SHOW_DEFAULT_INSTRUCTIONS", instructions.isEmpty());
        intent.putExtra("BOOKMARK_SUPPORT", bookmarkSupport);
        intent.putExtra("IS_SAMPLE", isSample);
        context.startActivity(intent);
    }
}
