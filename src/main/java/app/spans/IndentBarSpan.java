/*
 * Draws a block-quote bar in the leading margin of every line the span covers. The bar is as wide
 * as the theme's block-quote width, offset one bar width from x in the text direction, and the
 * span reserves one block margin of indent.
 */
package app.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

import io.noties.markwon.core.MarkwonTheme;

public class IndentBarSpan implements LeadingMarginSpan {
    private final Rect rect = DrawObjects.rect();
    private final Paint paint = DrawObjects.paint();
    private final MarkwonTheme style;

    public IndentBarSpan(MarkwonTheme style) {
        this.style = style;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        return style.getBlockMargin();
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
        int strokeWidth = style.getBlockQuoteWidth();

        paint.set(p);
        style.applyBlockQuoteStyle(paint);

        // With dir = 1, x = 0 and a width of 4, the bar spans 4 to 8. With dir = -1 and x = 100,
        // left is 96 and right is 92.
        int left = x + dir * strokeWidth;
        int right = left + dir * strokeWidth;

        // Taking min and max puts the edges in order for both directions, so the right-to-left
        // case above becomes 92 to 96.
        rect.set(
                Math.min(left, right),
                top,
                Math.max(left, right),
                bottom
        );
        c.drawRect(rect, paint);
    }
}
