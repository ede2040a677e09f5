/*
 * Shows the comments of one discussion in a RecyclerView and handles each comment's overflow
 * actions. A row either shows the comment or, when its entity is flagged as blocked, hides it
 * behind a message with an unblock link. The overflow menu offers delete on the signed-in user's
 * own comments, and report or block on other users' comments. Delete runs a background request
 * whose success removes the row and publishes the new list through static fields of
 * CommunityFragment. The block and unblock dialogs set the entity's blocked flag and rebind that
 * row. The list taken from the discussion is held and changed in place.
 */
package app.reader.adapters;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.CommentDetailActivity;
import com.galridex.reader.activity.ReportBlockActivity;
import com.galridex.reader.entities.CommentsEntity;
import com.galridex.reader.entities.DiscussionEntity;
import com.galridex.reader.models.BlockedUser;
import com.galridex.reader.models.BlockedUsersList;
import com.targetbatch.courses.R;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.assessment.CommunityFragment;
import app.assessment.ReportBlockDialog;
import androidx.browser.customtabs.CustomTabsIntent;
import imageoptions.ImageRequestOptions;
import image.ImageTransitions;
import network.ApiClient;
import network.ApiResponse;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.UrlClickMovementMethod;

public class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private final String feedId;
    private final CommentDetailActivity activity;
    private ArrayList<CommentsEntity> comments;
    private final ApplicationLevel appLevel;
    /**
     * Compared case-insensitively with each comment's user id. The result decides whether the menu
     * shows delete or the report and block items.
     */
    private final String currentUserId;
    private final RequestManager requestManager;

    /**
     * Called from the unblock dialog's callback. It stores the dialog's checked value as the
     * blocked flag and rebinds only this row, so onBindViewHolder switches the row between the
     * hidden message and the full comment.
     */
    private void onUnblockConfirmed(CommentsEntity entity, int position, String userId, boolean isChecked) {
        entity.setBlockedUser(isChecked);
        notifyItemChanged(position);
    }

    /**
     * Opens the shared report/block dialog in unblock mode by setting IS_UNBLOCK_USER. The dialog
     * is non-cancelable, so back or an outside touch will not dismiss it. The row position
     * captured at bind time is passed through to onUnblockConfirmed.
     */
    private void showUnblockDialog(CommentsEntity entity, int position, View v) {
        ReportBlockDialog dialogFragment = ReportBlockDialog.FACTORY.newInstance(((userId, isChecked) -> {
            onUnblockConfirmed(entity, position, userId, isChecked);
        }));
        dialogFragment.setCancelable(false);
        Bundle bundle = new Bundle();
        bundle.putString("userID", entity.getUserId());
        bundle.putString("NAME", entity.getName());
        bundle.putBoolean("IS_UNBLOCK_USER", true);
        dialogFragment.setArguments(bundle);
        dialogFragment.show(activity.getSupportFragmentManager(), "");
    }

    /**
     * Does the same update as onUnblockConfirmed but is reached from the block dialog. A true
     * value makes the row collapse to the hidden-comment message when it is rebound.
     */
    private void onBlockConfirmed(CommentsEntity entity, int position, String userId, boolean isChecked) {
        entity.setBlockedUser(isChecked);
        notifyItemChanged(position);
    }

    /**
     * Dispatches the chosen item by its id and returns false on every path. Delete starts the
     * background request. Report user opens the report screen with the author's id. Report comment
     * needs a signed-in user. Block user opens the dialog in block mode.
     */
    private boolean onOverflowItemSelected(int position, CommentsEntity entity, MenuItem item) {

        if (item.getItemId() == R.id.delete_comment) {
            deleteComment(position, entity.getCommentId());
        } else if (item.getItemId() == R.id.report_user) {

            // An admin author cannot be reported. The item is still visible, but selecting it does
            // nothing.
            if (entity.isAdmin()) return false;

            Intent intent = new Intent(activity, ReportBlockActivity.class)
                    .putExtra("IS_REPORT_USER", true)
                    .putExtra("FEED_ID", feedId)
                    .putExtra("userID", entity.getUserId());
            activity.startActivity(intent);
        } else if (item.getItemId() == R.id.report_comment) {
            boolean isLoggedIn = AppPreferences.getInstance(activity).isLoggedIn();
            if (!isLoggedIn) {


                // A signed-out user only sees a localized login prompt, and no report screen
                // opens.
                Toast.makeText(activity, appLevel.getLocalizedString(R.string.default_login_alert, "default_login_alert"), Toast.LENGTH_SHORT).show();
            } else {

                Intent intent = new Intent(activity, ReportBlockActivity.class)
                        .putExtra("IS_REPORT_COMMENT", true)
                        .putExtra("COMMENT_ID", entity.getCommentId())
                        .putExtra("FEED_ID", feedId);
                activity.startActivity(intent);
            }
        } else if (item.getItemId() == R.id.block_user) {
            ReportBlockDialog dialogFragment = ReportBlockDialog.FACTORY.newInstance(((userId, isChecked) -> {
                onBlockConfirmed(entity, position, userId, isChecked);
            }));
            dialogFragment.setCancelable(false);
            Bundle bundle = new Bundle();
            bundle.putString("userID", entity.getUserId());
            bundle.putString("NAME", entity.getName());
            bundle.putBoolean("IS_BLOCK_USER", true);
            dialogFragment.setArguments(bundle);
            dialogFragment.show(activity.getSupportFragmentManager(), "");
        }
        return false;
    }

    /**
     * Builds the popup for one row. Delete, report comment and report user get localized titles,
     * while block user keeps the title from the menu resource. The clicked item is routed to
     * onOverflowItemSelected together with the row's bind-time position.
     */
    private void showOverflowMenu(CommentsEntity entity, int position, View v) {
        PopupMenu popup = new PopupMenu(activity, v);
        popup.getMenuInflater().inflate(R.menu.comments_overflow_menu, popup.getMenu());

        MenuItem item = popup.getMenu().findItem(R.id.delete_comment);
        MenuItem reportCommentItem = popup.getMenu().findItem(R.id.report_comment);
        MenuItem reportUserItem = popup.getMenu().findItem(R.id.report_user);
        MenuItem blockUserItem = popup.getMenu().findItem(R.id.block_user);

        item.setTitle(appLevel.getLocalizedString(R.string.delete_comment, "delete_comment"));
        reportCommentItem.setTitle(appLevel.getLocalizedString(R.string.reportcomment, "reportcomment"));
        reportUserItem.setTitle(appLevel.getLocalizedString(R.string.reportuser, "reportuser"));

        // Ownership is decided by a case-insensitive id match. Own comments keep only delete, and
        // every other comment hides delete and shows the three report and block items.
        if (entity.getUserId().equalsIgnoreCase(currentUserId)) {
            reportCommentItem.setVisible(false);
            reportUserItem.setVisible(false);
            blockUserItem.setVisible(false);

        } else {
            item.setVisible(false);
            reportCommentItem.setVisible(true);
            reportUserItem.setVisible(true);
            blockUserItem.setVisible(true);
        }
        popup.setOnMenuItemClickListener(item1 -> onOverflowItemSelected(position, entity, item1));

        // Force the popup to show menu item icons
        try {
            // Reads a private popup field by name through reflection and calls setForceShowIcon on
            // the object it holds. Any failure, such as the field or method not existing, is
            // swallowed, and the popup is still shown without the forced icons.
            Field mPopup = PopupMenu.class.getDeclaredField("d");
            mPopup.setAccessible(true);
            Object menuPopupHelper = mPopup.get(popup);
            Class<?> classPopupHelper = menuPopupHelper.getClass();
            Class<?>[] argTypes = new Class[]{boolean.class};
            Method setForceIcons = classPopupHelper.getDeclaredMethod("setForceShowIcon", argTypes);
            setForceIcons.invoke(menuPopupHelper, true);

        } catch (Exception e) {
        }
        popup.show();
    }

    /**
     * Takes the comments list and the feed id from the discussion. The list may be null, and
     * getItemCount and addComment both allow for that.
     */
    public CommentsAdapter(CommentDetailActivity activity, DiscussionEntity entity) {
        this.activity = activity;
        this.comments = entity.getComments();
        this.feedId = entity.getFeedId();
        appLevel = ApplicationLevel.getInstance();
        currentUserId = appLevel.getUserId();
        // Glide requests made through this manager follow the activity's lifecycle.
        requestManager = Glide.with(activity);
    }

    /**
     * Returns the adapter's own list rather than a copy. Changes the caller makes appear in the
     * rows after the next notify call.
     */
    public ArrayList<CommentsEntity> getComments() {
        return comments;
    }

    /**
     * Compares every blocked user against every comment and flags each comment whose author id is
     * equal to a blocked id. Flags are only set to true here, never cleared. Nothing is notified,
     * so the caller must refresh the view afterwards. The comments list must be non-null.
     */
    public void markBlockedUsers(BlockedUsersList blockedUsers) {
        for (BlockedUser currBlockedUser : blockedUsers) {
            for (int i = 0; i < comments.size(); i++) {
                if (currBlockedUser.getUserId().equals(comments.get(i).getUserId())) {
                    comments.get(i).setBlockedUser(true);
                }
            }
        }
    }

    /**
     * Shared by all delete tasks of this adapter. onPreExecute creates it lazily, and
     * onPostExecute clears it after dismissal so the next delete builds a fresh dialog.
     */
    private ProgressDialog progressDialog;

    /**
     * Holds the latest delete request. Starting a new delete cancels this one first.
     */
    private DeleteCommentTask deleteTask;

    /**
     * Deletes one comment on the server and then updates the rows. doInBackground returns a status
     * string, and onPostExecute switches on it: no_internet, true, false, or the auth-mismatch
     * message.
     */
    public class DeleteCommentTask extends AsyncTask<String, Void, String> {
        /**
         * Row index captured when delete was chosen. On success it is the entry removed from the
         * list.
         */
        int position;

        DeleteCommentTask(int position) {
            this.position = position;
        }

        @Override
        protected String doInBackground(String... params) {
            ApiResponse apiResponse = null;

            // Without a network connection no request is sent.
            if (AppUtils.isNetworkConnected(activity)) {

                Map<String, String> requestParams = new HashMap<>();
                // The feed id goes in the request body and the comment id from params[0] goes in
                // the path. For example, comment 42 is posted to comments/42/delete.
                requestParams.put("activityId", feedId);
                try {
                    apiResponse = ApiClient.post("comments/" + params[0] + "/delete", requestParams);
                } catch (IllegalStateException | IOException e1) {
                    e1.printStackTrace();
                    return "false";
                }
                // The auth-mismatch message is checked before the status code, so it is reported
                // as its own case whatever status the server pairs with it.
                if (apiResponse.getMessage().equals("Auth token do not match")) {
                    return "Auth token do not match";
                }


                // Only status 200 counts as deleted. Any other code becomes false, which
                // onPostExecute turns into a generic error toast.
                if (apiResponse.getStatusCode() == 200) {
                    return "true";
                } else {
                    return "false";
                }
            } else {
                return "no_internet";
            }
        }

        @Override
        protected void onPostExecute(String status) {
            super.onPostExecute(status);
            // The dialog is dismissed whatever the outcome. Nulling it lets onPreExecute build a
            // new one for the next delete.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            switch (status) {
                case "no_internet":
                    Toast.makeText(activity, appLevel.getLocalizedString(R.string.no_internet_connection2, "no_internet_connection2"), Toast.LENGTH_SHORT).show();
                    break;
                case "true":
                    // The entry is removed and the refresh flag, the updated list and the feed id
                    // are left in CommunityFragment's static fields. The whole list is then
                    // redrawn, because every row after the removed one shifts up by one.
                    CommunityFragment.refreshRequired = true;
                    comments.remove(position);
                    CommunityFragment.updatedComments = comments;
                    CommunityFragment.updatedFeedId = feedId;
                    notifyDataSetChanged();
                    break;
                case "Auth token do not match":
                    // Shows the re-login message and closes the comment screen.
                    this.cancel(true);
                    AppUtils.showSecondLoginMessage(activity);
                    activity.finish();
                    break;
                default:
                    Toast.makeText(activity, appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
                    break;
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is built only once per delete cycle and shown only if it is not already
            // visible.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(appLevel.getLocalizedString(R.string.deleting_comment, "deleting_comment"));
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }


    /**
     * The task runs on the thread-pool executor rather than the default serial one. A task
     * cancelled here before it finishes gets onCancelled instead of onPostExecute, so its row is
     * not removed.
     */
    private void deleteComment(int position, String commentId) {

        if (deleteTask != null) {
            deleteTask.cancel(true);
        }

        deleteTask = new DeleteCommentTask(position);
        deleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, commentId);
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give zero rows.
        if (comments != null && comments.size() > 0) {
            return comments.size();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id identifies a slot rather than a particular comment.
        return position;
    }

    /**
     * Appends the entity at the end and creates the list if the adapter was built without one. The
     * full redraw also covers the first insert into an empty list.
     */
    public void addComment(CommentsEntity entity) {

        if (comments == null) {
            comments = new ArrayList<>();
        }

        comments.add(entity);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder, which only creates CommentViewHolder, so
        // this cast holds for all rows.
        CommentViewHolder commentViewHolder = (CommentViewHolder) holder;

        CommentsEntity item = comments.get(position);

        // Holders are recycled, so the else branch must reset both visibilities. Otherwise a row
        // that was blocked earlier would stay hidden.
        if (item.isBlockedUser()) {
            commentViewHolder.layout.setVisibility(View.GONE);
            commentViewHolder.unblockText.setVisibility(View.VISIBLE);
            commentViewHolder.unblockText.setOnClickListener(v -> {
                showUnblockDialog(item, position, v);
            });
        } else {
            commentViewHolder.layout.setVisibility(View.VISIBLE);
            commentViewHolder.unblockText.setVisibility(View.GONE);
        }

        // The unblock text is rebuilt on every bind. setText first replaces it with the message in
        // a fixed colour, and append then adds the unblock phrase, so text never builds up across
        // recycled rows.
        String strPostHiddenMsg = appLevel.getLocalizedString(R.string.comment_hidden_msg, "post_hidden_msg");
        Spannable postHiddenMessage = new SpannableString(strPostHiddenMsg);
        postHiddenMessage.setSpan(new ForegroundColorSpan(Color.parseColor("#49454F")), 0, postHiddenMessage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        commentViewHolder.unblockText.setText(postHiddenMessage);


        String strUnblock = appLevel.getLocalizedString(R.string.unblock_them, "unblock_them");
        StyleSpan spanUnblock = new StyleSpan(android.graphics.Typeface.BOLD);
        // A leading space separates the phrase from the message, so the bold span covers the
        // phrase length plus one. For example, a 10-character phrase gives an 11-character text
        // with bold over indices 0 to 11, which is all of it.
        Spannable unblockText = new SpannableString(" " + appLevel.getLocalizedString(R.string.unblock_them, "unblock_them"));
        unblockText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, us.zoom.videomeetings.R.color.colorPrimary)), 0, unblockText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        unblockText.setSpan(spanUnblock, 0, strUnblock.length() + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        commentViewHolder.unblockText.append(unblockText);


        commentViewHolder.dropDownIcon.setVisibility(View.VISIBLE);
        // The menu receives the item and the position as they were when this row was bound.
        commentViewHolder.dropDownIcon.setOnClickListener(v -> {
            showOverflowMenu(item, position, v);
        });

        // Loads the author's avatar with the shared profile options and shows the avatar drawable
        // as a placeholder while loading.
        requestManager.load(item.getProfileUrl())
                .apply(ImageRequestOptions.profileImageOptions())
                .placeholder(R.drawable.avatar)
                .transition(ImageTransitions.defaultTransition()).into(commentViewHolder.profilePic);

        commentViewHolder.profileName.setText(item.getName());

        // Admins get a drawable at the end of their name. Other rows clear it so a recycled row
        // does not keep the drawable of an earlier admin row.
        if (item.isAdmin()) {
            commentViewHolder.profileName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    2131232374, 0);
        } else {
            commentViewHolder.profileName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    0, 0);
        }

        // A link tap opens in a browser custom tab when one resolves, and otherwise through a
        // plain ACTION_VIEW intent. If no app handles that intent, a generic error toast is shown
        // instead of the exception escaping.
        commentViewHolder.commentText.setMovementMethod(new UrlClickMovementMethod() {
            @Override
            public void onUrlClicked(String url) {
                CustomTabsIntent customTabLauncher = AppUtils.resolveBrowserCustomTab(commentViewHolder.commentText.getContext());
                if (customTabLauncher != null) {
                    customTabLauncher.launchUrl(commentViewHolder.commentText.getContext(), Uri.parse(url));
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        commentViewHolder.commentText.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(activity, appLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // The comment body is stored as HTML and is rendered to styled text for the movement
        // method set above.
        commentViewHolder.commentText.setText(Html.fromHtml(item.getCommentHtml()));

        commentViewHolder.timestamp.setText(item.getTime());

        // The image view is hidden when the comment has no image URL, so a recycled row does not
        // keep a previous comment's picture.
        if (item.getImgUrl() != null) {

            requestManager.load(item.getImgUrl())
                    .transition(ImageTransitions.defaultTransition()).into(commentViewHolder.commentImage);

            commentViewHolder.commentImage.setVisibility(View.VISIBLE);
        } else {
            commentViewHolder.commentImage.setVisibility(View.GONE);
        }


    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates without attaching to the parent, because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_item_view, parent, false);
        return new CommentViewHolder(view);
    }

    /**
     * Caches the row's view lookups once per holder, so binding does not search the view tree
     * again.
     */
    private static class CommentViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayout layout;
        private final AppCompatTextView unblockText;
        private final ImageView profilePic, dropDownIcon, commentImage;
        private final TextView profileName, timestamp;
        private final TextView commentText;

        public CommentViewHolder(View view) {
            super(view);

            layout = view.findViewById(com.paytm.pgsdk.R.id.layout);
            unblockText = view.findViewById(R.id.txt_unblock);
            profilePic = view.findViewById(R.id.profile_pic);
            dropDownIcon = view.findViewById(R.id.drop_down_icon);
            commentImage = view.findViewById(R.id.comment_image);
            profileName = view.findViewById(R.id.profile_name);
            timestamp = view.findViewById(R.id.timestamp);
            commentText = view.findViewById(R.id.txt_comment);
        }
    }
}
