/*
 * Receives Firebase pushes and shows them as system notifications. Messages whose source is
 * COMMUNITY or howler go to NotificationUtils. Any other data message is flattened into a JSON
 * object, stamped with its receive time and stored through FileStorage, and the unread count is
 * raised when storing succeeds. showNotification then builds a notification whose tap opens
 * NotificationReceiverActivity with that JSON and whose dismissal goes to
 * OnNotificationCancelReceiver. onNewToken uploads a refreshed token in the background and saves
 * it locally only on a 200 reply.
 */
package com.galridex.reader.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.EventLogger;
import app.util.NotificationUtils;
import app.util.ApiConfig;
import app.util.ServerUrl;
import storage.FileStorage;

import com.bumptech.glide.Glide;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.NotificationReceiverActivity;
import com.galridex.reader.reciever.OnNotificationCancelReceiver;
import com.targetbatch.courses.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import network.ApiClient;
import network.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * These fields hold the state of the current message for both onMessageReceived and
     * showNotification; they are reset at the start of each generic message so values from an
     * earlier push do not carry over.
     */
    private AppPreferences appPreferences;
    private String notificationTitle = "";
    private String message = "";
    private String category = "";
    private String customImageUrl = "";
    private String customIconUrl = "";
    private String courseId = "";
    /**
     * This is true when the package name resource contains the checked substring, and then course
     * cover images are not fetched.
     */
    private boolean isStucorBuild = false;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            Log.d("MyFirebaseMsgService", "onMessageReceived: " + remoteMessage.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // COMMUNITY and howler messages are shown by NotificationUtils and return early, so they
        // are not stored, counted or passed to showNotification; other sources continue below.
        if (remoteMessage.getData().containsKey("source")) {
            String source = remoteMessage.getData().get("source");
            if (!TextUtils.isEmpty(source) && source.equals("COMMUNITY")) {
                NotificationUtils.INSTANCE.showNotificationWithData(this, remoteMessage);
                return;
            }else if (!TextUtils.isEmpty(source) && source.equals("howler")) {
                NotificationUtils.INSTANCE.showNotification(this, remoteMessage);
                return;
            }
        }

        // A message without data entries shows nothing here.
        if (remoteMessage.getData().size() > 0) {
            appPreferences = AppPreferences.getInstance(this);
            isStucorBuild = getString(R.string.packageName).contains("stucor");
            notificationTitle = "";
            message = "";
            category = "";
            courseId = "";
            customImageUrl = "";
            customIconUrl = "";
            Map<String, String> map = remoteMessage.getData();

            long getNotificationId;

            JSONObject jsonObject = new JSONObject();
            // Every entry is copied into the JSON, and only the six known keys are also copied
            // into fields; any other key is kept only in the JSON.
            for (Map.Entry<String, String> entry : map.entrySet()) {

                try {
                    jsonObject.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                switch (entry.getKey()) {
                    case "title":
                        notificationTitle = entry.getValue();
                        break;
                    case "message":
                        message = entry.getValue();
                        break;

                    case "courseId":
                        courseId = entry.getValue();
                        break;

                    case "category":
                        category = entry.getValue();
                        break;

                    case "customImage":
                        customImageUrl = entry.getValue();
                        break;

                    case "customIcon":
                        customIconUrl = entry.getValue();
                        break;
                }
            }


            if (jsonObject.length() > 0) {
                try {
                    // timeInMillis is the receive time that the click receiver subtracts from the
                    // tap time to get time_to_tap.
                    jsonObject.put("timeInMillis", System.currentTimeMillis());
                    if (!courseId.isEmpty()) {
                        jsonObject.put("courseId", courseId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // insertNotification returns a row id; a positive id counts as stored and raises
                // the unread count.
                getNotificationId = FileStorage.insertNotification(this, jsonObject.toString());
                //Number of notification added successfully or not ?
                if (getNotificationId > 0) {
                    appPreferences.incrementNotificationCount();
                }
            } else getNotificationId = 0;

            showNotification(jsonObject, getNotificationId);
        }
    }

    private void showNotification(JSONObject jsonObject, long getNotificationId) {

        //Unique request code so every notification gets its own pending intent
        int REQUEST_CODE = (int) System.currentTimeMillis();

        //On notification cancelled
        Intent intentOnNotificationCancelled = new Intent(this, OnNotificationCancelReceiver.class);
        // The dismiss intent carries the user id and title, and notification_id is always sent
        // empty.
        intentOnNotificationCancelled.putExtra("userId", ApplicationLevel.getInstance().getUserId())
                .putExtra("notification_title", notificationTitle)
                .putExtra("notification_id", "");

        // From API 31 Android requires a mutability flag, so FLAG_IMMUTABLE is used there and
        // FLAG_ONE_SHOT below it.
        PendingIntent onNotificationDismissPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), REQUEST_CODE, intentOnNotificationCancelled, Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_ONE_SHOT);

        //On notification clicked
        Intent intentOnNotificationClicked = new Intent(this, NotificationReceiverActivity.class);
        // The whole JSON goes out under the "data" key, the same key and JSON shape
        // OnNotificationClickedReceiver parses.
        intentOnNotificationClicked.putExtra("userId", ApplicationLevel.getInstance().getUserId())
                .putExtra("notification_title", notificationTitle)
                .putExtra("notification_id", "")
                .putExtra("data", jsonObject.toString());

        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(this);
        // Adds the parent activities declared for the target, so Back goes through them.
        taskStackBuilder.addNextIntentWithParentStack(intentOnNotificationClicked);
        // FLAG_UPDATE_CURRENT replaces the extras of any existing PendingIntent with the same
        // request code.
        PendingIntent pendingIntent = taskStackBuilder.getPendingIntent(REQUEST_CODE, Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);

        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(2131232153)
                .setColor(getResources().getColor(us.zoom.videomeetings.R.color.colorPrimary))
                .setContentTitle(notificationTitle)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setDeleteIntent(onNotificationDismissPendingIntent);

        // Glide's submit().get() blocks until the bitmap loads; Firebase calls onMessageReceived
        // off the main thread.
        Bitmap largeBitmap = null;
        try {
            // An icon URL that is empty or the text "null" falls back to a bundled bitmap.
            if (customIconUrl != null && !customIconUrl.equalsIgnoreCase("null") && customIconUrl.length() > 0) {
                notificationBuilder.setLargeIcon(Glide.with(this).asBitmap().load(customIconUrl).submit().get());
            } else {
                notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), 2131232002));
            }

            if (customImageUrl != null && !customImageUrl.equalsIgnoreCase("null") && customImageUrl.length() > 0) {
                largeBitmap = Glide.with(this).asBitmap().load(customImageUrl).submit().get();
            } else if ((category.equalsIgnoreCase("COURSE") || category.equalsIgnoreCase("COURSE_PLAYER")) && !courseId.isEmpty() && !isStucorBuild) {
                largeBitmap = Glide.with(this).asBitmap().load(ApiConfig.instance.getBaseUrl(ServerUrl.BASE_URL.name()) + "courses/" + courseId + "/cover").submit().get();
            }

            // A loaded picture gives the big picture style; otherwise the expanded view shows the
            // full message text.
            notificationBuilder.setStyle(largeBitmap != null ? new NotificationCompat.BigPictureStyle().bigPicture(largeBitmap) : new NotificationCompat.BigTextStyle().bigText(message));

        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }

        NotificationManagerCompat notificationManager =
                NotificationManagerCompat.from(this);

        // Creating a channel that already exists keeps the importance set when it was first
        // created.
        NotificationChannel channel = new NotificationChannel(channelId,
                "Channel human readable title",
                NotificationManager.IMPORTANCE_HIGH);
        notificationManager.createNotificationChannel(channel);

        // The stored row id is the notification id, so a later push with the same id replaces the
        // notification on screen.
        notificationManager.notify((int) getNotificationId /* ID of notification */, notificationBuilder.build());
        // The image URLs are cleared after the notification is shown.
        customImageUrl = "";
        customIconUrl = "";
    }


    @Override
    public void onNewToken(String s) {
        EventLogger.trackEvent("MyFirebaseMsgService", "Refreshed token");
        appPreferences = AppPreferences.getInstance(this);
        // The token is uploaded only once an organisation id is set; without one it is neither
        // sent nor saved.
        if (!ApplicationLevel.getInstance().getOrganisationId().isEmpty()) {
            new TokenUploadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, s);
        }
    }


    /**
     * Posts the token with platform ANDROID to fcm/token on the thread pool executor.
     */
    private class TokenUploadTask extends AsyncTask<String, Void, Void> {

        String token;

        @Override
        protected Void doInBackground(String... params) {

            token = params[0];
            // The default response lets the status check run even when the post throws. The token
            // is saved locally only on a 200, so a failed upload leaves the stored token
            // unchanged.
            ApiResponse response = new ApiResponse("", AppUtils.retryCount);
            Map<String, String> jsonObjectRequestMap = new HashMap<>();
            jsonObjectRequestMap.put("token", token);
            jsonObjectRequestMap.put("platform", "ANDROID");
            try {
                response = ApiClient.post("fcm/token", jsonObjectRequestMap);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }

            if (response.getStatusCode() == 200) {
                appPreferences.setFcmPushToken(token);
            }

            return null;
        }

    }
}
