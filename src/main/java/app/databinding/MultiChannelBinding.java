/*
 * Exposes the root RelativeLayout, the channel and unread-count text views and the unread
 * FrameLayout of a multi-channel item. It also provides static inflate helpers for the
 * item_multi_channel layout. The root is kept in a public field, which the subclass also uses for
 * its own setup.
 */
package app.databinding;

import android.view.View;

public abstract class MultiChannelBinding extends androidx.databinding.ViewDataBinding {
    public final android.widget.RelativeLayout rootLayout;
    public final androidx.appcompat.widget.AppCompatTextView channelText;
    public final androidx.appcompat.widget.AppCompatTextView unreadCountText;
    public final android.widget.FrameLayout unreadView;

    protected MultiChannelBinding(Object bindingComponent, View root, int localFieldCount, android.widget.RelativeLayout rootLayout, androidx.appcompat.widget.AppCompatTextView channelText, androidx.appcompat.widget.AppCompatTextView unreadCountText, android.widget.FrameLayout unreadView) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.channelText = channelText;
        this.unreadCountText = unreadCountText;
        this.unreadView = unreadView;
    }

    // inflate
    public static MultiChannelBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        // Delegates to the four-argument overload with the component from DataBindingUtil.getDefaultComponent().
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static MultiChannelBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        // Inflates item_multi_channel, adding the new view to root only when attachToRoot is true.
        // The result is cast to this type, so a layout bound to another class would throw
        // ClassCastException.
        return (MultiChannelBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.item_multi_channel, root, attachToRoot, bindingComponent);
    }
}
