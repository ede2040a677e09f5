package storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * The app's local store of named JSON texts (a user's library data, a book's metadata, table of
 * contents and chapters), kept in one SQLite table; the downloaded books themselves are files.
 */
public class FileStorage extends SQLiteOpenHelper {
    private static final String TABLE = "files";
    private static FileStorage instance;

    private FileStorage(Context context) {
        super(context.getApplicationContext(), "file_storage.db", null, 2);
    }

    private static synchronized FileStorage get(Context context) {
        if (instance == null) {
            instance = new FileStorage(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (name TEXT PRIMARY KEY, data TEXT)");
        onUpgrade(db, 1, 2);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("CREATE TABLE IF NOT EXISTS notifications (id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT)");
    }

    /** Keeps a received push message (its data as JSON); the row id, -1 on failure. */
    public static long insertNotification(Context context, String data) {
        ContentValues values = new ContentValues();
        values.put("data", data);
        return get(context).getWritableDatabase().insert("notifications", null, values);
    }

    /** A page of 12 kept push messages from offset, the newest first. */
    public static ArrayList<String> loadNotifications(Context context, int offset) {
        ArrayList<String> list = new ArrayList<>();
        try (Cursor c = get(context).getReadableDatabase().rawQuery(
                "SELECT data FROM notifications ORDER BY id DESC LIMIT 12 OFFSET ?", new String[]{String.valueOf(offset)})) {
            while (c.moveToNext()) {
                list.add(c.getString(0));
            }
        }
        return list;
    }

    /** The text stored under name, "" when there is none. */
    public static String readFile(String name, Context context) {
        try (Cursor c = get(context).getReadableDatabase().query(TABLE, new String[]{"data"}, "name = ?",
                new String[]{name}, null, null, null)) {
            return c.moveToFirst() && c.getString(0) != null ? c.getString(0) : "";
        }
    }

    /** Stores data under name, replacing what was there; the row id, -1 on failure. */
    public static long writeFile(String name, Context context, String data) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("data", data);
        return get(context).getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void deleteFile(String name, Context context) {
        get(context).getWritableDatabase().delete(TABLE, "name = ?", new String[]{name});
    }

    /** The user's library data (courses with their validity). */
    public static String read(String userId, Context context) {
        return readFile(userId, context);
    }

    public static long write(String userId, Context context, String data) {
        return writeFile(userId, context, data);
    }

    /** The user's offline books ({"data":[...]}). */
    public static String readBookData(String userId, Context context) {
        return readFile(userId + "_books", context);
    }

    public static long writeBookData(String userId, Context context, String data) {
        return writeFile(userId + "_books", context, data);
    }

    /** Names of the downloaded books under basePath (one file or folder per book). */
    public static ArrayList<String> getFileNames(String basePath, Context context) {
        ArrayList<String> names = new ArrayList<>();
        String[] list = new File(basePath).list();
        if (list != null) {
            for (String name : list) {
                names.add(name);
            }
        }
        return names;
    }

    /** On a switch of organisation: nothing stored for the previous one stays. */
    public static void clear(Context context) {
        clearAll(context);
        get(context).getWritableDatabase().delete("notifications", null, null);
    }

    public static void clearAll(Context context) {
        get(context).getWritableDatabase().delete(TABLE, null, null);
    }
}
