/*
 * Holds the image view and the two text views of a media item layout as public final fields for
 * subclasses bound to that layout. The constructor hands the binding component, root and local
 * field count to ViewDataBinding and stores the views it is given.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * The data-binding base class of ItemMediaPreviewBinding: the views it binds, as the data-binding compiler
 * declares them in a normal build.
 */
public abstract class ItemMediaBaseBinding extends ViewDataBinding {
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView ivImage;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView txtSubTitle;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView txtTitle;

    protected ItemMediaBaseBinding(Object bindingComponent, View root, int localFieldCount,
            androidx.appcompat.widget.AppCompatImageView ivImage,
            androidx.appcompat.widget.AppCompatTextView txtSubTitle,
            androidx.appcompat.widget.AppCompatTextView txtTitle) {
        super(bindingComponent, root, localFieldCount);
        // The views come from the subclass constructor, which looks them up; this class never
        // looks them up itself.
        this.ivImage = ivImage;
        this.txtSubTitle = txtSubTitle;
        this.txtTitle = txtTitle;
    }
}
