package app.util;

import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.URLDecoder;

/**
 * Serves the pages of a downloaded (unpacked) eBook to its WebViews: a request for any URL is
 * answered with the book's file of the same name (stylesheets, images, fonts), found anywhere
 * under the open book's folder. The reader that opens a downloaded book sets that folder.
 */
public final class ResourceLoader {

    private static final ResourceLoader instance = new ResourceLoader();

    private File bookDir;

    private ResourceLoader() {
    }

    public static ResourceLoader getInstance() {
        return instance;
    }

    /** The folder the open book was unpacked to; null when no downloaded book is open. */
    public void setBookDir(File bookDir) {
        this.bookDir = bookDir;
    }

    /** The book's file for url, or null to let the WebView load it itself. */
    public WebResourceResponse getResourceResponse(String url) {
        if (bookDir == null || url == null || url.startsWith("data:")) {
            return null;
        }
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) path = path.substring(0, query);
        String name = URLDecoder.decode(path.substring(path.lastIndexOf('/') + 1));
        File file = find(bookDir, name);
        if (file == null) {
            return null;
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (mime == null && "css".equalsIgnoreCase(extension)) mime = "text/css";
        try {
            return new WebResourceResponse(mime == null ? "application/octet-stream" : mime, "UTF-8", new FileInputStream(file));
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    private static File find(File dir, String name) {
        File[] files = dir.listFiles();
        if (files == null) return null;
        for (File f : files) {
            if (f.isFile() && f.getName().equals(name)) return f;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                File found = find(f, name);
                if (found != null) return found;
            }
        }
        return null;
    }
}
