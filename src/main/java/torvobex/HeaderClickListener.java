/*
 * Holds five values fixed at construction in public final fields, so each different set of values
 * needs its own instance. Every click passes all five, in constructor order, plus the clicked view
 * to a static method of TorvoBexAdapter2.PackageViewHolder.
 */
package torvobex;

import android.view.View;

import com.galridex.reader.entities.StoreHomeEntity;
import com.galridex.reader.models.TorvoBexMain;

/**
 * Click listener that forwards to TorvoBexAdapter2.PackageViewHolder.onPackageViewAllClick with the captured values.
 */
public final class HeaderClickListener implements View.OnClickListener {
    public final String key;
    public final int index;
    public final TorvoBexMain feed;
    public final TorvoBexAdapter2.PackageViewHolder handler;
    public final StoreHomeEntity entity;

    public HeaderClickListener(String key, int index, TorvoBexMain feed, TorvoBexAdapter2.PackageViewHolder handler,
                        StoreHomeEntity entity) {
        this.key = key;
        this.index = index;
        this.feed = feed;
        this.handler = handler;
        this.entity = entity;
    }

    @Override
    public void onClick(View v) {
        // The handler is static, so the captured holder reaches it only as an argument; no field
        // is checked for null before the call.
        TorvoBexAdapter2.PackageViewHolder.onPackageViewAllClick(key, index, feed, handler, entity, v);
    }
}
