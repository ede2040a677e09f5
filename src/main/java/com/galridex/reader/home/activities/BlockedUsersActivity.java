package com.galridex.reader.home.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galridex.applicationlevel.ApplicationLevel;
import com.targetbatch.courses.R;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;

import app.util.AppUtils;
import network.ApiClient;
import network.ApiResponse;

/** The accounts the user blocked (users/blocked), opened from SettingsActivity. */
public class BlockedUsersActivity extends BaseActivity {
    private ListView listView;
    private TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blocked_users);
        AppUtils.setupToolbar(this, ApplicationLevel.getInstance().getLocalizedString(R.string.blocked_accounts, "blocked_accounts"), R.drawable.ic_settings_big_new);
        listView = findViewById(R.id.blocked_users_list);
        emptyText = findViewById(R.id.txt_error_message);
        new LoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class LoadTask extends AsyncTask<Void, Void, ArrayList<String>> {
        @Override
        protected ArrayList<String> doInBackground(Void... voids) {
            ArrayList<String> names = new ArrayList<>();
            try {
                ApiResponse response = ApiClient.get("users/blocked", new HashMap<>());
                if (response.getStatusCode() == 200) {
                    JSONArray users = new JSONArray(response.getBody());
                    for (int i = 0; i < users.length(); i++) {
                        names.add(users.getJSONObject(i).optString("name"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return names;
        }

        @Override
        protected void onPostExecute(ArrayList<String> names) {
            listView.setAdapter(new ArrayAdapter<>(BlockedUsersActivity.this, android.R.layout.simple_list_item_1, names));
            emptyText.setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
