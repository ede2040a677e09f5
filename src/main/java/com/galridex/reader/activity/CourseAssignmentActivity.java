/*
 * Shows one assignment of a course: onCreate builds a padded, scrollable text view in code and
 * starts LoadTask. LoadTask fetches the assignment by course and item id and returns its
 * "galridex:description" HTML, or null on any failure, for onPostExecute to render or replace with
 * an error message.
 */
package com.galridex.reader.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galridex.applicationlevel.ApplicationLevel;
import com.targetbatch.courses.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;

import network.ApiClient;
import network.ApiResponse;

/** An assignment item of a course: its task, fetched from the server, for the learner to read. */
public class CourseAssignmentActivity extends AppCompatActivity {

    private TextView body;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("TITLE"));
        body = new TextView(this);
        // 16 dp converted to pixels, e.g. 32 px at density 2.0; the cast drops any fraction.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        body.setPadding(pad, pad, pad, pad);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(body);
        setContentView(scroll);
        new LoadTask(getIntent().getStringExtra("COURSE_ID"), getIntent().getStringExtra("ITEM_ID"))
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class LoadTask extends AsyncTask<Void, Void, String> {
        private final String courseId, itemId;

        LoadTask(String courseId, String itemId) {
            this.courseId = courseId;
            this.itemId = itemId;
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                ApiResponse response = ApiClient.get("v1/courses/" + courseId + "/assignments/" + itemId + "/get", new HashMap<>());
                // A non-200 status, an I/O error, a body that is not JSON or one without the
                // description key all give null.
                if (response.getStatusCode() != 200)
                    return null;
                return new JSONObject(response.getBody()).getString("galridex:description");
            } catch (IOException | JSONException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String description) {
            // null is the only failure signal, so every error shows the same localized message.
            if (description != null)
                body.setText(Html.fromHtml(description, Html.FROM_HTML_MODE_COMPACT));
            else
                body.setText(ApplicationLevel.getInstance().getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"));
        }
    }
}
