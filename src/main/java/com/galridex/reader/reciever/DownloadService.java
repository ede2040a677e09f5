/*
 * Downloads course items through a shared Fetch instance and turns each finished file into offline
 * content. Each start intent is handled on a short-lived handler thread, which enqueues a request.
 * The fetchListener callbacks then record every state change in AppPreferences, broadcast it
 * locally and update notifications. When a download completes, startProcessing hands it to
 * DownloadTask, which places or extracts the file, reports it to the server and, on success, marks
 * it downloaded and posts a notification that opens the matching player. Failures go through
 * reportFailure, and both outcomes remove the request from Fetch, after which the service may stop
 * itself once no downloads are in progress.
 */
package com.galridex.reader.reciever;

import app.download.Download;
import app.download.Fetch;
import app.download.FetchError;
import app.download.LoaderHelper;
import download.NetworkType;
import app.download.ProducerEvent;
import app.download.Priority;
import app.download.Status;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.CoursePdfPlayerActivity;
import com.galridex.reader.activity.CourseTocActivity2;
import com.galridex.reader.activity.ExoPlayerActivity;
import com.galridex.reader.activity.LiveClassActivity;
import com.galridex.reader.utility.CourseDecryptManager;
import com.targetbatch.courses.R;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import network.ApiClient;
import network.ApiResponse;

import app.core.Extras;
import app.download.FrameBitmapHolder;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppPreferences;
import app.util.DownloadNotifier;
import app.util.DownloadUtils;
import app.util.AppUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class DownloadService extends Service {

    /**
     * Shared download engine, obtained from Fetch.FetchHolder in onCreate. It is closed by
     * stopServiceIfIdle, and enqueueDownload fetches a new instance and re-adds the listener when
     * it finds it closed.
     */
    private Fetch fetch;
    /**
     * Created in onCreate, and created again lazily in broadcastProgress if it is ever null.
     */
    private LocalBroadcastManager broadcastManager;

    /**
     * Entered from onCompleted and from onDownloadStatusChanged for COMPLETED downloads. The tag
     * has the form course_id-item_id, as built in enqueueDownload, so split pieces 0 and 1 give
     * the two ids. The entry is marked PROCESSING and broadcast at 0 before the slow work starts
     * on the thread pool, so listeners see the state change at once.
     */
    private void startProcessing(Download download) {
        String tag = download.getTag();
        String course_id = tag.split("-")[0];
        String item_id = tag.split("-")[1];
        Map<String, String> extras = download.getExtras().getMap();
        String recordingId = extras.get("RECORDING_ID");
        String type = extras.get("ITEM_TYPE");
        String title = extras.get("TITLE");
        String quality = extras.get("QUALITY");
        AppPreferences preferences = AppPreferences.getInstance(this);
        DownloadUtils.updateDownloadEntry(preferences, course_id, item_id, "PROCESSING", download.getId());
        broadcastProgress(course_id, item_id, type, "PROCESSING",  0, download.getId());
        showProcessingNotification(title, download.getId());
        // The file path comes from the download's file URI. ALLOW_DISCUSSION is passed as the
        // "true"/"false" string stored by enqueueDownload, and the task parses it back.
        AsyncTask<Void, Void, String> task = new DownloadService.DownloadTask(preferences, course_id, item_id, title, type, recordingId, download.getId(), download.getFileUri().getPath(), extras.get("ALLOW_DISCUSSION"), quality);
        // executeOnExecutor with THREAD_POOL_EXECUTOR lets several completed downloads be
        // processed at the same time instead of one after another on the serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

    }


    private void clearNotification(int downloadId) {
        DownloadNotifier.getInstance(this).cancel(downloadId);
    }


    /**
     * Shows the failed-state notification for this download id. It is used for every terminal
     * status except those ending in DELETED.
     */
    private void showNotification(String title, int downloadId) {
        DownloadNotifier.getInstance(this).showFailed(title, downloadId);
    }


    /**
     * Used by onPaused to switch the download's notification to its paused form.
     */
    private void hideNotification(int downloadId) {
        DownloadNotifier.getInstance(this).showPaused(downloadId);
    }


    private void showProcessingNotification(String title, int downloadId) {
        DownloadNotifier.getInstance(this).showProcessing(title, downloadId);
    }

    /**
     * Post-download work for one item. doInBackground returns one of three strings: "true",
     * "ERROR412" or "PROCESSING_ERROR". onPostExecute then switches on that string on the main
     * thread to record success or route to reportFailure.
     */
    private class DownloadTask extends AsyncTask<Void, Void, String> {
        String itemId;
        AppPreferences store;
        String courseId;
        String itemType;
        String recordingId;
        int downloadId;
        String filePath;
        String title;
        boolean allowDiscussion;
        String quality;

        private DownloadTask(AppPreferences store, String courseId, String itemId, String title, String itemType, String recordingId, int downloadId, String filePath, String allowDiscussion, String quality) {
            this.allowDiscussion = false;
            this.store = store;
            this.courseId = courseId;
            this.itemId = itemId;
            this.itemType = itemType;
            this.recordingId = recordingId;
            this.downloadId = downloadId;
            this.filePath = filePath;
            this.title = title;
            this.quality = quality;
            // The flag is true only for the exact string "true", so an empty or differently cased
            // value counts as false. A null argument would throw here.
            this.allowDiscussion = allowDiscussion.equals("true");
        }


        @Override
        protected String doInBackground(Void... params) {
            try {
                // Set only in the pdf branch. Later it decides that addDownloadedVideoId(itemId)
                // runs only for extracted archives and not for pdf files.
                boolean unzipRequired = false;
                if (filePath.endsWith(".pdf")) {
                    // The download root lies four directories above the pdf file
                    String path = filePath;
                    // Each substring drops one trailing path segment. For example,
                    // /r/u/c/i/x/f.pdf becomes /r/u/c/i/x, then /r/u/c/i, /r/u/c and finally /r/u,
                    // which is stored as the download path.
                    path = path.substring(0, path.lastIndexOf('/'));
                    path = path.substring(0, path.lastIndexOf('/'));
                    path = path.substring(0, path.lastIndexOf('/'));
                    path = path.substring(0, path.lastIndexOf('/'));
                    store.setDownloadPath(path, "");
                    unzipRequired = true;
                } else {
                    // Any file that does not end in .pdf is opened as a zip archive. A file that
                    // is not a valid zip throws IOException, which the outer catch turns into
                    // PROCESSING_ERROR.
                    File tempFile = new File(filePath);
                    ZipFile zipFile = new ZipFile(tempFile);
                    // Entries are extracted into the archive's own directory, and the root is two
                    // levels above it. For example, /r/u/c/i/f.zip extracts into /r/u/c/i, and
                    // /r/u is stored as the download path.
                    String path = filePath.substring(0, filePath.lastIndexOf('/'));
                    File extractedFile = new File(path);
                    String rootPath = path.substring(0, path.lastIndexOf('/'));
                    rootPath = rootPath.substring(0, rootPath.lastIndexOf('/'));
                    store.setDownloadPath(rootPath, "");
                    Enumeration<? extends ZipEntry> entries = zipFile.entries();
                    while (entries.hasMoreElements()) {
                        ZipEntry entry = entries.nextElement();
                        try {
                            // A failure on any single entry stops extraction, closes the archive
                            // and reports PROCESSING_ERROR. The archive file itself is then left
                            // in place, because the delete below is skipped.
                            DownloadUtils.extractZipEntry(zipFile, entry, extractedFile, path);
                        } catch (Exception e) {
                            e.printStackTrace();
                            zipFile.close();
                            return "PROCESSING_ERROR";
                        }
                    }
                    // The archive is closed before it is deleted, and it is deleted only after
                    // every entry extracted without error.
                    zipFile.close();
                    tempFile.delete();
                }
                // Live-class recordings skip both server calls. Only the recording id is recorded,
                // and the task succeeds.
                if (itemType.equals("liveclass")) {
                    store.addDownloadedVideoId(recordingId);
                    return "true";
                } else {
                    // Wait up to ten seconds for a network connection
                    if (AppUtils.isNetworkConnected(DownloadService.this) == false) {
                        // At most ten checks one second apart, leaving the loop as soon as a
                        // connection appears. An interrupted sleep is ignored, and the server
                        // calls go ahead whether or not the network came back.
                        for (int i = 0; i < 10; i++) {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                            }
                            if (AppUtils.isNetworkConnected(DownloadService.this) == true) {
                                break;
                            }
                        }
                    }
                    // Preset response that is used if the GET below throws. Its status code then
                    // decides whether processing continues.
                    ApiResponse response = new ApiResponse("", AppUtils.retryCount);
                    // The same map goes out empty with the report GET and is then filled with the
                    // device and item fields for the POST.
                    HashMap params1 = new HashMap();
                    try {
                        response = ApiClient.get(new StringBuilder("courses/").append(courseId).append("/report/get").toString(), params1);
                    } catch (IllegalStateException | IOException e1) {
                        e1.printStackTrace();
                    }
                    // The course report is saved only if the server answers 200 and the body
                    // parses as JSON. It is stored wrapped as {course_id, report}. Any other
                    // status, or a parse failure, ends processing with PROCESSING_ERROR.
                    if (response.getStatusCode() == 200) {
                        try {
                            JSONObject report = new JSONObject();
                            report.put("course_id", courseId);
                            JSONObject jsonObject = new JSONObject(response.getBody());
                            report.put("report", jsonObject);
                            store.saveCourseReport(courseId, report);
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                            return "PROCESSING_ERROR";
                        }
                    } else {
                        return "PROCESSING_ERROR";
                    }
                    params1.put("deviceId", AppUtils.getDeviceId(DownloadService.this));
                    params1.put("model", ApplicationLevel.getInstance().getDeviceInfo());
                    params1.put("courseItemId", itemId);
                    params1.put("apiVersion", "2");
                    // The quality field is sent only when one was given. enqueueDownload stores an
                    // empty string when the intent had no QUALITY extra.
                    if (quality != null && !quality.isEmpty()) {
                        params1.put("quality", quality);
                    }
                    // Registers the item as downloaded on the server. A 200 reply must contain a
                    // downloadedCourses array, which is stored as a string along with the course
                    // id. A 412 reply maps to its own ERROR412 result, and any other status maps
                    // to PROCESSING_ERROR.
                    ApiResponse response2 = ApiClient.post(new StringBuilder("/offline/courses/").append(courseId).append("/downloaded").toString(), params1);
                    if (response2.getStatusCode() == 200) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response2.getBody());
                            String downloadedCourses = jsonObject.getJSONArray("downloadedCourses").toString();
                            store.addDownloadedCourseId(courseId);
                            store.setDownloadedCoursesCount(downloadedCourses);
                            if (unzipRequired == false) {
                                store.addDownloadedVideoId(itemId);
                            }
                        } catch (JSONException e3) {
                            e3.printStackTrace();
                            return "PROCESSING_ERROR";
                        }
                    } else if (response2.getStatusCode() == 412) {
                        return "ERROR412";
                    } else {
                        return "PROCESSING_ERROR";
                    }
                }
                // Reached only after both server calls succeeded, or after the extraction step for
                // a live-class item returned earlier.
                return "true";
            } catch (IOException ioException) {
                ioException.printStackTrace();
                return "PROCESSING_ERROR";
            }
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // On success the entry becomes DOWNLOADED, live-class items also record their
            // recording id, progress 100 is broadcast, a notification that opens the item is
            // posted, and the request is removed from Fetch. Both error results go to
            // reportFailure with their own status string.
            switch (result) {
                case "true":
                    DownloadUtils.updateDownloadEntry(store, courseId, itemId, "DOWNLOADED", downloadId);
                    if (itemType.equals("liveclass")) {
                        DownloadUtils.setRecordingId(store, courseId, itemId, recordingId);
                    }
                    broadcastProgress(courseId, itemId, itemType, "DOWNLOADED",  100, downloadId);
                    openDownloadedItem(courseId, itemId, itemType, title, downloadId, allowDiscussion);
                    removeRequest(downloadId);
                    break;
                case "ERROR412":
                    reportFailure(title, courseId, itemId, itemType, downloadId, "ERROR412");
                    break;
                case "PROCESSING_ERROR":
                    reportFailure(title, courseId, itemId, itemType, downloadId, "PROCESSING_ERROR");
                    break;
            }
        }
    }

    /**
     * Builds the tap action for the completion notification. Item metadata is read through
     * CourseDecryptManager for the course folder downloadDirectory/userId/course_id. Types
     * containing "pdf" open CoursePdfPlayerActivity, "video" and "audio" open ExoPlayerActivity,
     * and every other type gets a plain completion notification. Any failure while reading the
     * metadata is only printed, so the defaults set here are used: empty password, no download, no
     * watermark and no error message.
     */
    private void openDownloadedItem(String course_id, String item_id, String type, String title, int notificationId, boolean allowDiscussion) {
        String path = DownloadUtils.getDownloadDirectory(this);
        CourseDecryptManager decryptManager = CourseDecryptManager.getInstance(course_id, path + File.separatorChar + ApplicationLevel.getInstance().getUserId() + File.separatorChar + course_id);
        String pass = "";
        boolean allowDownload = false;
        boolean allowWatermark = false;
        String error = null;
        if (type.contains("pdf")) {
            try {
                JSONObject resource = new JSONObject(decryptManager.getPdfJson(item_id));
                if (resource.has("availability")) {
                    if (resource.getString("availability").equalsIgnoreCase("timebased")) {
                        long current = System.currentTimeMillis();
                        // For time-based pdfs the current time must lie strictly between startTime
                        // and endTime. At or outside either bound, the availability message with
                        // both formatted times is attached as ERROR_MESSAGE, and the notification
                        // is still shown.
                        if (current <= resource.getLong("startTime") || current >= resource.getLong("endTime")) {
                            String startTime = AppUtils.formatTimeMillis(resource.getLong("startTime"), "dd/MM/yyyy hh:mm aaa");
                            String endTime = AppUtils.formatTimeMillis(resource.getLong("endTime"), "dd/MM/yyyy hh:mm aaa");
                            error = application.getFormattedLocalizedString(R.string.item_availability_alert, "item_availability_alert", startTime, endTime);
                        }
                    }
                }
                // The password is read from a top-level "p" key if present, otherwise from the
                // nested galridex:resource object. If neither exists, the exception leaves pass
                // empty.
                if (resource.has("p")) {
                    pass = resource.getString("p");
                } else {
                    JSONObject soul = resource.getJSONObject("galridex:resource");
                    pass = soul.getString("galridex:password");
                }
                allowDownload = resource.has("allowDownload") ? resource.getBoolean("allowDownload") : false;
                allowWatermark = resource.has("allowWatermark") ? resource.getBoolean("allowWatermark") : false;
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            String encryptedPath = decryptManager.getPdfPath(item_id);
            Intent intent2 = new Intent(this, CoursePdfPlayerActivity.class);
            intent2.putExtra("TITLE", title);
            intent2.putExtra("ITEM_ID", item_id);
            intent2.putExtra("IS_DOWNLOADED", false);
            intent2.putExtra("ALLOW_DOWNLOAD", allowDownload);
            intent2.putExtra("ALLOW_WATER_MARK", allowWatermark);
            intent2.putExtra("IS_ITEM_DOWNLOADABLE", true);
            intent2.putExtra("PASS", pass);
            intent2.putExtra("PATH", encryptedPath);
            intent2.putExtra("COURSE_ID", course_id);
            intent2.putExtra("COURSE_TYPE", "normal");
            intent2.putExtra("INDEX", "");
            intent2.putExtra("IS_SAMPLE", false);
            intent2.putExtra("ALLOW_DISCUSSION", allowDiscussion);
            intent2.putExtra("FROM_NOTIFICATION", true);
            if (error != null)
                intent2.putExtra("ERROR_MESSAGE", error);
            intent2.putExtra("IS_COMPLETED", false);
            DownloadNotifier.getInstance(this).showCompleteWithIntent(title, notificationId, intent2);
        } else if (type.equals("video") || type.equals("audio")) {
            // Any type other than "video" reaches this point only as "audio", so isAudio is true
            // exactly for audio items and chooses which decrypt URI is used.
            boolean isAudio = type.equals("video") ? false : true;
            Uri downloadedFileUri = isAudio ? decryptManager.getAudioUri(item_id) : decryptManager.getVideoUri(item_id);
            try {
                JSONObject resource = new JSONObject(decryptManager.getVideoJson(item_id));
                if (resource.has("galridex:availability")) {
                    if (resource.getString("galridex:availability").equalsIgnoreCase("timebased")) {
                        // Unlike the pdf branch, videos rely on the stored galridex:isAvailable
                        // flag instead of comparing the clock. A missing flag counts as available.
                        if (!resource.optBoolean("galridex:isAvailable", true)) {
                            String startTime = AppUtils.formatTimeMillis(resource.getLong("galridex:startTime"), "dd/MM/yyyy hh:mm aaa");
                            String endTime = AppUtils.formatTimeMillis(resource.getLong("galridex:endTime"), "dd/MM/yyyy hh:mm aaa");
                            error = application.getFormattedLocalizedString(R.string.item_availability_alert, "item_availability_alert", startTime, endTime);
                        }
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            Intent intent2 = new Intent(this, ExoPlayerActivity.class);
            intent2.setData(downloadedFileUri);
            intent2.putExtra("IS_ITEM_DOWNLOADED", true);
            intent2.putExtra("IS_ITEM_DOWNLOADABLE", true);
            intent2.putExtra("IS_DOWNLOADED", false);
            intent2.putExtra("IS_COMPLETED", false);
            intent2.putExtra("COURSE_ID", course_id);
            intent2.putExtra("COURSE_TYPE", "normal");
            intent2.putExtra("SEEK_TO", 0);
            intent2.putExtra("ITEM_TITLE", title);
            intent2.putExtra("IS_SAMPLE", false);
            intent2.putExtra("IS_AUDIO", isAudio);
            intent2.putExtra("ALLOW_DISCUSSION", allowDiscussion);
            intent2.putExtra("ITEM_DESCRIPTION", "");
            intent2.putExtra("FROM_NOTIFICATION", true);
            intent2.putExtra("ALLOW_WATER_MARK", true);
            intent2.putExtra("INDEX", "");
            if (error != null)
                intent2.putExtra("ERROR_MESSAGE", error);
            intent2.putExtra("ITEM_ID", item_id).setAction("com.google.android.exoplayer.demo.action.VIEW");
            DownloadNotifier.getInstance(this).showCompleteWithIntent(title, notificationId, intent2);
        } else
            DownloadNotifier.getInstance(this).showComplete(title, notificationId);
    }


    /**
     * Posts the in-progress notification with a tap intent. Any type that is not audio, not video
     * and does not contain "pdf" is treated as a live-class recording and opens LiveClassActivity
     * with stream-ended settings. All others open the course table of contents in
     * CourseTocActivity2. Title and recording id come from the download's extras map.
     */
    private void showDownloadIntent(String status, String course_id, String item_id, String type, int notificationId, Map<String, String> extrasMap) {
        Intent intent = null;
        if (!(type.equals("audio") || type.equals("video") || type.contains("pdf"))) {
            intent = new Intent(this.getApplicationContext(), LiveClassActivity.class);
            intent.putExtra("URL", "");
            intent.putExtra("COURSE_ID", course_id);
            intent.putExtra("COURSE_TYPE", "normal");
            intent.putExtra("ITEM_TITLE", extrasMap.get("TITLE"));
            intent.putExtra("TITLE", extrasMap.get("TITLE"));
            intent.putExtra("TIME_TO_LIVE", 0);
            intent.putExtra("IS_LIVE", false);
            intent.putExtra("SHOW_RECORDING", true);
            intent.putExtra("SHOW_RECORDING2", true);
            intent.putExtra("RECORDING_ID", extrasMap.get("RECORDING_ID"));
            intent.putExtra("IS_STREAM_ENDED", true);
            intent.putExtra("PRE_LIVE_MESSAGE", "");
            intent.putExtra("POST_LIVE_MESSAGE", "");
            intent.putExtra("START_DATE", "");
            intent.putExtra("ITEM_ID", item_id);
        } else {
            intent = new Intent(this, CourseTocActivity2.class);
            intent.putExtra("IS_DOWNLOADED", false);
            intent.putExtra("IS_ITEM_DOWNLOADABLE", true);
            intent.putExtra("TITLE", extrasMap.get("TITLE"));
            intent.putExtra("COURSE_ID", course_id);
            intent.putExtra("COURSE_TYPE", "normal");
            intent.putExtra("IS_SAMPLE", false);
        }
        DownloadNotifier.getInstance(this).showProgress(intent, status, extrasMap.get("TITLE"), notificationId);
    }


    /**
     * Integer percentage, rounded down. For example, 512 of 2048 bytes gives 51200 / 2048 = 25. An
     * unknown or zero total gives 0 instead of dividing by zero. The multiplication is done in
     * long, so large byte counts do not overflow before the division.
     */
    private int progressOf(Download download) {
        long total = download.getTotal();
        return total > 0 ? (int) (download.getDownloaded() * 100 / total) : 0;
    }


    /**
     * Registered on fetch in onCreate and re-added in enqueueDownload. Every callback reads course
     * and item ids from the tag and the item type from the extras. Cancel, delete and error all go
     * through markTerminated, completion goes to startProcessing, and the remaining states update
     * the stored entry and broadcast it.
     */
    ProducerEvent fetchListener = new ProducerEvent() {


        @Override
        public void onStarted(Download download, List<? extends FrameBitmapHolder> list, int i) {
            String tag = download.getTag();
            String course_id = tag.split("-")[0];
            String item_id = tag.split("-")[1];
            String type = (String) download.getExtras().getMap().get("ITEM_TYPE");
            DownloadUtils.updateDownloadEntry(AppPreferences.getInstance(DownloadService.this), course_id, item_id, "DOWNLOADING", download.getId());
            // Start and resume both store DOWNLOADING and broadcast the current percentage, so a
            // resumed download shows where it left off.
            broadcastProgress(course_id, item_id, type, "DOWNLOADING",  progressOf(download), download.getId());
        }


        @Override
        public void onCancelled(Download download) {
            markTerminated(download, "CANCELLED");
        }


        @Override
        public void onCompleted(Download download) {
            // Hands off to DownloadTask. The request stays in Fetch until onPostExecute or
            // reportFailure removes it.
            startProcessing(download);
        }


        @Override
        public void onDeleted(Download download) {
            markTerminated(download, "DELETED");
        }


        @Override
        public void onResumed(Download download) {
            String tag = download.getTag();
            String course_id = tag.split("-")[0];
            String item_id = tag.split("-")[1];
            String type = (String) download.getExtras().getMap().get("ITEM_TYPE");
            DownloadUtils.updateDownloadEntry(AppPreferences.getInstance(DownloadService.this), course_id, item_id, "DOWNLOADING", download.getId());
            broadcastProgress(course_id, item_id, type, "DOWNLOADING",  progressOf(download), download.getId());
        }


        @Override
        public void onPaused(Download download) {
            String tag = download.getTag();
            String course_id = tag.split("-")[0];
            String item_id = tag.split("-")[1];
            String type = (String) download.getExtras().getMap().get("ITEM_TYPE");
            DownloadUtils.updateDownloadEntry(AppPreferences.getInstance(DownloadService.this), course_id, item_id, "PAUSED", download.getId());
            broadcastProgress(course_id, item_id, type, "PAUSED",  download.getGroupId(), download.getId());
            hideNotification(download.getId());
        }


        @Override
        public void onWaitingNetwork(Download download) {

        }


        @Override
        public void onAdded(Download download) {

        }


        @Override
        public void onRemoved(Download download) {

        }


        @Override
        public void onQueued(Download download, boolean z) {
            String tag = download.getTag();
            String course_id = tag.split("-")[0];
            String item_id = tag.split("-")[1];
            String type = (String) download.getExtras().getMap().get("ITEM_TYPE");
            DownloadUtils.updateDownloadEntry(AppPreferences.getInstance(DownloadService.this), course_id, item_id, "QUEUED", download.getId());
            broadcastProgress(course_id, item_id, type, "QUEUED",  progressOf(download), download.getId());
        }


        @Override
        public void onProgress(Download download, long j, long j2) {
            // Progress events broadcast only and do not write to preferences. The notification
            // gets a size text such as "1.2 MB/4 MB" along with the totals cast to int.
            String title = (String) download.getExtras().getMap().get("TITLE");
            String tag = download.getTag();
            String course_id = tag.split("-")[0];
            String item_id = tag.split("-")[1];
            String type = (String) download.getExtras().getMap().get("ITEM_TYPE");
            broadcastProgress(course_id, item_id, type, "DOWNLOADING",  progressOf(download), download.getId());
            String progress = DownloadUtils.formatSize(download.getDownloaded()) + "/" + DownloadUtils.formatSize(download.getTotal());
            DownloadNotifier.getInstance(DownloadService.this).updateProgress(title, progress, (int)download.getTotal(), (int)download.getDownloaded(), download.getId());
        }


        @Override
        public void onDownloadBlockUpdated(Download download, FrameBitmapHolder frameBitmapHolder, int i) {

        }


        @Override
        public void onError(Download download, FetchError fetchError, Throwable th) {
            markTerminated(download, "ERROR");
        }
    };




    /**
     * Shuts the service down only when the callback value is false and no stored entry is still in
     * progress. In that case it detaches the listener, closes fetch, releases the notifier and
     * calls stopSelf. Any exception during shutdown is printed and the service keeps running.
     */
    private void stopServiceIfIdle(AppPreferences preferences, Boolean allRemoved) {
        if (!allRemoved) {
            if(DownloadUtils.hasInProgressDownloads(preferences)) {
                return;
            }
            try {
                fetch.removeListener(fetchListener);
                fetch.close();
                DownloadNotifier.getInstance(this).release();
                this.stopSelf();
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Removes the finished request from Fetch and then asks for the download status, which may
     * stop the service through stopServiceIfIdle. Nothing happens if fetch was never created.
     */
    private void removeRequest(int downloadId) {
        AppPreferences preferences = AppPreferences.getInstance(this);
        if (fetch != null) {
            try {
                fetch.remove(downloadId);
                fetch.getDownloadStatus(false, allRemoved -> {
                    stopServiceIfIdle(preferences, allRemoved);
                });
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

    }

    /**
     * Turns a start intent into a Fetch request. Missing RECORDING_ID and QUALITY extras become
     * empty strings, and ALLOW_DISCUSSION is stored as the string "true" or "false" because the
     * Extras map holds only strings. The tag is course_id-item_id, which every callback splits
     * back apart. A null intent is ignored.
     */
    private void enqueueDownload(Intent intent) {
        if (intent != null) {
            Map<String, String> extrasMap = new HashMap<>();
            String course_id = intent.getStringExtra("COURSE_ID");
            String item_id = intent.getStringExtra("ITEM_ID");
            String downloadUrl = intent.getStringExtra("DOWNLOAD_URL");
            String savePath = intent.getStringExtra("COURSE_PATH");
            String title = intent.getStringExtra("ITEM_TITLE");
            String type = intent.getStringExtra("ITEM_TYPE");
            if (intent.hasExtra("RECORDING_ID"))
                extrasMap.put("RECORDING_ID", intent.getStringExtra("RECORDING_ID"));
            else
                extrasMap.put("RECORDING_ID", "");
            if (intent.hasExtra("QUALITY"))
                extrasMap.put("QUALITY", intent.getStringExtra("QUALITY"));
            else
                extrasMap.put("QUALITY", "");
            extrasMap.put("ALLOW_DISCUSSION", intent.hasExtra("ALLOW_DISCUSSION") ? String.valueOf(intent.getBooleanExtra("ALLOW_DISCUSSION", false)) : "false");
            extrasMap.put("ITEM_TYPE", type);
            extrasMap.put("TITLE", title);
            LoaderHelper request = new LoaderHelper(downloadUrl, savePath);
            request.setPriority(Priority.HIGH);
            request.setNetworkType(NetworkType.ALL);
            request.setTag(course_id + "-" + item_id);
            request.setExtras(new Extras(extrasMap));
            // After stopServiceIfIdle has closed fetch, the same service object can still receive
            // new intents. A fresh instance is therefore obtained and the listener attached again
            // before enqueueing.
            if(fetch.isClosed()) {
                fetch = Fetch.FetchHolder.getInstance();
                fetch.addListener(fetchListener);
            }
            fetch.enqueueWithCallbacks(request, b -> {
                onEnqueued(course_id, item_id, type, b);
            }, fetchError -> {
                onEnqueueError(course_id, item_id, type, fetchError);
            });
        }
    }

    /**
     * Each stored download is posted to the service handler thread, so status handling runs in
     * order off the main thread.
     */
    private void resumeDownloads(Handler handler, List<Download> list) {
        for (Download download : list) {
            handler.post(() -> {
                onDownloadStatusChanged(download);
            });
        }
    }

    private void onEnqueued(String course_id, String item_id, String type, LoaderHelper request) {
        broadcastProgress(course_id, item_id, type, "QUEUED",  0, request.getId());
        // Once Fetch accepts the request, QUEUED is broadcast at 0 and the starting-download
        // notification is posted under the request's id.
        showDownloadIntent(application.getLocalizedString(R.string.starting_download,"starting_download"), course_id, item_id, type, request.getId(),  request.getExtras().getMap());
    }

    /**
     * If the request is rejected, leftover files and the stored entry are removed, and ERROR is
     * broadcast with download id -1 because no id was assigned.
     */
    private void onEnqueueError(String course_id, String item_id, String type, FetchError fetchError) {
        cleanupDownload(course_id, item_id);
        broadcastProgress(course_id, item_id, type, "ERROR",  0, -1);
    }

    /**
     * Reconciles a stored download with its saved status when the service is started to resume.
     * Completed downloads go to processing, while failed, removed, deleted and cancelled ones are
     * reported as FAILED. Paused and queued downloads are passed to fetch.pause. For any other
     * status the message stays null, and showDownloadIntent is still called with it.
     */
    private void onDownloadStatusChanged(Download download) {
        String tag = download.getTag();
        String course_id = tag.split("-")[0];
        String item_id = tag.split("-")[1];
        Map<String, String> extras = download.getExtras().getMap();
        String type = extras.get("ITEM_TYPE");
        String title = extras.get("TITLE");
        String mesg = null;
        if(download.getStatus() == Status.COMPLETED) {
            mesg = application.getLocalizedString(R.string.processing_download,"processing_download");
            startProcessing(download);
        } else if(download.getStatus() == Status.FAILED ||
                download.getStatus() == Status.REMOVED ||
                download.getStatus() == Status.DELETED ||
                download.getStatus() == Status.CANCELLED) {
            mesg = application.getLocalizedString(R.string.download_failed,"download_failed");
            reportFailure(title, course_id, item_id, type, download.getId(), "FAILED");
        } else if(download.getStatus() == Status.PAUSED || download.getStatus() == Status.QUEUED) {
            mesg = application.getLocalizedString(R.string.resuming_download,"resuming_download");
            fetch.pause(download.getId());
        }
        showDownloadIntent(mesg, course_id, item_id, type, download.getId(), download.getExtras().getMap());
    }

    private void handleIntent(Intent intent) {
        enqueueDownload(intent);
    }

    /**
     * Shared end path for cancel, delete and error callbacks. The stored entry is removed before
     * reportFailure, which also deletes files and removes the request from Fetch.
     */
    private void markTerminated(Download download, String status) {
        String tag = download.getTag();
        String course_id = tag.split("-")[0];
        String item_id = tag.split("-")[1];
        Map<String, String> extras = download.getExtras().getMap();
        String type = extras.get("ITEM_TYPE");
        String title = extras.get("TITLE");
        DownloadUtils.removeDownloadEntry(AppPreferences.getInstance(this), course_id, item_id);
        reportFailure(title, course_id, item_id, type,download.getId(), status);
    }


    /**
     * Deletes partial files and the stored entry, then broadcasts the status with progress -1.
     * Statuses ending in DELETED clear the notification, and every other status shows the failed
     * notification. The request is removed from Fetch last, which may stop the service.
     */
    private void reportFailure(String title, String course_id, String item_id, String type, int notificationId, String status) {
        cleanupDownload(course_id, item_id);
        broadcastProgress(course_id, item_id, type, status,  -1, notificationId);
        if(status.endsWith("DELETED")) {
            clearNotification(notificationId);
        } else {
            showNotification(title, notificationId);
        }
        removeRequest(notificationId);
    }


    private void cleanupDownload(String course_id, String item_id) {
        AppPreferences preferences = AppPreferences.getInstance(this);
        DownloadUtils.deleteMatchingFiles(course_id, item_id, this);
        DownloadUtils.removeDownloadEntry(preferences, course_id, item_id);
    }

    /**
     * Events without an item type are dropped. Live-class items use a separate action name, so
     * their screens can listen apart from other course items. The same extras are sent in both
     * cases.
     */
    private void broadcastProgress(String course_id, String item_id, String type, String status, int progress, int downloadId) {
        if(type == null) {
            return;
        }
        String eventName = type.equals("liveclass") ? "PUBLISH_LIVE_CLASS_DOWNLOAD_PROGRESS" : "PUBLISH_DOWNLOAD_PROGRESS";
        Intent intent =  new Intent(eventName);
        intent.putExtra("ITEM_ID", item_id);
        intent.putExtra("COURSE_ID", course_id);
        intent.putExtra("STATUS", status);
        intent.putExtra("PROGRESS", progress);
        intent.putExtra("DOWNLOAD_ID", downloadId);
        intent.setFlags(268435456);
        if(broadcastManager == null) {
            broadcastManager = LocalBroadcastManager.getInstance(this);
        }
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Used for localized strings and device and user information. It is set in onCreate, before
     * any callback can run.
     */
    private ApplicationLevel application;


    @Override
    public IBinder onBind(final Intent intent) {
        // Returning null means clients cannot bind. The service is driven only through start
        // intents.
        return null;
    }


    @Override
    public void onCreate() {
        broadcastManager = LocalBroadcastManager.getInstance(this);
        application = ApplicationLevel.getInstance();
        fetch = Fetch.FetchHolder.getInstance();
        // The listener is attached once per service instance. enqueueDownload adds it again only
        // after fetch has been closed.
        fetch.addListener(fetchListener);
    }


    @Override
    public void onLowMemory() {
        Toast.makeText(this, application.getLocalizedString(R.string.low_memory_message,"low_memory_message"), Toast.LENGTH_LONG).show();
    }


    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // Each start command gets its own handler thread. quitSafely still lets work already
        // posted run before the looper stops, which is why it is called after posting. In the
        // resume branch it is called inside the getAllDownloads callback, so it runs only after
        // every download has been posted.
        HandlerThread thread = new HandlerThread("ServiceStartArguments");
        thread.start();
        Looper mServiceLooper = thread.getLooper();
        final Handler mServiceHandler = new Handler(mServiceLooper);
        if(intent != null && intent.hasExtra("RESUME_DOWNLOAD")) {
            fetch.getAllDownloads(downloads -> {
                resumeDownloads(mServiceHandler, downloads);
                thread.quitSafely();
            });
        } else {
            mServiceHandler.post(() -> {
                this.handleIntent(intent);
            });
            thread.quitSafely();
        }
        // START_NOT_STICKY means Android does not restart the service on its own after it is
        // killed. Recovery instead relies on the pending-download flag and a later start with
        // RESUME_DOWNLOAD.
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        AppPreferences preferences = AppPreferences.getInstance(this);
        // When the app's task is swiped away, a flag is stored so that pending downloads can be
        // resumed on a later start, and all download notifications are dismissed.
        preferences.setPendingDownloadFlag(true);
        DownloadNotifier.getInstance(this).dismissAll();
    }

}
