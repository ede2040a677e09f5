/*
 * Styles a code block. It applies the theme's code-block text style for measuring and drawing,
 * reserves the code-block margin, and fills a background rectangle behind each line from the text
 * start to the canvas edge.
 */
package app.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.TextPaint;
import android.text.style.LeadingMarginSpan;
import android.text.style.MetricAffectingSpan;

import io.noties.markwon.core.MarkwonTheme;

public class HighlightSpan extends MetricAffectingSpan implements LeadingMarginSpan {
    private final Rect rect = DrawObjects.rect();
    private final Paint paint = DrawObjects.paint();
    private final MarkwonTheme style;

    public HighlightSpan(MarkwonTheme style) {
        this.style = style;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        // The theme's code-block margin indents every line of the block, not only the first.
        return style.getCodeBlockMargin();
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
        // Only the style and colour are set on the private paint, and the colour is read from the
        // theme using the layout's paint.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(style.getCodeBlockBackgroundColor(p));

        int width = c.getWidth();
        // For right-to-left text the rectangle runs from x minus the canvas width up to x. For
        // example, x = 300 on a 400 px canvas gives -100 to 300, which spans everything left of x.
        if(dir <= 0) {
            int right = x;
            x -= width;
            width = right;
        }

        rect.set(
                x,
                top,
                width,
                bottom
        );
        c.drawRect(rect, paint);
    }

    private void applyTextStyle(TextPaint tp) {
        style.applyCodeBlockTextStyle(tp);
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        applyTextStyle(tp);
    }

    @Override
    public void updateMeasureState(TextPaint tp) {
        applyTextStyle(tp);
    }
}
