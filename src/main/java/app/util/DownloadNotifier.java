/*
 * Shows and updates status notifications for downloads, one notification per integer id. A single
 * shared instance keeps one NotificationCompat.Builder per id in a map and creates a
 * low-importance channel for an id the first time that id is used. Every show or update call
 * rebuilds the custom layout, reconfigures that same builder and reposts it under the id,
 * replacing the previous state. Because the builder is reused, settings such as the tap intent
 * from showProgress stay on later states for that id unless overwritten. release drops the shared
 * instance and the map, so the next getInstance starts fresh.
 */
package app.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.galridex.applicationlevel.ApplicationLevel;
import com.targetbatch.courses.R;

import java.util.HashMap;

public class DownloadNotifier {
    private static DownloadNotifier instance;
    private NotificationManagerCompat notificationManager;
    private Context context;
    private ApplicationLevel appLevel;
    /**
     * Keyed by the id as a string; an entry is added on first use of an id and kept until release.
     */
    private HashMap<String, NotificationCompat.Builder> builders = new HashMap<>();

    /**
     * Each download id gets its own channel, whose id is a fixed prefix followed by the number, so
     * id 7 gives a channel ending in "7". Creating a channel that already exists does not
     * duplicate it.
     */
    private String createChannel(int id) {
        String channelId = "galridex_notification" + id;
        NotificationChannel serviceChannel = new NotificationChannel(
                channelId,
                "Foreground Service Channel",
                NotificationManager.IMPORTANCE_LOW
        );
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(serviceChannel);
        return channelId;
    }

    private DownloadNotifier(Context context) {
        this.context = context;
        appLevel = ApplicationLevel.getInstance();
        notificationManager = NotificationManagerCompat.from(context);
    }

    public static DownloadNotifier getInstance(Context context) {
        // The context from the first call is kept; later callers' contexts are ignored until
        // release clears the instance.
        if (DownloadNotifier.instance == null) {
            DownloadNotifier.instance = new DownloadNotifier(context);
        }
        return DownloadNotifier.instance;
    }

    private NotificationCompat.Builder getBuilder(int id) {
        String idString = String.valueOf(id);
        // Returns the cached builder, so later calls for the same id keep its earlier settings.
        if (builders.containsKey(idString))
            return builders.get(idString);

        String version = createChannel(id);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context, version);
        builders.put(idString, builder);
        return builder;
    }

    public void showProgress(Intent intent, String filename, String Title, int id) {
        NotificationCompat.Builder builder = getBuilder(id);
        if (builder != null) {
            RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.custom_notification_view);
            remoteViews.setTextViewText(com.razorpay.R.id.title, Title);
            remoteViews.setTextViewText(com.razorpay.R.id.text, filename);
            // An indeterminate bar (0, 0, true); only-alert-once keeps repeated posts for the same
            // id from alerting again.
            builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                    .setCustomContentView(remoteViews)
                    .setSmallIcon(android.R.drawable.stat_sys_download)
                    .setCategory("progress")
                    .setAutoCancel(false)
                    .setProgress(0, 0, true).setOnlyAlertOnce(true);
            // The caller's intent is changed in place: its flags are replaced so the target opens
            // in a new, cleared task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent contentIntent;
            // From API 31 a mutability flag is required, so the immutable flag is added and
            // UPDATE_CURRENT refreshes an existing pending intent; earlier versions cancel the old
            // one and create a new one. The id doubles as the request code, so each download keeps
            // its own pending intent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                contentIntent = PendingIntent.getActivity(this.context, id,
                        intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            }else{
                contentIntent = PendingIntent.getActivity(this.context, id,
                        intent, PendingIntent.FLAG_CANCEL_CURRENT);
            }
            builder.setContentIntent(contentIntent);
            this.notificationManager.notify(id, builder.build());
        }
    }

    public void dismissAll() {
        if (notificationManager != null)
            notificationManager.cancelAll();
    }

    /**
     * getBuilder always returns a builder, creating one and a channel for an unused id, so the
     * null check never skips the cancel.
     */
    public void cancel(int id) {
        NotificationCompat.Builder builder = getBuilder(id);
        if (builder != null) {
            this.notificationManager.cancel(id);

        }
    }

    /**
     * After this, calls on this object find a null manager and a null map; callers get a new
     * notifier through getInstance.
     */
    public void release() {
        DownloadNotifier.instance = null;
        this.notificationManager = null;
        if (builders != null) {
            builders.clear();
            builders = null;

        }
    }

    /**
     * Error state: it auto-cancels on tap, removes the bar and alerts again.
     */
    public void showFailed(String filename, int id) {
        NotificationCompat.Builder builder = getBuilder(id);
        if (builder != null) {
            RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.custom_notification_view);
            remoteViews.setTextViewText(com.razorpay.R.id.title, filename);
            remoteViews.setTextViewText(com.razorpay.R.id.text, appLevel.getLocalizedString(R.string.download_failed, "download_failed"));
            builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                    .setCustomContentView(remoteViews)
                    .setSmallIcon(android.R.drawable.stat_notify_error)
                    .setCategory("err")
                    .setAutoCancel(true)
                    .setProgress(0, 0, false).setOnlyAlertOnce(false);
            this.notificationManager.notify(id, builder.build());
        }
    }

    /**
     * Only the text line is set; the title area is left as the layout defines it.
     */
    public void showPaused(int id) {
        NotificationCompat.Builder builder = getBuilder(id);
        if (builder != null) {
            RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.custom_notification_view);
            remoteViews.setTextViewText(com.razorpay.R.id.text, appLevel.getLocalizedString(R.string.download_paused, "download_paused"));
            builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                    .setCustomContentView(remoteViews)
                    .setSmallIcon(R.mipmap.ic_action_cancel)
                    .setCategory("err")
                    .setAutoCancel(true)
                    .setProgress(0, 0, false).setOnlyAlertOnce(false);
            this.notificationManager.notify(id, builder.build());
        }
    }

    /**
     * Same indeterminate look as showProgress, but with a localized processing message and no new
     * tap intent.
     */
    public void showProcessing(String title, int id) {
        NotificationCompat.Builder builder = getBuilder(id);
        if (builder != null) {
            RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.custom_notification_view);
            remoteViews.setTextViewText(com.razorpay.R.id.title, title);
            remoteViews.setTextViewText(com.razorpay.R.id.text, appLevel.getLocalizedString(R.string.processing_download, "processing_download"));
            builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                    .setCustomContentView(remoteViews)
                    .setSmallIcon(android.R.drawable.stat_sys_download)
                    .setCategory("progress")
                    .setAutoCancel(false)
                    .setProgress(0, 0, true).setOnlyAlertOnce(true);
            this.notificationManager.notify(id, builder.build());
        }
    }

    /**
     * Completed state with no new tap intent; any intent set earlier for this id stays on the
     * reused builder.
     */
    public void showComplete(String title, int id) {
        NotificationCompat.Builder builder = getBuilder(id);
        if (builder != null) {
            RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.custom_notification_view);
            remoteViews.setTextViewText(com.razorpay.R.id.title, title);
            remoteViews.setTextViewText(com.razorpay.R.id.text, appLevel.getLocalizedString(R.string.download_complete, "download_complete"));
            builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                    .setCustomContentView(remoteViews)
                    .setSmallIcon(R.mipmap.ic_action_tick)
                    .setAutoCancel(true)
                    .setProgress(0, 0, false).setOnlyAlertOnce(false);
            this.notificationManager.notify(id, builder.build());
        }
    }

    /**
     * Like showComplete, but also sets a tap intent built the same way as in showProgress, with
     * the same in-place change to the intent's flags.
     */
    public void showCompleteWithIntent(String title, int id, Intent intent) {
        NotificationCompat.Builder builder = getBuilder(id);
        if (builder != null) {
            RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.custom_notification_view);
            remoteViews.setTextViewText(com.razorpay.R.id.title, title);
            remoteViews.setTextViewText(com.razorpay.R.id.text, appLevel.getLocalizedString(R.string.download_complete, "download_complete"));
            builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                    .setCustomContentView(remoteViews)
                    .setSmallIcon(R.mipmap.ic_action_tick)
                    .setAutoCancel(true)
                    .setProgress(0, 0, false).setOnlyAlertOnce(false);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent contentIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                contentIntent = PendingIntent.getActivity(this.context, id,
                        intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            }else{
                contentIntent = PendingIntent.getActivity(this.context, id,
                        intent, PendingIntent.FLAG_CANCEL_CURRENT);
            }
            builder.setContentIntent(contentIntent);
            this.notificationManager.notify(id, builder.build());
        }
    }

    /**
     * Determinate bar: with maxProgress 100 and progress 40 it shows 40%. Only-alert-once is false
     * here, so each update may alert again.
     */
    public void updateProgress(String filename, String text, int maxProgress, int progress, int id) {
        // Returns without posting when no context is held.
        if (context == null)
            return;
        NotificationCompat.Builder builder = getBuilder(id);
        if (builder != null) {
            RemoteViews remote_view = new RemoteViews(this.context.getPackageName(), R.layout.custom_notification_view);
            remote_view.setTextViewText(com.razorpay.R.id.title, filename);
            remote_view.setTextViewText(com.razorpay.R.id.text, text);
            builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle())

                    .setCustomContentView(remote_view)
                    .setSmallIcon(android.R.drawable.stat_sys_download)
                    .setCategory("progress")
                    .setAutoCancel(false)
                    .setProgress(maxProgress, progress, false).setOnlyAlertOnce(false);
            this.notificationManager.notify(id, builder.build());
        }
    }
}
