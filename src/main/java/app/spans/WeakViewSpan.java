package app.spans;

import android.text.Spannable;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class WeakViewSpan {
    /**
     * Weak, so text holding this span does not keep the TextView alive.
     */
    private final WeakReference<TextView> viewRef;

    public WeakViewSpan(TextView view) {
        this.viewRef = new WeakReference<>(view);
    }

    /**
     * Maintains a weak reference to a TextView
     *
     * @param text Text to maintain weak ref for
     * @param tv TextView to create the weak ref
     */
    public static void attach(Spannable text, TextView tv) {
        // Removes earlier spans so the text carries at most one.
        WeakViewSpan[] spans = text.getSpans(0, text.length(), WeakViewSpan.class);
        if(spans != null) {
            for (WeakViewSpan span : spans)
                text.removeSpan(span);
        }
        // Inclusive at both ends, so text inserted at either end is still covered.
        text.setSpan(new WeakViewSpan(tv), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    }
}
