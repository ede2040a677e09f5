package storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The articles the user saved to read later (NewsDetailActivity's save and delete), kept in a
 * small database on the device, one row a link.
 */
public class ArticleStore extends SQLiteOpenHelper {
    static final String TABLE = "saved_articles";
    private static ArticleStore instance;

    private ArticleStore(Context context) {
        super(context.getApplicationContext(), "articles.db", null, 1);
    }

    static synchronized ArticleStore get(Context context) {
        if (instance == null) {
            instance = new ArticleStore(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, link TEXT UNIQUE NOT NULL,"
                + " description TEXT, pubdate TEXT, title TEXT, meta TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Saves (or saves again) an article; returns its row id, or -1 when it could not be stored. */
    public static int saveArticle(Context context, String link, String description, String pubdate, String title, String meta) {
        ContentValues values = new ContentValues();
        values.put("link", link);
        values.put("description", description);
        values.put("pubdate", pubdate);
        values.put("title", title);
        values.put("meta", meta);
        return (int) get(context).getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static boolean deleteArticle(String link, Context context) {
        return get(context).getWritableDatabase().delete(TABLE, "link = ?", new String[]{link}) > 0;
    }

    public static ArrayList<String> getSavedArticleLinks(Context context) {
        ArrayList<String> links = new ArrayList<>();
        try (Cursor c = get(context).getReadableDatabase().query(TABLE, new String[]{"link"}, null, null, null, null, "_id DESC")) {
            while (c.moveToNext()) {
                links.add(c.getString(0));
            }
        }
        return links;
    }

    /** Every saved article, newest first: link, description, pubdate, title and meta. */
    public static Cursor savedArticles(Context context) {
        return get(context).getReadableDatabase().query(TABLE, new String[]{"link", "description", "pubdate", "title", "meta"},
                null, null, null, null, "_id DESC");
    }
}
