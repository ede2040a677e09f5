/*
 * Records a notification_deleted analytics event when a notification is dismissed, but only if
 * analytics is enabled for the whole app. The event carries the user id, title and notification id
 * from the broadcast's extras, the device category from preferences, and a fixed device type of
 * Android.
 */
package com.galridex.reader.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;
import com.galridex.applicationlevel.ApplicationLevel;

import app.util.AppPreferences;

public class OnNotificationCancelReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if(!ApplicationLevel.getInstance().isAnalyticsEnabled()){
            return;
        }
        Analytics analytics = Analytics.with(context);
        if(analytics!=null){
            // The intent must carry an extras bundle, because the bundle is used without a null
            // check; a key missing from it just gives a null property value.
            Bundle getData = intent.getExtras();
            analytics.track("notification_deleted", new Properties()
                    .putValue("userId", getData.getString("userId"))
                    .putValue("deviceCategory", AppPreferences.getInstance(context).getPreference("device_category"))
                    .putValue("deviceType", "Android")
                    .putValue("notification_title", getData.getString("notification_title"))
                    .putValue("notification_id", getData.getString("notification_id")));
        }
    }
}
