/*
 * Reports a comment for abuse in the background and tells the user how it went. The caller
 * executes it with three strings, comment id, activity id and reason; doInBackground posts them
 * with the current user id and returns "true", "false", "no_internet" or the server text "Auth
 * token do not match". onPostExecute shows a success dialog, or calls showSecondLoginMessage and
 * finishes the activity, or shows a short toast. The context must be an AppCompatActivity, since
 * the success and auth branches cast it.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.galridex.applicationlevel.ApplicationLevel;
import com.targetbatch.courses.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import app.assessment.ReportBlockDialog;
import network.ApiClient;
import network.ApiResponse;

public class ReportCommentTask extends AsyncTask<String, Void, String> {

    private final Context context;

    public ReportCommentTask(Context context) {
        this.context = context;
    }

    /**
     * Needs at least three params, else ArrayIndexOutOfBoundsException; connectivity is checked
     * against the application object, not the passed context.
     */
    @Override
    protected String doInBackground(String... params) {
        if (AppUtils.isNetworkConnected(ApplicationLevel.getInstance())) {
            ApiResponse response;
            Map<String, String> paramsLocal = new HashMap<>();
            paramsLocal.put("activityId", params[1]);
            paramsLocal.put("reason", params[2]);
            paramsLocal.put("userId", ApplicationLevel.getInstance().getUserId());
            try {
                response = ApiClient.post("comments/" + params[0] + "/reportabuse", paramsLocal);

            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
                return "false";
            }
            // The body is compared before the status code, so that text wins whatever the status.
            if (response.getBody().equals("Auth token do not match")) {
                return "Auth token do not match";
            } else if (response.getStatusCode() == 200) {
                return "true";
            } else
                return "false";
        } else {
            return "no_internet";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        switch (result) {
            case "true":
                ReportBlockDialog dialog = new ReportBlockDialog();
                dialog.setCancelable(false);
                Bundle options = new Bundle();
                options.putBoolean("IS_COMMENT_REPORTED_SUCCESS", true);
                dialog.setArguments(options);
                dialog.show(((AppCompatActivity) context)
                        .getSupportFragmentManager(), "");
                break;
            case "Auth token do not match":
                cancel(true);
                AppUtils.showSecondLoginMessage(context);
                ((Activity) context).finish();
                break;
            default:
                String message;
                // Anything besides "no_internet" here, including "false", gets the generic error
                // text.
                if (result.equals("no_internet")) {
                    message = ApplicationLevel.getInstance().getLocalizedString(R.string.no_internet_connection2, "no_internet_connection2");
                } else {
                    message = ApplicationLevel.getInstance().getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong");
                }
                Toast.makeText(context,
                        message, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

}
