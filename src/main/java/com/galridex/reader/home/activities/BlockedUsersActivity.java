/*
 * Lists the names of the accounts the user blocked, and shows an error text instead when there are
 * none. onCreate sets the layout and toolbar, then runs BlockedUsersTask on the thread-pool
 * executor. The task's callback maps each user to its name and installs a new ArrayAdapter.
 */
package com.galridex.reader.home.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.models.BlockedUser;
import com.targetbatch.courses.R;

import java.util.ArrayList;

import app.util.AppUtils;
import app.util.BlockedUsersTask;

/** The accounts the user blocked (BlockedUsersTask: users/blocked), opened from SettingsActivity. */
public class BlockedUsersActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must run first because BaseActivity loads the preferences in its onCreate.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blocked_users);
        AppUtils.setupToolbar(this, ApplicationLevel.getInstance().getLocalizedString(R.string.blocked_accounts, "blocked_accounts"), R.drawable.ic_settings_big_new);
        ListView listView = findViewById(R.id.blocked_users_list);
        View emptyText = findViewById(R.id.txt_error_message);
        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks rather than queue
        // behind them on the serial default.
        new BlockedUsersTask(this, list -> {
            ArrayList<String> names = new ArrayList<>();
            for (BlockedUser user : list) names.add(user.getName());
            listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
            // An empty list shows the error text. Otherwise the text is GONE, so the list takes
            // its space.
            emptyText.setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
