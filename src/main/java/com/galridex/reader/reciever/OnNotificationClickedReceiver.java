/*
 * Turns a tapped push notification into the screen it should open. onReceive parses the JSON in
 * the "data" extra and, when analytics is enabled, logs a notification_clicked event with the
 * seconds elapsed since the stored timeInMillis. It then picks a target activity from the category
 * field. For course and discussion links it cuts the course id, item id or post id out of the link
 * path and passes them as extras. When no case builds an intent, because the category is unknown,
 * the user is logged out or the link matches none of the patterns, the splash screen opens
 * instead.
 */
package com.galridex.reader.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.navigation.MenuItem2;
import app.util.AppPreferences;
import app.util.AppUtils;

import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.CourseTocActivity2;
import com.galridex.reader.activity.NewsDetailActivity;
import com.galridex.reader.activity.NotificationActivity;
import com.galridex.reader.activity.PostDetailActivity;
import com.galridex.reader.activity.SplashScreenActivity;
import com.galridex.reader.activity.StoreCategoryActivity;
import com.galridex.reader.activity.WalletTransactionsActivity;
import com.galridex.reader.activity.WebviewActivity;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class OnNotificationClickedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // These defaults are empty so later string calls still work when parsing fails, and an
        // empty category matches no switch case, which leads to the splash fallback.
        String title = "";
        String link = "";
        String category = "";
        String subLink = "";
        String courseId = "";
        String courseType = "";
        long notificationReceivedTime = 0;

        try {
            // The payload has the shape of the JSON the messaging service builds: every push data
            // key plus timeInMillis.
            JSONObject jsonObject = new JSONObject(intent.getStringExtra("data"));
            title = jsonObject.optString("title", "");
            courseId = jsonObject.optString("courseId", "");
            category = jsonObject.optString("category", "");
            subLink = jsonObject.optString("subLink", "");
            link = jsonObject.optString("link", "");
            courseType = jsonObject.optString("courseType", "");
            // getLong runs after all the optString reads. A missing or non-numeric timeInMillis
            // therefore only zeroes the elapsed time, and the other fields keep their parsed
            // values.
            notificationReceivedTime = jsonObject.getLong("timeInMillis");
            // Turns the stored receive time into whole elapsed seconds, truncating any remainder;
            // a receive time 95,400 ms before now gives 95.
            notificationReceivedTime = System.currentTimeMillis() - notificationReceivedTime;
            notificationReceivedTime = TimeUnit.MILLISECONDS.toSeconds(notificationReceivedTime);
        } catch (JSONException e) {
            e.printStackTrace();
            notificationReceivedTime = 0;
        }


        // The event is sent before routing, so it is logged even when the fallback screen opens;
        // userId, title and id come from intent extras, not from the JSON.
        if (ApplicationLevel.getInstance().isAnalyticsEnabled()) {
            Analytics analytics = Analytics.with(context);
            if (analytics != null) {
                Bundle bundle = intent.getExtras();
                Properties properties = new Properties()
                        .putValue("userId", bundle.getString("userId"))
                        .putValue("deviceCategory", AppPreferences.getInstance(context).getPreference("device_category"))
                        .putValue("deviceType", "Android")
                        .putValue("time_to_tap", notificationReceivedTime)
                        .putValue("notification_title", bundle.getString("notification_title"))
                        .putValue("notification_id", bundle.getString("notification_id"));
                analytics.track("notification_clicked", properties);
            }
        }

        Intent intentForNotification = null;

        AppPreferences appPreferences = AppPreferences.getInstance(context);
        ApplicationLevel applicationLevel = ApplicationLevel.getInstance();

        switch (category) {

            case "NOTIFICATION":
                intentForNotification = new Intent(context, NotificationActivity.class);
                break;

            case "COURSE_PLAYER":
                // Course screens need a login; a logged-out user leaves the intent null and gets
                // the splash screen.
                if (link != null && appPreferences.isLoggedIn()) {
                    intentForNotification = new Intent(context, CourseTocActivity2.class);
                    // The link checks run from most to least specific, because "/take#" also
                    // matches the high and discussion forms; a link that matches none keeps the
                    // courseId read from the JSON.
                    if (link.endsWith("/take")) {
                        link = link.replace("/take", "");
                        // ".../courses/abc/take" becomes ".../courses/abc", so the course id is
                        // "abc", the last path segment.
                        courseId = link.substring(link.lastIndexOf('/') + 1);

                    } else if (link.contains("/take#high=")) {

                        if (link.endsWith("/take#high=")) {
                            link = link.replace("/take#high=", "");
                            courseId = link.substring(link.lastIndexOf('/') + 1);

                        } else {
                            // For ".../abc/take#high=42" the text after "=" is "42". Removing it
                            // and then the "/take#high=" marker leaves ".../abc", and 42 is sent
                            // as ITEMS_ADDED.
                            String itemId = link.split("=")[1];
                            link = link.replace(itemId, "").replace("/take#high=", "");

                            courseId = link.substring(link.lastIndexOf('/') + 1);
                            intentForNotification.putExtra("ITEMS_ADDED", itemId);
                        }

                    } else if (link.endsWith("/take#discussions")) {

                        // An exact "/take#discussions" ending opens the course on its discussion
                        // view without a specific post.
                        link = link.replace("/take#discussions", "");
                        courseId = link.substring(link.lastIndexOf('/') + 1);
                        intentForNotification.putExtra("OPEN_DISCUSSION", true);

                    } else if (link.contains("/take#discussions-")) {

                        // The post id is the text after the last hyphen, so
                        // ".../abc/take#discussions-77" gives post 77 and course abc.
                        String postId = link.substring(link.lastIndexOf('-') + 1);
                        link = link.replace("/take#discussions-" + postId, "");

                        courseId = link.substring(link.lastIndexOf('/') + 1);
                        intentForNotification.putExtra("OPEN_DISCUSSION", true);
                        intentForNotification.putExtra("POST_ID", postId);

                    } else if (link.contains("/take#")) {
                        // The fragment after "#" names the item to open: ".../abc/take#item9"
                        // gives item9 and course abc.
                        String itemId = link.split("#")[1];
                        link = link.replace(itemId, "").replace("/take#", "");

                        courseId = link.substring(link.lastIndexOf('/') + 1);
                        intentForNotification.putExtra("OPEN_ITEM", itemId);
                    }
                    // Every course player launch gets these fixed extras, and COURSE_TYPE is
                    // always "normal" here whatever the courseType field holds.
                    intentForNotification.putExtra("IS_DOWNLOADED", false);
                    intentForNotification.putExtra("IS_ITEM_DOWNLOADABLE", false);
                    intentForNotification.putExtra("TITLE", "");
                    intentForNotification.putExtra("COURSE_ID", courseId);
                    intentForNotification.putExtra("COURSE_TYPE", "normal");
                    intentForNotification.putExtra("IS_SAMPLE", false);

                }
                break;

            case "COURSE_DISCUSSION":
                if (link != null && appPreferences.isLoggedIn()) {
                    // Only discussion links open the course screen; any other link in this
                    // category leaves the intent null and falls back to the splash screen.
                    if (link.contains("/take#discussions")) {
                        intentForNotification = new Intent(context, CourseTocActivity2.class);

                        intentForNotification.putExtra("IS_DOWNLOADED", false);
                        intentForNotification.putExtra("IS_ITEM_DOWNLOADABLE", false);
                        intentForNotification.putExtra("TITLE", "");
                        intentForNotification.putExtra("COURSE_TYPE", "normal");
                        intentForNotification.putExtra("IS_SAMPLE", false);

                        if (link.endsWith("/take#discussions")) {
                            link = link.replace("/take#discussions", "");
                            courseId = link.substring(link.lastIndexOf('/') + 1);
                            intentForNotification.putExtra("OPEN_DISCUSSION", true);

                        } else if (link.contains("/take#discussions-")) {

                            String postId = link.substring(link.lastIndexOf('-') + 1);
                            link = link.replace("/take#discussions-" + postId, "");

                            courseId = link.substring(link.lastIndexOf('/') + 1);
                            intentForNotification.putExtra("OPEN_DISCUSSION", true);
                            intentForNotification.putExtra("POST_ID", postId);
                        }
                        // A link that contains "/take#discussions" but neither ends there nor has
                        // the hyphen form still opens, with the JSON courseId and without
                        // OPEN_DISCUSSION.
                        intentForNotification.putExtra("COURSE_ID", courseId);
                    }
                }
                break;

            case "BLOG_PAGE":

                // An empty subLink falls back to the last path segment of the link, so
                // ".../blog/my-post" gives "my-post".
                if (subLink == null || subLink.length() <= 0) {
                    subLink = link.substring(link.lastIndexOf('/') + 1);
                }

                String blogLink = subLink;
                // A logged-in user with membership enabled gets the session, user and organisation
                // ids added as query parameters to blog_id.
                if (appPreferences.isMembershipEnabled() && appPreferences.isLoggedIn()) {
                    blogLink = subLink + "?authToken=" + applicationLevel.getSessionId() + "&userId=" + applicationLevel.getUserId() + "&orgId=" +
                            applicationLevel.getOrganisationId() + "&mobile=mobile";

                }

                intentForNotification = new Intent(context, NewsDetailActivity.class);
                intentForNotification.putExtra("blog_id", blogLink);
                break;

            case "COURSE":

                // The course is opened through the landing page intent. An empty subLink falls
                // back to the last path segment of the link for COURSE_WEB_URL.
                intentForNotification = AppUtils.getLandingPageIntent(context);
                if (subLink != null && subLink.length() > 0) {
                    intentForNotification.putExtra("COURSE_WEB_URL", subLink);
                } else {
                    intentForNotification.putExtra("COURSE_WEB_URL", link.substring(link.lastIndexOf('/') + 1));
                }

                // Any courseType other than "normal", an empty one included, marks the course as a
                // package.
                if (!courseType.equalsIgnoreCase("normal")) {
                    intentForNotification.putExtra("IS_PACKAGE_COURSE", true);
                }
                break;

            case "WALLET":
                // The wallet needs a login; without one the splash screen opens.
                if (appPreferences.isLoggedIn()) {
                    intentForNotification = new Intent(context, WalletTransactionsActivity.class);
                }
                break;

            case "CATEGORY":
                //the last path segment of the link is used as the category title
                intentForNotification = new Intent(context, StoreCategoryActivity.class);
                intentForNotification.putExtra("ITEM_TYPE", "courses");
                intentForNotification.putExtra("ITEM_LEVEL", "1");
                intentForNotification.putExtra("ITEM_TITLE", link.substring(link.lastIndexOf('/') + 1));
                intentForNotification.putExtra("QUERY_DATA", "");
                intentForNotification.putStringArrayListExtra("BREAD_CRUM", new ArrayList<String>());
                break;

            case "LINK":
            case "CUSTOM_PAGE":
            case "CUSTOM":
                if (link.contains("play.google.com") && link.contains("?id=")) {
                    String app = link.split("id=")[1];
                    intentForNotification = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app));
                } else {
                    intentForNotification = new Intent(context, WebviewActivity.class).putExtra("TITLE", title);
                    // Links under "/s/pages/" get mobile=true, joined with "&" when the link
                    // already has a query and with "?" otherwise.
                    if (link.contains("/s/pages/"))
                        if (link.contains("?"))
                            link = link + "&mobile=true";
                        else link = link + "?mobile=true";
                    intentForNotification.putExtra("URL", link)
                            .putExtra("IS_TAB", true);
                }
                break;

            case "DISCUSSION":
                if (link == null) {
                    break;
                }
                // A link ending in "/s/discussions" opens the community tab through the splash
                // screen. A link with a "#" fragment opens that post, so "/s/discussions#55" gives
                // post 55. Any other link falls back.
                if (link.endsWith("/s/discussions")) {
                    intentForNotification = new Intent(context, SplashScreenActivity.class);
                    intentForNotification.putExtra("GO_TO_TAB", MenuItem2.COMMUNITY.name());
                } else if (link.contains("/s/discussions#")) {
                    String postId = link.split("#")[1];
                    intentForNotification = new Intent(context, PostDetailActivity.class);
                    intentForNotification.putExtra("post_id", postId)
                            .putExtra("item_type", "")
                            .putExtra("comment_id", "");
                }
                break;
        }

        if (intentForNotification == null) {
            intentForNotification = new Intent(context, SplashScreenActivity.class);
        }


        // A receiver context is not an activity, and Android requires FLAG_ACTIVITY_NEW_TASK to
        // start an activity from one. CLEAR_TOP removes the activities above an existing instance
        // of the target.
        intentForNotification.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intentForNotification.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intentForNotification);
    }
}
