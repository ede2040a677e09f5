/*
 * Reports one course item as completed to the server off the main thread and passes the outcome to
 * a CourseCompletionListener. onPreExecute signals the start. doInBackground posts the completion
 * time and reduces the reply to "no_internet", "true" or "false". onPostExecute maps that string,
 * together with the success and errorMessage fields set in the background, to exactly one listener
 * callback.
 */
package app.util;

import android.content.Context;
import android.os.AsyncTask;

import com.galridex.applicationlevel.ApplicationLevel;
import com.targetbatch.courses.R;

import listeners.CourseCompletionListener;

import network.ApiClient;
import network.ApiResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseCompletionTask extends AsyncTask<Void, Void, String> {

    private final CourseCompletionListener listener;
    private final Context context;
    private final String courseId, itemId;
    /**
     * Sent as the "time" form value, in whatever unit the caller passes.
     */
    long timestamp;
    private boolean success = false;
    private String errorMessage;

    public CourseCompletionTask(CourseCompletionListener listener, Context context, String courseId, String itemId, long timestamp) {
        this.listener = listener;
        this.context = context;
        this.courseId = courseId;
        this.itemId = itemId;
        this.timestamp=timestamp;
    }

    @Override
    protected String doInBackground(Void... params) {
        // Check network
        if (!AppUtils.isNetworkConnected(context)) {
            return "no_internet";
        }

        // Placeholder, so the status check below still has a response object when the post throws
        // IOException.
        ApiResponse response = new ApiResponse("",AppUtils.retryCount);
        Map<String, String> postParams = new HashMap<>();
        postParams.put("time",String.valueOf(timestamp));
        try {
            response = ApiClient.post("courses/" + courseId + "/items/" + itemId + "/completed", postParams);

        } catch (IOException e) {
            e.printStackTrace();
        }

        // Only status 200 is parsed. "true" means the body was readable JSON, not that the server
        // accepted the completion; the "response" boolean decides that.
        if (response.getStatusCode() == 200) {
            try {
                JSONObject jsonObject = new JSONObject(response.getBody());
                success = jsonObject.getBoolean("response");
                if (!success) {
                    // getString throws when "message" is absent, which lands in the catch and
                    // returns "false".
                    errorMessage = jsonObject.getString("message");
                }
                return "true";
            } catch (JSONException e) {
                e.printStackTrace();
                return "false";
            }
        } else {
            return "false";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Example: the body {"response":false,"message":"X"} yields result "true" with success
        // false, so onError receives "X".
        if (result.equalsIgnoreCase("true")) {
            if (success) {
                listener.onCompletionSuccess(courseId, itemId);
            } else {
                listener.onError(errorMessage);
            }
        } else if (result.equalsIgnoreCase("no_internet")) {
            listener.onNoInternet();
        } else {
            listener.onError(ApplicationLevel.getInstance().getLocalizedString(R.string.somethingwentwrong,"somethingwentwrong"));
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listener.onCompletionStart();
    }
}
