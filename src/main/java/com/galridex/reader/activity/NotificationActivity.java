/*
 * Lists notifications stored locally through FileStorage, loading them a page at a time on a
 * background AsyncTask and appending each page to the list that NotificationAdapter displays. The
 * adapter drives paging through NotificationPagingCallback: setLoadingMore(true) asks for the next
 * page, and getLoadedCount reports the current offset. Each task sets offset in onPreExecute,
 * parses the stored JSON strings off the main thread, and in onPostExecute appends the results or
 * shows the empty or error state. Opening the screen resets the stored unread count, and back goes
 * to HomeActivity when this is the only activity in the task.
 */
package com.galridex.reader.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.NotificationEntity;
import com.galridex.reader.home.activities.HomeActivity;
import com.targetbatch.courses.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import app.reader.adapters.NotificationAdapter;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.ApiConfig;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.ServerUrl;

import storage.FileStorage;

public class NotificationActivity extends AppCompatActivity implements NotificationAdapter.NotificationPagingCallback {

    private ProgressBar progressBar;
    private ProgressBar footerProgressBar;
    private LinearLayoutCompat emptyContainer;
    private AppCompatTextView emptyMessageView;
    private NotificationAdapter adapter;
    /**
     * True while a next-page load is requested; onPreExecute reads it to choose between advancing
     * and resetting offset, and onPostExecute clears it.
     */
    private boolean loadingMore = false;
    /**
     * Position passed to FileStorage.loadNotifications; it advances by 12 for each next-page load
     * and goes back to 0 for a first load.
     */
    private int offset = 0;
    /**
     * Backing list shared with the adapter; this class only appends to it, in onPostExecute.
     */
    private final ArrayList<NotificationEntity> notifications = new ArrayList<>();
    /**
     * At most one load runs at a time, because starting a new task cancels the previous one.
     */
    private NotificationLoadTask loadTask;
    private ApplicationLevel app;

    @Override
    public int getLoadedCount() {
        return offset;
    }

    @Override
    public void setLoadingMore(boolean value) {
        this.loadingMore = value;
        if(loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new NotificationLoadTask();
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onBackPressed() {
        if (AppUtils.isSingleActivityOnTop(this))
        {
            Intent intent = new Intent(NotificationActivity.this, HomeActivity.class);
            startActivity(intent);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app = ApplicationLevel.getInstance();

        // FLAG_SECURE blocks screenshots and screen recording of the list while secure mode is on.
        if (app.isSecureMode()) {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(R.layout.activity_notifications);

        RecyclerView list = (RecyclerView) findViewById(R.id.course_items_list);

        progressBar = (ProgressBar) findViewById(R.id.course_progress_bar);
        emptyContainer = (LinearLayoutCompat) findViewById(R.id.ll_empty);
        emptyMessageView = (AppCompatTextView) emptyContainer.findViewById(R.id.txt_error_message);
        footerProgressBar = (ProgressBar) findViewById(R.id.course_footer_progress_bar);
        TextView txtTitle = (AppCompatTextView) findViewById(R.id.txt_title);
        ImageView imgClose = (ImageView) findViewById(R.id.img_close);
        txtTitle.setText(app.getLocalizedString(R.string.notifications, "notifications"));

        // The column count comes from an integer resource, so it can differ per screen
        // configuration.
        GridLayoutManager layoutManager = new GridLayoutManager(this, this.getResources().getInteger(R.integer.store_courses_columns_count_list));
        list.setLayoutManager(layoutManager);
        adapter = new NotificationAdapter(this, this, notifications);
        list.setAdapter(adapter);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Opening the list resets the unread notification counter kept in AppPreferences.
        AppPreferences.getInstance(this).resetNotificationCount();
        // The list is always empty on a fresh create, so the first page loads from offset 0.
        if (notifications.size() == 0) {
            setLoadingMore(false);
        }

        imgClose.setOnClickListener(view -> {
            onCloseClicked(view);
        });
    }

    @Override
    public void onDestroy() {
        if(loadTask != null) {
            loadTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class NotificationLoadTask extends AsyncTask<Void, Void, String> {

        private final ArrayList<NotificationEntity> loaded = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            emptyContainer.setVisibility(View.GONE);
            if (loadingMore) {
                offset += 12;
                progressBar.setVisibility(View.GONE);
                footerProgressBar.setVisibility(View.VISIBLE);
            } else {
                offset = 0;
                progressBar.setVisibility(View.VISIBLE);
                footerProgressBar.setVisibility(View.GONE);
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            String status = "";
            ArrayList<String> datas = FileStorage.loadNotifications(NotificationActivity.this, offset);

            if (datas.size() > 0) {
                try {
                    for (String data : datas) {
                        JSONObject jsonObject = new JSONObject(data);
                        NotificationEntity notification = new NotificationEntity();
                        // Missing fields get defaults: the current time for the date, HOMEPAGE for
                        // category, normal for course type, and empty strings for the rest.
                        notification.setDate(AppUtils.formatTimeMillis(jsonObject.optLong("timeInMillis", System.currentTimeMillis()), "dd/MM/yyyy hh:mm aaa"));
                        notification.setTitle(jsonObject.optString("title", ""));
                        notification.setMessage(jsonObject.optString("message", ""));
                        notification.setCourseId(jsonObject.optString("courseId", ""));
                        notification.setCategory(jsonObject.optString("category", "HOMEPAGE"));
                        notification.setSubLink(jsonObject.optString("subLink", ""));
                        notification.setLink(jsonObject.optString("link", ""));
                        notification.setCourseType(jsonObject.optString("courseType", "normal"));
                        notification.setCustomIcon(jsonObject.optString("customIcon", ""));
                        // When customImage is missing, empty or the text "null", COURSE and
                        // COURSE_PLAYER entries that have a course id fall back to the cover URL
                        // built as base URL + "courses/" + id + "/cover"; other entries get no
                        // image.
                        String customImage = jsonObject.optString("customImage","");
                        if (customImage.equalsIgnoreCase("null") || customImage.length() <= 0) {
                            if((notification.getCategory().equalsIgnoreCase("COURSE") || notification.getCategory().equalsIgnoreCase("COURSE_PLAYER")) && !notification.getCourseId().isEmpty()) {
                                customImage = ApiConfig.instance.getBaseUrl(ServerUrl.BASE_URL.name()) + "courses/" + notification.getCourseId() + "/cover";
                                notification.setCustomImage(customImage);
                            }
                        } else {
                            notification.setCustomImage(customImage);
                        }
                        loaded.add(notification);
                    }
                    status = "true";
                } catch (JSONException e) {
                    e.printStackTrace();
                    status = "false";
                }
            } else {
                status = "no_data";
            }

            return status;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            footerProgressBar.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            loadingMore = false;
            if (result.equalsIgnoreCase("true")) {
                notifications.addAll(loaded);
                adapter.notifyDataSetChanged();
                if (adapter.getItemCount() == 0) {
                    emptyContainer.setVisibility(View.VISIBLE);
                    emptyMessageView.setText(app.getLocalizedString(R.string.no_notification, "no_notification"));
                }
            } else if (result.equalsIgnoreCase("false")) {
                Toast.makeText(NotificationActivity.this, app.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
            } else if (result.equalsIgnoreCase("no_data")) {
                emptyContainer.setVisibility(View.VISIBLE);
                emptyMessageView.setText(app.getLocalizedString(R.string.no_notification, "no_notification"));
            }
            // loadingMore on NotificationAdapter is static, so resetting it here affects every
            // adapter instance.
            if (NotificationAdapter.loadingMore) {
                NotificationAdapter.loadingMore = false;
            }
        }

    }

    private void onCloseClicked(View view)
    {
        onBackPressed();
    }
}
