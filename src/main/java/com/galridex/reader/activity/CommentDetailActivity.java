/*
 * Shows the comments of one discussion post and lets a signed-in user add to them. onCreate wires
 * the list and the send box, then showDiscussion binds the post from the intent to CommentsAdapter
 * and, for a signed-in user, marks blocked authors once BlockedUsersTask answers. A send runs
 * AddCommentTask off the main thread. On success the newest comment from the server's answer is
 * appended and CommunityFragment's static fields are set so the feed can pick up the changed
 * thread.
 */
package com.galridex.reader.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.reader.entities.CommentsEntity;
import com.galridex.reader.entities.DiscussionEntity;
import com.galridex.reader.home.activities.BaseActivity;
import com.targetbatch.courses.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.assessment.CommunityFragment;
import app.reader.adapters.CommentsAdapter;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.BlockedUsersTask;
import network.ApiClient;
import network.ApiResponse;

/**
 * The comment thread of a discussion post (extra "comments_data", a DiscussionEntity): its
 * comments in CommentsAdapter and a box to add one. A new comment is sent to the server, added to
 * the thread and makes the feed reload when it shows again.
 */
public class CommentDetailActivity extends BaseActivity {

    /**
     * The post on show; null until showDiscussion runs, and onSendClick does nothing while it is
     * null.
     */
    protected DiscussionEntity discussion;
    protected CommentsAdapter adapter;
    protected RecyclerView commentsList;
    protected ProgressBar progressBar;
    protected TextView postAuthor, postText;
    private EditText commentInput;
    private Button sendButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupBaseUi();
        setContentView(R.layout.activity_comment_detail);
        postAuthor = findViewById(R.id.post_author);
        postText = findViewById(R.id.post_text);
        commentsList = findViewById(R.id.comments_list);
        progressBar = findViewById(R.id.comments_progress_bar);
        commentInput = findViewById(R.id.comment_input);
        sendButton = findViewById(R.id.comment_send);
        commentsList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        commentInput.setHint(mApp.getLocalizedString(R.string.write_a_comment, "write_a_comment"));
        sendButton.setText(mApp.getLocalizedString(R.string.post_comment, "post_comment"));
        sendButton.setOnClickListener(this::onSendClick);

        // Without this extra no adapter is set, the list stays empty and sends are ignored.
        DiscussionEntity entity = (DiscussionEntity) getIntent().getSerializableExtra("comments_data");
        if (entity != null) {
            showDiscussion(entity);
        }
    }

    /** Shows the post's thread (and, where the screen shows it, the post itself). */
    protected void showDiscussion(DiscussionEntity entity) {
        discussion = entity;
        // A missing list is replaced on the entity itself, so the adapter gets an empty list
        // rather than null.
        if (entity.getComments() == null) {
            entity.setComments(new ArrayList<>());
        }
        adapter = new CommentsAdapter(this, entity);
        commentsList.setAdapter(adapter);
        if (AppPreferences.getInstance(this).isLoggedIn()) {
            // The blocked-user list arrives later; the callback marks those users in the adapter
            // and redraws every row, since any row may belong to one of them.
            new BlockedUsersTask(this, list -> {
                adapter.markBlockedUsers(list);
                adapter.notifyDataSetChanged();
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    protected void showPost(DiscussionEntity entity) {
        // A null HTML body is shown as empty text rather than being passed to Html.fromHtml; the
        // author line joins name and date with a middle dot.
        postAuthor.setText(entity.getName() + " · " + entity.getCreatedDate());
        postText.setText(Html.fromHtml(entity.getPostHtml() == null ? "" : entity.getPostHtml()));
        postAuthor.setVisibility(View.VISIBLE);
        postText.setVisibility(View.VISIBLE);
    }

    private void onSendClick(View view) {
        // Trimmed first, so a comment of only spaces counts as empty.
        String text = commentInput.getText().toString().trim();
        // Checks run in this order: no post, not signed in, empty text; the first that fails shows
        // its message and the typed text is kept.
        if (discussion == null) {
            return;
        }
        if (!AppPreferences.getInstance(this).isLoggedIn()) {
            Toast.makeText(this, mApp.getLocalizedString(R.string.default_login_alert, "default_login_alert"), Toast.LENGTH_SHORT).show();
            return;
        }
        if (text.isEmpty()) {
            Toast.makeText(this, mApp.getLocalizedString(R.string.empty_comment_alert, "empty_comment_alert"), Toast.LENGTH_SHORT).show();
            return;
        }
        // Stays disabled until onPostExecute re-enables it, so a second tap cannot post the same
        // comment again while the request runs.
        sendButton.setEnabled(false);
        new AddCommentTask(discussion.getFeedId(), text).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** Posts one comment; the server answers with the post as it now stands. */
    private class AddCommentTask extends AsyncTask<Void, Void, DiscussionEntity> {
        private final String feedId, text;
        /**
         * Why a null result came back: the default "false" means a generic failure, otherwise
         * "no_internet" or the server's auth-mismatch body; onPostExecute picks its message from
         * this.
         */
        private String error = "false";

        AddCommentTask(String feedId, String text) {
            this.feedId = feedId;
            this.text = text;
        }

        @Override
        protected DiscussionEntity doInBackground(Void... voids) {
            if (!AppUtils.isNetworkConnected(CommentDetailActivity.this)) {
                error = "no_internet";
                return null;
            }
            Map<String, String> params = new HashMap<>();
            params.put("comment-html-text", text);
            params.put("userId", mApp.getUserId());
            try {
                ApiResponse response = ApiClient.post("activities/" + feedId + "/comments", params);
                // The body is tested before the status code, so an auth mismatch is reported as
                // such whatever code comes with it.
                if (response.getBody().equals("Auth token do not match")) {
                    error = response.getBody();
                    return null;
                }
                if (response.getStatusCode() != 200) return null;
                return AppUtils.parseDiscussion(new JSONObject(response.getBody()));
            } catch (IOException | JSONException | IllegalStateException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(DiscussionEntity updated) {
            sendButton.setEnabled(true);
            // Success needs a non-empty comment list; the last entry of the server's list is taken
            // as the comment just posted and appended locally instead of rebuilding the adapter.
            if (updated != null && updated.getComments() != null && !updated.getComments().isEmpty()) {
                ArrayList<CommentsEntity> comments = updated.getComments();
                adapter.addComment(comments.get(comments.size() - 1));
                commentsList.scrollToPosition(adapter.getItemCount() - 1);
                commentInput.setText("");
                // These static fields tell CommunityFragment to reload and hand it this thread's
                // full comment list and the post id it belongs to.
                CommunityFragment.refreshRequired = true;
                CommunityFragment.updatedComments = adapter.getComments();
                CommunityFragment.updatedFeedId = feedId;
            } else if (error.equals("Auth token do not match")) {
                // A session mismatch shows the sign-in message, then closes the thread.
                AppUtils.showSecondLoginMessage(CommentDetailActivity.this);
                finish();
            } else if (error.equals("no_internet")) {
                Toast.makeText(CommentDetailActivity.this, mApp.getLocalizedString(R.string.no_internet_connection2, "no_internet_connection2"), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(CommentDetailActivity.this, mApp.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
