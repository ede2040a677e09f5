/*
 * Sends a POST to users/ followed by the two execute arguments separated by a slash, on a
 * background thread, and reports only failures. On the main thread it shows a no-internet toast
 * when offline and a generic error toast for any other non-200 outcome. Success produces no
 * feedback.
 */
package app.util;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.galridex.applicationlevel.ApplicationLevel;
import com.targetbatch.courses.R;

import java.io.IOException;
import java.util.HashMap;

import network.ApiClient;
import network.ApiResponse;

public class UserStatusTask extends AsyncTask<String, Void, String> {

    private final Context context;

    public UserStatusTask(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(String[] params) {

        if (!AppUtils.isNetworkConnected(context)) {
            return "no_internet";
        }
        ApiResponse response = new ApiResponse("", AppUtils.retryCount);
        HashMap<String, String> data = new HashMap<String,String>();

        try {
            // execute must receive at least two strings, or this throws
            // ArrayIndexOutOfBoundsException on the worker thread. The data map is sent empty.
            response = ApiClient.post("users/" + params[0]+"/"+params[1], data);
        } catch ( IOException e) {
            e.printStackTrace();
        }

        // Only the status code matters here; the response body is discarded.
        if(response.getStatusCode() == 200){
            return "true";
        }
        return "false";
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        ApplicationLevel app = ApplicationLevel.getInstance();
        if (!s.equalsIgnoreCase("true")) {
            if (s.equalsIgnoreCase("no_internet")) {
                Toast.makeText(context, app.getLocalizedString(R.string.no_internet_connection2, "no_internet_connection2"), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, app.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
            }
        }
    }
}
