/*
 * Slants text with a skew of -0.25 in both the measure and draw passes, so the slanted glyphs are
 * measured the same way they are drawn.
 */
package app.spans;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class ItalicSpan extends MetricAffectingSpan {
    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setTextSkewX(-0.25f);
    }

    @Override
    public void updateMeasureState(TextPaint tp) {
        tp.setTextSkewX(-0.25f);
    }
}
