/*
 * Backs a RecyclerView list of the user's courses, binding each BookEntity to a card with title,
 * instructor, validity, live chip, installment banner, membership badge, progress or package
 * count, and a download-state icon. The constructor fixes one of three modes: the plain list, an
 * archive view or an unarchive view. The mode decides which overflow-menu entries appear and where
 * a pick goes. Most picks are handed back to the host through CourseActionListener, but course
 * deletion runs here: a confirm dialog, a background POST to the remove endpoint and local file
 * cleanup. Sdcard import checks a tree Uri for the course, reports the download to the server,
 * then updates the row's status, the stored preferences and the shared progressDialog on the main
 * thread.
 */
package app.reader.adapters;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.BookEntity;
import com.targetbatch.courses.R;

import app.assessment.MyCoursesFragment;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.SupportConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import network.ApiClient;
import network.ApiResponse;
import androidx.documentfile.provider.DocumentFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCourseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final RequestManager imageLoader;
    private final CourseActionListener listener;
    /**
     * Supplies localized strings with a key fallback, the user id sent in requests and built into
     * local paths, and the device info sent when a download is registered.
     */
    private final ApplicationLevel app;
    private final AppPreferences preferences;
    /**
     * Text for the live chip. The plain constructor uses the live string and the archive/unarchive
     * constructor uses the live_now string, so the same course can show different labels in
     * different modes.
     */
    private final String liveLabel;
    /**
     * Backing list, swapped by updateBooks. Status changes edit the entities in this list in place
     * and then redraw every row, so any other holder of the same list sees those edits too.
     */
    private ArrayList<BookEntity> books;
    /**
     * At most one of archiveView and unarchiveView is true. Both stay false only through the plain
     * constructor, and together they select the menu and dispatch rules in CourseViewHolder.
     */
    private boolean archiveView = false;
    private boolean unarchiveView = false;
    /**
     * Read from the org flag only in the plain constructor; the archive/unarchive constructor
     * leaves it true. When false, the add-to-archive entry and, for rows in some states, the
     * overflow icon are hidden.
     */
    private boolean archiveCourseSupported = true;
    /**
     * Used as the contact address in the not-downloadable alert. Both constructors replace an
     * empty org value with the configured support address.
     */
    private String supportEmailBcc;
    /**
     * Shared by the import and remove tasks. Each task builds it only when it is null, shows it
     * before the background work, and dismisses and nulls it afterwards. A task started while
     * another runs reuses the same dialog, and whichever finishes first closes it.
     */
    private ProgressDialog progressDialog;

    /**
     * Plain list mode: neither view flag is set, and the archive feature flag defaults to true
     * when the org has not set it.
     */
    public MyCourseListAdapter(CourseActionListener listener, Context context, ArrayList<BookEntity> books) {
        this.books = books;
        this.listener = listener;
        this.context = context;
        this.preferences = AppPreferences.getInstance(context);
        this.imageLoader = Glide.with(context);
        this.app = ApplicationLevel.getInstance();
        archiveCourseSupported = preferences.getOrgFlagOr("archiveCourseSupport", true);
        supportEmailBcc = preferences.getOrgString("supportEmailBCC");
        // An empty org string means no override, so the address from SupportConfig is used
        // instead.
        if (supportEmailBcc.length() == 0)
            supportEmailBcc = SupportConfig.supportEmail;
        liveLabel = app.getLocalizedString(R.string.live, "live");
    }

    /**
     * Archive or unarchive mode: isUnarchive true selects the unarchive view and false selects the
     * archive view, so this constructor never yields the plain mode. It never reads the archive
     * feature flag.
     */
    public MyCourseListAdapter(CourseActionListener listener, Context context, ArrayList<BookEntity> books, boolean isUnarchive) {
        this.books = books;
        this.listener = listener;
        this.context = context;
        if (isUnarchive) {
            unarchiveView = true;
        } else {
            archiveView = true;
        }
        this.preferences = AppPreferences.getInstance(context);
        this.imageLoader = Glide.with(context);
        this.app = ApplicationLevel.getInstance();
        supportEmailBcc = preferences.getOrgString("supportEmailBCC");
        // Same empty-string fallback as the plain constructor.
        if (supportEmailBcc.length() == 0)
            supportEmailBcc = SupportConfig.supportEmail;
        liveLabel = app.getLocalizedString(R.string.live_now, "live_now");
    }

    /**
     * Allows a download while the course's recorded device count is below the org's
     * downloadsPerCourse limit. At or over the limit, only a device that already holds the course
     * is allowed. Example: with a limit of 2 and 2 devices recorded, the result is true only when
     * this device's id is one of them. The org string must parse as a decimal int, since
     * Integer.parseInt throws NumberFormatException otherwise.
     */
    public boolean canDownloadCourse(String sParent) {
        String s = preferences.getOrgString("downloadsPerCourse");
        int maxDownloads = Integer.parseInt(s);
        int nDeviceDownloadCount = (preferences.getDownloadedCourseDeviceCount(sParent));

        if (nDeviceDownloadCount < maxDownloads)
            return true;

        final String deviceId = AppUtils.getDeviceId(context);

        return preferences.isCourseDownloadedOnDevice(sParent, deviceId);
    }

    /**
     * Splits the stored downloaded-course ids on commas, trimming spaces around each comma, then
     * checks for an exact element match. For "12, 7,30" the elements are 12, 7 and 30, so "7"
     * matches but "3" does not.
     */
    public boolean isInCommaList(String elementToSearch) {
        final String sIds = preferences.getDownloadedCourseIds();
        String[] elements = sIds.split("\\s*,\\s*");

        List<String> elementList = Arrays.asList(elements);

        return elementList.contains(elementToSearch);
    }

    /**
     * Sends the first entry whose id equals courseId to onViewDetails. An id not in the list does
     * nothing.
     */
    public void openCourseDetails(String courseId) {
        for (int i = 0; i < books.size(); i++) {
            if (books.get(i).bookId.equals(courseId)) {
                listener.onViewDetails(books.get(i));
                break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates the same layout, so viewType is not used.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_course_item_new, parent, false);
        return new CourseViewHolder(itemView);
    }

    /**
     * Keeps the caller's list reference rather than a copy, then redraws every row, since
     * positions and contents may all have changed.
     */
    public void updateBooks(final ArrayList<BookEntity> books) {
        this.books = books;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (books != null)
            return books.size();
        return -1;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it follows the slot rather than the course when the list
        // changes.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((CourseViewHolder) holder).bind(books.get(position), position);
    }

    // Stores the course report, then returns the device's downloaded courses as a JSON array string,
    // "false" on a failed request or "" when offline.
    private String fetchDownloadedCourses(String courseId) {
        // Starts empty, so a 200 reply whose body lacks a readable downloadedCourses array returns
        // "", and the caller treats that as a failure.
        String downloadedCourses = "";
        // Keeps apiResponse non-null when the request below throws, so the status check that
        // follows still has an object to read.
        ApiResponse apiResponse = new ApiResponse("", AppUtils.retryCount);
        final Map<String, String> urlParams = new HashMap<>();

        try {
            // First step: fetch the course report. Registration is attempted only if this
            // succeeds.
            String requestUrl = "courses/" + courseId + "/report/get";
            apiResponse = ApiClient.get(requestUrl, urlParams);
        } catch (IllegalStateException | IOException exception) {
            exception.printStackTrace();
        }

        if (apiResponse.getStatusCode() == 200) {

            try {
                // Stored as an object holding course_id and the parsed report. A report body that
                // is not JSON is only logged, and the flow still goes on to register the download.
                JSONObject courseReport = new JSONObject();
                courseReport.put("course_id", courseId);
                JSONObject report = new JSONObject(apiResponse.getBody());
                courseReport.put("report", report);
                preferences.saveCourseReport(courseId, courseReport);
            } catch (JSONException exception) {
                exception.printStackTrace();
            }

            // Second step: register this download for the device, sending its id and model as URL
            // parameters.
            String deviceId = AppUtils.getDeviceId(context);
            String deviceModel = app.getDeviceInfo();

            urlParams.put("deviceId", deviceId);
            urlParams.put("model", deviceModel);

            try {
                String downloadedUrl = "/offline/courses/" + courseId + "/downloaded";
                apiResponse = ApiClient.post(downloadedUrl, urlParams);
            } catch (IllegalStateException | IOException exception) {
                exception.printStackTrace();
            }

            // A 200 here returns the array's JSON text, which the import task later stores as the
            // downloaded-courses value.
            if (apiResponse.getStatusCode() == 200) {
                try {
                    JSONObject jsonObject = new JSONObject(apiResponse.getBody());
                    JSONArray downloadedCoursesArray = jsonObject.getJSONArray("downloadedCourses");
                    downloadedCourses = downloadedCoursesArray.toString();
                } catch (JSONException exception) {
                    exception.printStackTrace();
                }
                return downloadedCourses;
            } else if (AppUtils.isNetworkConnected(context)) {
                // one retry while the device is online
                try {
                    String downloadedUrl = "/offline/courses/" + courseId + "/downloaded";
                    apiResponse = ApiClient.post(downloadedUrl, urlParams);
                } catch (IllegalStateException | IOException exception) {
                    exception.printStackTrace();
                }

                // A second failure returns "false", the same value as a failed report request.
                if (apiResponse.getStatusCode() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(apiResponse.getBody());
                        JSONArray downloadedCoursesArray = jsonObject.getJSONArray("downloadedCourses");
                        downloadedCourses = downloadedCoursesArray.toString();
                    } catch (JSONException exception) {
                        exception.printStackTrace();
                    }
                    return downloadedCourses;
                } else {
                    return "false";
                }
            } else {
                // A failed registration while offline returns "" without a retry, and
                // onPostExecute treats that as a failure too.
                return "";
            }
        } else {
            // A failed report request skips registration entirely.
            return "false";
        }
    }

    /**
     * Runs as an AsyncTask. The background step checks that the chosen folder holds at least one
     * file whose name contains the course id, and only then contacts the server. The main-thread
     * step turns the result into an error dialog or a completed import.
     */
    private void importCourse(String sCourseId, Uri uriCourses) {

        new AsyncTask<Void, Integer, String>() {

            // Sentinel for a folder with no matching file, kept distinct from the "false" and ""
            // results of fetchDownloadedCourses so a separate path-error message can be shown.
            final String strNoData = "no_data";

            @Override
            protected String doInBackground(Void... params) {
                boolean bFirstClassExists = false;
                // The Uri must be a document tree Uri. listFiles returns only its direct children,
                // so files inside subfolders are never checked.
                final DocumentFile documentFile = DocumentFile.fromTreeUri(context, uriCourses);
                final DocumentFile[] files = documentFile.listFiles();

                if (files != null) {
                    for (DocumentFile file : files) {
                        final String sFileName = file.getName();
                        // Substring match, so course id "7" also accepts a file named "17_notes".
                        // The first match ends the scan.
                        if (sFileName.contains(sCourseId)) {
                            bFirstClassExists = true;
                            break;
                        }
                    }
                }

                if (bFirstClassExists) {
                    return fetchDownloadedCourses(sCourseId);
                } else
                    return strNoData;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                // Closes the shared dialog before any alert is shown. Nulling it lets the next
                // task build a fresh one with its own style.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                if (result.equals(strNoData)) {
                    // Both failure branches reset the row to the download state. Because the type
                    // passed is sdcard, deleteLocalCourseFiles returns at once and no files are
                    // touched.
                    cleanupFailedDownload(sCourseId, "sdcard");
                    AppUtils.showAlertDialog(context,
                            app.getLocalizedString(R.string.import_course_error, "import_course_error"),
                            app.getLocalizedString(R.string.import_path_error, "import_path_error"));
                } else if (result.equals("false") || result.length() <= 0) {
                    cleanupFailedDownload(sCourseId, "sdcard");
                    String sAlertMessage = app.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong");
                    AppUtils.showAlertDialog(context,
                            app.getLocalizedString(R.string.import_course_error, "import_course_error"),
                            sAlertMessage);
                } else {
                    // Success records the id, stores the server's downloaded-courses JSON and
                    // moves the row to the remove state, so its icon and overflow menu offer
                    // deletion.
                    preferences.addDownloadedCourseId(sCourseId);
                    preferences.setDownloadedCoursesCount(result);
                    markRemoved(sCourseId);
                    AppUtils.showAlertDialog(context,
                            app.getLocalizedString(R.string.import_successful, "import_successful"),
                            app.getLocalizedString(R.string.course_import_success_msg, "course_import_success_msg"));
                }
            }

            @Override
            protected void onPreExecute() {
                // Runs on the main thread before doInBackground. The dialog ignores back presses
                // and outside touches, so it stays up until onPostExecute dismisses it.
                super.onPreExecute();
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(context);
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog.setMax(100);
                    progressDialog.setProgress(0);
                    progressDialog.setMessage(app.getLocalizedString(com.paytm.pgsdk.R.string.processing, "processing"));
                }

                if (!progressDialog.isShowing())
                    progressDialog.show();
            }
        }.execute(null, null, null);
    }

    /**
     * Called after a removal succeeds. The download state puts the download icon back on the row
     * and hides the delete entry in its menu.
     */
    private void markDownloaded(String sCourseId) {
        updateDownloadStatus(sCourseId, "download");
        notifyDataSetChanged();
    }

    /**
     * Called after an import succeeds. The remove state shows the remove icon and lets the
     * overflow menu offer deletion for non-special course types.
     */
    private void markRemoved(String sCourseId) {
        MyCoursesFragment.courseDataChanged = false;
        updateDownloadStatus(sCourseId, "remove");
        notifyDataSetChanged();
    }

    /**
     * Undoes a failed import. Local files are deleted for types other than sdcard, then the row
     * goes back to the download state and the list is redrawn.
     */
    private void cleanupFailedDownload(String sCourseId, String sType) {
        deleteLocalCourseFiles(sCourseId, sType);
        MyCoursesFragment.courseDataChanged = false;
        updateDownloadStatus(sCourseId, "download");
        notifyDataSetChanged();
    }

    /**
     * Changes only the first entity with a matching id, storing the status trimmed. An id not in
     * the list leaves everything unchanged, and callers redraw afterwards.
     */
    private void updateDownloadStatus(String courseId, String status) {
        for (BookEntity book : books) {
            if (book.getBookId().equals(courseId)) {
                book.setDonloadStatus(status.trim());
                break;
            }
        }
    }

    /**
     * Removal needs the server, so when offline only a toast is shown. When online a cancellable
     * dialog asks for confirmation, and OK starts removeFromDevice with the course's id and type.
     */
    private void confirmDelete(final BookEntity entity) {
        if (!AppUtils.isNetworkConnected(context)) {
            Toast.makeText(context, app.getLocalizedString(R.string.delete_course_network_alert,
                    "delete_course_network_alert"), Toast.LENGTH_LONG).show();
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(app.getLocalizedString(R.string.delete_course_label,
                        "delete_course_label"))
                .setMessage(app.getLocalizedString(R.string.delete_course_alert,
                        "delete_course_alert"))
                .setCancelable(true)
                .setNeutralButton(app.getLocalizedString(us.zoom.core.R.string.ok, "ok"), (dialog, which) -> onDeleteConfirmed(entity, dialog, which))
                .setNegativeButton(app.getLocalizedString(us.zoom.core.R.string.cancel, "cancel"), (dialog, which) -> onDeleteCancelled(dialog, which)).show();
    }

    private void onDeleteConfirmed(BookEntity item, DialogInterface dialog, int which) {
        removeFromDevice(item.getBookId(), item.getCourseType());
    }

    private static void onDeleteCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private static void onActivationOk(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Tells the server that this device dropped the course, retrying once while online, and
     * deletes local files only after a 200. The result is the new downloaded-courses JSON on
     * success, "false" when the server or the deletion fails, and "" when offline after a failed
     * first request.
     */
    private void removeFromDevice(final String sCourseId, final String sType) {
        new AsyncTask<Void, Void, String>() {
            final String empty = "";

            // sdcard courses have no local files to delete
            private boolean isRemoved(String courseId, String courseType) {
                if (courseType.equalsIgnoreCase("sdcard"))
                    return true;
                // For other types, success needs the course folder to exist and be deleted. A
                // folder already gone counts as a failure.
                final boolean bResult = deleteLocalCourseFiles(courseId, courseType);
                if (bResult)
                    return true;
                return false;
            }

            @Override
            protected String doInBackground(Void... params) {
                String downloadedCourses = "";
                ApiResponse apiResponse = new ApiResponse("", AppUtils.retryCount);
                final Map<String, String> urlParams = new HashMap<>();

                String deviceId = AppUtils.getDeviceId(context);

                urlParams.put("deviceId", deviceId);
                // Unlike import registration, the remove request also carries the student's user
                // id.
                urlParams.put("studentUserId", app.getUserId());

                try {
                    String removeUrl = "/offline/courses/" + sCourseId + "/remove";
                    apiResponse = ApiClient.post(removeUrl, urlParams);
                } catch (IllegalStateException exception) {
                    exception.printStackTrace();
                } catch (IOException exception) {
                    exception.printStackTrace();
                }

                // Files are deleted only after the server confirms, so a rejected request leaves
                // the course on disk and its row unchanged.
                if (apiResponse.getStatusCode() == 200) {

                    try {
                        JSONObject jsonObject = new JSONObject(apiResponse.getBody());
                        JSONArray downloadedCoursesArray = jsonObject.getJSONArray("downloadedCourses");
                        downloadedCourses = downloadedCoursesArray.toString();
                    } catch (JSONException exception) {
                        exception.printStackTrace();
                    }
                    // A 200 with an unreadable body still deletes the files but returns "", which
                    // onPostExecute reports as the generic error.
                    if (isRemoved(sCourseId, sType))
                        return downloadedCourses;
                    return "false";
                } else {
                    if (AppUtils.isNetworkConnected(context)) {

                        try {
                            String removeUrl = "/offline/courses/" + sCourseId + "/remove";
                            apiResponse = ApiClient.post(removeUrl, urlParams);
                        } catch (IllegalStateException exception) {
                            exception.printStackTrace();
                        } catch (IOException exception) {
                            exception.printStackTrace();
                        }

                        if (apiResponse.getStatusCode() == 200) {

                            try {
                                JSONObject jsonObject = new JSONObject(apiResponse.getBody());
                                JSONArray downloadedCoursesArray = jsonObject.getJSONArray("downloadedCourses");
                                downloadedCourses = downloadedCoursesArray.toString();
                            } catch (JSONException exception) {
                                exception.printStackTrace();
                            }
                            if (isRemoved(sCourseId, sType))
                                return downloadedCourses;
                        }
                        // Reached when the retry also fails or its file deletion fails.
                        return "false";

                    } else {
                        // Offline after a failed first request: no retry, and "" leads to the
                        // generic error toast.
                        return empty;
                    }
                }
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                String sMessage;
                // Both "false" and "" show the generic error. Any other text is taken as the
                // server's list of downloaded courses.
                if (result.equals("false") || result.length() <= 0) {
                    sMessage = app.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong");
                } else {
                    // Success drops the id from the stored list, saves the server's list, and
                    // returns the row to the download state before the toast.
                    preferences.removeDownloadedCourseId(sCourseId);
                    preferences.setDownloadedCoursesCount(result);
                    markDownloaded(sCourseId);
                    sMessage = app.getLocalizedString(R.string.course_removed_from_device,
                            "course_removed_from_device");
                }
                Toast.makeText(context, sMessage, Toast.LENGTH_LONG).show();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Spinner style is applied only when no dialog exists. If the import task's dialog
                // is still open, it is reused with its own style and message.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(context);
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setMessage(app.getLocalizedString(R.string.removing_course_from_device,
                            "removing_course_from_device"));
                }

                if (!progressDialog.isShowing())
                    progressDialog.show();
            }
        }.execute(null, null, null);
    }

    /**
     * Deletes <download base>/<user id>/<course id> and everything under it. Returns true for
     * sdcard courses without touching anything, true when that path existed and was deleted, and
     * false when no base path is stored, the path is missing or it could not be deleted.
     */
    private boolean deleteLocalCourseFiles(String sCourseId, String sType) {
        if (sType.equalsIgnoreCase("sdcard"))
            return true;

        String sBaseDir = preferences.getDownloadBasePath("");
        if (sBaseDir.length() > 0) {
            // Example: a base of /data/courses, user 42 and course 7 give /data/courses/42/7.
            final String sPath = sBaseDir + "/" + ApplicationLevel.getInstance().getUserId() + "/" + sCourseId;
            final File file = new File(sPath);
            if (file.exists()) {
                // deleteQuietly removes a directory with all its contents and reports failure as
                // false instead of throwing.
                return org.apache.commons.io.FileUtils.deleteQuietly(file);
            }
        }
        return false;
    }

    /**
     * The dialog cannot be dismissed by back or an outside touch. Import closes it and passes the
     * entity to the listener's onImportCourse; no import work starts in this class at that point.
     */
    public void showImportSdcardDialog(final BookEntity entityChosen) {
        new AlertDialog.Builder(context)
                .setMessage(app.getLocalizedString(R.string.import_sdcard_course_msg,
                        "import_sdcard_course_msg"))
                .setCancelable(false)
                .setPositiveButton(app.getLocalizedString(R.string.import_course,
                        "import_course"), (dialog, which) -> onImportConfirmed(entityChosen, dialog, which))
                .setNegativeButton(app.getLocalizedString(us.zoom.core.R.string.cancel, "cancel"), (dialog, which) -> onImportCancelled(dialog, which)).show();
    }

    private void onImportConfirmed(BookEntity entityChosen, DialogInterface dialog, int which) {
        dialog.dismiss();
        onEntityChosen(entityChosen);
    }

    private static void onImportCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void onEntityChosen(BookEntity entityCourse) {
        listener.onImportCourse(entityCourse);
    }

    /**
     * Marks the row as downloading, which shows the same icon as download, and stores the Uri
     * string as the sdcard download path. It then starts the background import for the Uri.
     */
    public void startSdcardImport(Uri uri, String courseId) {
        updateDownloadStatus(courseId, "downloading");
        notifyDataSetChanged();
        final String sPath = uri.toString();
        preferences.setDownloadPath(sPath, "sdcard");
        importCourse(courseId, uri);
    }

    public void showActivationAlert() {
        // Only an OK button closes this dialog, since back and outside touches are disabled.
        new AlertDialog.Builder(context)
                .setMessage(app.getLocalizedString(R.string.show_course_activation_alert_message,
                        "show_course_activation_alert_message"))
                .setCancelable(false)
                .setPositiveButton(app.getLocalizedString(us.zoom.core.R.string.ok, "ok"), (dialog, which) -> onActivationOk(dialog, which)).show();
    }

    public void showCourseNotDownloadableAlert() {
        // The message is formatted with two arguments in this order: the per-course download limit
        // and the support address.
        AppUtils.showAlertDialog(context, app.getLocalizedString(R.string.download_error,
                "download_error"), app.getFormattedLocalizedString(R.string.course_not_downloadable_alert, "course_not_downloadable_alert", (Object) preferences.getOrgString("downloadsPerCourse"), (Object) supportEmailBcc));
    }

    /**
     * Host callbacks. The int given to onUnhideItem, onDownloadCertificate and onRemoveItem is the
     * adapter position that bind stored as the overflow icon's tag.
     */
    public interface CourseActionListener {
        void onViewDetails(BookEntity book);

        void onUnhideItem(String bookId, int position);

        void onImportCourse(BookEntity book);

        void onDownloadCertificate(String bookId, int position);

        void onRemoveItem(String bookId, int position);
    }

    /**
     * Holds one card's views. bind sets visibility in every branch for the views it toggles,
     * because a recycled holder keeps the state left by its previous row.
     */
    private class CourseViewHolder extends RecyclerView.ViewHolder {
        private final Chip genericChip;
        private final LinearProgressIndicator progressBar;
        private final AppCompatTextView membershipText;
        private final LinearLayoutCompat membershipLayout;
        TextView titleView;
        TextView authorView;
        TextView subjectView;
        LinearLayoutCompat validityContainer;
        TextView genericText;
        ImageView archiveIcon;
        ImageView validityIcon;
        ImageView thumbnail;
        private AppCompatTextView durationText;
        private AppCompatTextView payNowButton;
        private MaterialCardView installmentCard;

        public CourseViewHolder(View itemView) {
            super(itemView);
            durationText = itemView.findViewById(R.id.txt_payment_duration);
            payNowButton = itemView.findViewById(R.id.txt_pay_now);
            installmentCard = itemView.findViewById(R.id.card_installment_payment);
            titleView = itemView.findViewById(R.id.course_item_title);
            authorView = itemView.findViewById(R.id.course_item_author);
            subjectView = itemView.findViewById(R.id.txt_validity);
            validityContainer = itemView.findViewById(R.id.validity_container);
            genericText = itemView.findViewById(R.id.txt_generic);
            archiveIcon = itemView.findViewById(R.id.archive_course_icon);
            validityIcon = itemView.findViewById(R.id.validity_icon);
            genericChip = itemView.findViewById(R.id.generic_chip);
            thumbnail = itemView.findViewById(R.id.course_item_thumbnail);
            progressBar = itemView.findViewById(R.id.course_progress_bar);
            membershipLayout = itemView.findViewById(R.id.membership_layout);
            membershipText = itemView.findViewById(R.id.tv_included_in_membership);
            // Set once per holder because the text is the same for every row; bind only shows or
            // hides the layout.
            membershipText.setText(app.getLocalizedString(R.string.included_in_membership,
                    "included_in_membership"));
        }

        /**
         * Opens the landing page in part-payment mode with the course's web URL id and installment
         * plan id.
         */
        private void payOverdueInstallment(BookEntity item, View v) {
            Intent intent = AppUtils.getLandingPageIntent(context);
            intent.putExtra("COURSE_WEB_URL", item.getWebUrlId());
            intent.putExtra("IS_ACTION_PART_PAYMENT", true);
            intent.putExtra("INSTALLMENT_PAYMENT_PLAN_ID", item.getInstalmentPlanId());
            context.startActivity(intent);
        }

        /**
         * Builds the same intent as the overdue case; only the banner styling around the button
         * differs.
         */
        private void payDueInstallment(BookEntity item, View v) {
            Intent intent = AppUtils.getLandingPageIntent(context);
            intent.putExtra("COURSE_WEB_URL", item.getWebUrlId());
            intent.putExtra("IS_ACTION_PART_PAYMENT", true);
            intent.putExtra("INSTALLMENT_PAYMENT_PLAN_ID", item.getInstalmentPlanId());
            context.startActivity(intent);
        }

        private void onItemClick(BookEntity item, View v) {
            listener.onViewDetails(item);
        }

        /**
         * Certificate and view-details picks are handled first. Any other pick is unhide in
         * unarchive mode; otherwise the remove-item entry goes to onRemoveItem, and every
         * remaining entry, including course deletion, opens the confirm dialog. The method returns
         * false in every case.
         */
        private boolean onMenuItemSelected(BookEntity item, int publishedId, MenuItem menuItem) {
            if (menuItem.getItemId() == R.id.view_details) {
                listener.onViewDetails(item);
            } else if (menuItem.getItemId() == R.id.download_certificate) {
                listener.onDownloadCertificate(item.getBookId(), publishedId);
            } else {
                if (unarchiveView) {
                    listener.onUnhideItem(item.getBookId(), publishedId);
                } else if (menuItem.getItemId() == R.id.menu_remove_item) {
                    listener.onRemoveItem(item.getBookId(), publishedId);
                } else {
                    confirmDelete(item);
                }
            }
            return false;
        }

        private void showOverflowMenu(BookEntity item, View v) {
            archiveIcon.setEnabled(false);
            // The tag is the row position set in bind, passed on to the listener as publishedId.
            final int publishedId = (Integer) v.getTag();
            final PopupMenu popup = new PopupMenu(context, v);
            MenuInflater inflate = popup.getMenuInflater();
            // Archive mode uses the archive menu but hides remove-item. Delete is offered only for
            // non-special course types in the remove state.
            if (archiveView) {
                inflate.inflate(R.menu.overflow_menu_archive, popup.getMenu());
                popup.getMenu().findItem(R.id.view_details).setTitle(app.getLocalizedString(R.string.view_details, "view_details"));
                popup.getMenu().findItem(R.id.download_certificate).setVisible(item.isCertificate());
                popup.getMenu().findItem(R.id.menu_remove_item).setVisible(false);
                popup.getMenu().findItem(R.id.menu_remove_course).setTitle(app.getLocalizedString(R.string.delete_course_label, "delete_course_label"));
                popup.getMenu().findItem(R.id.download_certificate).setTitle(app.getLocalizedString(R.string.download_certificate, "download_certificate"));
                if (!AppUtils.isSpecialLandingType(item.getCourseType()))
                    popup.getMenu().findItem(R.id.menu_remove_course).setVisible(item.getDonloadStatus().equalsIgnoreCase("remove"));
                else
                    popup.getMenu().findItem(R.id.menu_remove_course).setVisible(false);
            } else if (unarchiveView) {
                // Unarchive mode relabels remove-item as unhide, and onMenuItemSelected routes any
                // such pick to onUnhideItem.
                inflate.inflate(R.menu.overflow_menu_unarchive, popup.getMenu());
                popup.getMenu().findItem(R.id.menu_remove_course).setVisible(false);
                popup.getMenu().findItem(R.id.view_details).setTitle(app.getLocalizedString(R.string.view_details, "view_details"));
                popup.getMenu().findItem(R.id.menu_remove_item).setTitle(app.getLocalizedString(R.string.unhide, "unhide"));
                popup.getMenu().findItem(R.id.download_certificate).setTitle(app.getLocalizedString(R.string.download_certificate, "download_certificate"));
                popup.getMenu().findItem(R.id.download_certificate).setVisible(item.isCertificate());
            } else {
                // Plain mode labels remove-item as add-to-archive. When the org turns archiving
                // off it is hidden, but only for rows that also show delete; other rows keep it.
                inflate.inflate(R.menu.overflow_menu_archive, popup.getMenu());
                popup.getMenu().findItem(R.id.view_details).setTitle(app.getLocalizedString(R.string.view_details, "view_details"));
                popup.getMenu().findItem(R.id.download_certificate).setVisible(item.isCertificate());
                popup.getMenu().findItem(R.id.menu_remove_item).setTitle(app.getLocalizedString(R.string.add_to_archive, "add_to_archive"));
                popup.getMenu().findItem(R.id.menu_remove_course).setTitle(app.getLocalizedString(R.string.delete_course_label, "delete_course_label"));
                popup.getMenu().findItem(R.id.download_certificate).setTitle(app.getLocalizedString(R.string.download_certificate, "download_certificate"));
                if (!AppUtils.isSpecialLandingType(item.getCourseType()) && item.getDonloadStatus().equalsIgnoreCase("remove")) {
                    popup.getMenu().findItem(R.id.menu_remove_course).setVisible(true);
                    if (!archiveCourseSupported)
                        popup.getMenu().findItem(R.id.menu_remove_item).setVisible(false);
                } else {
                    popup.getMenu().findItem(R.id.menu_remove_course).setVisible(false);
                }
            }
            popup.show();
            archiveIcon.setEnabled(true);
            // Attached after show. The lambda captures this row's item and position, so a later
            // rebind of the holder does not change an open menu.
            popup.setOnMenuItemClickListener(menuItem -> onMenuItemSelected(item, publishedId, menuItem));
        }

        public void bind(BookEntity item, int position) {
            titleView.setText(item.getTitle());
            // getPublisher and getSubject must return non-null, since isEmpty is called on them.
            // An empty publisher hides the instructor line.
            if (item.getPublisher().isEmpty()) {
                authorView.setVisibility(View.GONE);
            } else {
                authorView.setText(app.getFormattedLocalizedString(R.string.instructor_label, "instructor_label", item.getPublisher()));
                authorView.setVisibility(View.VISIBLE);
            }
            subjectView.setText(item.getSubject());
            // Validity shows only when there is subject text and the entity allows it. The icon
            // set here may be replaced by the expiry check below.
            if (!item.getSubject().isEmpty() && item.isShowValidity()) {
                validityContainer.setVisibility(View.VISIBLE);
                validityIcon.setImageResource(R.drawable.ic_clock_outline);
            } else {
                validityContainer.setVisibility(View.GONE);
            }
            // In archive mode the overflow icon is hidden for rows without a certificate.
            // INVISIBLE keeps its space, so the card layout does not shift.
            if (archiveView && !item.isCertificate()) {
                archiveIcon.setVisibility(View.INVISIBLE);
            } else {
                archiveIcon.setVisibility(View.VISIBLE);
            }
            // Read back as an Integer in showOverflowMenu and passed to the listener as the
            // position.
            archiveIcon.setTag(position);
            // A positive installment deadline enables the banner. The pay listener is cleared
            // first, so a recycled row never keeps another course's pay action when its banner
            // stays hidden.
            if (item.getInstalmentValidTill() > 0) {
                payNowButton.setOnClickListener(null);
                // pendingDays comes from daysBetween applied to the created date, parsed to
                // millis, and the deadline.
                long pendingDays = AppUtils.daysBetween(AppUtils.parseDateToMillis(item.getCreatedDate()),
                        item.getInstalmentValidTill());
                Log.d("MyCourseListAdapter", "bind installment pending days: " + pendingDays);
                // Three bands: 0 or less shows the red locked banner with the overdue action, 1 to
                // 5 shows the yellow due banner, and above 5 hides it. Example: 3 gives "Payment
                // due in 3 days" and 1 gives "Payment due in 1 day".
                if (pendingDays <= 0) {
                    installmentCard.setVisibility(View.VISIBLE);
                    installmentCard.setVisibility(View.VISIBLE);
                    installmentCard.setCardBackgroundColor(context.getColor(R.color.red));
                    durationText.setText(app.getLocalizedString(R.string.locked_due_to_delayed_payment,
                            "locked_due_to_delayed_payment"));
                    durationText.setTextColor(context.getColor(com.paytm.pgsdk.R.color.white));
                    AppUtils.tintCompoundDrawables(durationText, com.paytm.pgsdk.R.color.white);
                    payNowButton.setTextColor(context.getColor(com.paytm.pgsdk.R.color.white));
                    AppUtils.tintCompoundDrawables(payNowButton, com.paytm.pgsdk.R.color.white);
                    payNowButton.setOnClickListener(v -> payOverdueInstallment(item, v));
                } else if (pendingDays > 5) {
                    installmentCard.setVisibility(View.GONE);
                } else {
                    installmentCard.setVisibility(View.VISIBLE);
                    installmentCard.setCardBackgroundColor(context.getColor(R.color.yellow_dark));

                    if (pendingDays == 1) {
                        durationText.setText("Payment due in " + pendingDays + " day");
                    } else {
                        durationText.setText("Payment due in " + pendingDays + " days");
                    }

                    durationText.setTextColor(context.getColor(R.color.grey_dark));
                    AppUtils.tintCompoundDrawables(durationText, R.color.grey_dark);
                    payNowButton.setTextColor(context.getColor(R.color.grey_darker));
                    AppUtils.tintCompoundDrawables(payNowButton, R.color.grey_darker);
                    payNowButton.setOnClickListener(v -> payDueInstallment(item, v));
                }

            } else {
                installmentCard.setVisibility(View.GONE);
            }
            // Expired courses get the expired icon and never show the live chip. Otherwise the
            // chip appears when any live test or live class exists.
            if (item.isExpired()) {
                validityIcon.setImageResource(R.drawable.ic_expired);
                genericChip.setVisibility(View.GONE);
            } else {
                if (item.getLiveTestCount() > 0 || item.getLiveClassCount() > 0) {
                    genericChip.setText(liveLabel);
                    genericChip.setVisibility(View.VISIBLE);
                } else {
                    genericChip.setVisibility(View.GONE);
                }
                validityIcon.setImageResource(R.drawable.ic_clock_outline);
            }

            // The badge needs the course to be available for membership and the membership to be
            // either active or enabled.
            if ((item.isAvailableForMembership() && preferences.isMembershipActive()) || (item.isAvailableForMembership() && preferences.isMembershipEnabled())) {
                membershipLayout.setVisibility(View.VISIBLE);
            } else {
                membershipLayout.setVisibility(View.GONE);
            }

            AppUtils.loadCourseCover(thumbnail, item.getThumbnailUrl());
            // Packages show their course count, blank at zero, with the package icon instead of a
            // progress bar. Other types show progress and hide the count.
            if (item.getCourseType().equalsIgnoreCase("package")) {
                if (item.getCoursesCountPackage() > 0) {
                    genericText.setText(String.valueOf(item.getCoursesCountPackage()));
                } else {
                    genericText.setText("");
                }
                genericText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_package_item, 0, 0, 0);
                genericText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setProgress(item.getCourseProgress());
                progressBar.setVisibility(View.VISIBLE);
                genericText.setVisibility(View.GONE);
            }

            // Download icons apply only outside unarchive mode and for non-special course types.
            // They reuse genericText, so for a package they replace the count set above.
            if (!unarchiveView && !AppUtils.isSpecialLandingType(item.getCourseType())) {
                // download and downloading share one icon. remove shows another and forces the
                // overflow icon visible, even for an archive-mode row without a certificate.
                if (item.getDonloadStatus().equalsIgnoreCase("download") ||
                        item.getDonloadStatus().equalsIgnoreCase("downloading")) {
                    genericText.setText("");
                    genericText.setCompoundDrawablesWithIntrinsicBounds(2131231984, 0, 0, 0);
                    genericText.setVisibility(View.VISIBLE);
                    // With archiving off, rows in the download states hide the overflow icon.
                    if (!archiveCourseSupported) {
                        archiveIcon.setVisibility(View.INVISIBLE);
                    }
                } else if (item.getDonloadStatus().equalsIgnoreCase("remove")) {
                    genericText.setText("");
                    genericText.setCompoundDrawablesWithIntrinsicBounds(2131232259, 0, 0, 0);
                    genericText.setVisibility(View.VISIBLE);
                    archiveIcon.setVisibility(View.VISIBLE);
                }
            } else {
                // Unarchive-mode and special-type rows also hide the overflow icon when archiving
                // is off.
                if (!archiveCourseSupported) {
                    archiveIcon.setVisibility(View.INVISIBLE);
                }
            }

            // Both listeners are set again on every bind so they act on this row's item, not on a
            // previous occupant of the recycled holder.
            itemView.setOnClickListener(v -> onItemClick(item, v));
            archiveIcon.setOnClickListener(v -> showOverflowMenu(item, v));

        }
    }
}
