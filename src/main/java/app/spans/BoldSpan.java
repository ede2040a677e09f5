/*
 * Makes text bold with synthetic emboldening in both the measure and draw passes, so the measured
 * widths match the thicker glyphs that get painted.
 */
package app.spans;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class BoldSpan extends MetricAffectingSpan {
    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setFakeBoldText(true);
    }

    @Override
    public void updateMeasureState(TextPaint tp) {
        tp.setFakeBoldText(true);
    }
}
