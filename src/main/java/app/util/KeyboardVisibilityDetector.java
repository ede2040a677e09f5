/*
 * Tells a listener when the soft keyboard opens or closes in an activity by watching layout passes
 * of the content view's first child. register creates one detector per listener, replacing any
 * earlier one, and keeps it in a static map until unregister removes the layout callback and the
 * entry. Each layout pass compares the root view height with the visible window frame and reports
 * only changes.
 */
package app.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.HashMap;

public class KeyboardVisibilityDetector implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Static, so each entry keeps its listener and view reachable until unregister is called.
     */
    private static HashMap<KeyboardVisibilityListener, KeyboardVisibilityDetector> instances = new HashMap<>();

    private View contentView;

    private Boolean lastVisible = null;
    private KeyboardVisibilityListener listener;

    private float density;

    private KeyboardVisibilityDetector(Activity activity, KeyboardVisibilityListener listener) {
        this.listener = listener;
        // Requires the content frame to already have a child, so register must run after the
        // activity's layout is set.
        contentView = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        density = activity.getResources().getDisplayMetrics().density;
    }

    public static void register(Activity activity, KeyboardVisibilityListener listener) {
        unregister(listener);
        instances.put(listener, new KeyboardVisibilityDetector(activity, listener));
    }

    public static void unregister(KeyboardVisibilityListener listener) {
        if (instances.containsKey(listener)) {
            KeyboardVisibilityDetector detector = instances.get(listener);
            detector.detach();
            instances.remove(listener);
        }
    }

    private void detach() {
        // Clearing the listener makes any layout callback still in flight do nothing.
        this.listener = null;
        contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        // The keyboard is treated as open when more than 200dp of the window is covered.
        Rect visibleViewArea = new Rect();
        contentView.getWindowVisibleDisplayFrame(visibleViewArea);
        int heightDiff = contentView.getRootView().getHeight() - (visibleViewArea.bottom - visibleViewArea.top);
        // Example: with density 2.75, a root of 2400px and a visible frame of 1500px, the
        // difference is 900px, about 327dp, so the keyboard counts as visible.
        boolean isVisible = heightDiff / density > 200.0F;

        // The first pass always reports, because lastVisible starts null.
        if (listener != null && (lastVisible == null || isVisible != lastVisible)) {
            lastVisible = isVisible;
            listener.onVisibilityChanged(isVisible);
        }
    }


    public interface KeyboardVisibilityListener {
        void onVisibilityChanged(boolean visible);
    }
}
