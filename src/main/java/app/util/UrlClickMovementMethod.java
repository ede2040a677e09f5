/*
 * Lets a TextView pass tapped links to a subclass's onUrlClicked instead of using the default link
 * handling. On finger-up it maps the touch point into text layout space, finds the character
 * offset under it and passes on the first URLSpan there; other actions go to LinkMovementMethod.
 */
package app.util;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public abstract class UrlClickMovementMethod extends LinkMovementMethod {

    public abstract void onUrlClicked(final String url);

    @Override
    public boolean onTouchEvent(TextView tv, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(tv, buffer, event);
        }

        int x = (int) event.getX();
        int y = (int) event.getY();

        // The padding and scroll adjustments turn view coordinates into coordinates of the text
        // layout.
        x -= tv.getTotalPaddingLeft();
        y -= tv.getTotalPaddingTop();

        x += tv.getScrollX();
        y += tv.getScrollY();

        Layout layout = tv.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);

        if (link.length != 0) {
            onUrlClicked(link[0].getURL());
        }
        // The up event is consumed even when no link is hit, so the parent's own up handling never
        // runs.
        return true;
    }
}
