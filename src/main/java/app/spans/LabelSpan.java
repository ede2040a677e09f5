/*
 * Draws a text label, such as an ordered-list marker, right-aligned inside the leading margin. The
 * margin is the theme block margin, or the label's width if that is larger. The width is kept in
 * measuredWidth, which measureSpans can fill before layout and drawing then updates.
 */
package app.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.LeadingMarginSpan;
import android.widget.TextView;

import io.noties.markwon.core.MarkwonTheme;
import io.noties.markwon.utils.LeadingMarginUtils;

public class LabelSpan implements LeadingMarginSpan {
    /**
     * This stays zero when the label fits inside the block margin. It holds the label's pixel
     * width only when that is wider, so that getLeadingMargin can widen the indent.
     */
    private int measuredWidth;
    private final Paint paint = DrawObjects.paint();
    private final MarkwonTheme style;
    private final String text;

    public LabelSpan(MarkwonTheme style, String text) {
        this.style = style;
        this.text = text;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        // The margin is never narrower than the theme block margin, and it grows to the label
        // width when the label is wider.
        return Math.max(measuredWidth, style.getBlockMargin());
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean level, Layout layout) {
        if(level && LeadingMarginUtils.selfStart(start, text, this)) {
            paint.set(p);
            style.applyListItemStyle(paint);

            final int textWidth = (int) (paint.measureText(this.text) + 0.5f);
            final int spanWidth = style.getBlockMargin();

            int margin;
            // Drawing measures with the list-item style rather than the TextView paint, and it
            // resets measuredWidth to 0 when the label fits, so the margin can shrink back on the
            // next layout.
            if(textWidth > spanWidth) {
                measuredWidth = textWidth;
                margin = textWidth;
            } else {
                measuredWidth = 0;
                margin = spanWidth;
            }

            // The label ends at the margin's far edge. With a margin of 40 and a label of 25, x =
            // 0 gives a start of 15. For right-to-left text at x = 400 the start is 400 - 40 + 15
            // = 375, so the label ends at 400.
            if(dir > 0)
                x = x + margin * dir - textWidth;
            else {
                x += margin * dir;
                x += margin - textWidth;
            }

            c.drawText(this.text, x, baseline, paint);
        }
    }

    /**
     * Before layout, sets every label span's width in the text from the TextView's paint, so the
     * first layout pass already reserves room for wide labels. Text without spans is left
     * untouched.
     */
    public static void measureSpans(TextView tv, CharSequence text) {
        if(!(text instanceof Spanned))
            return;

        Spanned spanned = (Spanned) text;
        LabelSpan[] spans = spanned.getSpans(0, text.length(), LabelSpan.class);
        if(spans != null) {
            TextPaint paint = tv.getPaint();
            for (LabelSpan span : spans) {
                span.measuredWidth = (int) (paint.measureText(span.text) + 0.5f);
            }
        }
    }
}
