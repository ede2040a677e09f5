/*
 * Builds a Custom Tab with a bottom bar of previous and next labels for course items, and receives
 * the clicks on those labels. createCustomTabsIntent attaches the bar's views, the clickable ids
 * from getClickableIds and a broadcast PendingIntent from createPendingIntent, which carries
 * course and item data back to this receiver. onReceive reads the clicked view id that the tab
 * adds and opens the course contents screen for previous, or an intermediate activity for next,
 * passing the stored extras on.
 */
package com.galridex.reader.reciever;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.galridex.reader.activity.CourseTocActivity2;
import com.galridex.reader.activity.EmptyActivity;

import java.util.List;

import androidx.browser.customtabs.CustomTabsIntent;

import us.zoom.videomeetings.R;

public class CustomTabsBottomBarManager extends BroadcastReceiver {

    /**
     * Returns null when no app handles a browsable http VIEW intent; otherwise the tab is pinned
     * to the package of the first handler found. nextLabel becomes the text of the next label,
     * while completed and isSample travel only in the PendingIntent.
     */
    public static CustomTabsIntent createCustomTabsIntent(Context context, String courseId, String currentItemId, boolean completed, String nextLabel,boolean isSample) {

        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(context.getResources().getColor(R.color.colorPrimary));
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), com.targetbatch.courses.R.layout.next_prev_item);
        remoteViews.setTextViewText(com.targetbatch.courses.R.id.next_item_label, nextLabel);
        builder.setSecondaryToolbarViews(remoteViews, getClickableIds(), createPendingIntent(context, courseId, currentItemId, completed, isSample));
        CustomTabsIntent intent = builder.build();

        // Check whether Chrome is the first app that handles VIEW intents
        PackageManager packageManager = context.getPackageManager();
// Get default VIEW intent handler.
        Intent activityIntent = new Intent()
                .setAction(Intent.ACTION_VIEW)
                .addCategory(Intent.CATEGORY_BROWSABLE)
                .setData(Uri.fromParts("http", "", null));

// Get all apps that can handle VIEW intents.
        List<ResolveInfo> resolvedActivityList = packageManager.queryIntentActivities(activityIntent, 0);
        String packageName = null;
        boolean chromeInstalled = false;
        if (!resolvedActivityList.isEmpty()) {
            // Only the first entry of the list is used, so when a browser other than Chrome is
            // listed first, the tab is bound to that browser even if Chrome is installed.
            packageName = resolvedActivityList.get(0).activityInfo.packageName;
            if (TextUtils.equals(packageName,"com.android.chrome")) {
                chromeInstalled = true;
            }
        }
        if(chromeInstalled){
            intent.intent.setPackage("com.android.chrome");
            return intent;
        }else {
            if(packageName != null){
                intent.intent.setPackage(packageName);
                return intent;
            }
        }

        return null;
    }

    /**
     * Both labels are clickable, and onReceive tells them apart by comparing the clicked id with
     * these same ids.
     */
    public static int[] getClickableIds() {
        return new int[]{com.targetbatch.courses.R.id.prev_item_label, com.targetbatch.courses.R.id.next_item_label};
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT makes every call return the same PendingIntent with
     * its extras replaced by the newest ones, so a click delivers the item data of the tab built
     * most recently.
     */
    public static PendingIntent createPendingIntent(Context context, String courseId, String currentItemId, boolean completed,boolean isSample) {
        Intent i = new Intent(context, CustomTabsBottomBarManager.class);
        i.putExtra("CURRENT_ITEM_ID", currentItemId);
        i.putExtra("COURSE_ID", courseId);
        i.putExtra("IS_COMPLETED", completed);
        i.putExtra("IS_SAMPLE", isSample);
        if (android.os.Build.VERSION.SDK_INT >= 31) {
            // Mutable: the tab fills in the clicked view's id (onReceive), which an immutable intent drops.
            return PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        }else{
            return PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The tab puts the clicked view's id under this extra. The default -1 matches neither
        // label, so nothing is started.
        int id = intent.getIntExtra("android.support.customtabs.extra.EXTRA_REMOTEVIEWS_CLICKED_ID", -1);
        Intent openCourseIntent = null;
        if (id == com.targetbatch.courses.R.id.prev_item_label) {
            // Previous opens the course contents screen with action prev, next-item navigation
            // turned off and the tab flag set; only the current item id is passed on.
            openCourseIntent = new Intent(context, CourseTocActivity2.class);
            String nextItemId = intent.getStringExtra("CURRENT_ITEM_ID");
            openCourseIntent.putExtra("CURRENT_ITEM_ID", nextItemId);
            openCourseIntent.putExtra("ACTION", "prev");
            openCourseIntent.putExtra("ENABLE_NEXT_ITEM", false);
            openCourseIntent.putExtra("IS_TAB", true);
        } else if (id == com.targetbatch.courses.R.id.next_item_label) {

            // Next goes through EmptyActivity, which receives the item id, course id and the
            // sample and completed flags from the PendingIntent.
            openCourseIntent = new Intent(context, EmptyActivity.class);
            String nextItemId = intent.getStringExtra("CURRENT_ITEM_ID");
            boolean isSample=intent.getBooleanExtra("IS_SAMPLE", false);
            boolean isCompleted = intent.getBooleanExtra("IS_COMPLETED", false);
            String courseId = intent.getStringExtra("COURSE_ID");
            openCourseIntent.putExtra("CURRENT_ITEM_ID", nextItemId);
            openCourseIntent.putExtra("IS_SAMPLE", isSample);
            openCourseIntent.putExtra("IS_COMPLETED", isCompleted);
            openCourseIntent.putExtra("COURSE_ID", courseId);
        }
        if (openCourseIntent != null) {
            // NEW_TASK is required because a receiver's context is not an activity; CLEAR_TOP
            // reuses an existing instance of the target in the task and finishes the activities
            // above it.
            openCourseIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            openCourseIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(openCourseIntent);
        }
    }
}
