package media;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadCursor;
import com.google.android.exoplayer2.offline.DownloadIndex;
import com.google.android.exoplayer2.offline.DownloadRequest;

import java.io.IOException;

/**
 * Finds the finished download of a media uri in the download index, so the player plays the
 * stored copy with its stream keys and DRM key set.
 */
public class DownloadTracker {

    private final DownloadIndex downloadIndex;

    public DownloadTracker(DownloadIndex downloadIndex) {
        this.downloadIndex = downloadIndex;
    }

    @Nullable
    public DownloadRequest getDownloadRequest(Uri uri) {
        try (DownloadCursor cursor = downloadIndex.getDownloads(Download.STATE_COMPLETED)) {
            while (cursor.moveToNext()) {
                Download download = cursor.getDownload();
                if (download.request.uri.equals(uri)) {
                    return download.request;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
