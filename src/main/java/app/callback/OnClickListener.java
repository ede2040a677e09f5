package app.callback;

import android.view.View;

/**
 * The click listener that data-binding classes set on their views: it hands each click on to the binding with the
 * source id the binding gave it, so one binding tells its views apart.
 */
public final class OnClickListener implements View.OnClickListener {
    private final Listener listener;
    private final int sourceId;

    public OnClickListener(Listener listener, int sourceId) {
        this.listener = listener;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View view) {
        listener.onClick(sourceId, view);
    }

    public interface Listener {
        void onClick(int sourceId, View view);
    }
}
