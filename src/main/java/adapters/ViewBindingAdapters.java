package adapters;

import android.widget.TextView;

/**
 * Binding adapters that the data-binding classes call for their views.
 */
public final class ViewBindingAdapters {
    private ViewBindingAdapters() {
    }

    /** Marks the text view selected, so its selected-state colours and background show. */
    public static void setTextViewSelected(TextView view, boolean selected) {
        view.setSelected(selected);
    }
}
