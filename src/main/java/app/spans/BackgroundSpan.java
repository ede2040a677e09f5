/*
 * Styles inline code. It applies the theme's code text style for both measuring and drawing, so
 * widths match what is painted, and fills the background colour only while drawing.
 */
package app.spans;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import io.noties.markwon.core.MarkwonTheme;

public class BackgroundSpan extends MetricAffectingSpan {
    private final MarkwonTheme style;

    public BackgroundSpan(MarkwonTheme style) {
        this.style = style;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        applyTextStyle(tp);
        // The background colour is set only in the draw pass because it does not change glyph
        // metrics, and it is set after the code style is applied.
        tp.bgColor = style.getCodeBackgroundColor(tp);
    }

    @Override
    public void updateMeasureState(TextPaint tp) {
        applyTextStyle(tp);
    }

    private void applyTextStyle(TextPaint tp) {
        style.applyCodeTextStyle(tp);
    }
}
