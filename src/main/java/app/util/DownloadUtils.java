/*
 * Downloads a course archive over HTTPS, unpacks it beside itself, asks the decrypt manager for
 * the course key, and answers storage questions about free space and the download root. It also
 * keeps a record of downloads as one JSON string in AppPreferences: an object keyed
 * "courseId-recordingId" whose values hold download_id, status and optionally recording_id. Every
 * record method reads that string, parses it, changes or inspects it and writes it back, treating
 * an empty string as no records. JSON errors are printed and the method falls back to a default
 * instead of throwing.
 */
package app.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.utility.CourseDecryptManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadUtils {

    /** A download still running (its pending flag is set until it ends). */
    public static boolean hasActiveDownloads(AppPreferences prefs) {
        return prefs.isPendingDownload();
    }

    /**
     * Only MEDIA_MOUNTED counts; a read-only mount or any other state returns false.
     */
    public static boolean isExternalStorageMounted() {
        String storageState = Environment.getExternalStorageState();
        if (storageState.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * Divides by 1024 at most three times with integer division, so fractions are dropped, then
     * puts a comma every three digits from the right. Example: 1536000 becomes 1500, then 1,
     * giving "1 MB"; 1023 stays in bytes and prints as "1,023" with no suffix.
     */
    public static String formatSize(long size) {
        String suffix = null;
        if (size >= 1024) {
            suffix = " KB";
            size /= 1024;
            if (size >= 1024) {
                suffix = " MB";
                size /= 1024;
                if (size >= 1024) {
                    suffix = " GB";
                    size /= 1024;
                }
            }
        }
        StringBuilder resultBuffer = new StringBuilder(Long.toString(size));

        // Offsets count from the end so groups are three digits from the right; an insert shifts
        // only later characters, never the earlier offsets still to visit.
        int commaOffset = resultBuffer.length() - 3;
        while (commaOffset > 0) {
            resultBuffer.insert(commaOffset, ',');
            commaOffset -= 3;
        }

        if (suffix != null) resultBuffer.append(suffix);
        return resultBuffer.toString();
    }

    /**
     * Free bytes on the primary external storage as available blocks times block size; 0 when it
     * is not mounted.
     */
    public static long getAvailableBytes() {
        if (isExternalStorageMounted()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();
            return availableBlocks * blockSize;
        }
        return 0;
    }

    /**
     * Same free-space figure passed through formatSize; gives an empty string, not "0", when
     * storage is not mounted.
     */
    public static String getAvailableSpaceFormatted() {
        String formattedStorage = "";
        if (isExternalStorageMounted()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();
            long freeSpaceInBytes = availableBlocks * blockSize;

            formattedStorage = DownloadUtils.formatSize(freeSpaceInBytes);
        }

        return formattedStorage;
    }

    /**
     * Runs the whole fetch-and-unpack pipeline: the response body is saved to filePathVal, opened
     * as a zip, every entry extracted into the zip's own directory, the zip deleted, and the
     * course key looked up for that directory. Any exception along the way is printed and the
     * method returns null, leaving whatever was already written on disk.
     */
    public static String downloadCourse(Context context, String urlVal, String filePathVal, String userId, String courseId) {
        String userIdKey = null;
        InputStream is = null;

        HttpsURLConnection conn = null;

        try {
            URL url = new URL(urlVal);
            conn = (HttpsURLConnection) url.openConnection();

            // Limits connection setup to 5000 milliseconds.
            conn.setConnectTimeout(5000);

            conn.setRequestMethod("GET");
            conn.setRequestProperty("Accept-Charset", "UTF-8");
            // Replaces the default hostname check for this connection with isTrustedHost.
            conn.setHostnameVerifier((s, sslSession) ->
{
	return isTrustedHost(s, sslSession);
});
            conn.connect();

            is = conn.getInputStream();

            File file = new File(filePathVal);

            // filePathVal must contain '/'; otherwise lastIndexOf gives -1, substring throws and
            // the catch below turns it into a null result.
            int indx = filePathVal.lastIndexOf('/');
            String dirPath = filePathVal.substring(0, indx);
            File dirRoot = new File(dirPath);
            // Created before the copy because FileOutputStream fails when the parent directory is
            // missing.
            if (!dirRoot.exists()) {
                dirRoot.mkdirs();
            }

            copyStreamToFile(is, file);

            // try-with-resources closes the zip before file.delete below runs.
            try (ZipFile zipFile = new ZipFile(file)) {
                int index = filePathVal.lastIndexOf('/');
                String targetDirectory = filePathVal.substring(0, index);
                File targetDir = new File(targetDirectory);
                // Two levels above the zip's directory: for "/d/u1/c9/a.zip" the target is
                // "/d/u1/c9" and this becomes "/d", which is stored as the download path. The path
                // needs two more '/' here, or substring throws.
                String canonicalPath = targetDirectory.substring(0, targetDirectory.lastIndexOf('/'));
                canonicalPath = canonicalPath.substring(0, canonicalPath.lastIndexOf('/'));

                AppPreferences appPref = AppPreferences.getInstance(context);
                appPref.setDownloadPath(canonicalPath, "");

                for (Enumeration<? extends ZipEntry> e = zipFile.entries(); e.hasMoreElements(); ) {
                    // Extraction stops at the first entry that throws, such as one resolving
                    // outside targetDirectory, and the zip is then not deleted.
                    extractZipEntry(zipFile, e.nextElement(), targetDir, targetDirectory);
                }
            }

            // Reached only after every entry is extracted; the boolean result is ignored.
            file.delete();

            // Key lookup uses the same directory the entries were extracted into.
            CourseDecryptManager courseDecryptManager = CourseDecryptManager.getInstance(userId, filePathVal.substring(0, filePathVal.lastIndexOf('/')));
            userIdKey = courseDecryptManager.getCourseKey(courseId);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Runs on success and failure alike, so the stream and connection are released even
            // when null is returned.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

        return userIdKey;
    }

    /**
     * Both tests must pass: the configured BASE_URL string must contain the host name as a
     * substring, and the platform default verifier must accept the host for this session.
     */
    private static boolean isTrustedHost(String host, SSLSession session) {
        // Only the configured base host is accepted, and its certificate must still match it
        if (ApiConfig.instance.getBaseUrl(ServerUrl.BASE_URL.name()).contains(host)
                && HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Copies 1 KB at a time until read returns -1. Only the output is closed here; the caller owns
     * and closes the input stream.
     */
    private static void copyStreamToFile(InputStream in, File outFile) throws IOException {
        try (FileOutputStream out = new FileOutputStream(outFile)) {
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
    }

    /**
     * Rejects any entry whose canonical path is not canonicalPath or beneath it. Resolving ".."
     * here means a name like "../x" throws SecurityException before anything is written.
     */
    public static void extractZipEntry(ZipFile zipFile,
                                       ZipEntry zipEntry,
                                       File targetDir,
                                       String canonicalPath) throws IOException, SecurityException {

        String name = zipEntry.getName();

        // Directory entries only create folders; file entries below also get their data copied.
        if (zipEntry.isDirectory()) {
            File dirPath = new File(targetDir, name);
            if (!isInsideDirectory(dirPath.getCanonicalPath(), canonicalPath)) {
                throw new SecurityException("security exception while unzipping");
            } else {
                ensureDirectory(dirPath);
            }
        } else {
            File entryFile = new File(targetDir, name);

            String entryCanonicalPath = entryFile.getCanonicalPath();
            if (!isInsideDirectory(entryCanonicalPath, canonicalPath)) {
                throw new SecurityException("security exception while unzipping");
            }

            // Parents are created on demand because an archive may list a file before, or without,
            // an entry for its directory.
            if (!entryFile.getParentFile().exists()) {
                ensureDirectory(entryFile.getParentFile());
            }

            // Resources close in reverse order, so output is closed first and its buffered bytes
            // are flushed to the file.
            try (InputStream in = zipFile.getInputStream(zipEntry);
                 BufferedInputStream bufferedInputStream = new BufferedInputStream(in);
                 BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(entryFile))) {
                AppUtils.copyStream(bufferedInputStream, bufferedOutputStream);
            }
        }
    }

    /**
     * Appends a separator before the prefix test so a sibling sharing the start of the name is
     * rejected: with base "/d/c9", "/d/c9/a" and "/d/c9" pass but "/d/c90/a" fails.
     */
    private static boolean isInsideDirectory(String path, String baseDir) {
        String prefix = baseDir.endsWith(File.separator) ? baseDir : baseDir + File.separator;
        return path.equals(baseDir) || path.startsWith(prefix);
    }

    /**
     * Checks exists first because mkdirs returns false for a directory already there. A real
     * failure throws an unchecked RuntimeException, which downloadCourse's general catch turns
     * into a null result.
     */
    private static void ensureDirectory(File dir) {
        if (dir.exists()) return;
        if (!dir.mkdirs()) {
            throw new RuntimeException("Can not create dir " + dir);
        }
    }

    /**
     * Deletes every entry in the download root's current-user/courseId folder whose name contains
     * fileSubstring, files and folders alike. Matching is a plain substring test, so "r1" also
     * matches "r12.mp4". Null or empty arguments return early, which keeps an empty substring from
     * matching every entry.
     */
    public static void deleteMatchingFiles(String courseId, String fileSubstring, Context context) {
        if (courseId == null || courseId.isEmpty() || fileSubstring == null || fileSubstring.isEmpty()) {
            return;
        }

        ApplicationLevel app = ApplicationLevel.getInstance();
        String downloadPath = getDownloadDirectory(context) + "/" + app.getUserId() + "/" + courseId;
        File dir = new File(downloadPath);

        if (dir.isDirectory()) {
            // listFiles returns null on an I/O error, in which case nothing is deleted.
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.getName().contains(fileSubstring)) {
                        // deleteQuietly removes folders recursively and returns false instead of
                        // throwing, so the catch is only a fallback.
                        try {
                            // An item's folder (its file and details) goes with what it holds.
                            if (org.apache.commons.io.FileUtils.deleteQuietly(file)) {
                                Log.d("File", "Deleted file: " + file.getAbsolutePath());
                            } else {
                                Log.e("File", "Error deleting file: " + file.getAbsolutePath());
                            }
                        } catch (Exception e) {
                            Log.d("File", "Exception occured");
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Picks the first app-specific external files directory when storage is mounted, or the
     * internal files directory otherwise, then adds ".Download" or the standard Downloads folder
     * name depending on the isNewDownloadPath preference. Example: mounted with the flag set gives
     * "<external files dir>/.Download".
     */
    private static String getDefaultDownloadDirectory(Context context) {
        String state = Environment.getExternalStorageState();
        // "mounted" is the value of Environment.MEDIA_MOUNTED.
        String path = "mounted".equals(state) ? ContextCompat.getExternalFilesDirs(context.getApplicationContext(), null)[0].getAbsolutePath()
                : context.getApplicationContext().getFilesDir().getAbsolutePath();
        String directory;

        if (AppPreferences.getInstance(context).isNewDownloadPath()) {
            directory = ".Download";
        } else {
            directory = Environment.DIRECTORY_DOWNLOADS;
        }

        return path + File.separator + directory;
    }

    /**
     * A stored base path wins; the computed default is used only when it is null or empty, and it
     * is not saved back.
     */
    public static String getDownloadDirectory(Context context) {
        AppPreferences appPref = AppPreferences.getInstance(context);
        String dirPath = appPref.getDownloadBasePath("");
        if (dirPath == null || dirPath.isEmpty()) dirPath = getDefaultDownloadDirectory(context);
        return dirPath;
    }

    /**
     * Imports a course's coursetoc.json once: each key whose value is the string "downloaded"
     * becomes a DOWNLOADED record with download id -1, and other statuses are ignored. The file is
     * deleted only after the whole loop succeeds; on an exception the records already written
     * stay, the file remains, and the import runs again on a later call.
     */
    public static void restoreDownloadState(Context context, String courseId) {
        String dirPath = getDownloadDirectory(context) + "/" + ApplicationLevel.getInstance().getUserId() + "/" + courseId;
        File dir = new File(dirPath);
        if (dir.exists()) {
            File file = new File(dir,"coursetoc.json");
            if (file.exists()) {
                try {
                    byte[] data = org.apache.commons.io.FileUtils.readFileToByteArray(file);
                    JSONObject downloadedItem = new JSONObject(new String(data, StandardCharsets.UTF_8));
                    Iterator<String> iterator = downloadedItem.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        String status = downloadedItem.getString(key);
                        if (status.equals("downloaded")) {
                            updateDownloadEntry(AppPreferences.getInstance(context), courseId, key, "DOWNLOADED", -1);
                        }
                    }
                    file.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Insert-or-update: an existing entry keeps other fields such as recording_id while
     * download_id and status are overwritten. Example: course "c1" and recording "r7" are stored
     * under "c1-r7".
     */
    public static void updateDownloadEntry(AppPreferences appPref, String courseId,
                                           String recordingId, String status, int downloadId) {
        String downloadJson = appPref.getLiveClassDownloadJson();
        try {
            JSONObject downloadObj;
            if (downloadJson.isEmpty()) {
                downloadObj = new JSONObject();
            } else {
                downloadObj = new JSONObject(downloadJson);
            }

            String key = courseId + "-" + recordingId;
            JSONObject entry;
            if (downloadObj.has(key)) {
                entry = downloadObj.getJSONObject(key);
            } else {
                entry = new JSONObject();
            }
            entry.put("download_id", downloadId);
            entry.put("status", status);
            downloadObj.put(key, entry);

            appPref.setLiveClassDownloadJson(downloadObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the stored status, or "NONE" when there are no records, the key is absent or the
     * JSON cannot be read.
     */
    public static String getDownloadStatus(AppPreferences appPref, String courseId, String recordingId) {
        String downloadJson = appPref.getLiveClassDownloadJson();
        if (downloadJson.isEmpty()) {
            return "NONE";
        }

        try {
            JSONObject downloadObj = new JSONObject(downloadJson);
            String key = courseId + "-" + recordingId;
            if (downloadObj.has(key)) {
                JSONObject entry = downloadObj.getJSONObject(key);
                return entry.getString("status");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "NONE";
    }

    /**
     * Returns download_id for the key, or -1 for no records, no entry or unreadable JSON; -1 is
     * also what restoreDownloadState stores, so it does not by itself mean the entry is missing.
     */
    public static int getDownloadId(AppPreferences appPref, String courseId, String recordingId) {
        String downloadJson = appPref.getLiveClassDownloadJson();
        if (downloadJson.isEmpty()) {
            return -1;
        }

        try {
            JSONObject downloadObj = new JSONObject(downloadJson);
            String key = courseId + "-" + recordingId;
            if (downloadObj.has(key)) {
                JSONObject entry = downloadObj.getJSONObject(key);
                return entry.getInt("download_id");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Counts entries in DOWNLOADING, PROCESSING, QUEUED or PAUSED state and returns true as soon
     * as three are found. Example: two DOWNLOADING and one PAUSED give true; three DOWNLOADED give
     * false. A JSON error gives false.
     */
    public static boolean isQueueFull(AppPreferences appPref) {
        int maxParallelDownloads = 3;
        String downloadJson = appPref.getLiveClassDownloadJson();
        if (downloadJson.isEmpty()) {
            return false;
        }

        int activeCount = 0;
        try {
            JSONObject downloadObj = new JSONObject(downloadJson);
            Iterator<String> keys = downloadObj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONObject entry = downloadObj.getJSONObject(key);
                String status = entry.getString("status");
                if (status.equals("DOWNLOADING") ||
                        status.equals("PROCESSING") ||
                        status.equals("QUEUED") ||
                        status.equals("PAUSED")) {
                    activeCount++;
                    if (activeCount >= maxParallelDownloads) {
                        return true;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Counts every record regardless of status, or 0 when none are stored or the JSON cannot be
     * read.
     */
    public static int countDownloads(AppPreferences appPref) {
        String downloadJson = appPref.getLiveClassDownloadJson();
        if (downloadJson.isEmpty()) {
            return 0;
        }

        int totalCount = 0;
        try {
            JSONObject downloadObj = new JSONObject(downloadJson);
            Iterator<String> keys = downloadObj.keys();
            while (keys.hasNext()) {
                keys.next();
                totalCount++;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return totalCount;
    }

    /**
     * Rewrites the stored JSON even when the key was absent.
     */
    public static void removeDownloadEntry(AppPreferences appPref, String courseId, String recordingId) {
        String downloadJson = appPref.getLiveClassDownloadJson();
        if (downloadJson.isEmpty()) {
            return;
        }

        try {
            JSONObject downloadObj = new JSONObject(downloadJson);
            String key = courseId + "-" + recordingId;
            if (downloadObj.has(key)) {
                downloadObj.remove(key);
            }

            // If no entries left, clear the entire JSON
            if (!downloadObj.keys().hasNext()) {
                // Storing "" rather than "{}" keeps the empty-string check every reader makes
                // before parsing.
                downloadJson = "";
            } else {
                downloadJson = downloadObj.toString();
            }
            appPref.setLiveClassDownloadJson(downloadJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Insert-only: an existing key is left untouched, unlike updateDownloadEntry, so a second add
     * cannot reset a download's id or status.
     */
    public static void addDownloadEntry(AppPreferences appPref, String courseId,
                                        String recordingId, String status, int downloadId) {
        String downloadJson = appPref.getLiveClassDownloadJson();
        try {
            JSONObject downloadObj;
            if (downloadJson.isEmpty()) {
                downloadObj = new JSONObject();
            } else {
                downloadObj = new JSONObject(downloadJson);
            }

            String key = courseId + "-" + recordingId;
            if (downloadObj.has(key)) {
                return; // Already exists
            }

            JSONObject entry = new JSONObject();
            entry.put("download_id", downloadId);
            entry.put("status", status);
            downloadObj.put(key, entry);

            appPref.setLiveClassDownloadJson(downloadObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds or replaces recording_id inside an existing record; when the record for
     * courseId-recordingId is absent nothing is stored, so an add or update must come first.
     */
    public static void setRecordingId(AppPreferences appPref,String courseId,String recordingId,String id){
        String jsonData = appPref.getLiveClassDownloadJson();

        try {
            JSONObject jsonObject;
            if (jsonData.isEmpty()) {
                jsonObject = new JSONObject();
            } else {
                jsonObject = new JSONObject(jsonData);
            }

            String key = courseId + "-" + recordingId;
            if (jsonObject.has(key)) {
                JSONObject downloadObj = jsonObject.getJSONObject(key);
                downloadObj.put("recording_id",id);
                jsonObject.put(key,downloadObj);
                appPref.setLiveClassDownloadJson(jsonObject.toString());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Narrower than isQueueFull: only DOWNLOADING and PROCESSING count, so queued or paused
     * records alone return false.
     */
    public static boolean hasInProgressDownloads(AppPreferences appPref) {
        String downloadJson = appPref.getLiveClassDownloadJson();
        if (downloadJson.isEmpty()) {
            return false;
        }

        try {
            JSONObject downloadObj = new JSONObject(downloadJson);
            Iterator<String> keys = downloadObj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONObject entry = downloadObj.getJSONObject(key);
                String status = entry.getString("status");
                if (status.equals("DOWNLOADING") ||
                        status.equals("PROCESSING")) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
