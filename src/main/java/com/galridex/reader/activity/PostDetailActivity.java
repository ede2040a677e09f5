/*
 * Shows a discussion post, and fetches that post itself when the screen was opened with only a
 * post id. After the superclass setup, a null discussion with a non-empty post_id starts
 * LoadPostTask, which requests activities/<id>, parses the reply and hands it to showDiscussion on
 * the main thread. Any failure ends in a toast.
 */
package com.galridex.reader.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.galridex.reader.entities.DiscussionEntity;
import com.targetbatch.courses.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;

import app.util.AppUtils;
import network.ApiClient;
import network.ApiResponse;

/**
 * One discussion post with its comment thread. Opened from the feed with the post itself
 * ("comments_data"), or from a notification with only its id ("post_id"; "item_type" and
 * "comment_id" come empty), in which case the post is fetched from the server.
 */
public class PostDetailActivity extends CommentDetailActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String postId = getIntent().getStringExtra("post_id");
        // The fetch happens only when the superclass set no discussion, so a post passed in whole
        // is not requested again here.
        if (discussion == null && postId != null && !postId.isEmpty()) {
            new LoadPostTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postId);
        }
    }

    @Override
    protected void showDiscussion(DiscussionEntity entity) {
        // The superclass's handling runs first, then the post itself is drawn.
        super.showDiscussion(entity);
        showPost(entity);
    }

    private class LoadPostTask extends AsyncTask<String, Void, DiscussionEntity> {
        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected DiscussionEntity doInBackground(String... ids) {
            try {
                ApiResponse response = ApiClient.get("activities/" + ids[0], new HashMap<String, String>());
                // Non-200 replies, network errors and parse errors all yield null, which
                // onPostExecute shows as an error toast.
                if (response.getStatusCode() != 200) return null;
                return AppUtils.parseDiscussion(new JSONObject(response.getBody()));
            } catch (IOException | JSONException | IllegalStateException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(DiscussionEntity entity) {
            progressBar.setVisibility(View.GONE);
            if (entity != null) {
                showDiscussion(entity);
            } else {
                Toast.makeText(PostDetailActivity.this, mApp.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
