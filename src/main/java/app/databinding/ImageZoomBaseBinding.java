/*
 * Holds the single ZoomImageView of an image zoom layout. A concrete subclass finds that view and
 * passes it to the protected constructor.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;

import com.community.activities.ZoomImageView;

public abstract class ImageZoomBaseBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final ZoomImageView zoomImage;

    protected ImageZoomBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ZoomImageView zoomImage
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.zoomImage = zoomImage;
    }
}
