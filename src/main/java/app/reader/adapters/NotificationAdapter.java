/*
 * Lists notifications in a RecyclerView and turns a tap on one into navigation. Binding fills each
 * row from a NotificationEntity and, when the last row is bound, may ask the host through
 * NotificationPagingCallback to load another page. A tap goes to openEntity, which reads the
 * entity's category, link and sub-link and builds an Intent for the matching screen. For some
 * outside links it launches a browser custom tab directly, and otherwise it falls back to the
 * splash screen.
 */
package app.reader.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.material.card.MaterialCardView;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.CourseTocActivity2;
import com.galridex.reader.activity.NewsDetailActivity;
import com.galridex.reader.activity.NotificationActivity;
import com.galridex.reader.activity.PostDetailActivity;
import com.galridex.reader.activity.SplashScreenActivity;
import com.galridex.reader.activity.StoreCategoryActivity;
import com.galridex.reader.activity.WalletTransactionsActivity;
import com.galridex.reader.activity.WebviewActivity;
import com.galridex.reader.entities.NotificationEntity;
import com.galridex.reader.home.activities.HomeActivity;
import com.targetbatch.courses.R;

import java.util.ArrayList;

import androidx.browser.customtabs.CustomTabsIntent;
import app.navigation.MenuItem2;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.ImagePicker;
import app.util.StoreKeys;

public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Implemented by the host: getLoadedCount reports how many notifications it has loaded, and
     * setLoadingMore is told when this adapter wants the next page.
     */
    public interface NotificationPagingCallback {
        int getLoadedCount();
        void setLoadingMore(boolean loadingMore);
    }

    private final Context context;
    private final RequestManager requestManager;
    /**
     * The host's list, held by reference; nothing in this class adds to it or removes from it.
     */
    private final ArrayList<NotificationEntity> items;
    private final NotificationPagingCallback listener;

    /**
     * Static, so it is shared by every NotificationAdapter instance. This class only ever sets it
     * to true, and while it is true the last-row check in onBindViewHolder skips paging.
     */
    public static boolean loadingMore;

    public NotificationAdapter(Context context, NotificationPagingCallback listener,
                               ArrayList<NotificationEntity> items) {
        this.context = context;
        this.listener = listener;
        this.items = items;
        this.requestManager = Glide.with(context);
    }

    private boolean isLastPosition(int position) {
        return items.size() - 1 == position;
    }

    // Signals the host to load the next page of notifications.
    private void loadMoreIfNeeded() {
        // Asks for more only once the list holds at least 12 more items than the host's loaded
        // count. With a loaded count of 24, a list of 30 returns early, while a list of 36 sets
        // the flags.
        final int pending = items.size();
        if (pending < listener.getLoadedCount() + 12)
            return;
        loadingMore = true;
        listener.setLoadingMore(true);
    }

    private void onEntityClicked(NotificationEntity entity, View view) {
        openEntity(entity);
    }

    /**
     * Each case sets intent, leaves it null to take the splash fallback at the end, or launches a
     * custom tab and returns without reaching startActivity. itemBaseUrl is reused as scratch
     * space, and several cases rewrite it in place before putting it into an extra.
     */
    private void openEntity(NotificationEntity n) {
        String itemBaseUrl          = n.getLink();
        String itemBaseWebUrl       = n.getSubLink();
        Intent intent               = null;
        final ApplicationLevel app  = ApplicationLevel.getInstance();
        final AppPreferences appPrefs = AppPreferences.getInstance(context);

        final String type = n.getCategory();

        // Categories are matched on their exact text, so any unlisted or differently cased
        // category reaches the default splash case.
        switch (type) {

            case "HOMEPAGE":
                intent = new Intent(context, SplashScreenActivity.class);
                break;

            case "DISCUSSION":
                if (itemBaseUrl == null)
                    break;

                // A link ending in the discussions path opens the community tab from the splash
                // screen. A link with a fragment after "/s/discussions#" opens that single post,
                // with the id taken from the text after the first '#'. Any other discussion link
                // leaves intent null.
                if (itemBaseUrl.endsWith("/s/discussions")) {
                    intent = new Intent(context, SplashScreenActivity.class);
                    intent.putExtra("GO_TO_TAB", MenuItem2.COMMUNITY.name());

                } else if (itemBaseUrl.contains("/s/discussions#")) {

                    String id = itemBaseUrl.split("#")[1];
                    intent = new Intent(context, PostDetailActivity.class);
                    intent.putExtra("post_id", id);
                    intent.putExtra("item_type", "");
                    intent.putExtra("comment_id", "");
                }
                break;

            case "COURSE":
                intent = AppUtils.getLandingPageIntent(context);

                // A non-empty sub-link is used as the course web URL unchanged. Otherwise the last
                // path segment of the link is used with any query string cut off, so
                // ".../course/abc?ref=1" gives "abc".
                if (itemBaseWebUrl != null && itemBaseWebUrl.length() > 0) {
                    itemBaseUrl = itemBaseWebUrl;
                } else {
                    itemBaseUrl = itemBaseUrl.substring(itemBaseUrl.lastIndexOf('/') + 1);
                    if (itemBaseUrl.contains("?"))
                        itemBaseUrl = itemBaseUrl.split("\\?")[0];
                }

                intent.putExtra("COURSE_WEB_URL", itemBaseUrl);
                // Any course type other than "normal", compared ignoring case, marks the course as
                // a package.
                if (!n.getCourseType().equalsIgnoreCase("normal"))
                    intent.putExtra("IS_PACKAGE_COURSE", true);
                break;

            case "BLOG_PAGE":
                if (itemBaseWebUrl != null && itemBaseWebUrl.length() > 0) {
                    itemBaseUrl = itemBaseWebUrl;
                } else {
                    itemBaseUrl = itemBaseUrl.substring(itemBaseUrl.lastIndexOf('/') + 1);
                }

                // For a logged-in user with membership enabled, the session, user and organisation
                // ids are appended as query parameters before the value is passed on as the blog
                // id.
                if (appPrefs.isMembershipEnabled() && appPrefs.isLoggedIn()) {
                    itemBaseUrl += "?authToken=" + app.getSessionId() + "&userId=" + app.getUserId()
                            + "&orgId=" + app.getOrganisationId() + "&mobile=mobile";
                }

                intent = new Intent(context, NewsDetailActivity.class);
                intent.putExtra("blog_id", itemBaseUrl);
                break;

            case "LINK":
            case "CUSTOM":
            case "CUSTOM_PAGE":
                if (itemBaseUrl.contains("play.google.com") && itemBaseUrl.contains("?id=")) {

                    String id = itemBaseUrl.split("id=")[1];
                    Uri uri = Uri.parse("market://details?id=" + id);
                    intent = new Intent(Intent.ACTION_VIEW, uri);

                } else if (itemBaseUrl.contains("/s/pages/")) {
                    String url;
                    // The mobile flag is joined with '&' if the link already has a query string,
                    // and with '?' otherwise.
                    if (itemBaseUrl.contains("?")) {
                        url = itemBaseUrl + "&mobile=true";
                    } else {
                        url = itemBaseUrl + "?mobile=true";
                    }
                    intent = new Intent(context, WebviewActivity.class);
                    intent.putExtra("TITLE", n.getTitle());
                    intent.putExtra("URL", url);

                } else {
                    final CustomTabsIntent tab = AppUtils.resolveBrowserCustomTab(context);
                    if(tab != null) {
                        if (!itemBaseUrl.startsWith("http"))
                            itemBaseUrl = "https://" + itemBaseUrl;
                        tab.launchUrl(context, Uri.parse(itemBaseUrl));
                        return;

                    } else {
                        intent = new Intent(context, WebviewActivity.class);
                        intent.putExtra("TITLE", n.getTitle());
                        intent.putExtra("URL", itemBaseUrl);
                    }
                }
                break;

            case "MEMBERSHIP":
                intent = new Intent(context, HomeActivity.class);
                intent.putExtra(StoreKeys.INSTANCE.getIsMembershipNotificationKey(), true);
                break;

            case "NOTIFICATION":
                intent = new Intent(context, NotificationActivity.class);
                break;

            case "WALLET":
                if (appPrefs.isLoggedIn()) {
                    intent = new Intent(context, WalletTransactionsActivity.class);
                }
                break;

            case "COURSE_DISCUSSION":
                // Opens the course player on its discussion view. This happens only for logged-in
                // users and for links containing "/take#discussions"; any other case falls back to
                // the splash screen.
                if (itemBaseUrl != null && appPrefs.isLoggedIn() && itemBaseUrl.contains("/take#discussions")) {
                    intent = new Intent(context, CourseTocActivity2.class);
                    intent.putExtra("IS_DOWNLOADED", false);
                    intent.putExtra("IS_ITEM_DOWNLOADABLE", false);
                    intent.putExtra("TITLE", "");
                    intent.putExtra("COURSE_TYPE", "normal");
                    intent.putExtra("IS_SAMPLE", false);
                    String id = "";
                    // For a link ending in "/take#discussions", the suffix is dropped and the last
                    // path segment becomes the course id.
                    if (itemBaseUrl.endsWith("/take#discussions")) {
                        itemBaseUrl = itemBaseUrl.replace("/take#discussions", "");
                        int index = itemBaseUrl.lastIndexOf('/') + 1;
                        id = itemBaseUrl.substring(index);
                        intent.putExtra("OPEN_DISCUSSION", true);

                    } else if (itemBaseUrl.contains("/take#discussions-")) {
                        // For ".../c9/take#discussions-77", the post id is "77", the text after
                        // the last '-'. Removing "/take#discussions-77" leaves ".../c9", whose
                        // last segment "c9" is the course id.
                        final int startPos = itemBaseUrl.lastIndexOf('-');
                        String postId = itemBaseUrl.substring(startPos + 1);
                        itemBaseUrl = itemBaseUrl.replace("/take#discussions-" + postId, "");
                        int index = itemBaseUrl.lastIndexOf('/') + 1;
                        id = itemBaseUrl.substring(index);
                        intent.putExtra("OPEN_DISCUSSION", true);
                        intent.putExtra("POST_ID", postId);
                    }
                    // A link that contains "/take#discussions" but matches neither form sends
                    // COURSE_ID as an empty string.
                    intent.putExtra("COURSE_ID", id);
                }
                break;


            case "COURSE_PLAYER":
                // This case also requires login and a non-null link. In each matched form, the
                // course id is the last path segment left after that form's suffix is removed, and
                // the order of the checks below matters.
                if (itemBaseUrl != null && appPrefs.isLoggedIn()) {
                    intent = new Intent(context, CourseTocActivity2.class);
                    intent.putExtra("IS_DOWNLOADED", false);
                    intent.putExtra("IS_ITEM_DOWNLOADABLE", false);
                    intent.putExtra("TITLE", "");
                    intent.putExtra("COURSE_TYPE", "normal");
                    intent.putExtra("IS_SAMPLE", false);

                    String id = "";
                    int index = 0;
                    String itemId;
                    String courseWebUrl;

                    // The course id is the last path segment before the "/take" suffix.
                    if (itemBaseUrl.endsWith("/take")) {
                        itemBaseUrl = itemBaseUrl.replace("/take", "");
                        index = itemBaseUrl.lastIndexOf('/') + 1;
                        id = itemBaseUrl.substring(index);
                    } else {
                        // "/take#high=" and both discussion forms are tested before the generic
                        // "/take#" branch, so those fragments are not mistaken for a plain item
                        // id.
                        if (itemBaseUrl.contains("/take#high=")) {
                            if (itemBaseUrl.endsWith("/take#high=")) {
                                itemBaseUrl = itemBaseUrl.replace("/take#high=", "");
                                index = itemBaseUrl.lastIndexOf('/') + 1;
                                id = itemBaseUrl.substring(index);
                            } else {
                                // For ".../c9/take#high=5", the text after the first '=' is "5".
                                // Removing it and then "/take#high=" leaves ".../c9", so the
                                // course id is "c9" and "5" is sent as ITEMS_ADDED.
                                itemId = itemBaseUrl.split("=")[1];
                                courseWebUrl = itemBaseUrl.replace(itemId, "");
                                courseWebUrl = courseWebUrl.replace("/take#high=", "");
                                index = courseWebUrl.lastIndexOf('/') + 1;
                                id = courseWebUrl.substring(index);
                                intent.putExtra("ITEMS_ADDED", itemId);
                            }
                        } else if (itemBaseUrl.endsWith("/take#discussions")) {
                            itemBaseUrl = itemBaseUrl.replace("/take#discussions", "");
                            index = itemBaseUrl.lastIndexOf('/') + 1;
                            id = itemBaseUrl.substring(index);
                            intent.putExtra("OPEN_DISCUSSION", true);

                        } else if (itemBaseUrl.contains("/take#discussions-")) {
                            final int startPos = itemBaseUrl.lastIndexOf('-');
                            String postId = itemBaseUrl.substring(startPos + 1);
                            itemBaseUrl = itemBaseUrl.replace("/take#discussions-" + postId, "");
                            index = itemBaseUrl.lastIndexOf('/') + 1;
                            id = itemBaseUrl.substring(index);
                            intent.putExtra("OPEN_DISCUSSION", true);
                            intent.putExtra("POST_ID", postId);

                        } else if (itemBaseUrl.contains("/take#")) {
                            // For ".../c9/take#m12", the item id is "m12", the text after the
                            // first '#'. Stripping it and then "/take#" leaves ".../c9" for the
                            // course id, and the item id is sent as OPEN_ITEM.
                            itemId = itemBaseUrl.split("#")[1];
                            courseWebUrl = itemBaseUrl.replace(itemId, "");
                            courseWebUrl = courseWebUrl.replace("/take#", "");
                            index = courseWebUrl.lastIndexOf('/') + 1;
                            id = courseWebUrl.substring(index);
                            intent.putExtra("OPEN_ITEM", itemId);
                        }
                    }

                    intent.putExtra("COURSE_ID", id);
                }
                break;

            case "CATEGORY":
                intent = new Intent(context, StoreCategoryActivity.class);
                intent.putExtra("ITEM_TYPE", "courses");
                intent.putExtra("ITEM_LEVEL", "1");
                final String url = n.getLink();
                // The category title is the last path segment of the raw link. The level is fixed
                // at "1", with an empty query and an empty breadcrumb list.
                intent.putExtra("ITEM_TITLE", url.substring(url.lastIndexOf('/') + 1));
                intent.putExtra("QUERY_DATA", "");
                intent.putStringArrayListExtra("BREAD_CRUM", new ArrayList<>());
                break;

            default:
                intent = new Intent(context, SplashScreenActivity.class);
        }
        // Targets that cannot be resolved fall back to the splash screen.
        if (intent == null)
            intent = new Intent(context, SplashScreenActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Binding the last row triggers paging, and the static flag stops repeated binds of that
        // row from asking again once a request has been made.
        if (isLastPosition(position) && !loadingMore) {
            loadMoreIfNeeded();
        }

        NotificationViewHolder vh = (NotificationViewHolder) holder;
        final NotificationEntity n = items.get(position);

        // Both branches set visibility because row views are recycled; without that, a card left
        // visible by an earlier row would show on a row with no custom image.
        if (!TextUtils.isEmpty(n.getCustomImage())) {
            vh.avatarCard.setVisibility(View.VISIBLE);
            ImagePicker.instance.loadCourseImage(vh.profileImage, n.getCustomImage(), 0, false);
        } else {
            vh.avatarCard.setVisibility(View.GONE);
        }

        vh.titleView.setText(n.getTitle());
        vh.messageView.setText(n.getMessage());
        vh.dateView.setText(n.getDate());

        // The listener captures this row's entity, so a recycled view opens the item it was most
        // recently bound to.
        vh.itemView.setOnClickListener(v -> onEntityClicked(n, v));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.new_notification_item, parent, false);
        return new NotificationViewHolder(view);
    }

    private class NotificationViewHolder extends RecyclerView.ViewHolder {

        private final MaterialCardView avatarCard;
        private final AppCompatImageView profileImage;
        private final TextView titleView;
        private final TextView messageView;
        private final TextView dateView;

        private NotificationViewHolder(View itemView) {
            super(itemView);
            this.profileImage = itemView.findViewById(R.id.profile_pic);
            this.titleView = itemView.findViewById(R.id.notification_text_view);
            this.avatarCard = itemView.findViewById(R.id.card_profile_pic);
            this.dateView = itemView.findViewById(R.id.notification_time);
            this.messageView = itemView.findViewById(R.id.notification_sub_title);
        }
    }
}
