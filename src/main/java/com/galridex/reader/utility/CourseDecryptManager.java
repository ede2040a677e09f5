package com.galridex.reader.utility;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import androidx.documentfile.provider.DocumentFile;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reads a course that was downloaded to the device, and keeps secrets (a stored password, a pdf's
 * password) encrypted. A downloaded course lives in one folder (a path, or a document tree the
 * user picked): each item in a sub-folder named by its id, holding "&lt;id&gt;.json" (the item as
 * the server described it) and its file ("book.pdf", "&lt;id&gt;.mp4", ".mp3", or the pages and
 * images of an article).
 */
public class CourseDecryptManager {

    /** The manager of the course opened last (getInstance, initialize). */
    public static CourseDecryptManager instance;

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private String courseId;
    private File rootDir;
    private DocumentFile rootDoc;
    private Context context;

    public CourseDecryptManager() {
    }

    public static CourseDecryptManager forPath(String courseId, String path) {
        CourseDecryptManager manager = new CourseDecryptManager();
        manager.courseId = courseId;
        manager.rootDir = new File(path);
        return manager;
    }

    public static CourseDecryptManager fromPath(String courseId, String path) {
        return forPath(courseId, path);
    }

    public static CourseDecryptManager forDocument(Context context, String courseId, DocumentFile courseDoc) {
        CourseDecryptManager manager = new CourseDecryptManager();
        manager.courseId = courseId;
        manager.context = context.getApplicationContext();
        manager.rootDoc = courseDoc;
        return manager;
    }

    public static CourseDecryptManager fromDocumentFile(Context context, String courseId, DocumentFile courseDoc) {
        return forDocument(context, courseId, courseDoc);
    }

    public static synchronized CourseDecryptManager getInstance(String courseId, String path) {
        if (instance == null || instance.rootDir == null || !instance.rootDir.getPath().equals(path) || !courseId.equals(instance.courseId))
            instance = forPath(courseId, path);
        return instance;
    }

    public static synchronized void initialize(String courseId, String path) {
        instance = forPath(courseId, path);
    }

    private static SecretKeySpec key() throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest("com.targetbatch.courses".getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(digest, 0, 16, "AES");
    }

    /** Base64 of a random IV followed by the AES-CBC cipher text. */
    public String encrypt(String plain) {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
            byte[] sealed = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The text encrypt made; "" for null, empty or damaged input. */
    public String decrypt(String sealed) {
        if (sealed == null || sealed.isEmpty())
            return "";
        try {
            byte[] in = Base64.decode(sealed, Base64.NO_WRAP);
            if (in.length <= 16)
                return "";
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return "";
        }
    }

    private InputStream open(String itemId, String fileName) throws IOException {
        if (rootDoc != null) {
            DocumentFile dir = rootDoc.findFile(itemId);
            DocumentFile file = dir == null ? null : dir.findFile(fileName);
            if (file == null)
                throw new IOException("not downloaded: " + itemId + "/" + fileName);
            return context.getContentResolver().openInputStream(file.getUri());
        }
        return new FileInputStream(new File(new File(rootDir, itemId), fileName));
    }

    private String location(String itemId, String fileName) {
        if (rootDoc != null) {
            DocumentFile dir = rootDoc.findFile(itemId);
            DocumentFile file = dir == null ? null : dir.findFile(fileName);
            return file == null ? "" : file.getUri().toString();
        }
        return new File(new File(rootDir, itemId), fileName).getAbsolutePath();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = stream.read(buffer)) > 0)
                out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }

    /** The item's description as saved with it ("&lt;id&gt;.json"). */
    public String readItemHeader(String itemId) throws IOException {
        return new String(readAll(open(itemId, itemId + ".json")), StandardCharsets.UTF_8);
    }

    public String getPdfJson(String itemId) throws IOException {
        return readItemHeader(itemId);
    }

    public String getVideoJson(String itemId) throws IOException {
        return readItemHeader(itemId);
    }

    public String getLiveClassDownloadJson(String itemId) throws IOException {
        return readItemHeader(itemId);
    }

    /** The item's downloaded pdf: "open_book.pdf" when it may be opened outside the app, else "book.pdf" (DownloadService). */
    public String getPdfPath(String itemId) {
        String open = location(itemId, "open_book.pdf");
        return (rootDoc != null ? !open.isEmpty() : new File(open).exists()) ? open : location(itemId, "book.pdf");
    }

    public String getFilePath(String itemId) {
        return getPdfPath(itemId);
    }

    public Uri getVideoUri(String itemId) {
        String at = location(itemId, itemId + ".mp4");
        return rootDoc != null ? Uri.parse(at) : Uri.fromFile(new File(at));
    }

    public Uri getAudioUri(String itemId) {
        String at = location(itemId, itemId + ".mp3");
        return rootDoc != null ? Uri.parse(at) : Uri.fromFile(new File(at));
    }

    /** The pdf's password, kept encrypted in the item's "p"; "" when it has none. */
    public String getPassword(String itemId) {
        try {
            return decrypt(new JSONObject(readItemHeader(itemId)).optString("p", ""));
        } catch (IOException | JSONException e) {
            return "";
        }
    }

    public boolean isDownloadAllowed(String itemId) {
        try {
            return new JSONObject(readItemHeader(itemId)).optBoolean("allowDownload", false);
        } catch (IOException | JSONException e) {
            return false;
        }
    }

    /** The key saved with a downloaded course ("&lt;courseId&gt;.key" in its folder), or "". */
    public String getCourseKey(String courseId) {
        try {
            return new String(readAll(new FileInputStream(new File(rootDir, courseId + ".key"))), StandardCharsets.UTF_8).trim();
        } catch (IOException | NullPointerException e) {
            return "";
        }
    }

    /** A file of a downloaded article (a page, an image), for its WebView. */
    public WebResourceResponse decryptResource(String sourceUrl, String itemId, String fileName)
            throws IOException, NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException {
        String extension = MimeTypeMap.getFileExtensionFromUrl(fileName);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return new WebResourceResponse(mime == null ? "application/octet-stream" : mime, "UTF-8", open(itemId, fileName));
    }

    /** A file of a downloaded assessment (an image of a question), for its WebView. */
    public WebResourceResponse getDecryptedResponse(String url, String assessmentId, String fileName)
            throws IOException, NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException {
        return decryptResource(url, assessmentId, fileName);
    }
}
