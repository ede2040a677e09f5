/*
 * Exposes a Material button and title and subtitle text views as final fields for a data-bound
 * layout; a subclass finds the views and hands them to the constructor.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;

public abstract class AbstractActionTextBinding extends androidx.databinding.ViewDataBinding {

    @NonNull
    public final com.google.android.material.button.MaterialButton button;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView titleText;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView subtitleText;
    protected AbstractActionTextBinding(Object _bindingComponent, View _root,
        int _localFieldCount, com.google.android.material.button.MaterialButton button,
        androidx.appcompat.widget.AppCompatTextView titleText,
        androidx.appcompat.widget.AppCompatTextView subtitleText) {
        // Base setup runs first with the component, the root and the count of observed fields,
        // then the three views are stored.
        super(_bindingComponent, _root, _localFieldCount);
        this.button = button;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

}
