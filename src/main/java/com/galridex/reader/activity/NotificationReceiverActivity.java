/*
 * Opens when a notification is tapped and sends the user to the screen that the notification's
 * JSON payload asks for. onCreate first reads the "data" extra into the string fields and works
 * out how long the tap took. It then logs a click event if analytics is on, and stores any UTM
 * query found in the link. Next it picks a destination Intent by the payload's "category" value,
 * often taking ids out of the link's path and fragment. Last, it starts that Intent with clear-top
 * and new-task flags and finishes itself.
 */
package com.galridex.reader.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.home.activities.HomeActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import app.navigation.MenuItem2;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.StoreKeys;

public class NotificationReceiverActivity extends AppCompatActivity {

    /**
     * Each field starts as an empty string, so the contains, endsWith and length checks below
     * still work when a key is missing or parsing stops early.
     */
    String title="",courseId="",dest="",blogLink="",link="",courseType="";
    /**
     * Seconds between the payload's timeInMillis and the tap. It stays 0 if that key is missing or
     * parsing fails.
     */
    long time_to_tap=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent i=getIntent();
        try {
            JSONObject jsonObject=new JSONObject(i.getStringExtra("data"));
            title=jsonObject.optString("title","");
            courseId=jsonObject.optString("courseId","");
            dest=jsonObject.optString("category","");
            blogLink=jsonObject.optString("subLink","");
            link=jsonObject.optString("link","");
            courseType=jsonObject.optString("courseType","");
            // Unlike optString, getLong throws when the key is absent, so the fields set above
            // keep their values and only this one stays 0. Example: sent 90,500 ms ago gives 90.
            time_to_tap=TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()-jsonObject.getLong("timeInMillis"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(ApplicationLevel.getInstance().isAnalyticsEnabled()) {
            Analytics analytics = Analytics.with(NotificationReceiverActivity.this);

            if (analytics != null) {
                Bundle extras = i.getExtras();

                // userId, notification_title and notification_id come straight from the intent's
                // extras, not from the parsed JSON payload.
                analytics.track("notification_clicked", new Properties()
                        .putValue("userId", extras.getString("userId"))
                        .putValue("deviceCategory", AppPreferences.getInstance(NotificationReceiverActivity.this).getPreference("device_category"))
                        .putValue("deviceType", "Android")
                        .putValue("time_to_tap", time_to_tap)
                        .putValue("notification_title", extras.getString("notification_title"))
                        .putValue("notification_id", extras.getString("notification_id")));
            }
        }

        AppPreferences appPreferences=AppPreferences.getInstance(this);
        ApplicationLevel appLevel=ApplicationLevel.getInstance();

        // Store the UTM parameters carried by the link's query string
        if (link.contains("?") && link.contains("utm_source")) {
            try {
                // Passes the text between the first and second '?'. Example:
                // "a/b?utm_source=mail&x=1" gives "utm_source=mail&x=1".
                AppUtils.saveUtmParams(appPreferences, link.split("\\?")[1], true);
            } catch (UnsupportedEncodingException | JSONException e) {
                e.printStackTrace();
            }
        }

        // Stays null when a case's login or link check does not match; the check after the switch
        // then falls back to the splash screen.
        Intent destIntent=null;
        switch (dest)
        {
            case "MEMBERSHIP":
                destIntent = new Intent(this, HomeActivity.class);
                destIntent.putExtra(StoreKeys.INSTANCE.getIsMembershipNotificationKey(),true);
                break;
            // Only logged-in users get an Intent here. course_id starts as the payload's courseId
            // and is replaced when the link matches a "/take" pattern. The exact
            // "/take#discussions" suffix and "/take#discussions-" are checked before the plain
            // "/take#" case, which would otherwise read "discussions" as a lecture id.
            case "COURSE_PLAYER" :{
                if (appPreferences.isLoggedIn()) {
                    String course_id = courseId;

                    if (courseType.equalsIgnoreCase("package")){
                        destIntent = new Intent(this, MyPackageCoursesActivity.class);
                    }else {
                        destIntent=new Intent(this, CourseTocActivity2.class);
                    }

                    // Example: "x/courses/abc/take" becomes "x/courses/abc", and the last segment
                    // gives "abc".
                    if (link.endsWith("/take")) {
                        String link3 = link.replace("/take", "");
                        course_id = link3.substring(link3.lastIndexOf('/') + 1);
                    } else if (link.contains("/take#high=")) {
                        if (link.endsWith("/take#high=")) {
                            String coursePart = link.replace("/take#high=", "");
                            course_id = coursePart.substring(coursePart.lastIndexOf('/') + 1);
                        } else {
                            // Example: "x/course/abc/take#high=5" gives ITEMS_ADDED "5". Removing
                            // it and the "/take#high=" marker leaves "x/course/abc", so the course
                            // id is "abc".
                            String items_added = link.split("=")[1];
                            String coursePart = link.replace(items_added, "").replace("/take#high=", "");
                            course_id = coursePart.substring(coursePart.lastIndexOf('/') + 1);
                            destIntent.putExtra("ITEMS_ADDED", items_added);
                        }
                    } else if (link.endsWith("/take#discussions")) {
                        String coursePart = link.replace("/take#discussions", "");
                        course_id = coursePart.substring(coursePart.lastIndexOf('/') + 1);
                        destIntent.putExtra("OPEN_DISCUSSION", true);

                    } else if (link.contains("/take#discussions-")) {
                        // The post id is everything after the link's last '-'. Example:
                        // "x/abc/take#discussions-42" gives "42", and removing the marker and id
                        // leaves "x/abc", so the course id is "abc".
                        String postId = link.substring(link.lastIndexOf('-')+1);
                        String coursePart = link.replace("/take#discussions-"+postId, "");
                        course_id = coursePart.substring(coursePart.lastIndexOf('/') + 1);
                        destIntent.putExtra("OPEN_DISCUSSION", true);
                        destIntent.putExtra("POST_ID",postId);
                    } else if (link.contains("/take#")) {
                        // The lecture id is the text after the first '#'. Example: "x/abc/take#L7"
                        // gives "L7", and stripping it and "/take#" leaves course "abc".
                        String splitArr[] = link.split("#");
                        String lec_id = splitArr[1];
                        String coursePart = link.replace(lec_id, "").replace("/take#", "");
                        course_id = coursePart.substring(coursePart.lastIndexOf('/') + 1);

                        destIntent.putExtra("OPEN_ITEM", lec_id);
                    }

                    // A package gets only its id and an empty title. Any other course gets the
                    // course-screen extras, with COURSE_TYPE always "normal".
                    if (courseType.equalsIgnoreCase("package")) {
                        destIntent.putExtra("PACKAGE_ID", course_id);
                        destIntent.putExtra("PACKAGE_TITLE", "");
                    } else {
                        destIntent.putExtra("IS_DOWNLOADED", false);
                        destIntent.putExtra("IS_ITEM_DOWNLOADABLE", false);
                        destIntent.putExtra("TITLE", "");
                        destIntent.putExtra("COURSE_ID", course_id);
                        destIntent.putExtra("COURSE_TYPE", "normal");
                        destIntent.putExtra("IS_SAMPLE", false);
                    }
                }
            }
            break;

            // An Intent is built only for logged-in users whose link contains "/take#discussions".
            // Any other link leaves destIntent null, which leads to the splash screen. If neither
            // discussion pattern matches, the payload's courseId is used.
            case "COURSE_DISCUSSION" :{
                if(appPreferences.isLoggedIn()) {

                    String course_id;
                    if (link.contains("/take#discussions")) {
                        destIntent = new Intent(this, CourseTocActivity2.class);
                        destIntent.putExtra("IS_DOWNLOADED", false);
                        destIntent.putExtra("IS_ITEM_DOWNLOADABLE", false);
                        destIntent.putExtra("TITLE", "");
                        destIntent.putExtra("COURSE_TYPE", "normal");
                        destIntent.putExtra("IS_SAMPLE", false);

                        if (link.endsWith("/take#discussions")) {
                            String coursePart = link.replace("/take#discussions", "");
                            course_id = coursePart.substring(coursePart.lastIndexOf('/') + 1);
                            destIntent.putExtra("OPEN_DISCUSSION",true);
                        } else if (link.contains("/take#discussions-")) {
                            String postId = link.substring(link.lastIndexOf('-')+1);
                            String coursePart = link.replace("/take#discussions-"+postId, "");
                            course_id = coursePart.substring(coursePart.lastIndexOf('/') + 1);
                            destIntent.putExtra("OPEN_DISCUSSION",true);
                            destIntent.putExtra("POST_ID",postId);
                        }else {
                            course_id = courseId;
                        }

                        destIntent.putExtra("COURSE_ID", course_id);
                    }
                }
            }
            break;

            // The wallet opens only for logged-in users; otherwise the splash fallback applies.
            case "WALLET":if(appPreferences.isLoggedIn()){
                destIntent = new Intent(this, WalletTransactionsActivity.class); }
            break;

            case "LINK":
            case "CUSTOM_PAGE":
            case "CUSTOM":{
                // For a Play Store link, everything after the first "id=" becomes the market id,
                // query parameters that follow it included. Any other link opens in the in-app web
                // view.
                if (link.contains("play.google.com") && link.contains("?id=")) {
                    String idTemp[] = link.split("id=");
                    String id = idTemp[1];
                    destIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id));

                } else {
                    destIntent = new Intent(this, WebviewActivity.class);
                    destIntent.putExtra("TITLE", title);
                    // Links under /s/pages/ get "mobile=true", joined with '&' if the link already
                    // has a query and with '?' if not.
                    if(link.contains("/s/pages/")) {
                        if (link.contains("?")) link += "&mobile=true";
                        else link += "?mobile=true";
                    }
                    destIntent.putExtra("URL", link);
                    destIntent.putExtra("IS_TAB", true);
                }
            }
            break;
            case "NOTIFICATION":destIntent=new Intent(this, NotificationActivity.class); break;
            case "BLOG_PAGE": {
                // The payload's subLink is used first. When it is empty, the last path segment of
                // the link is used.
                if(blogLink.length() <= 0)
                    blogLink = link.substring(link.lastIndexOf('/')+1);

                if(appPreferences.isMembershipEnabled() && appPreferences.isLoggedIn()) {
                    // With membership on and the user logged in, the session, user and
                    // organisation ids are added as a query on the blog id passed on.
                    blogLink = blogLink+"?"+ "authToken=" + appLevel.getSessionId()
                            + "&userId=" + appLevel.getUserId()
                            + "&orgId=" + appLevel.getOrganisationId() + "&mobile=mobile";
                }
                destIntent = new Intent(this, NewsDetailActivity.class);
                destIntent.putExtra("blog_id", blogLink);
            }
            break;
            case "DISCUSSION":{

                // The bare discussions link opens the community tab through the splash screen. A
                // "#<id>" fragment opens that post. Any other link leaves destIntent null.
                if(link.endsWith("/s/discussions")) {
                    destIntent = new Intent(this, SplashScreenActivity.class);
                    destIntent.putExtra("GO_TO_TAB", MenuItem2.COMMUNITY.name());
                }else if(link.contains("/s/discussions#")){

                    String postId = link.split("#")[1];

                    destIntent = new Intent(this, PostDetailActivity.class);
                    destIntent.putExtra("post_id", postId);
                    destIntent.putExtra("item_type", "");
                    destIntent.putExtra("comment_id", "");
                }
            }
            break;
            case "CATEGORY":
            {
                destIntent = new Intent(this, StoreCategoryActivity.class);

                destIntent.putExtra("ITEM_TYPE", "courses");
                destIntent.putExtra("ITEM_LEVEL", "1");
                // The category's last path segment becomes the screen title, and the breadcrumb
                // list starts empty.
                String cat_id = link.substring(link.lastIndexOf('/') + 1);
                destIntent.putExtra("ITEM_TITLE", cat_id);
                destIntent.putExtra("QUERY_DATA", "");
                ArrayList<String> bre_crum = new ArrayList<>();
                destIntent.putStringArrayListExtra("BREAD_CRUM", bre_crum);
            }
            break;
            case "COURSE":{

                // A non-empty subLink takes priority as COURSE_WEB_URL. Otherwise the link's last
                // segment is used without its query, so "x/course/intro?ref=1" gives "intro".
                destIntent = AppUtils.getLandingPageIntent(this);
                if (blogLink.length() > 0) {
                    destIntent.putExtra("COURSE_WEB_URL", blogLink);
                } else {
                    String course_id = link.substring(link.lastIndexOf('/') + 1);
                    if (course_id.contains("?")) {
                        String temp[] = course_id.split("\\?");
                        course_id = temp[0];

                    }

                    destIntent.putExtra("COURSE_WEB_URL",course_id);
                }
                // Any courseType other than "normal", including an empty one, marks the course as
                // a package.
                if (!courseType.equalsIgnoreCase("normal"))
                    destIntent.putExtra("IS_PACKAGE_COURSE", true);
            }
            break;

            // An unknown or empty category goes to the splash screen.
            default:destIntent=new Intent(this,SplashScreenActivity.class);
        }

        if(destIntent==null) destIntent=new Intent(this, SplashScreenActivity.class);
        // CLEAR_TOP removes the activities above an existing instance of the target. NEW_TASK lets
        // the launch start its own task.
        destIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        destIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(destIntent);

        // Finishing right away keeps this pass-through screen out of the back stack.
        finish();
    }
}
