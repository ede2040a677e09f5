/*
 * Draws a horizontal rule through the vertical middle of its line. The rule is as thick as the
 * theme's thematic-break stroke and runs from the text start to the canvas edge in the paragraph's
 * direction. It takes no margin space.
 */
package app.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

import io.noties.markwon.core.MarkwonTheme;

public class CenterLineSpan implements LeadingMarginSpan {
    private final Rect rect = DrawObjects.rect();
    private final Paint paint = DrawObjects.paint();
    private final MarkwonTheme style;

    public CenterLineSpan(MarkwonTheme style) {
        this.style = style;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        // It returns zero so that the rule does not indent the text it sits beside.
        return 0;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
        // Here top becomes the line's vertical midpoint. For example, top 10 and bottom 30 give
        // 20.
        top = top + (bottom - top) / 2;

        paint.set(p);

        style.applyThematicBreakStyle(paint);

        int strokeWidth = (int)(paint.getStrokeWidth() + 0.5f);

        // This is half the stroke, rounded up. A stroke of 3.0 rounds to 3 and then to a half of
        // 2, so with a midpoint of 20 the rectangle spans 18 to 22 and is 4 px tall.
        int direction = (int)(strokeWidth / 2.0f + 0.5f);

        int left, right;

        // For left-to-right text the rule runs from x to the canvas width. For right-to-left text
        // it ends at x and starts one canvas width to its left.
        if(dir > 0) {
            left = x;
            right = c.getWidth();
        } else {
            right = x;
            left = x - c.getWidth();
        }

        rect.set(
                left,
                top - direction,
                right,
                top + direction
        );
        c.drawRect(rect, paint);
    }
}
