/*
 * Reports a user in the background with target user id, optional course id and reason, posting to
 * "users/<id>/reportuser/" and returning "true" on status 200, "no_internet" when offline, else
 * "false". Unlike the other report tasks it sends no reporter id and does not look for the
 * auth-token message. onPostExecute shows a success dialog flagged IS_USER_REPORTED_SUCCESS in the
 * AppCompatActivity context, or a long toast.
 */
package app.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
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

public class ReportUserTask extends AsyncTask<String, Void, String> {

    private final Context context;

    public ReportUserTask(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(String... params) {
        if (AppUtils.isNetworkConnected(context)) {
            // An IOException leaves this placeholder response in place, and its status then
            // decides the result.
            ApiResponse response = new ApiResponse("", AppUtils.retryCount);
            Map<String, String> paramsLocal = new HashMap<>();
            try {
                // courseId is omitted when null or empty; the reason still requires three params.
                if (!TextUtils.isEmpty(params[1])) {
                    paramsLocal.put("courseId", params[1]);
                }
                paramsLocal.put("reason", params[2]);
                response = ApiClient.post("users/" + params[0] + "/reportuser/", paramsLocal);

            } catch (IOException e) {
                e.printStackTrace();
            }
            if (response.getStatusCode() == 200) {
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
        ApplicationLevel appLevel = ApplicationLevel.getInstance();
        // Results are compared case-insensitively; any result but "no_internet" falls to the
        // generic error text.
        if (result.equalsIgnoreCase("true")) {
            ReportBlockDialog dialog = new ReportBlockDialog();
            dialog.setCancelable(false);
            Bundle options = new Bundle();
            options.putBoolean("IS_USER_REPORTED_SUCCESS", true);
            dialog.setArguments(options);
            dialog.show(((AppCompatActivity) context)
                    .getSupportFragmentManager(), "");
        } else {
            String toastMsg;

            if (result.equalsIgnoreCase("no_internet"))
                toastMsg = appLevel.getLocalizedString(R.string.no_internet_connection2, "no_internet_connection2");
            else
                toastMsg = appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong");

            Toast.makeText(context, toastMsg, Toast.LENGTH_LONG).show();
        }
    }
}
