/*
 * Captures six values in public final fields when constructed, so they cannot change for the life
 * of an instance. Each click passes all six, unchanged and in constructor order, plus the clicked
 * view to a static method of TorvoBexAdapter2.CourseViewHolder.
 */
package torvobex;

import android.view.View;

import com.galridex.reader.entities.StoreHomeEntity;
import com.galridex.reader.models.TorvoBexMain;

/**
 * Click listener that forwards to TorvoBexAdapter2.CourseViewHolder.onViewAllClick with the captured values.
 */
public final class FeedClickListener implements View.OnClickListener {
    public final TorvoBexMain feed;
    public final TorvoBexAdapter2.CourseViewHolder section;
    public final String title;
    public final boolean featured;
    public final int position;
    public final StoreHomeEntity entity;

    public FeedClickListener(TorvoBexMain feed, TorvoBexAdapter2.CourseViewHolder section, String title, boolean featured,
                      int position, StoreHomeEntity suggestionListener) {
        this.feed = feed;
        this.section = section;
        this.title = title;
        this.featured = featured;
        this.position = position;
        // The constructor's last parameter, suggestionListener, is stored in entity and reaches
        // the handler in that same argument position.
        this.entity = suggestionListener;
    }

    @Override
    public void onClick(View v) {
        TorvoBexAdapter2.CourseViewHolder.onViewAllClick(feed, section, title, featured, position, entity, v);
    }
}
