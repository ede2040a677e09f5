/*
 * Holds the emoji, title, description and unread-count text views of a channel item layout as
 * public fields, filled once by a subclass through the protected constructor.
 */
package app.databinding;

import android.view.View;

public abstract class ChannelItemBinding extends androidx.databinding.ViewDataBinding {
    public final androidx.appcompat.widget.AppCompatTextView channelDescriptionText;
    public final androidx.appcompat.widget.AppCompatTextView channelTitleText;
    public final androidx.appcompat.widget.AppCompatTextView emojiText;
    public final androidx.appcompat.widget.AppCompatTextView unreadCountText;

    /**
     * Parameters are ordered description, title, emoji, unread count. Callers must pass the views
     * in exactly this order: all four share one type, so a swap would still compile.
     */
    protected ChannelItemBinding(Object bindingComponent, View root, int localFieldCount, androidx.appcompat.widget.AppCompatTextView channelDescriptionText, androidx.appcompat.widget.AppCompatTextView channelTitleText, androidx.appcompat.widget.AppCompatTextView emojiText, androidx.appcompat.widget.AppCompatTextView unreadCountText) {
        super(bindingComponent, root, localFieldCount);
        this.channelDescriptionText = channelDescriptionText;
        this.channelTitleText = channelTitleText;
        this.emojiText = emojiText;
        this.unreadCountText = unreadCountText;
    }
}
