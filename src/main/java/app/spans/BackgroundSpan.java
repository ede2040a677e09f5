package app.spans;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import app.theme.SpanTheme;

public class BackgroundSpan extends MetricAffectingSpan {
    private final SpanTheme style;

    public BackgroundSpan(SpanTheme style) {
        this.style = style;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        applyTextStyle(tp);
        // The background colour is set only for drawing, because it does not affect measurement.
        tp.bgColor = style.backgroundColor(tp);
    }

    /**
     * The text style is applied here too, keeping measurement in line with drawing.
     */
    @Override
    public void updateMeasureState(TextPaint tp) {
        applyTextStyle(tp);
    }

    private void applyTextStyle(TextPaint tp) {
        style.applyBackgroundTextStyle(tp);
    }
}
