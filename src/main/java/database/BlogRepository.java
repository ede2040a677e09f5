/*
 * Reads the saved articles through ArticleStore and keeps only the rows whose column 4 parses as a
 * JSON object with an "id" key. Each kept row becomes an RSSItem, with its text fields taken from
 * the cursor and its id and image size taken from that JSON.
 */
package database;

import android.content.Context;
import android.database.Cursor;

import com.galridex.reader.entities.RSSItem;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import storage.ArticleStore;

/**
 * The blog articles the user saved (the favourites list of BlogListFragment): the saved articles
 * whose meta carries a blog id.
 */
public class BlogRepository {
    public static ArrayList<RSSItem> fetchBlogs(Context context) {
        ArrayList<RSSItem> items = new ArrayList<>();
        // try-with-resources closes the cursor even when reading a row throws.
        try (Cursor c = ArticleStore.savedArticles(context)) {
            while (c.moveToNext()) {
                JSONObject meta;
                try {
                    // A meta column that is not valid JSON, or that makes the parser throw
                    // NullPointerException, skips only that row instead of failing the whole list.
                    meta = new JSONObject(c.getString(4));
                } catch (JSONException | NullPointerException e) {
                    continue;
                }
                // An "id" of any JSON type passes this check, and optString then turns it into
                // text.
                if (!meta.has("id")) {
                    continue;
                }
                RSSItem item = new RSSItem();
                item.setId(meta.optString("id"));
                // Columns 0 to 3 are read by position, so the cursor from savedArticles must keep
                // link, description, date and title in that order.
                item.setLink(c.getString(0));
                item.setDescription(c.getString(1));
                item.setPubdate(c.getString(2));
                item.setTitle(c.getString(3));
                // optInt yields 0 for a missing or non-numeric value; for example, meta {"id":"7"}
                // gives a 0 x 0 image size.
                item.setImgHeight(meta.optInt("height"));
                item.setImgWidth(meta.optInt("width"));
                items.add(item);
            }
        }
        return items;
    }
}
