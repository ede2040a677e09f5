/*
 * Drives a discussion feed list: adapter position 0 is a header with a "start discussion" prompt
 * and a horizontal strip of group or filter tabs, and each later position shows one post. The host
 * fragment pushes pages of posts in through addDiscussions, and binding the last post asks the
 * host for the next page. Blocked-user flags are copied onto posts whenever posts or the blocked
 * list arrive. Row actions open detail, report or start-discussion screens, show block or unblock
 * dialogs, or run a background delete that removes the post locally once the server returns status
 * 200. Tab clicks clear the feed and ask the host to reload with that tab's name or id.
 */
package app.reader.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import app.util.ApiConfig;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.ServerUrl;
import app.util.UrlClickMovementMethod;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.CommentDetailActivity;
import com.galridex.reader.activity.PostDetailActivity;
import com.galridex.reader.activity.ReportBlockActivity;
import com.galridex.reader.activity.StartDiscussionActivity;
import com.galridex.reader.entities.DiscussionEntity;
import com.galridex.reader.entities.GroupEntity;
import com.galridex.reader.models.BlockedUser;
import com.galridex.reader.models.BlockedUsersList;
import com.targetbatch.courses.R;

import app.assessment.CommunityFragment;
import app.assessment.ReportBlockDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import network.ApiClient;
import network.ApiResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Adapter for two view types, so every post index is its adapter position minus one to skip the
 * header.
 */
public class DiscussionFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Context passed in at construction; filter is compared case-insensitively with "All"
     * throughout to choose between the main feed and a filtered feed.
     */
    private final String circleId, filter, courseId, itemId;
    private final CommunityFragment host;
    /**
     * isSample blocks starting a discussion; isDownloaded and isSample are only forwarded to
     * detail screens when isCourse is true.
     */
    private final boolean isCourse, isDownloaded, isSample;

    /**
     * Posts in display order; index i is shown at adapter position i + 1.
     */
    private final ArrayList<DiscussionEntity> discussions = new ArrayList<>();
    /**
     * Tab entries shared by the header's tab adapter and the start-discussion screen; at most one
     * entry is meant to be active at a time.
     */
    private final ArrayList<GroupEntity> groups = new ArrayList<>();
    private final AppPreferences session;
    private final ApplicationLevel app;
    private final String userId;
    private DeletePostTask deleteTask;
    /**
     * Null until setBlockedUsers is called, in which case no post is marked as blocked.
     */
    private BlockedUsersList blockedUsers;
    /**
     * One dialog shared by all delete tasks: created and shown in onPreExecute, dismissed and
     * cleared in onPostExecute.
     */
    private ProgressDialog progressDialog;
    /**
     * Set once from the session in the constructor; it changes header visibility, who may start a
     * discussion and which extras the start screen gets.
     */
    private boolean isInstructor = false;
    /**
     * Stays null when the host has neither a context nor an activity at construction, and every
     * image load is then skipped.
     */
    private RequestManager glide;

    /**
     * Reads the user id and session once here, so a later sign-in change is not seen by this
     * adapter.
     */
    public DiscussionFeedAdapter(CommunityFragment host, String filter, boolean isCourse, String circleId, String courseId, String itemId, boolean isDownloaded, boolean isSample) {
        this.circleId = circleId;
        this.filter = filter;
        this.courseId = courseId;
        this.itemId = itemId;
        this.host = host;
        this.isCourse = isCourse;
        this.isDownloaded = isDownloaded;
        this.isSample = isSample;
        this.app = ApplicationLevel.getInstance();
        session = AppPreferences.getInstance(host.getActivity());
        userId = app.getUserId();
        // Prefers the fragment's context and falls back to its activity for the image loader.
        if (host.getContext() != null)
            glide = Glide.with(host.getContext());
        else if (host.getActivity() != null)
            glide = Glide.with(host.getActivity());

        // The course-platform session flag is what marks this user as an instructor here.
        if (session.isCoursePlatform()) {
            isInstructor = true;
        }
    }

    /**
     * Static, so it is shared by every instance; while true, binding the last post does not
     * request another page, and this class only ever sets it to true.
     */
    public static boolean isLoadingMore = false;

    /**
     * One reusable ConstraintSet, cloned from each row before its image ratio is changed, which is
     * sound because binding runs on the main thread one row at a time.
     */
    private final ConstraintSet constraintSet = new ConstraintSet();


    /**
     * Full refresh, but the header row stays because the item count is posts plus one.
     */
    public void clearDiscussions() {
        discussions.clear();
        notifyDataSetChanged();
    }

    public ArrayList<GroupEntity> getGroups() {
        return groups;
    }

    /**
     * Marks only the first tab active, which is the "All" tab when the tabs were filled by the
     * course or main-feed paths; does nothing while the list is empty.
     */
    public void resetGroupSelection() {
        if (groups != null && groups.size() > 0) {
            for (GroupEntity e : groups) {
                e.setIsActive(false);
            }
            groups.get(0).setIsActive(true);
        }
    }


    public void setBlockedUsers(BlockedUsersList list) {
        blockedUsers = list;
        applyBlockedUsers();
        // The list may arrive after the posts are shown: their rows are bound again.
        notifyDataSetChanged();
    }


    /**
     * Only ever sets the flag to true, so a post that was already marked stays marked; the pass
     * compares each blocked user with each post, blocked count times post count checks.
     */
    void applyBlockedUsers() {
        if (blockedUsers == null)
            return;
        // Owner ids are compared with equals, so the match is exact and case-sensitive.
        for (BlockedUser user : blockedUsers) {
            for (int i = 0; i < discussions.size(); i++) {
                if (user.getUserId().equals(discussions.get(i).getOwnerId()))
                    discussions.get(i).setBlockedUser(true);
            }
        }
    }

    /**
     * Appends a page and marks blocked owners in the whole list before the refresh, so new rows
     * are bound already flagged.
     */
    public void addDiscussions(ArrayList<DiscussionEntity> newDiscussions) {
        discussions.addAll(newDiscussions);
        applyBlockedUsers();
        notifyDataSetChanged();
    }

    /**
     * Position 0 is the header, so this rebinds the header row, not the first post.
     */
    public void refreshFirstItem() {
        notifyItemChanged(0);
    }

    /**
     * Takes a post index, not an adapter position; for 20 posts it is true for index 19.
     */
    private boolean isLastItem(int position) {
        return discussions.size() - 1 == position;
    }

    /**
     * position is the post index later removed from the list on success; feedId is the id sent to
     * the server.
     */
    private void deletePost(int position, String feedId) {
        // A cancelled AsyncTask does not run onPostExecute, so an earlier pending delete never
        // removes its row.
        if (deleteTask != null)
            deleteTask.cancel(true);
        deleteTask = new DeletePostTask(position);
        deleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, feedId);

    }


    /**
     * One extra slot for the header; with no posts the list still shows the header alone.
     */
    @Override
    public int getItemCount() {
        return discussions.size() + 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Type 0 is the header and type 1 is a post; onCreateViewHolder relies on these two values.
     */
    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return 0;
        } else {
            return 1;
        }
    }

    private boolean isHeaderPosition(int position) {
        if (position == 0) {
            return true;
        }
        return false;
    }

    /**
     * pos is the adapter position; post rows subtract one to index the list, and the header branch
     * reads only fields of this adapter.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int pos) {
        if (holder instanceof FeedItemHolder) {
            // Adapter position 5 gives index 4, the fifth post.
            int position = pos - 1;

            // Binding the last post is the trigger for paging; the static flag keeps repeated
            // binds of that row from firing more requests.
            if (isLastItem(position) && !isLoadingMore) {
                loadMoreIfNeeded();

            }

            final FeedItemHolder itemHolder = (FeedItemHolder) holder;
            final DiscussionEntity item = discussions.get(position);

            // A blocked owner's post collapses to one line of text with an unblock action, and the
            // visibility is set both ways because holders are reused.
            if (item.isBlockedUser()) {
                itemHolder.container.setVisibility(View.GONE);
                itemHolder.unblockText.setVisibility(View.VISIBLE);
                // pos, the adapter position, is passed so the result can refresh the right row.
                itemHolder.unblockText.setOnClickListener(view -> showUnblockDialog(item, pos, view));
            } else {
                itemHolder.container.setVisibility(View.VISIBLE);
                itemHolder.unblockText.setVisibility(View.GONE);
            }


            // The hidden-post text is set fresh on every bind, and the styled unblock label is
            // appended after it, so old text never builds up on a reused view.
            Spannable hiddenPostMessage = new SpannableString(app.getLocalizedString(R.string.post_hidden_msg, "post_hidden_msg"));
            hiddenPostMessage.setSpan(new ForegroundColorSpan(Color.parseColor("#49454F")), 0, hiddenPostMessage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            itemHolder.unblockText.setText(hiddenPostMessage);
            String actionableMessage = app.getLocalizedString(R.string.unblock_them, "unblock_them");
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);

            // A leading space separates the label from the message; both spans start at 0 of this
            // string, not of the whole text.
            Spannable unblockText = new SpannableString(" " + app.getLocalizedString(R.string.unblock_them, "unblock_them"));
            unblockText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(host.getActivity(), us.zoom.videomeetings.R.color.colorPrimary)), 0, unblockText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Ends at label length plus one so the bold run also covers the leading space; a
            // 7-character label gives a span over 8 characters, the whole string.
            unblockText.setSpan(boldSpan, 0, actionableMessage.length() + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            itemHolder.unblockText.append(unblockText);

            // The menu gets both the post index, used for delete, and the adapter position, used
            // for block refreshes.
            itemHolder.dropDownIcon.setOnClickListener(view -> showOverflowMenu(item, position, pos, view));

            if (item.isPinned()) {
                itemHolder.pinIcon.setVisibility(View.VISIBLE);
            } else {
                itemHolder.pinIcon.setVisibility(View.GONE);
            }


            // The course item title must not be null; an empty title hides both the tag and its
            // dot divider.
            if (!item.getCourseItemTitle().isEmpty()) {
                itemHolder.courseItemTag.setText(item.getCourseItemTitle());
                itemHolder.divider.setVisibility(View.VISIBLE);
                itemHolder.courseItemTag.setVisibility(View.VISIBLE);
            } else {
                itemHolder.divider.setVisibility(View.GONE);
                itemHolder.courseItemTag.setVisibility(View.GONE);
            }
            // Avatars are circle-cropped, with a placeholder shown until the load completes or
            // fails.
            if (glide != null) {
                glide.load(item.getProfileImageUrl()).apply(com.bumptech.glide.request.RequestOptions.circleCropTransform())
                        .placeholder(R.drawable.avatar).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                        .into(itemHolder.profilePic);
            }


            // A post with an image has its image view sized from the stored width and height
            // before the load so the row height is known up front.
            if (item.getImgUrl() != null) {
                // The row's current constraints are copied before the ratio is changed and applied
                // back to the same layout.
                constraintSet.clone(itemHolder.container);
                // Width first, so 800 by 600 gives the ratio "800:600".
                String dimensionRatio = String.format("%d:%d", item.getImgWidth(), item.getImgHeight());
                constraintSet.setDimensionRatio(itemHolder.feedImage.getId(), dimensionRatio);
                constraintSet.applyTo(itemHolder.container);
                if (glide != null) {
                    // Integer.MIN_VALUE is Glide's original-size value, so the image is not scaled
                    // down to the view before display.
                    glide.load(item.getImgUrl()).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade()).override(Integer.MIN_VALUE).into(itemHolder.feedImage);
                }
                itemHolder.feedImage.setVisibility(View.VISIBLE);
            } else {
                itemHolder.feedImage.setVisibility(View.GONE);
            }

            itemHolder.nameText.setText(item.getName());

            if (item.isAdmin()) {
                // badge drawable shown next to admin names
                itemHolder.nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2131232374, 0);
            } else {
                itemHolder.nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            // A new movement method per bind sends link taps through the app instead of the
            // default link handling; the branches below decide where a link opens.
            itemHolder.questionText.setMovementMethod(new UrlClickMovementMethod() {
                @Override
                public void onUrlClicked(String urlClicked) {
                    try {
                        Intent intent;
                        // Links that begin with the organisation alias open through a plain view
                        // intent, which lets the app's own link handling pick them up.
                        if (urlClicked.startsWith(session.getOrgAlias())) {
                            intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(urlClicked));
                            itemHolder.questionText.getContext().startActivity(intent);
                        } else if (urlClicked.startsWith("/s/")) {
                            String originUrl = "https://academy.example/readerapi/".replace("/readerapi/", "") + urlClicked;
                            AppUtils.handleAppLinks(itemHolder.questionText.getContext(), originUrl, false, false);
                        } else {
                            androidx.browser.customtabs.CustomTabsIntent info = AppUtils.resolveBrowserCustomTab(itemHolder.questionText.getContext());
                            if (info != null) {
                                info.launchUrl(itemHolder.questionText.getContext(), Uri.parse(urlClicked));
                            } else {
                                intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(urlClicked));
                                itemHolder.questionText.getContext().startActivity(intent);
                            }
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Set after the movement method so links in the parsed HTML use the handler above.
            itemHolder.questionText.setText(Html.fromHtml(item.getPostHtml()));

            itemHolder.answerButton.setText(app.getLocalizedString(R.string.comment, "comment"));


            itemHolder.timestamp.setText(item.getCreatedDate());

            // The count comes from the comments list attached to the post; INVISIBLE keeps the
            // row's layout space when there are none.
            if (item.getComments() != null && item.getComments().size() > 0) {
                itemHolder.commentsCount.setText(app.getFormattedLocalizedString(R.string.view_comment, "view_comment", item.getComments().size()));
                itemHolder.commentsCount.setVisibility(View.VISIBLE);
            } else {
                itemHolder.commentsCount.setVisibility(View.INVISIBLE);
            }

            // The count text and the comment button both open the comment screen.
            itemHolder.commentsCount.setOnClickListener(view -> onCommentsClick(item, view));

            itemHolder.answerButton.setOnClickListener(view -> onCommentCountClick(item, view));

            itemHolder.feedImage.setOnClickListener(view -> openPostDetail(item, view));

        } else if (holder instanceof FeedHeaderHolder) {
            // The header row owns the group tabs; its tab adapter reads the outer groups list.
            FeedHeaderHolder headerHolder = (FeedHeaderHolder) holder;
            // Tabs are hidden only for an instructor on the main non-course feed; every other case
            // shows and fills them.
            if (isCourse || !isInstructor || !filter.equalsIgnoreCase("All")) {
                headerHolder.groupsAdapter.populateGroups();
                headerHolder.groupsRecycler.setVisibility(View.VISIBLE);
            } else {
                headerHolder.groupsRecycler.setVisibility(View.GONE);
            }


            // Course feeds show the chat hint as the prompt and other feeds the start-discussion
            // label.
            if (isCourse) {
                headerHolder.profileName.setText(app.getLocalizedString(R.string.enter_chat_hint, "enter_chat_hint"));
            } else {
                headerHolder.profileName.setText(app.getLocalizedString(R.string.start_discussion_label, "start_discussion_label"));
            }

            // The current user's avatar is built as base address + "profile/" + user id +
            // "/thumb".
            if (glide != null) {
                glide.load(ApiConfig.instance.getBaseUrl(ServerUrl.BASE_URL.name()) + "profile/" + app.getUserId() + "/thumb")
                        .apply(com.bumptech.glide.request.RequestOptions.circleCropTransform())
                        .placeholder(R.drawable.avatar).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                        .into(headerHolder.profileImage);
            }
            headerHolder.questionContainer.setOnClickListener(view -> onStartDiscussionClick(view));
            // Filtered feeds hide the prompt and both dividers, and nothing in this class shows
            // them again.
            if (!filter.equalsIgnoreCase("All")) {
                headerHolder.questionContainer.setVisibility(View.GONE);
                headerHolder.divider1.setVisibility(View.GONE);
                headerHolder.divider2.setVisibility(View.GONE);
            }
        }
    }


    /**
     * position indexes the post list and adapterPosition is the row in the list view; they differ
     * by one because of the header.
     */
    private void showOverflowMenu(final DiscussionEntity post, int position, final int adapterPosition, View view) {

        PopupMenu popupMenu = new PopupMenu(host.getActivity(), view);
        popupMenu.getMenuInflater().inflate(R.menu.discussion_overflow_menu, popupMenu.getMenu());

        MenuItem reportPostItem = popupMenu.getMenu().findItem(R.id.report_post);
        MenuItem deletePostItem = popupMenu.getMenu().findItem(R.id.delete_post);
        MenuItem reportUserItem = popupMenu.getMenu().findItem(R.id.report_user);
        MenuItem blockUserItem = popupMenu.getMenu().findItem(R.id.block_user);

        reportPostItem.setTitle(app.getLocalizedString(R.string.reportabuse, "reportabuse"));
        deletePostItem.setTitle(app.getLocalizedString(R.string.delete_post, "delete_post"));
        reportUserItem.setTitle(app.getLocalizedString(R.string.reportuser, "reportuser"));
        blockUserItem.setTitle(app.getLocalizedString(R.string.block_user, "block_user"));

        // Report and block are offered only on the main feed, for a post that is neither the
        // user's own nor by an admin.
        if (!filter.equalsIgnoreCase("All") || post.getOwnerId().equalsIgnoreCase(userId) || post.isAdmin()) {
            reportPostItem.setVisible(false);
            reportUserItem.setVisible(false);
            blockUserItem.setVisible(false);
        } else {
            reportUserItem.setVisible(true);
            reportPostItem.setVisible(true);
            blockUserItem.setVisible(true);
        }

        // Only the owner, compared case-insensitively, can delete a post.
        if (post.getOwnerId().equalsIgnoreCase(userId))
            deletePostItem.setVisible(true);
        else
            deletePostItem.setVisible(false);

        // Item clicks go to onOverflowItemClick with both positions captured at bind time.
        popupMenu.setOnMenuItemClickListener(item -> onOverflowItemClick(position, post, adapterPosition, item));

        // Force the popup to show menu icons
        try {
            // Reads the popup's private helper field to turn on icons; if the field or method is
            // not found the exception is swallowed and the menu shows without icons.
            Field mFieldPopup = PopupMenu.class.getDeclaredField("mPopup");
            mFieldPopup.setAccessible(true);
            Object mPopup = mFieldPopup.get(popupMenu);
            mPopup.getClass().getDeclaredMethod("setForceShowIcon", boolean.class).invoke(mPopup, true);
        } catch (Exception e) {
        }

        popupMenu.show();
    }

    private void onCommentsClick(DiscussionEntity item, View view) {
        openCommentDetail(item);
    }

    private void onCommentCountClick(DiscussionEntity item, View view) {
        openCommentDetail(item);
    }

    /**
     * The whole post is passed as an extra, and course context is added only for course feeds.
     */
    private void openPostDetail(DiscussionEntity discussion, View view) {
        Intent intent = new Intent(host.getActivity(), PostDetailActivity.class);
        intent.putExtra("comments_data", discussion);
        if (isCourse) {
            intent.putExtra("IS_COURSE_DOWNLOADED", isDownloaded);
            intent.putExtra("COURSE_ID", courseId);
            intent.putExtra("ITEM_ID", itemId);
            intent.putExtra("IS_SAMPLE", isSample);
        }
        host.getActivity().startActivity(intent);
    }

    /**
     * Runs two guards before opening the composer, and the extras sent depend on course and
     * instructor state.
     */
    private void onStartDiscussionClick(View view) {

        // For a learner on the main feed, a tab list of one or none means only the "All" tab, so
        // there is no group to post to.
        if (!isCourse && !isInstructor && (groups == null || groups.size() <= 1)) {
            Toast.makeText(host.getActivity(), app.getLocalizedString(R.string.user_not_part_of_any_group_alert, "user_not_part_of_any_group_alert"), Toast.LENGTH_LONG).show();
            return;
        }

        // Sample viewers are told to enroll instead of opening the composer.
        if (isSample) {
            Toast.makeText(host.getActivity(), app.getLocalizedString(R.string.enroll_in_course_alert, "enroll_in_course_alert"), Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(host.getActivity(), StartDiscussionActivity.class);
        intent.putExtra("profile_url", ApiConfig.instance.getBaseUrl(ServerUrl.BASE_URL.name()) + "profile/" + app.getUserId() + "/" + "thumb");
        if (isCourse) {
            intent.putExtra("IS_COURSE_DOWNLOADED", isDownloaded);
            intent.putExtra("IS_FROM_COURSE", true);
            intent.putExtra("CIRCLE_ID", circleId);
            intent.putExtra("COURSE_ID", courseId);
            intent.putExtra("ITEM_ID", itemId);
        }
        // Instructors get a course flag, and others get the tab list so the composer can offer
        // groups.
        if (isInstructor) {
            intent.putExtra("IS_COURSE", true);
        } else {
            intent.putExtra("groups_data", groups);
        }
        host.getActivity().startActivity(intent);

    }

    // Requests the next page once a full page of discussions has been shown
    private void loadMoreIfNeeded() {

        // A first page shorter than 12 means there is nothing more, so nothing is asked for or
        // reported.
        if (discussions.size() < 12)
            return;
        // Compares the loaded count with the host's offset plus 12: offset 12 and 20 posts gives
        // 20 < 24, so the end is reported; with 24 posts a new page is requested.
        if (discussions.size() < host.getOffset() + 12) {
            host.onAllDiscussionsLoaded();
            return;
        }
        isLoadingMore = true;
        host.loadDiscussions(filter);

    }

    /**
     * Types 0 and 1 come from getItemViewType; any other value would return a null holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        Context applicationCtx = parent.getContext();

        switch (viewType) {
            case 0:
                final View viewHeader = LayoutInflater.from(parent.getContext()).inflate(R.layout.discussion_feed_item_header, parent, false);
                viewHolder = new FeedHeaderHolder(viewHeader);
                break;
            case 1:
                final View viewItem = LayoutInflater.from(applicationCtx).inflate(R.layout.discussion_feed_item, parent, false);
                viewHolder = new FeedItemHolder(viewItem);
                break;
        }
        return viewHolder;
    }

    /**
     * Fetches the user's discussion-enabled groups off the main thread and hands the tab list to a
     * callback on the main thread.
     */
    private class LoadGroupsTask extends AsyncTask<String, String, ArrayList<GroupEntity>> {

        GroupsCallback callback;

        private void setCallback(GroupsCallback callback) {
            this.callback = callback;
        }


        @Override
        protected ArrayList<GroupEntity> doInBackground(String... params) {

            // Keeps a response object even when the request throws, so the status check below
            // still runs.
            ApiResponse response = new ApiResponse("", AppUtils.retryCount);
            HashMap<String, String> map = new HashMap<>();
            try {
                response = ApiClient.get("/circles/discussions/enabled/get", map);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }
            ArrayList<GroupEntity> list = new ArrayList<>();
            // Only status 200 is parsed; any other status returns an empty list, so no tabs are
            // added.
            if (response.getStatusCode() == 200) {
                try {
                    JSONArray array = new JSONObject(response.getBody()).getJSONArray("data");

                    // A leading "All" tab is added before the server groups; its spaces pad the
                    // label, and tab clicks trim before comparing.
                    GroupEntity item = new GroupEntity();
                    item.setGroupId("All");
                    item.setGroupName("  All  ");
                    item.setIsActive(true);

                    list.add(item);
                    // Each server group becomes an inactive tab holding its id and name; a parse
                    // error keeps the tabs built so far.
                    for (int i = 0; i < array.length(); i++) {
                        GroupEntity e = new GroupEntity();
                        JSONObject json = array.getJSONObject(i);
                        e.setGroupId(json.getString("_id"));
                        e.setGroupName(json.getString("name"));
                        e.setIsActive(false);
                        list.add(e);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return list;
        }

        /**
         * Runs on the main thread, where changing the shared groups list and refreshing views is
         * allowed.
         */
        @Override
        protected void onPostExecute(ArrayList<GroupEntity> list) {
            if (callback != null) {
                callback.onGroupsLoaded(list);
            }
        }
    }

    /**
     * Lets the load task report back to the tab adapter without knowing its type.
     */
    private interface GroupsCallback {
        void onGroupsLoaded(ArrayList<GroupEntity> list);
    }

    /**
     * Shows the outer groups list as horizontal tabs, and a tab click reloads the feed for that
     * tab.
     */
    private class GroupTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements GroupsCallback {

        /**
         * The latest group load, kept so a new one can cancel it first and only its result is
         * added.
         */
        private LoadGroupsTask loadTask;

        /**
         * Cancelling the previous task stops its onPostExecute, so two loads started while the
         * list is still empty do not both add tabs.
         */
        private void startLoadingGroups() {
            if (loadTask != null) {
                loadTask.cancel(true);
            }
            loadTask = new LoadGroupsTask();
            loadTask.setCallback(this);
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        }

        /**
         * Does nothing for the tab that is already active, so repeat taps do not reload.
         */
        private void onGroupClick(GroupEntity group, int position, View view) {
            if (!group.isActive()) {
                // Moves the active mark to the tapped tab, then clears the feed and resets the
                // host offset so the next page starts from zero.
                for (GroupEntity g : groups) {
                    g.setIsActive(false);
                }
                groups.get(position).setIsActive(true);
                notifyDataSetChanged();
                clearDiscussions();
                host.setOffset(0);

                // Course tabs and filtered-feed tabs reload by tab name, the main feed's server
                // groups by group id, and the "All" tab by the feed filter.
                if (isCourse) {
                    if (group.getGroupName().trim().equalsIgnoreCase("All"))
                        host.loadDiscussions(filter);
                    else
                        host.loadDiscussions(group.getGroupName());
                } else {
                    // Only the main non-course feed has server groups, so only that branch sends a
                    // group id.
                    if (filter.equalsIgnoreCase("All")) {
                        if (group.getGroupName().trim().equalsIgnoreCase("All"))
                            host.loadDiscussions(filter);
                        else
                            host.loadDiscussions(group.getGroupId());
                    } else {
                        if (group.getGroupName().trim().equalsIgnoreCase("All"))
                            host.loadDiscussions(filter);
                        else
                            host.loadDiscussions(group.getGroupName());
                    }
                }
            }
        }

        /**
         * Fills tabs only while the list is empty, so rebinding the header does not duplicate
         * them.
         */
        public void populateGroups() {
            // Course feeds get four fixed tabs, the main feed loads server groups, and filtered
            // feeds get three fixed tabs; fixed tabs carry empty ids.
            if (groups.size() == 0) {
                if (isCourse) {
                    GroupEntity defaultTab = new GroupEntity();
                    defaultTab.setGroupName("All");
                    defaultTab.setGroupId("");
                    defaultTab.setIsActive(true);
                    groups.add(defaultTab);

                    GroupEntity defaultTab2 = new GroupEntity();
                    defaultTab2.setGroupName("Started");
                    defaultTab2.setGroupId("");
                    defaultTab2.setIsActive(false);
                    groups.add(defaultTab2);

                    GroupEntity defaultTab3 = new GroupEntity();
                    defaultTab3.setGroupName("Commented");
                    defaultTab3.setGroupId("");
                    defaultTab3.setIsActive(false);
                    groups.add(defaultTab3);

                    GroupEntity defaultTab4 = new GroupEntity();
                    defaultTab4.setGroupName("Tagged");
                    defaultTab4.setGroupId("");
                    defaultTab4.setIsActive(false);
                    groups.add(defaultTab4);

                } else {

                    // On the main feed the tabs appear later, when the load calls back.
                    if (filter.equalsIgnoreCase("All")) {
                        startLoadingGroups();
                    } else {
                        GroupEntity defaultTab = new GroupEntity();
                        defaultTab.setGroupName("Started");
                        defaultTab.setGroupId("");
                        defaultTab.setIsActive(true);
                        groups.add(defaultTab);

                        GroupEntity defaultTab2 = new GroupEntity();
                        defaultTab2.setGroupName("Commented");
                        defaultTab2.setGroupId("");
                        defaultTab2.setIsActive(false);
                        groups.add(defaultTab2);

                        GroupEntity defaultTab3 = new GroupEntity();
                        defaultTab3.setGroupName("Tagged");
                        defaultTab3.setGroupId("");
                        defaultTab3.setIsActive(false);
                        groups.add(defaultTab3);
                    }

                }

            }
            // Refreshes in every case, including when the tabs were already there.
            notifyDataSetChanged();

        }

        @Override
        public void onGroupsLoaded(ArrayList<GroupEntity> list) {
            addGroups(list);
        }

        /**
         * A null list adds nothing but still refreshes.
         */
        public void addGroups(ArrayList<GroupEntity> list) {
            if (list != null)
                groups.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return groups.size();
        }

        /**
         * The active tab gets a different background; the listener captures this position, which
         * stays correct because tabs are only ever added at the end.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            TagHolder tagHolder = (TagHolder) holder;
            final GroupEntity group = groups.get(position);
            tagHolder.tagLabel.setText(group.getGroupName());
            if (!group.isActive()) {
                tagHolder.tagLabel.setBackgroundResource(R.drawable.bg_rounded_end_gray);
            } else {
                tagHolder.tagLabel.setBackgroundResource(R.drawable.bg_rounded_left_right);
            }

            // The bound position is passed so onGroupClick can mark the same entry active.
            tagHolder.tagLabel.setOnClickListener(view -> onGroupClick(group, position, view));

        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            final View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.textview_with_rounded_end_gray, parent, false);
            return new TagHolder(viewItem);
        }

        private class TagHolder extends RecyclerView.ViewHolder {
            private final TextView tagLabel;

            public TagHolder(@NonNull View itemView) {
                super(itemView);
                tagLabel = itemView.findViewById(R.id.tag_textview);
            }
        }
    }

    /**
     * Each header holder builds its own tab adapter, but every one reads the outer groups list.
     */
    private class FeedHeaderHolder extends RecyclerView.ViewHolder {

        private final RecyclerView groupsRecycler;
        private final ImageView profileImage;
        private final TextView profileName;
        private final LinearLayout questionContainer;
        private final GroupTabAdapter groupsAdapter;
        private final View divider1;
        private final View divider2;

        public FeedHeaderHolder(View v) {
            super(v);
            Context context = v.getContext();
            groupsRecycler = v.findViewById(R.id.discussion_groups_recycler_view);
            profileImage = v.findViewById(R.id.profile_pic);
            profileName = v.findViewById(R.id.profile_name);
            questionContainer = v.findViewById(R.id.post_question_container);
            divider1 = v.findViewById(R.id.devider1);
            divider2 = v.findViewById(R.id.devider2);
            // Tabs scroll sideways, and nested scrolling is off so the outer feed handles vertical
            // flings.
            groupsRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            groupsRecycler.setNestedScrollingEnabled(false);
            // The tab list starts empty; it is filled when the header is bound.
            groupsAdapter = new GroupTabAdapter();
            groupsRecycler.setAdapter(groupsAdapter);
        }
    }

    /**
     * Static, so it only caches views; all binding happens in the outer adapter.
     */
    private static class FeedItemHolder extends RecyclerView.ViewHolder {
        private final ConstraintLayout container;
        private final ImageView profilePic;
        private final ImageView feedImage;
        private final ImageView dropDownIcon;
        private final ImageView pinIcon;
        private final TextView nameText;
        private final TextView timestamp;
        private final TextView answerButton;
        private final TextView questionText;
        private final TextView courseItemTag;
        private final TextView commentsCount;
        private final AppCompatTextView unblockText;
        private final View divider;

        /**
         * Finds every view once per holder so binding does not search the tree again.
         */
        public FeedItemHolder(View v) {
            super(v);
            container = v.findViewById(us.zoom.videomeetings.R.id.linearLayout);
            profilePic = v.findViewById(R.id.profile_pic);
            feedImage = v.findViewById(R.id.feed_image);
            dropDownIcon = v.findViewById(R.id.drop_down_icon);
            pinIcon = v.findViewById(R.id.pin_icon);
            nameText = v.findViewById(R.id.profile_name);
            courseItemTag = v.findViewById(R.id.course_item_tag);
            timestamp = v.findViewById(R.id.timestamp);
            questionText = v.findViewById(R.id.txt_question);
            answerButton = v.findViewById(R.id.btn_answer);
            commentsCount = v.findViewById(R.id.txt_comments_count);

            unblockText = v.findViewById(R.id.txt_unblock);
            divider = v.findViewById(R.id.dot);
        }
    }

    /**
     * Opens a non-cancellable dialog in unblock mode for the post's owner, and its result is
     * handed to onUnblockResult.
     */
    private void showUnblockDialog(DiscussionEntity item, int position, View view) {
        ReportBlockDialog dialog = ReportBlockDialog.FACTORY
                .newInstance((userId, isUnblocked) -> onUnblockResult(item, position, userId, isUnblocked));

        dialog.setCancelable(false);
        Bundle bundle = new Bundle();
        bundle.putString("userID", item.getOwnerId());
        bundle.putString("NAME", item.getName());
        bundle.putBoolean("IS_UNBLOCK_USER", true);
        dialog.setArguments(bundle);
        dialog.show(host.getActivity().getSupportFragmentManager(), "");
    }

    /**
     * Updates only this post's flag and rebinds its row; other posts by the same owner keep their
     * flag until they are bound again from new data.
     */
    private void onUnblockResult(DiscussionEntity post, int position, String userId, boolean isUnblocked) {
        post.setBlockedUser(isUnblocked);
        notifyItemChanged(position);
    }

    /**
     * Used by both the count text and the comment button, with course context added only for
     * course feeds.
     */
    private void openCommentDetail(DiscussionEntity discussion) {
        Intent intent = new Intent(host.getActivity(), CommentDetailActivity.class);
        intent.putExtra("comments_data", discussion);
        if (isCourse) {
            intent.putExtra("IS_COURSE_DOWNLOADED", isDownloaded);
            intent.putExtra("COURSE_ID", courseId);
            intent.putExtra("ITEM_ID", itemId);
            intent.putExtra("IS_SAMPLE", isSample);
        }
        host.getActivity().startActivity(intent);
    }

    /**
     * position here is the adapter position, so the refresh hits the post's own row and not the
     * one above it.
     */
    private void onBlockResult(DiscussionEntity post, int position, String userId, boolean blockedUser) {
        post.setBlockedUser(blockedUser);
        notifyItemChanged(position);
    }

    /**
     * Returns false in every branch; feedPosition indexes the post list, while adapterPosition is
     * used for the block dialog refresh.
     */
    private boolean onOverflowItemClick(final int feedPosition, final DiscussionEntity post,
                                        final int adapterPosition, MenuItem item) {
        // Deletes by feed id, and the row is removed only after the server returns status 200.
        if (item.getItemId() == R.id.delete_post) {
            deletePost(feedPosition, post.getFeedId());
        } else if (item.getItemId() == R.id.report_user) {
            // Admin posts cannot be reported as a user, even if the menu item is shown.
            if (post.isAdmin())
                return false;
            host.getActivity().startActivity(new Intent(host.getActivity(),
                    ReportBlockActivity.class).putExtra("IS_REPORT_USER", true)
                    .putExtra("FEED_ID", post.getFeedId())
                    .putExtra("COURSE_ID", post.getCourseId())
                    .putExtra("userID", post.getOwnerId()));
        } else if (item.getItemId() == R.id.report_post) {
            // A signed-out user gets a login alert instead of the report screen.
            if (!session.isLoggedIn()) {
                Toast.makeText(host.getActivity(), app.getLocalizedString(R.string.default_login_alert, "default_login_alert"), Toast.LENGTH_SHORT).show();
                return false;
            }
            host.getActivity().startActivity(new Intent(host.getActivity(),
                    ReportBlockActivity.class).putExtra("IS_REPORT_POST", true)
                    .putExtra("FEED_ID", post.getFeedId())
                    .putExtra("COURSE_ID", post.getCourseId()));
        } else if (item.getItemId() == R.id.block_user) {
            // Opens a non-cancellable dialog in block mode for the post's owner, and its result is
            // handed to onBlockResult.
            ReportBlockDialog dialog = ReportBlockDialog.FACTORY
                    .newInstance((userId, isBlocked) -> onBlockResult(post, adapterPosition, userId, isBlocked));

            dialog.setCancelable(false);
            Bundle bundle = new Bundle();
            bundle.putString("userID", post.getOwnerId());
            bundle.putString("NAME", post.getName());
            bundle.putBoolean("IS_BLOCK_USER", true);
            dialog.setArguments(bundle);
            dialog.show(host.getActivity().getSupportFragmentManager(), "");
        }
        // Returns false even after handling a click.
        return false;
    }


    /**
     * Posts the delete request off the main thread and turns the result into one of four strings,
     * which onPostExecute switches on.
     */
    public class DeletePostTask extends AsyncTask<String, Void, String> {
        int position;

        DeletePostTask(int position) {
            this.position = position;
        }

        /**
         * Returns "no_internet", "true" on status 200, the auth-mismatch body as given, or "false"
         * for failures and other statuses.
         */
        @Override
        protected String doInBackground(String... strings) {
            // Checks connectivity first so an offline delete fails fast with its own message.
            if (AppUtils.isNetworkConnected(host.getActivity())) {
                ApiResponse response;
                HashMap<String, String> map = new HashMap<>();

                try {
                    response = ApiClient.post("/activities/" + strings[0] + "/delete", map);
                } catch (IllegalStateException | IOException e) {
                    e.printStackTrace();
                    return "false";
                }

                // The body text is checked before the status, so an auth-mismatch reply is
                // reported as such whatever its status code.
                if (response.getBody().equals("Auth token do not match")) {
                    return "Auth token do not match";
                } else if (response.getStatusCode() == 200) {
                    return "true";
                }
            } else {
                return "no_internet";
            }
            return "false";
        }

        /**
         * Runs on the main thread; the shared progress dialog is dismissed before any outcome is
         * handled.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            // The strings here must match those returned by doInBackground exactly, because the
            // switch is case-sensitive.
            switch (result) {
                case "true":
                    // Marks the matching feed on the fragment as out of date so it can be reloaded
                    // later.
                    if (filter.equalsIgnoreCase("All"))
                        CommunityFragment.isAllFeedStale = true;
                    else CommunityFragment.isFilteredFeedStale = true;
                    // Uses the post index captured when the task was created; the full refresh
                    // also re-positions rows after it.
                    discussions.remove(position);
                    notifyDataSetChanged();

                    // With the last post gone, the host shows its empty state; the header row is
                    // still there.
                    if (discussions.size() == 0) {
                        host.showEmptyState();
                    }
                    break;
                case "no_internet":
                    Toast.makeText(host.getActivity(), app.getLocalizedString(R.string.no_internet_connection2, "no_internet_connection2"), Toast.LENGTH_SHORT).show();
                    break;
                // A token mismatch shows the second-login message and closes the activity.
                case "Auth token do not match":
                    cancel(true);
                    AppUtils.showSecondLoginMessage(host.getActivity());
                    host.getActivity().finish();
                    break;

                default:
                    Toast.makeText(host.getActivity(), app.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();

                    break;
            }
        }

        /**
         * Builds the shared dialog once and reuses it while it exists, showing it only if it is
         * hidden so two tasks do not stack dialogs.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be dismissed by back or outside taps, so it stays until the result
            // comes back.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(host.getActivity());
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(app.getLocalizedString(R.string.deleting_post, "deleting_post"));
            }
            if (!progressDialog.isShowing())
                progressDialog.show();
        }
    }

}
