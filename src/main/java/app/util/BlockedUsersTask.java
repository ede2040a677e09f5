/*
 * Fetches the blocked-users list with a GET to users/blocked on a background thread. On the main
 * thread it parses the body with Gson into a BlockedUsersList and passes it to the callback given
 * at construction. doInBackground reports its outcome as one string: the raw body on HTTP 200,
 * "no_internet" when offline, otherwise "false". onPostExecute branches on those same sentinel
 * strings, so the two methods must keep them in step.
 */
package app.util;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.models.BlockedUsersList;
import com.targetbatch.courses.R;

import java.io.IOException;
import java.util.HashMap;

import network.ApiClient;
import network.ApiResponse;

public class BlockedUsersTask extends AsyncTask<String, Void, String> {

    private final Context context;

    BlockedUsersCallback callback;

    public BlockedUsersTask(Context context, BlockedUsersCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String[] params) {

        if (!AppUtils.isNetworkConnected(context)) {
            return "no_internet";
        }
        // Starts from a placeholder response so the status check below still has an object to read
        // when ApiClient.get throws IOException.
        ApiResponse response = new ApiResponse("", AppUtils.retryCount);
        HashMap<String, String> data = new HashMap<>();

        try {
            response = ApiClient.get("users/blocked", data);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (response.getStatusCode() == 200) {
            return response.getBody();
        }
        return "false";
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        ApplicationLevel app = ApplicationLevel.getInstance();
        // A body that is literally "false", in any letter case, is treated as a failure. If Gson
        // fails to parse the body, the error is only logged, so neither the callback nor a toast
        // fires.
        if (!s.equalsIgnoreCase("false") && !s.equals("no_internet")) {
            try {
                BlockedUsersList list = new Gson().fromJson(s, BlockedUsersList.class);
                callback.onBlockedUsersLoaded(list);
            } catch (JsonSyntaxException ignored) {
                ignored.printStackTrace();
            }
        } else {
            Toast.makeText(context, app.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
        }
    }

    public interface BlockedUsersCallback {

        void onBlockedUsersLoaded(BlockedUsersList list);
    }

}
