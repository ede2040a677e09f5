package models;

import android.graphics.drawable.Drawable;

/** One line of the search screen's suggestions: its text (shown and searched for), an icon and, for bookmarks, the entry's id. */
public class SearchSuggestion {
    public final String text;
    public final String title;
    public final Drawable icon;
    public final String id;

    public SearchSuggestion(String text, Drawable icon) {
        this(text, icon, null);
    }

    public SearchSuggestion(String text, Drawable icon, String id) {
        this.text = text;
        this.title = text;
        this.icon = icon;
        this.id = id;
    }
}
