/*
 * Fetches a URL into a file named by the caller and returns the file's absolute path, reusing any
 * file already present under that name. Files go to a "mediacache" folder on external storage when
 * it is mounted, otherwise to the app's cache directory, chosen and created in the constructor.
 */
package app.util;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;


/**
 * Description : Downloads files into a local cache directory
 *
 */

public class FileCache {

    private final File cacheDir;
    private static final Hashtable<String, Typeface> typefaceCache = new Hashtable<>();

    public FileCache(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheDir = new File(Environment.getExternalStorageDirectory(), "mediacache");
        } else {
            cacheDir = context.getCacheDir();
        }
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    /**
     * Copies in 1 KB chunks until read returns -1; any exception ends the copy silently, leaving
     * partial output, and neither stream is closed here.
     */
    public void copyStream(final InputStream is, final OutputStream os) {
        try {
            final byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer, 0, buffer.length)) != -1) {
                os.write(buffer, 0, len);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Same loop, but the IOException reaches downloadFile so it can delete a partial file.
     */
    private static void copyStreamOrThrow(final InputStream is, final OutputStream os) throws IOException {
        final byte[] buffer = new byte[1024];
        int len;
        while ((len = is.read(buffer, 0, buffer.length)) != -1) {
            os.write(buffer, 0, len);
        }
    }

    /**
     * A file that already exists is returned without looking at the URL. If the download fails
     * with an IOException the partial file is deleted, yet its path is still returned, so the
     * returned path may name no file.
     */
    public String downloadFile(String aFilename, String aUrl) {

        String filename = String.format("%s", aFilename);
        File f = new File(cacheDir, filename);

        if (!f.exists()) {
            URL url;
            try {
                url = new URL(aUrl);
                final InputStream is = url.openStream();
                try {
                    final OutputStream os = new FileOutputStream(f);
                    try {
                        copyStreamOrThrow(is, os);
                    } finally {
                        os.close();
                    }
                } finally {
                    is.close();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                f.delete();
            }
        }
        return f.getAbsolutePath();
    }
}
