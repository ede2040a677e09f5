/*
 * Exposes the seek bar, play/pause button and duration text of an audio player layout as public
 * fields; a subclass passes the found views up through the protected constructor.
 */
package app.databinding;

import android.view.View;

public abstract class AudioPlayerBinding extends androidx.databinding.ViewDataBinding {
    public final androidx.appcompat.widget.AppCompatSeekBar audioSeekBar;
    public final androidx.appcompat.widget.AppCompatImageButton playPauseButton;
    public final androidx.appcompat.widget.AppCompatTextView durationText;

    /**
     * localFieldCount is forwarded to ViewDataBinding unchanged; AudioPlayerBindingImpl passes 0.
     */
    protected AudioPlayerBinding(Object bindingComponent, View root, int localFieldCount, androidx.appcompat.widget.AppCompatSeekBar audioSeekBar, androidx.appcompat.widget.AppCompatImageButton playPauseButton, androidx.appcompat.widget.AppCompatTextView durationText) {
        super(bindingComponent, root, localFieldCount);
        this.audioSeekBar = audioSeekBar;
        this.playPauseButton = playPauseButton;
        this.durationText = durationText;
    }
}
