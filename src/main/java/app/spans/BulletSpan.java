/*
 * Draws a list bullet inside a leading margin one theme block margin wide. Each draw copies the
 * layout's paint into a private paint, applies the list-item style, centres the bullet across the
 * margin and on the text's vertical middle, then paints a filled circle, a hollow circle or a
 * filled square depending on the shape value given at construction.
 */
package app.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

import io.noties.markwon.core.MarkwonTheme;
import io.noties.markwon.utils.LeadingMarginUtils;

public class BulletSpan implements LeadingMarginSpan {
    private static final boolean rtl = false;

    /**
     * These drawing objects are reused on every draw call. Each call reconfigures them, so nothing
     * should rely on values left over from an earlier call.
     */
    private final Paint paint = DrawObjects.paint();
    private final RectF rectF = DrawObjects.rectF();
    private final Rect rect = DrawObjects.rect();
    private MarkwonTheme style;

    private final int shape;

    public BulletSpan(MarkwonTheme style, int shape) {
        this.style = style;
        this.shape = shape;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        return style.getBlockMargin();
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean level, Layout layout) {
        // Paints only on a paragraph's first line, which the layout passes as level, and only when
        // this span itself starts at that line's start. Wrapped lines and nested items therefore
        // get no second bullet.
        if(level && LeadingMarginUtils.selfStart(start, text, this)) {
            // The layout's paint is copied before styling so the list-item colour and stroke style
            // never leak into the paint used for the text.
            paint.set(p);
            style.applyListItemStyle(paint);
            // The canvas state is saved, and it is restored in the finally block even when the
            // circle branch returns early.
            final int saveCount = c.save();

            try {
                int spanWidth = style.getBlockMargin();
                // The text height is descent minus ascent, rounded. For example, ascent -20 and
                // descent 6 give a height of 26, which the theme turns into a bullet width.
                final int textSize = (int) (paint.descent() - paint.ascent() + 0.5f);
                final int bulletSize = style.getBulletWidth(textSize);
                // This centres the bullet in the margin. With a margin of 40 and a bullet of 10
                // the offset is 15, so for left-to-right text at x = 0 the bullet spans 15 to 25.
                final int bulletOffset = (spanWidth - bulletSize) / 2;

                int left, right;

                if(rtl) {
                    int layoutWidth = layout.getWidth();
                    int marginLocation;
                    if(dir < 0)
                        marginLocation = x - (layoutWidth - spanWidth * shape);
                    else
                        marginLocation = spanWidth * shape - x;

                    int from = x + bulletOffset * dir;
                    int to = from + dir * bulletSize;
                    left = Math.min(from, to) + dir * marginLocation;
                    right = Math.max(from, to) + dir * marginLocation;
                } else {
                    // For right-to-left text (dir < 0) the margin lies to the left of x, so the
                    // margin's start is x minus its width before the same offset is added.
                    left = (dir > 0 ? x : x - spanWidth) + bulletOffset;
                    right = left + bulletSize;
                }

                // Because ascent is negative, this lands midway between the ascent and descent
                // lines. With baseline 100, ascent -20 and descent 6, the mid is 100 + (int)(-7 +
                // 0.5) = 94, so a 10 px bullet spans 89 to 99.
                int bulletMid = baseline + (int)((paint.descent() + paint.ascent()) / 2f + 0.5f);

                top = bulletMid - bulletSize / 2;
                bottom = top + bulletSize;

                // Shape 0 draws a filled oval and shape 1 a stroked oval, then returns. Any other
                // shape falls through to the filled square below.
                switch(shape) {
                    case 0:
                    case 1: {
                        rectF.set(left, top, right, bottom);
                        paint.setStyle(shape == 0 ? Paint.Style.FILL : Paint.Style.STROKE);
                        c.drawOval(rectF, paint);
                        return;
                    }
                }

                rect.set(left, top, right, bottom);

                paint.setStyle(Paint.Style.FILL);
                c.drawRect(rect, paint);

            } finally {
                // This runs on both the early return and the normal exit, so the canvas always
                // goes back to its saved state.
                c.restoreToCount(saveCount);
            }
        }
    }
}
