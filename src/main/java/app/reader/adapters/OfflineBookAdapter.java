/*
 * Shows a list of books in a RecyclerView and manages each book's offline copy from its row's
 * Download/Remove button. A download is queued with the system DownloadManager and recorded in
 * preferences as a small JSON record, so that another adapter instance can pick it up again
 * through loadPendingDownload. Completion arrives either through the broadcast receivers set up by
 * registerReceivers or through refreshDownloadList. Processing a finished download unpacks the
 * archive, reports to the server and appends the book's JSON to the per-user store kept by
 * FileStorage. Removal reports to the server first and then deletes the local files and the store
 * entry. Each BookEntity's status string ("Download", "Downloading" or "Remove") is also the
 * button label, and static flags on LibraryFragment share download state with other screens.
 */
package app.reader.adapters;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.BookEntity;
import com.targetbatch.courses.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import network.ApiClient;
import network.ApiResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppPreferences;
import app.util.ApiConfig;
import app.util.AppUtils;
import app.util.DownloadUtils;
import app.util.EventLogger;
import app.util.ServerUrl;
import app.util.SupportConfig;

import storage.FileStorage;

import app.assessment.LibraryFragment;
import app.assessment.LibraryBooksFragment;

import imageoptions.ImageRequestOptions;

/**
 * Uses a single view type, so every row is a BookViewHolder. Download state lives partly in this
 * instance, partly in preferences and partly in LibraryFragment's static flags, so call order
 * across these methods matters.
 */
public class OfflineBookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context context;
    private ArrayList<BookEntity> books;
    private RequestManager imageLoader;
    private LibraryBooksFragment libraryFragment;
    private ApplicationLevel applicationLevel;
    /**
     * Set by startDownload and read by the completion receiver to know which row a matching
     * broadcast belongs to; resetPendingState empties it.
     */
    private String currentBookId;
    /**
     * Taken from an organisation flag at construction; onReadClick consults it only for fixed
     * books whose device limit is reached.
     */
    private boolean readOnlineEnabled = true;
    /**
     * Appended to the device-limit messages; an empty organisation value is replaced by the
     * SupportConfig address in the constructor.
     */
    private String supportEmail = "";

    private DownloadManager downloadManager;
    private final BookClickListener bookClickListener;

    private AppPreferences prefs;
    /**
     * Together with savedDownloadId, this mirrors the pending-download record in preferences; the
     * empty string and -1 mean no pending download is known in memory.
     */
    String pendingBookId = "";
    long savedDownloadId = -1;
    /**
     * Holds the book's JSON from onDownloadStart until addBookToOfflineList saves it, and is also
     * written into the pending record so the JSON survives until processing. It is emptied after a
     * successful save or by resetPendingState.
     */
    private String bookJson = "";
    /**
     * Guards onDownloadSuccess against starting a second processing task for the same book;
     * updateBookDownloadStatus's onPostExecute empties it again.
     */
    private String processingBookId = "";

    /**
     * Static, so the value is shared by every adapter instance. Once true, bind stops calling
     * enableLoadMore and setBooks stops calling refreshDownloadList; nothing in this class sets it
     * back to false.
     */
    public static boolean loadMoreShown = false;

    private BroadcastReceiver notificationClickReceiver;
    private BroadcastReceiver downloadCompleteReceiver;

    /**
     * Shared by the remove and processing tasks: each creates it when null, shows it, and
     * dismisses and nulls it in onPostExecute, so the next task builds a fresh dialog.
     */
    ProgressDialog progressDialog;
    private String downloadUrl = "";

    /**
     * The id that enqueue returned in this instance; -1 means this adapter has not started a
     * download, so the receivers fall back to the record in preferences.
     */
    private long activeDownloadId = -1;

    /**
     * Reads the read-online flag and the support address from preferences once, so later changes
     * to those values are not seen by an existing adapter.
     */
    public OfflineBookAdapter(Context context, ArrayList<BookEntity> books, LibraryBooksFragment libraryFragment, BookClickListener bookClickListener) {
        this.books = books;
        this.context = context;
        this.libraryFragment = libraryFragment;
        this.bookClickListener = bookClickListener;
        prefs = AppPreferences.getInstance(context);
        this.readOnlineEnabled = prefs.getOrgFlag("readOnlineOnApp");
        this.supportEmail = prefs.getOrgString("supportEmailBCC");

        // An empty organisation value falls back to the SupportConfig address, so the limit
        // messages always end with some address.
        if (this.supportEmail.length() == 0) {
            this.supportEmail = SupportConfig.supportEmail;
        }
        imageLoader = Glide.with(context);
        applicationLevel = ApplicationLevel.getInstance();
        downloadManager = (DownloadManager) this.context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * Appends the book's JSON to the offline store unless an entry with this id is already there.
     * Called from the processing task's doInBackground after the server confirms the download,
     * which is why the failure handling is posted to the main looper.
     */
    private void addBookToOfflineList(String bookId) {
        EventLogger.trackScreen("MyBookListAdapter", "Within addBookJsonToOfflineBookList ");
        if (isBookInOfflineList(bookId))
            return;
        // After a restart bookJson can be empty; it is then looked up by id in the current list.
        // If no row matches, bookJson stays empty and nothing is written or reported.
        if (bookJson.equals("")) {
            for (BookEntity book : books) {
                if (book.getBookIdExist().equals(bookId)) {
                    bookJson = book.getBookJsonObject();
                    break;
                }
            }
        }
        if (bookJson.length() > 0) {
            // retry the save once before giving up
            long status = saveBookJsonToDb(bookJson);
            // Because of short-circuit evaluation, the second save runs only when the first
            // returned a negative status. If both fail, the toast and removeBook run on the main
            // thread, since removeBook starts an AsyncTask and shows a dialog.
            if (status < 0 && saveBookJsonToDb(bookJson) < 0) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    Toast.makeText(this.context, context.getResources().getString(R.string.somethingwentwrong), Toast.LENGTH_LONG).show();
                    this.removeBook(bookId);
                });
            } else
                bookJson = "";
        }
    }


    /**
     * Returns true at once when the static flag is set. Otherwise it loads the pending record if
     * memory holds none and clears that record when its download is in a bad state, deleting any
     * partial files, before the flag is read again.
     */
    private boolean isDownloadInProgress() {
        if (LibraryFragment.downloadingFlag) return LibraryFragment.downloadingFlag;

        if (savedDownloadId == -1 || pendingBookId.equals("")) {
            loadPendingDownload();
        }
        if (savedDownloadId > 0 && pendingBookId.length() > 0) {
            int status = getDownloadStatus(savedDownloadId);
            // && binds tighter than ||, so the test is: the download failed, or it is running or
            // pending while getDownloadErrorReason reports one of its listed error codes.
            if (status == DownloadManager.STATUS_FAILED ||
                    (status == DownloadManager.STATUS_RUNNING || status == DownloadManager.STATUS_PENDING)
                            && getDownloadErrorReason(savedDownloadId).equals("error")) {
                LibraryFragment.downloadingFlag = false;
                // Partial files go before the record is cleared, because pendingBookId is needed
                // to build their path.
                deleteBookFiles(pendingBookId);
                prefs.setPendingDownloadId("");
                savedDownloadId = -1;
                pendingBookId = "";
            }
        }
        return LibraryFragment.downloadingFlag;
    }

    /**
     * Parses the stored list and compares each entry's "galridex:resource" id with bookId. A store
     * that cannot be parsed falls back to a substring test on its text.
     */
    private boolean isBookInOfflineList(String bookId) {
        String userId = applicationLevel.getUserId();
        // The store text is trimmed so that a file holding only whitespace counts as empty and
        // yields false.
        String offlineBookList = FileStorage.readBookData(userId, this.context).trim();
        if (offlineBookList.length() > 0) {
            try {
                JSONArray bookList = new JSONObject(offlineBookList).getJSONArray("data");
                for (int i = 0; i < bookList.length(); i++) {
                    JSONObject resource = bookList.getJSONObject(i).optJSONObject("galridex:resource");
                    if (resource != null && bookId.equals(resource.optString("id")))
                        return true;
                }
                return false;
            } catch (JSONException e) {
                e.printStackTrace();
                return offlineBookList.contains(bookId);
            }
        } else
            return false;
    }

    /**
     * True for the final row; with 12 books only position 11 qualifies.
     */
    private boolean isLastItem(int position) {
        return (books.size() - 1 == position);
    }

    /**
     * Runs the removal on a background task. The server is told first, and local data is deleted
     * only after a 200 reply. The result string is the downloadedBooks array text on success,
     * "false" on a failure, or "" when the first call failed and the device is offline.
     * onPostExecute treats both "false" and "" as failure.
     */
    private void removeBook(String bookId) {
        new AsyncTask<Void, Void, String>() {
            // Deletes the store entry first, then the .spk archive or the unpacked folder. If
            // neither exists it reads the per-book record under FileStorage, which lists
            // "chapterIds", and deletes each chapter file plus the "_toc" and "_css" files. An
            // empty or unparseable record returns false.
            private boolean removeBookData(String bookId) {

                removeBookJsonFromDb(bookId);
                if (deleteBookFiles(bookId)) {
                    EventLogger.trackScreen("REMOVE_BOOK_CALL", "doInBackground status 200 within removeBookData(bookId) book found and deleted on file system");
                    return true;
                } else {
                    String data = FileStorage.readFile(bookId, OfflineBookAdapter.this.context);
                    if (data.length() > 0) {
                        EventLogger.trackScreen("REMOVE_BOOK_CALL", "doInBackground status 200 within removeBookData(bookId) old download code deleting file from database");
                        JSONArray chapters = null;
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            chapters = jsonObject.getJSONArray("chapterIds");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A record without a "chapterIds" array stops here, before any chapter
                            // file or the _toc and _css files are deleted.
                            return false;
                        }
                        FileStorage.deleteFile(bookId + "_toc", OfflineBookAdapter.this.context);
                        FileStorage.deleteFile(bookId + "_css", OfflineBookAdapter.this.context);
                        for (int i = 0; i < chapters.length(); i++) {

                            String chapterId = "";
                            try {
                                chapterId = chapters.getString(i);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                return false;
                            }
                            FileStorage.deleteFile(chapterId, OfflineBookAdapter.this.context);
                        }
                        return true;
                    } else
                        return false;
                }
            }

            @Override
            protected String doInBackground(Void... params) {
                String downloadBookResposne = "", removeResponse = "";
                int retryCount = AppUtils.retryCount;
                // Gives response a value when ApiClient.get throws, so the status check below runs
                // on this initial object instead of on null.
                ApiResponse response = new ApiResponse("", retryCount);
                Map<String, String> parameters = new HashMap<>();
                String deviceId = AppUtils.getDeviceId(OfflineBookAdapter.this.context);
                parameters.put("deviceId", deviceId);
                try {
                    EventLogger.trackScreen("REMOVE_BOOK_CALL", "doInBackground remove call 1");
                    response = ApiClient.get("/offline/bookId/" + bookId + "/remove", parameters);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // If the body has no downloadedBooks array, removeResponse stays empty, so
                // onPostExecute takes the failure branch even though removeBookData still runs and
                // deletes the local copy.
                if (response.getStatusCode() == 200) {
                    EventLogger.trackScreen("REMOVE_BOOK_CALL", "doInBackground status 200 ");
                    try {
                        downloadBookResposne = response.getBody();
                        JSONObject jsonObj = new JSONObject(downloadBookResposne);
                        JSONArray jsonArrayChapters = jsonObj.getJSONArray("downloadedBooks");
                        removeResponse = jsonArrayChapters.toString();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    boolean status = removeBookData(bookId);
                    if (status) {
                        EventLogger.trackScreen("REMOVE_BOOK_CALL", "doInBackground status 200 removeBookData(bookId) returned true");
                        return removeResponse;
                    } else {
                        EventLogger.trackScreen("REMOVE_BOOK_CALL", "doInBackground status 200 removeBookData(bookId) returned false ");
                        return "false";
                    }
                } else {
                    // A second attempt is made only when the network is up; with no connection the
                    // task returns "" without retrying.
                    if (AppUtils.isNetworkConnected(OfflineBookAdapter.this.context)) {
                        try {
                            response = ApiClient.get("/offline/bookId/" + bookId + "/remove", parameters);
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (response.getStatusCode() == 200) {
                            try {
                                downloadBookResposne = response.getBody();
                                JSONObject jsonObj = new JSONObject(downloadBookResposne);
                                JSONArray jsonArrayChapters = jsonObj.getJSONArray("downloadedBooks");
                                removeResponse = jsonArrayChapters.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (removeBookData(bookId)) {
                                return removeResponse;
                            } else
                                return "false";
                        } else {
                            return "false";
                        }


                    } else {
                        return "";
                    }
                }

            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // The dialog is dismissed and nulled before any message, so the next task starts
                // from a new dialog.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                // On success, preferences drop this id from the downloaded list and store the
                // server's downloadedBooks array text. onCheckIncompleted then updates the row
                // according to the current tab.
                if (!result.equals("false") && result.length() > 0) {
                    OfflineBookAdapter.this.prefs.removeDownloadedBookId(bookId);
                    OfflineBookAdapter.this.prefs.setDownloadedBooksCount(result);
                    onCheckIncompleted(bookId);
                    Toast.makeText(OfflineBookAdapter.this.context, "Book removed from the device.", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(OfflineBookAdapter.this.context, OfflineBookAdapter.this.context.getResources().getString(R.string.somethingwentwrong), Toast.LENGTH_LONG).show();
                }

            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                EventLogger.trackScreen("delete book Task", "Task onPreExecute ");
                // An existing dialog left by another task is reused and shown again if hidden, not
                // replaced.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(OfflineBookAdapter.this.context);
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setMessage("Removing book from device... ");

                }
                if (!progressDialog.isShowing())
                    progressDialog.show();


            }
        }.execute(null, null, null);

    }


    /**
     * Looks under the base path saved by onDownloadSuccess, then the user id. For base
     * "/x/Download", user "u1" and book "b7" it tries "/x/Download/u1/b7.spk" first, then the
     * folder "/x/Download/u1/b7". An empty base path returns false.
     */
    private boolean deleteBookFiles(String bookId) {
        String downloadDirPath = prefs.getDownloadBasePath("");
        String bookPath = "";

        if (downloadDirPath.length() > 0) {
            bookPath = downloadDirPath + "/" + ApplicationLevel.getInstance().getUserId() + "/" + bookId + ".spk";
            File spkFile = new File(bookPath);
            if (spkFile.exists()) {
                // The archive stays on disk for PDF books, which are not unpacked, and when
                // unpacking stopped early. Finding it returns true whatever delete reports.
                spkFile.delete();
                return true;
            } else {
                bookPath = downloadDirPath + "/" + ApplicationLevel.getInstance().getUserId() + "/" + bookId;
                File unzipexisexist = new File(bookPath);
                if (unzipexisexist.exists()) {
                    // When no archive exists, the unpacked folder is removed with its contents,
                    // and the result of that deletion is returned.
                    return org.apache.commons.io.FileUtils.deleteQuietly(unzipexisexist);
                }
            }
        }
        return false;
    }

    /**
     * Maps four DownloadManager error codes to "error" and logs the code's name; any other reason,
     * or no row for the id, gives "". The cursor is closed before the switch because only the
     * integer is needed.
     */
    private String getDownloadErrorReason(long downloadId) {
        DownloadManager.Query query = new DownloadManager.Query()
                .setFilterById(downloadId);
        Cursor c = downloadManager.query(query);

        if (c != null && c.moveToFirst()) {
            // COLUMN_REASON holds a pause reason or an error code depending on the status, so only
            // the listed error constants count as errors here.
            int i = c.getColumnIndex(DownloadManager.COLUMN_REASON);
            int reason = c.getInt(i);
            c.close();
            String error = "";
            switch (reason) {
                case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
                    error = "ERROR_FILE_ALREADY_EXISTS";
                    break;
                case DownloadManager.ERROR_CANNOT_RESUME:
                    error = "ERROR_CANNOT_RESUME";
                    break;
                case DownloadManager.ERROR_DEVICE_NOT_FOUND:
                    error = "ERROR_DEVICE_NOT_FOUND";
                    break;
                case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                    error = "ERROR_INSUFFICIENT_SPACE";
                    break;
                default:
                    return "";
            }
            EventLogger.trackError("DOWNLOAD_ERROR", error);
            return "error";
        } else {
            if (c != null)
                c.close();
            return "";
        }

    }


    /**
     * Reads the record written by savePendingDownload, which has download_id as a string,
     * book_id_exist and book_json. Fields are assigned in that order, so a parse error leaves the
     * earlier ones set. An empty record clears the static flag but leaves the in-memory fields as
     * they are.
     */
    private void loadPendingDownload() {
        String pendingDownload = prefs.getPendingDownloadId();
        if (pendingDownload.length() > 0) {
            try {
                JSONObject pendingDownloadJSON = new JSONObject(pendingDownload);
                savedDownloadId = Long.parseLong(pendingDownloadJSON.getString("download_id"));
                pendingBookId = pendingDownloadJSON.getString("book_id_exist");
                bookJson = pendingDownloadJSON.getString("book_json");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {

            LibraryFragment.downloadingFlag = false;
        }
    }

    /**
     * Allowed when the number of devices holding this book is below the organisation's per-book
     * limit, or when this device is already one of them. For example, with a limit of 2 and a
     * count of 2, the result is true only if this device id is recorded for the book.
     */
    private boolean canDownloadBook(String bookId) {
        int downloadLimit = 0;
        downloadLimit = Integer.parseInt(prefs.getOrgString("downloadsPerBook"));
        if (prefs.getDownloadedBookDeviceCount(bookId) < downloadLimit) {
            return true;
        }
        if (prefs.isBookDownloadedOnDevice(bookId, AppUtils.getDeviceId(this.context)) == true) {
            return true;
        }

        return false;
    }

    /**
     * Returns true when the row with this id is of type pdf, whether or not it has been
     * downloaded; updateBookDownloadStatus uses it to skip unpacking.
     */
    private boolean isPdfBookDownloaded(String bookId) {
        for (BookEntity book : books) {
            if (book.getBookIdExist().equals(bookId) && book.getBookType().equalsIgnoreCase("pdf"))
                return true;
        }
        return false;
    }

    /**
     * Signals the fragment to load another page only when the list has at least the fragment's
     * loaded count plus 12 rows. If getLoadedCount returns 12, the threshold is 24, so a 20-row
     * list returns early and a 24-row list sets the flags.
     */
    private void enableLoadMore() {
        int loadedCount = libraryFragment.getLoadedCount() + 12;
        if (books.size() < loadedCount)
            return;
        loadMoreShown = true;
        libraryFragment.setLoadingMore(true);
    }

    /**
     * Runs after a successful removal. On the Downloaded tab the row is dropped, while on Recent
     * and All eBooks its label goes back to Download; each branch also raises the matching
     * LibraryFragment flags. An unknown tab name changes no row, but the pending state is still
     * cleared.
     */
    private void onCheckIncompleted(String bookId) {
        EventLogger.trackScreen("MyBookListAdapter", "Within onCheckIncompleted " + libraryFragment.currentTab);
        if (libraryFragment.currentTab.equals("Downloaded")) {
            LibraryFragment.allBookFlag = true;
            removeBookFromList(bookId);
        } else if (libraryFragment.currentTab.equals("Recent")) {
            LibraryFragment.downloadBookFlag = true;
            LibraryFragment.allBookFlag = true;
            updateBookStatusInList(bookId, "Download");
        } else if (libraryFragment.currentTab.equals("All eBooks")) {
            LibraryFragment.downloadBookFlag = true;
            updateBookStatusInList(bookId, "Download");
        }
        resetPendingState();
        notifyDataSetChanged();

        // The empty state appears only after the last downloaded row has been removed.
        if (libraryFragment.currentTab.equals("Downloaded")) {
            if (books.size() == 0)
                libraryFragment.showEmptyState();
        }

    }


    /**
     * Queues the book's archive with DownloadManager and records the download in preferences. The
     * URL carries the device, organisation and user ids and the session id as query parameters.
     * The file goes to the app's external Download/<userId>/<bookId>.spk, whose grandparent folder
     * onDownloadSuccess later saves as the base path.
     */
    private void startDownload(BookEntity book) {
        this.currentBookId = book.getBookIdExist();
        String bookURL = ApiConfig.INSTANCE.getBaseUrl(ServerUrl.BASE_URL.name()) + "v3/offline/book/"
                + currentBookId
                + "/download?deviceId="
                + AppUtils.getDeviceId(this.context)
                + "&orgId="
                + applicationLevel.getOrganisationId()
                + "&userId="
                + applicationLevel.getUserId()
                + "&authToken=" + applicationLevel.getSessionId();

        downloadUrl = bookURL;

        Uri bookUri = Uri.parse(bookURL);

        DownloadManager.Request request = new DownloadManager.Request(bookUri);
        request.setDescription("").setTitle(book.getTitle());

        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                | DownloadManager.Request.NETWORK_MOBILE);
        // Keeps a notification visible during and after the download; a tap on it sends the
        // broadcast handled by the click receiver in registerReceivers.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        request.setVisibleInDownloadsUi(false);

        // The user id is trimmed the same way as in the destination below, so the file deleted
        // here is the one the new download will write.
        File destFile = new File(this.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS + "/" + applicationLevel.getUserId().trim()), currentBookId + ".spk");
        if (destFile.exists())
            destFile.delete();
        request.setDestinationInExternalFilesDir(this.context, Environment.DIRECTORY_DOWNLOADS + "/" + applicationLevel.getUserId().trim(), currentBookId + ".spk");

        // enqueue the download

        activeDownloadId = downloadManager.enqueue(request);
        // The flag is raised before the record is saved, so isDownloadInProgress blocks other rows
        // from the moment the download is queued.
        LibraryFragment.downloadingFlag = true;
        EventLogger.trackScreen("MyBookListAdapter", "mDownloadManager Starting download Id>>" + activeDownloadId);
        Toast.makeText(this.context, "Starting download...", Toast.LENGTH_SHORT).show();
        EventLogger.trackScreen("MyBookListAdapter", "savePendingDownloadId>>");
        // Saving the record lets an adapter built later, whose activeDownloadId is -1, find this
        // download through loadPendingDownload.
        savePendingDownload(currentBookId, activeDownloadId);

    }

    /**
     * Paths not ending in .spk are ignored. The archive unpacks next to itself with ".spk" cut
     * out, so "/a/u1/b7.spk" becomes "/a/u1/b7". A failing entry stops the unpacking with an
     * IOException and the archive is kept.
     */
    private void unzipSpkFile(String spkFilePath) throws IOException {
        if (!spkFilePath.endsWith(".spk"))
            return;
        File spkFile = new File(spkFilePath);

        ZipFile zipFile = new ZipFile(spkFile);

        // replace removes every ".spk" in the path, not only the suffix; "/a/u1/b7.spk" becomes
        // "/a/u1/b7".
        String destFilePath = spkFilePath.replace(".spk", "");
        File destDir = new File(destFilePath);
        // Enumerate the entries in zip directory
        Enumeration<?> entries = zipFile.entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) entries.nextElement();
            try {
                DownloadUtils.extractZipEntry(zipFile, entry, destDir, destFilePath);
            } catch (Exception e) {
                e.printStackTrace();
                zipFile.close();
                throw new IOException(e);
            }

        }
        // The archive is deleted only after every entry has been extracted; on a failure the
        // exception above returns first and the archive stays.
        zipFile.close();
        spkFile.delete();
    }

    /**
     * Used by the receivers when this adapter started no download itself. A successful download
     * goes straight to onDownloadCompleted, which marks the row Remove and clears the in-memory
     * state without unpacking or calling the server. A failure resets the label and clears the
     * record but deletes no files. When there is no record, the status is -1, no branch matches,
     * and the list is simply redrawn.
     */
    private void checkPendingDownload() {
        EventLogger.trackScreen("MyBookListAdapter", "within refreshList2");
        loadPendingDownload();
        int downloadStatus = getDownloadStatus(savedDownloadId);

        if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL) {
            EventLogger.trackScreen("MyBookListAdapter", "within refreshList2 STATUS_SUCCESSFUL & starting onDownloadcompleted(), pendingBookId" + pendingBookId);
            onDownloadCompleted(pendingBookId);
            // Returns early because onDownloadCompleted already calls notifyDataSetChanged.
            return;
        } else if (downloadStatus == DownloadManager.STATUS_FAILED) {
            EventLogger.trackScreen("MyBookListAdapter", "within refreshList2 STATUS_FAILED " + libraryFragment.currentTab);
            updateBookStatusInList(pendingBookId, "Download");
            prefs.setPendingDownloadId("");
        } else if (downloadStatus == DownloadManager.STATUS_RUNNING || downloadStatus == DownloadManager.STATUS_PENDING) {
            EventLogger.trackScreen("MyBookListAdapter", "within refreshList2 STATUS_RUNNING || STATUS_PENDING " + libraryFragment.currentTab);
            LibraryFragment.downloadingFlag = true;
            updateBookStatusInList(pendingBookId, "Downloading");

        }
        notifyDataSetChanged();

    }

    /**
     * Removes only the first row with this id; any duplicates stay.
     */
    private void removeBookFromList(String bookId) {
        for (int i = 0; i < books.size(); i++) {
            if (books.get(i).getBookIdExist().equals(bookId)) {
                books.remove(i);
                break;
            }

        }
    }

    /**
     * Clears only the in-memory state; callers that also need the preferences record gone call
     * setPendingDownloadId("") themselves.
     */
    private void resetPendingState() {
        pendingBookId = "";
        savedDownloadId = -1;
        currentBookId = "";
        bookJson = "";
    }


    /**
     * The download id is stored as a string and parsed back in loadPendingDownload. If bookJson is
     * empty it is looked up by id in the current list. Even after a JSONException the partly
     * filled object is still written.
     */
    private void savePendingDownload(String bookId, long downloadId) {

        JSONObject downloadEventJSON = new JSONObject();
        try {
            downloadEventJSON.put("book_id_exist", bookId);
            downloadEventJSON.put("download_id", downloadId + "");
            if (bookJson.equals("")) {
                for (BookEntity book : books) {
                    if (book.getBookIdExist().equals(bookId)) {
                        bookJson = book.getBookJsonObject();
                        break;
                    }
                }
            }
            downloadEventJSON.put("book_json", bookJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        prefs.setPendingDownloadId(downloadEventJSON.toString());
    }

    /**
     * Processes a finished download on a background task. Unless the book is a PDF, it unpacks the
     * archive, then reports to the server with the device id and model. On a 200 reply with a
     * downloadedBooks array, it adds the book to the offline store. Results follow removeBook's
     * convention: array text on success, "false" on failure and "" when offline after a failed
     * first call.
     */
    private void updateBookDownloadStatus(final String bookId, final String downloadedFile) {

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    if (!isPdfBookDownloaded(bookId)) {
                        unzipSpkFile(downloadedFile);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // An unpacking failure ends the task before any server call, and
                    // onPostExecute's failure branch then deletes the files and the store entry.
                    return "false";
                }

                String downloadedBooks = "", downloadedBookResposne = "";
                int retryCount = AppUtils.retryCount;
                ApiResponse response = new ApiResponse("", retryCount);
                Map<String, String> parameters = new HashMap<>();
                String deviceId = AppUtils.getDeviceId(OfflineBookAdapter.this.context);
                parameters.put("deviceId", deviceId);
                parameters.put("model", OfflineBookAdapter.this.applicationLevel.getDeviceInfo());
                try {
                    response = ApiClient.get("/offline/bookId/" + bookId + "/downloaded", parameters);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (response.getStatusCode() == 200) {
                    EventLogger.trackScreen("MyBookListAdapter", "updateBookDowloadStatusInBackground response 200" + libraryFragment.currentTab);
                    downloadedBookResposne = response.getBody();
                    try {
                        JSONObject jsonObj = new JSONObject(downloadedBookResposne);
                        JSONArray jsonArrayChapters = jsonObj.getJSONArray("downloadedBooks");
                        downloadedBooks = jsonArrayChapters.toString();
                        // Runs on this background thread; only its failure handling is posted to
                        // the main looper.
                        addBookToOfflineList(bookId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    // A second attempt is made only when the network is up; if it also fails, the
                    // result is "false".
                    if (AppUtils.isNetworkConnected(OfflineBookAdapter.this.context)) {
                        EventLogger.trackScreen("MyBookListAdapter", "Retry updateBookDowloadStatusInBackground" + libraryFragment.currentTab);

                        try {
                            response = ApiClient.get("/offline/bookId/" + bookId + "/downloaded", parameters);
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (response.getStatusCode() == 200) {
                            EventLogger.trackScreen("MyBookListAdapter", "Retry updateBookDowloadStatusInBackground response 200");
                            downloadedBookResposne = response.getBody();
                            try {
                                JSONObject jsonObj = new JSONObject(downloadedBookResposne);
                                JSONArray jsonArrayChapters = jsonObj.getJSONArray("downloadedBooks");
                                downloadedBooks = jsonArrayChapters.toString();
                                addBookToOfflineList(bookId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            return downloadedBooks;
                        }


                        return "false";
                    } else {
                        return "";
                    }
                }

                // If the 200 body lacks a downloadedBooks array, this is "" and onPostExecute
                // treats the download as failed.
                return downloadedBooks;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // When the fragment is no longer added, the whole block is skipped: the dialog
                // stays, preferences are untouched and processingBookId keeps the id.
                if (libraryFragment.isAdded()) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    if (!result.equals("false") && result.length() > 0) {
                        EventLogger.trackScreen("MyBookListAdapter", "updateBookDowloadStatusInBackground onPostExecute success");
                        // Success records the id in the downloaded list that isBookDownloaded
                        // reads, stores the server's array text, and flips the row to Remove.
                        OfflineBookAdapter.this.prefs.addDownloadedBookId(bookId);
                        OfflineBookAdapter.this.prefs.setDownloadedBooksCount(result);
                        onDownloadCompleted(bookId);
                    } else {
                        EventLogger.trackScreen("MyBookListAdapter", "updateBookDowloadStatusInBackground onPostExecute Failure");
                        String errorMessage = OfflineBookAdapter.this.context.getResources().getString(R.string.somethingwentwrong);
                        // onDownloadFailed deletes the store entry and files and resets the label
                        // before the alert is shown.
                        onDownloadFailed(bookId);
                        AppUtils.showAlertDialog(OfflineBookAdapter.this.context, "Download Error", errorMessage);
                    }
                    OfflineBookAdapter.this.processingBookId = "";
                }

            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(OfflineBookAdapter.this.context);
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setMessage("Processing... ");

                }
                if (!progressDialog.isShowing())
                    progressDialog.show();

            }
        }.execute(null, null, null);
    }

    /**
     * Updates only the first row with this id, and trims the label because bind compares the
     * button text with "Download" and "Remove" exactly.
     */
    private void updateBookStatusInList(String bookId, String downloadStatus) {
        EventLogger.trackScreen("MyBookListAdapter", "Within updateBookDownloadStatusInListItem" + downloadStatus);

        for (BookEntity book : books) {
            if (book.getBookIdExist().equals(bookId)) {
                book.setDonloadStatus(downloadStatus.trim());
                break;
            }
        }
    }

    /**
     * Reads the {"data":[...]} store, appends the new object and writes the whole document back,
     * returning the write status. An invalid bookJson or store text returns -1 and writes nothing.
     * It appends without checking for an existing entry; addBookToOfflineList does that check
     * first.
     */
    public long saveBookJsonToDb(String bookJson) {
        EventLogger.trackScreen("MyBookListAdapter", "Within addBookJsonToDb ");
        JSONObject requestObj = new JSONObject();
        String newDatabookObj = "", oldData = "";
        String userId = applicationLevel.getUserId();
        oldData = FileStorage.readBookData(userId, this.context);
        oldData = oldData.trim();
        try {
            JSONArray list;
            if (oldData != null && oldData.length() > 0) {
                JSONObject responseObject = null;
                responseObject = new JSONObject(oldData);
                list = responseObject.getJSONArray("data");

            } else {
                list = new JSONArray();
            }
            JSONObject newJsonObject = new JSONObject(bookJson);
            list.put((JSONObject) newJsonObject);
            requestObj.put("data", list);
            newDatabookObj = requestObj.toString();
            return FileStorage.writeBookData(userId, this.context, newDatabookObj);

        } catch (JSONException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Clears the shared list itself, so the caller's reference sees the list emptied too.
     */
    public void clearBooks() {
        if (books != null) {
            books.clear();
            notifyDataSetChanged();
        }

    }

    public String getDownloadedFilePath(long downloadId) {
        if (downloadId == -1) return "";
        DownloadManager.Query query = new DownloadManager.Query()
                .setFilterById(downloadId);
        Cursor c = null;
        String downloadedFile = "";
        try {
            c = downloadManager.query(query);
            if (c != null && c.moveToFirst()) {
                int col1 = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                String bookPath = c.getString(col1);
                Uri selectedUri = Uri.parse(bookPath);
                downloadedFile = selectedUri.getPath();
            }
        } finally {
            if (c != null)
                c.close();
        }
        return downloadedFile;
    }

    /**
     * Returns -1 for an id of -1, 0 when DownloadManager has no row, and otherwise the status
     * column. Neither -1 nor 0 equals any DownloadManager status constant, and callers handle no
     * status other than pending, running, successful and failed.
     */
    public int getDownloadStatus(long downloadId) {
        if (downloadId == -1)
            return -1;

        DownloadManager.Query query = new DownloadManager.Query()
                .setFilterById(downloadId);

        Cursor c = null;
        int status = 0;
        try {
            c = downloadManager.
                    query(query);
            if (c != null && c.moveToFirst()) {
                int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                status = c.getInt(columnIndex);

            }
        } finally {
            if (c != null)
                c.close();
        }
        return status;
    }


    @Override
    public int getItemCount() {
        return books.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a row's id changes whenever rows before it are added or removed.
        return position;
    }


    /**
     * Prefs hold comma-separated ids with optional spaces. Each id must match exactly.
     */
    public boolean isBookDownloaded(String bookIdExist) {
        ArrayList<String> downloadedBooks = new ArrayList<>();
        // This first read is only logged; the split below reads the preference again.
        String localBooks = prefs.getDownloadedBookIds();
        EventLogger.trackScreen("Reflowreader prefs.getDownloadedBookList()", localBooks);
        // The pattern also eats spaces around commas, so "b1, b2 ,b3" becomes [b1, b2, b3].
        List<String> items = Arrays.asList(prefs.getDownloadedBookIds().split("\\s*,\\s*"));

        if (items.contains(bookIdExist))
            return true;
        return false;
    }

    /**
     * Stores the book's JSON before startDownload so that savePendingDownload records it in the
     * pending record. Without a connection only a toast is shown and nothing is queued.
     */
    public void onDownloadStart(BookEntity book) {

        LibraryFragment.allBookFlag = true;

        if (AppUtils.isNetworkConnected(context)) {
            bookJson = book.getBookJsonObject();
            EventLogger.trackScreen("MyBookListAdapter", "onDownLoadStart");
            startDownload(book);
        } else {
            Toast.makeText(this.context, "No Internet Connection", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Removes the store entry, deletes any files and resets the row to Download. The preferences
     * record is left alone; callers clear it.
     */
    public void onDownloadFailed(String bookId) {
        EventLogger.trackScreen("MyBookListAdapter", "within onDownloadFailed >> removeBookJsonFromDb" + libraryFragment.currentTab);
        removeBookJsonFromDb(bookId);
        EventLogger.trackScreen("MyBookListAdapter", "within onDownloadFailed >> deleteBookOnFileSystem" + libraryFragment.currentTab);
        deleteBookFiles(bookId);
        EventLogger.trackScreen("MyBookListAdapter", "within onDownloadFailed >> updateBookDownloadStatusInListItem" + libraryFragment.currentTab);
        updateBookStatusInList(bookId, "Download");
        notifyDataSetChanged();

    }

    /**
     * The first call for a book sets the guard and starts processing. A second call with the same
     * id returns early and empties the guard, so a broadcast and refreshDownloadList do not both
     * start a processing task.
     */
    public void onDownloadSuccess(String bookId, String downloadedFile) {

        if (this.processingBookId.equals(bookId)) {
            this.processingBookId = "";
            return;
        }

        processingBookId = bookId;

        // The base path is the file's grandparent folder: "/x/Download/u1/b7.spk" gives
        // "/x/Download/u1", then "/x/Download". deleteBookFiles adds the user id and book id back
        // onto this.
        String basePath = downloadedFile.substring(0, downloadedFile.lastIndexOf('/'));
        String baseDir = basePath.substring(0, basePath.lastIndexOf('/'));

        prefs.setDownloadPath(baseDir, "");
        EventLogger.trackScreen("MyBookListAdapter", "within onDownloadSuccess, init updateBookDowloadStatusInBackground" + libraryFragment.currentTab);
        updateBookDownloadStatus(bookId, downloadedFile);

    }

    /**
     * Final step after processing, and checkPendingDownload's success path: the row shows Remove
     * and the in-memory pending state is cleared.
     */
    public void onDownloadCompleted(String bookId) {
        EventLogger.trackScreen("MyBookListAdapter", "Within onDownloadcompleted " + libraryFragment.currentTab);
        LibraryFragment.downloadBookFlag = true;
        updateBookStatusInList(bookId, "Remove");
        resetPendingState();
        notifyDataSetChanged();
    }

    /**
     * Reconciles the pending record with DownloadManager. A successful download goes through
     * onDownloadSuccess, so it is unpacked and reported, and the record is cleared. A failed one
     * has its files deleted and both the state and the record cleared. Running or pending
     * downloads raise the flag and mark the row Downloading.
     */
    public void refreshDownloadList() {
        EventLogger.trackScreen("MyBookListAdapter", "within refreshList " + libraryFragment.currentTab);

        loadPendingDownload();
        int status = getDownloadStatus(savedDownloadId);
        if (status == DownloadManager.STATUS_SUCCESSFUL) {
            EventLogger.trackScreen("MyBookListAdapter", "within refreshList STATUS_SUCCESSFUL" + libraryFragment.currentTab);
            LibraryFragment.downloadingFlag = false;
            String downloadedFile = getDownloadedFilePath(savedDownloadId);
            onDownloadSuccess(pendingBookId, downloadedFile);
            prefs.setPendingDownloadId("");
            // Returns early, before notifyDataSetChanged; the row is redrawn when
            // onDownloadCompleted runs after processing.
            return;
        } else if (status == DownloadManager.STATUS_FAILED) {
            EventLogger.trackScreen("MyBookListAdapter", "within refreshList STATUS_FAILED" + libraryFragment.currentTab);
            LibraryFragment.downloadingFlag = false;
            onDownloadFailed(pendingBookId);
            resetPendingState();
            prefs.setPendingDownloadId("");
        } else if (status == DownloadManager.STATUS_RUNNING || status == DownloadManager.STATUS_PENDING) {
            EventLogger.trackScreen("MyBookListAdapter", "within refreshList STATUS_RUNNING || STATUS_PENDING");
            LibraryFragment.downloadingFlag = true;
            String downloadStatus = "Downloading";
            updateBookStatusInList(pendingBookId, downloadStatus);

        }

        notifyDataSetChanged();
    }

    /**
     * Registers two receivers on the adapter's context; unregisterReceivers must be called with
     * the same context. Both act on a pending record only when this adapter has not queued a
     * download itself.
     */
    public void registerReceivers() {

        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_NOTIFICATION_CLICKED);

        notificationClickReceiver = new BroadcastReceiver() {


            @Override
            public void onReceive(Context context, Intent intent) {

                long[] referenceIds = intent.getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);
                // Notification taps are handled only when this instance has no active download.
                if (activeDownloadId == -1) {
                    checkPendingDownload();

                }
            }
        };
        context.registerReceiver(notificationClickReceiver, filter);

        IntentFilter filter1 = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        downloadCompleteReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                long downloadCompletedId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // With no download of its own, any completion broadcast makes this adapter check
                // the pending record.
                if (activeDownloadId == -1) {
                    EventLogger.trackScreen("MyBookListAdapter", "within mDownloadCompleteReciever -1" + libraryFragment.currentTab);
                    LibraryFragment.downloadBookFlag = true;
                    checkPendingDownload();
                } else if (activeDownloadId == downloadCompletedId) {
                    EventLogger.trackScreen("MyBookListAdapter", "within mDownloadCompleteReciever" + libraryFragment.currentTab);
                    LibraryFragment.downloadingFlag = false;
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(downloadCompletedId);
                    Cursor c = downloadManager.query(query);
                    c.moveToFirst();
                    // No row means the download was removed from DownloadManager, so the row goes
                    // back to Download and the record is cleared. The count check runs before any
                    // column read, so an empty cursor is never read.
                    if (c.getCount() == 0) {
                        downloadManager.remove(activeDownloadId);
                        updateBookStatusInList(currentBookId, "Download");
                        prefs.setPendingDownloadId("");
                        notifyDataSetChanged();
                        c.close();
                        return;
                    }
                    // Despite its name, this holds the status value, which the switch below
                    // compares with the status constants.
                    int columnIndex = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    String downloadedFile = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    if (downloadedFile != null) {
                        Uri selectedUri = Uri.parse(downloadedFile);
                        downloadedFile = selectedUri.getPath();
                    }
                    // A missing local URI is treated as a failure even before the status is
                    // checked.
                    if (downloadedFile == null) {
                        onDownloadFailed(currentBookId);
                        prefs.setPendingDownloadId("");
                        c.close();
                        return;
                    }
                    // Statuses other than failed and successful change nothing but still close the
                    // cursor.
                    switch (columnIndex) {
                        case DownloadManager.STATUS_FAILED:
                            EventLogger.trackScreen("MyBookListAdapter", "within mDownloadCompleteReciever active tab >> STATUS_FAILED" + libraryFragment.currentTab);
                            onDownloadFailed(currentBookId);
                            prefs.setPendingDownloadId("");
                            break;
                        case DownloadManager.STATUS_SUCCESSFUL:
                            EventLogger.trackScreen("MyBookListAdapter", "within mDownloadCompleteReciever active tab >> STATUS_SUCCESSFUL" + libraryFragment.currentTab);
                            onDownloadSuccess(currentBookId, downloadedFile);
                            prefs.setPendingDownloadId("");
                            break;
                    }

                    c.close();

                }

            }

        };
        context.registerReceiver(downloadCompleteReceiver, filter1);
    }

    /**
     * Rebuilds the store without every entry whose "galridex:resource" id equals bookId, so
     * duplicates go too. An entry lacking that key throws, and nothing is written. An empty store
     * is left as is.
     */
    public void removeBookJsonFromDb(String bookId) {
        String userId = applicationLevel.getUserId();

        JSONObject requestObj = new JSONObject();
        // Starts empty; every entry except those for bookId is copied in, and the write happens
        // only after the whole loop succeeds.
        JSONArray list = new JSONArray();

        String oldData = FileStorage.readBookData(userId, this.context);
        oldData = oldData.trim();
        if (oldData != null && oldData.length() > 0) {
            try {
                JSONArray bookList = null;
                JSONObject responseObject = null;
                responseObject = new JSONObject(oldData);
                bookList = responseObject.getJSONArray("data");
                for (int i = 0; i < bookList.length(); i++) {
                    JSONObject jsonObject = bookList.getJSONObject(i);
                    JSONObject spayeResJson = jsonObject.getJSONObject("galridex:resource");
                    String id = spayeResJson.getString("id");
                    if (!id.equals(bookId)) {
                        list.put((JSONObject) jsonObject);
                    }
                }
                requestObj.put("data", list);
                String newDatabookObj = requestObj.toString();
                FileStorage.writeBookData(userId, this.context, newDatabookObj);
            } catch (JSONException e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Both calls share one try, so an exception from the first, for example when a receiver was
     * never registered, skips the second and is swallowed.
     */
    public void unregisterReceivers() {
        try {
            context.unregisterReceiver(downloadCompleteReceiver);
            context.unregisterReceiver(notificationClickReceiver);
        } catch (Exception e) {

        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only BookViewHolder.
        BookViewHolder bookViewHolder = (BookViewHolder) holder;
        bookViewHolder.bind(books.get(position), position, bookClickListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.library_book_list_row_view, parent, false);
        return new BookViewHolder(view);
    }

    /**
     * Called when a whole row is tapped; the row's buttons have their own handlers.
     */
    public interface BookClickListener {
        void onBookClick(BookEntity book);
    }

    /**
     * An inner class, so it reads the adapter's list, fragment and preferences directly; handlers
     * use the position in the button tags set on each bind.
     */
    private class BookViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView thumbnail;
        TextView author;
        Button readButton;
        Button downloadButton;


        BookViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.library_book_title);
            thumbnail = (ImageView) itemView.findViewById(R.id.library_book_thumbnail);
            author = (TextView) itemView.findViewById(R.id.library_book_author);
            readButton = (Button) itemView.findViewById(R.id.library_button_read);
            downloadButton = (Button) itemView.findViewById(R.id.library_button_download);

        }


        /**
         * Fills a recycled row from the book and resets every listener, so no state from the row's
         * previous book carries over. On the All eBooks tab, binding the last row triggers
         * enableLoadMore until loadMoreShown becomes true.
         */
        public void bind(final BookEntity book, int position, final BookClickListener listener) {
            if (libraryFragment.currentTab.equalsIgnoreCase("All eBooks") && OfflineBookAdapter.this.isLastItem(position) && !loadMoreShown) {
                enableLoadMore();
            }

            title.setText(book.getTitle());
            // The placeholder is set before the Glide load so that a recycled row does not show
            // the previous book's cover while loading.
            thumbnail.setImageResource(R.drawable.book_background);

            // An author value of "{}" is treated like an empty one.
            if (book.getAuthor() != null && !"{}".equals(book.getAuthor()) && book.getAuthor().length() > 0) {
                author.setText(book.getAuthor());
            } else {
                author.setText("");
            }
            // The handlers read the position from these tags at click time, and each bind
            // overwrites them with the current position.
            readButton.setTag(position);
            downloadButton.setTag(position);
            downloadButton.setText(book.getDonloadStatus());
            // Downloaded books (label Remove) show the button slightly dimmed at 0.75 instead of
            // 0.99.
            downloadButton.setAlpha(book.getDonloadStatus().equals("Remove") ? 0.75f : 0.99f);
            // Read is hidden for fixed and PDF books that are not downloaded: a PDF showing
            // Download hides it, a PDF showing Remove shows it, and other types always show it.
            readButton.setVisibility((book.getBookType().equalsIgnoreCase("fixed") || book.getBookType().equalsIgnoreCase("pdf")) && !(book.getDonloadStatus().equals("Remove")) ? View.GONE : View.VISIBLE);

            ((RequestBuilder) imageLoader.load(book
                    .getThumbnailUrl()).placeholder(R.drawable.book_background)).apply(ImageRequestOptions.defaultOptions()).into(thumbnail);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onBookClick(book);
                }
            });
            readButton.setOnClickListener(this::onReadClick);

            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (Integer) v.getTag();
                    // While a download is in progress both Download and Remove are blocked.
                    if (OfflineBookAdapter.this.isDownloadInProgress()) {
                        Toast.makeText(OfflineBookAdapter.this.context, OfflineBookAdapter.this.context.getString(R.string.download_in_progress_alert), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Branches on the button text, which bind took from the book's status; a row
                    // showing "Downloading" matches neither branch and does nothing.
                    if (downloadButton.getText().equals("Download")) {

                        // The limit check runs before the network check, so an over-limit book
                        // shows the limit alert even when offline.
                        if (!canDownloadBook(OfflineBookAdapter.this.books.get(position).getBookIdExist())) {
                            String msg = " You have exceeded device limit for this book. You can download this book on " + Integer.parseInt(prefs.getOrgString("downloadsPerBook")) + " device only. If you have any doubt, write to us on: " + supportEmail;
                            AppUtils.showAlertDialog(OfflineBookAdapter.this.context, "Download failed", msg);
                            return;
                        }
                        if (AppUtils.isNetworkConnected(OfflineBookAdapter.this.context)) {
                            // Both the button and the BookEntity switch to Downloading, so a
                            // rebind before any broadcast keeps the label.
                            downloadButton.setPressed(true);
                            //Download triggered.
                            downloadButton.setText("Downloading");
                            OfflineBookAdapter.this.books.get(position).setDonloadStatus("Downloading");
                            EventLogger.trackScreen("MyBookListAdapter", "onDownLoadButtonclicked");
                            onDownloadStart(OfflineBookAdapter.this.books.get(position));
                        } else {
                            Toast.makeText(OfflineBookAdapter.this.context, "No internet connection.", Toast.LENGTH_LONG).show();
                        }
                    } else {

                        if (downloadButton.getText().equals("Remove")) {
                            if (AppUtils.isNetworkConnected(OfflineBookAdapter.this.context)) {
                                new AlertDialog.Builder(context)
                                        .setTitle("Delete Book")
                                        .setMessage("Do you really want to remove this eBook from this device ?")
                                        .setCancelable(true)
                                        .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                // Guards against an empty list before the position
                                                // captured at click time is used.
                                                if (books != null && books.size() > 0) {
                                                    removeBook(books.get(position).getBookIdExist());
                                                }
                                            }

                                        })
                                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                            } else {
                                Toast.makeText(context, "No internet connection. You need internet connection to remove book from the device.", Toast.LENGTH_LONG).show();
                            }
                        }

                    }


                }
            });
        }

        /**
         * Chooses a reader by book type. Fixed books open offline when downloaded; they are
         * refused when over the device limit with online reading off, and otherwise open online if
         * connected. PDF books open only when downloaded; an over-limit one gets an alert, and any
         * other PDF does nothing. All remaining types open offline when downloaded, or else online
         * if connected.
         */
        private void onReadClick(View v) {
            Integer position = (Integer) v.getTag();

            // Rejects a position from a tag that no longer fits the list, for example after rows
            // were removed.
            if (position >= 0 && position < OfflineBookAdapter.this.books.size()) {
                if (OfflineBookAdapter.this.books.get(position).getBookType().equalsIgnoreCase("fixed")) {
                    if (isBookDownloaded(OfflineBookAdapter.this.books.get(position).getBookIdExist())) {
                        OfflineBookAdapter.this.libraryFragment.openFixedBook(OfflineBookAdapter.this.books.get(position), true);
                    } else if (!canDownloadBook(OfflineBookAdapter.this.books.get(position).getBookIdExist()) && readOnlineEnabled == false) {
                        AppUtils.showAlertDialog(OfflineBookAdapter.this.context, "", "You can read the book on one device. Please remove the book from another device to read here. If you have any doubt, write to us on: " + supportEmail);
                        return;
                    } else {
                        if (AppUtils.isNetworkConnected(OfflineBookAdapter.this.context)) {
                            OfflineBookAdapter.this.libraryFragment.openFixedBook(OfflineBookAdapter.this.books.get(position), false);
                        } else {
                            AppUtils.showAlertDialog(OfflineBookAdapter.this.context, "Error", "No internet connection.This book is not yet downloaded. Please connect to internet to read the book.");
                        }

                    }
                } else if (OfflineBookAdapter.this.books.get(position).getBookType().equalsIgnoreCase("pdf")) {
                    if (isBookDownloaded(OfflineBookAdapter.this.books.get(position).getBookIdExist()))
                        OfflineBookAdapter.this.libraryFragment.openPdfBook(OfflineBookAdapter.this.books.get(position));
                    else if (!OfflineBookAdapter.this.canDownloadBook(OfflineBookAdapter.this.books.get(position).getBookIdExist()))
                        AppUtils.showAlertDialog(OfflineBookAdapter.this.context, "", "You can read the book on one device. Please remove the book from another device to read here. If you have any doubt, write to us on: " + supportEmail);

                } else {
                    if (isBookDownloaded(OfflineBookAdapter.this.books.get(position).getBookIdExist())) {
                        EventLogger.trackScreen("Reflowreader", "Read Reflow book offline");
                        OfflineBookAdapter.this.libraryFragment.openReflowBook(OfflineBookAdapter.this.books.get(position), true);
                    } else {
                        if (AppUtils.isNetworkConnected(OfflineBookAdapter.this.context)) {
                            EventLogger.trackScreen("Reflowreader", "Read Reflow book onLine");
                            OfflineBookAdapter.this.libraryFragment.openReflowBook(OfflineBookAdapter.this.books.get(position), false);
                        } else {
                            AppUtils.showAlertDialog(OfflineBookAdapter.this.context, "Error", "No internet connection.This book is not yet downloaded. Please connect to internet to read the book.");
                        }

                    }
                }
            }
        }


    }

    /**
     * On the All eBooks tab pages accumulate by appending to the existing list; other tabs replace
     * the list reference with the caller's list. The All eBooks tab then reconciles any pending
     * download until load more has been shown, and refreshDownloadList does its own redraw.
     */
    public void setBooks(ArrayList<BookEntity> list) {
        if (libraryFragment.currentTab.equalsIgnoreCase("All eBooks")) {
            if (this.books == null)
                this.books = new ArrayList<>();

            this.books.addAll(list);
        } else
            this.books = list;

        if (libraryFragment.currentTab.equalsIgnoreCase("All eBooks") && !loadMoreShown) {
            refreshDownloadList();
        } else
            notifyDataSetChanged();
    }

    /**
     * Ignored on any tab other than All eBooks.
     */
    public void appendBooks(ArrayList<BookEntity> moreList) {
        if (libraryFragment.currentTab.equalsIgnoreCase("All eBooks")) {
            books.addAll(moreList);
            notifyDataSetChanged();
        }
    }

    /**
     * Sets each row to Remove when its id is in the given list and to Download otherwise,
     * overwriting any Downloading label. It does not redraw, so the caller must notify the
     * adapter.
     */
    public void updateDownloadStatuses(List<String> offlineBooks) {
        for (BookEntity book : books) {
            book.setDonloadStatus(offlineBooks.contains(book.getBookIdExist()) ? "Remove" : "Download");
        }

    }
}
