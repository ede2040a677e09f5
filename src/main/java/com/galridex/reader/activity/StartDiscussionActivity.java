/*
 * Builds the list of groups a post may go to from the intent, shows them in a spinner and, on tap,
 * posts the trimmed text with either the course fields, the chosen group's id or neither. The post
 * runs in an AsyncTask that turns every outcome into a short result string. onPostExecute maps
 * that string to a toast, a second-login message or finishing the screen. The groups list and the
 * spinner's names are filled in the same order, so a spinner position indexes the list directly.
 */
package com.galridex.reader.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.galridex.reader.entities.GroupEntity;
import com.galridex.reader.home.activities.BaseActivity;
import com.targetbatch.courses.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.assessment.CommunityFragment;
import app.assessment.TrendsFragment;
import app.util.AppUtils;
import network.ApiClient;
import network.ApiResponse;

/**
 * Writes a new discussion post. From a course ("IS_FROM_COURSE") the post belongs to the course
 * item (COURSE_ID, ITEM_ID, CIRCLE_ID); otherwise the user picks one of the groups of the feed
 * ("groups_data", less the "All" tab); instructors ("IS_COURSE") post without a group. Once the
 * server has it, the feeds and the trending hashtags reload when they show again.
 */
public class StartDiscussionActivity extends BaseActivity {

    private EditText postInput;
    private Spinner groupPicker;
    private Button postButton;
    /**
     * Kept in the same order as the spinner's name list; a selected position is used as an index
     * into it.
     */
    private final List<GroupEntity> groups = new ArrayList<>();
    private boolean fromCourse;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupBaseUi();
        setContentView(R.layout.activity_start_discussion);
        postInput = findViewById(R.id.discussion_input);
        groupPicker = findViewById(R.id.discussion_group);
        postButton = findViewById(R.id.discussion_post);
        postInput.setHint(mApp.getLocalizedString(R.string.start_discussion_hint, "start_discussion_hint"));
        postButton.setText(mApp.getLocalizedString(R.string.post_discussion, "post_discussion"));

        fromCourse = getIntent().getBooleanExtra("IS_FROM_COURSE", false);
        ArrayList<GroupEntity> given = (ArrayList<GroupEntity>) getIntent().getSerializableExtra("groups_data");
        // From a course the given groups are ignored, so the list stays empty and the picker is
        // hidden.
        if (!fromCourse && given != null) {
            for (GroupEntity g : given) {
                // The "All" tab is dropped however it is cased or padded (" all " too), as are
                // groups without an id, since that id is what gets posted.
                if (!g.getGroupName().trim().equalsIgnoreCase("All") && g.getGroupId() != null && !g.getGroupId().isEmpty()) {
                    groups.add(g);
                }
            }
        }
        List<String> names = new ArrayList<>();
        for (GroupEntity g : groups) names.add(g.getGroupName());
        groupPicker.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
        // With no usable groups, for example an instructor's screen with no "groups_data", the
        // picker is hidden and no group is sent.
        groupPicker.setVisibility(groups.isEmpty() ? View.GONE : View.VISIBLE);
        postButton.setOnClickListener(this::onPostClick);
    }

    private void onPostClick(View view) {
        String text = postInput.getText().toString().trim();
        // The text is trimmed first, so a post of only spaces or line breaks counts as empty.
        if (text.isEmpty()) {
            Toast.makeText(this, mApp.getLocalizedString(R.string.empty_post_alert, "empty_post_alert"), Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("post-html-text", text);
        params.put("ownerId", mApp.getUserId());
        // nonNull turns a missing course extra into "", so every course key is always present in
        // the request.
        if (fromCourse) {
            params.put("courseId", nonNull(getIntent().getStringExtra("COURSE_ID")));
            params.put("itemId", nonNull(getIntent().getStringExtra("ITEM_ID")));
            params.put("circleId", nonNull(getIntent().getStringExtra("CIRCLE_ID")));
        } else if (!groups.isEmpty()) {
            params.put("groupId", groups.get(groupPicker.getSelectedItemPosition()).getGroupId());
        }
        // Disabled until onPostExecute runs, so a second tap cannot send the same post twice.
        postButton.setEnabled(false);
        new PostTask(params).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private class PostTask extends AsyncTask<Void, Void, String> {
        private final Map<String, String> params;

        PostTask(Map<String, String> params) {
            this.params = params;
        }

        @Override
        protected String doInBackground(Void... voids) {
            // The task returns one of four strings: "no_internet", the server's auth message,
            // "true" or "false".
            if (!AppUtils.isNetworkConnected(StartDiscussionActivity.this)) return "no_internet";
            try {
                ApiResponse response = ApiClient.post("feeds", params);
                // The auth message is checked before the status code, so that body is reported
                // whatever the status.
                if (response.getBody().equals("Auth token do not match")) return response.getBody();
                return response.getStatusCode() == 200 ? "true" : "false";
            } catch (IOException | IllegalStateException e) {
                return "false";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Re-enabled on every outcome, including the ones that then close the screen.
            postButton.setEnabled(true);
            switch (result) {
                case "true":
                    // All four flags are set together, so both feed views, the community list and
                    // the hashtag trends are all marked for reload.
                    CommunityFragment.isAllFeedStale = true;
                    CommunityFragment.isFilteredFeedStale = true;
                    CommunityFragment.refreshRequired = true;
                    TrendsFragment.needsRefresh = true;
                    finish();
                    break;
                case "Auth token do not match":
                    AppUtils.showSecondLoginMessage(StartDiscussionActivity.this);
                    finish();
                    break;
                // On no connection or another failure the screen and its text stay, so the user
                // can tap again.
                case "no_internet":
                    Toast.makeText(StartDiscussionActivity.this, mApp.getLocalizedString(R.string.no_internet_connection2, "no_internet_connection2"), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Toast.makeText(StartDiscussionActivity.this, mApp.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
