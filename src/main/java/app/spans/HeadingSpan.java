/*
 * Styles a heading and may underline it. Both the measure and draw passes apply the theme's
 * heading text style for the level given as lineType. For levels 1 and 2 only, a rule as thick as
 * the heading-break stroke is drawn along the bottom of the heading's last line, across the canvas
 * width.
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
import io.noties.markwon.utils.LeadingMarginUtils;

public class HeadingSpan extends MetricAffectingSpan implements LeadingMarginSpan {
    private final Rect rect = DrawObjects.rect();
    private final Paint paint = DrawObjects.paint();
    private final MarkwonTheme style;
    private final int lineType;

    public HeadingSpan(MarkwonTheme style, int lineType) {
        this.style = style;
        this.lineType = lineType;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        return 0;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
        // The rule is drawn only for lineType 1 or 2, and only on the line where this span ends,
        // so a wrapped heading is underlined once, under its final line.
        if((lineType == 1 || lineType == 2) && LeadingMarginUtils.selfEnd(end, text, this)) {
            paint.set(p);
            style.applyHeadingBreakStyle(paint);

            // A stroke width of zero or less means the theme wants no rule, so nothing is drawn.
            float len = paint.getStrokeWidth();
            if(len > 0) {
                // The rule sits flush with the line bottom. With bottom 50 and a stroke of 2, top
                // becomes (int)48.5, which is 48, so the rectangle spans 48 to 50.
                top = (int)(bottom - len + 0.5f);

                int right;
                // For right-to-left text the rule ends at x and starts one canvas width to its
                // left. Otherwise it runs from x to the canvas width.
                if(dir > 0)
                    right = c.getWidth();
                else {
                    right = x;
                    x -= c.getWidth();
                }

                rect.set(
                        x,
                        top,
                        right,
                        bottom
                );
                c.drawRect(rect, paint);
            }
        }
    }

    private void applyTextStyle(TextPaint p) {
        style.applyHeadingTextStyle(p, lineType);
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
