/*
 * Draws a ring progress indicator: a full rim, a bar sweeping clockwise from the top by value's
 * share of maxValue, and centred text. setValue and setValueAnimated both pass through the same
 * clamp and redraw. The colour setters only store a field, and setupPaints copies those fields
 * into the reused paints.
 */
package com.galridex.reader.customviews;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills to value out of maxValue: the rim in its colour, the filled bar over it and a
 * text in the middle. Colours take effect after setupPaints().
 */
public class CircleProgressView extends View {
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int barColor = 0xFF009688;
    private int rimColor = 0xAA83D0C9;
    private int unitColor = 0xFF009688;
    private float maxValue = 100;
    private float value;
    private String text = "";

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupPaints();
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setValue(float value) {
        // Only the top is clamped: with maxValue 100, setValue(130) keeps 100.
        this.value = Math.min(value, maxValue);
        invalidate();
    }

    public float getValue() {
        return value;
    }

    /** Moves the bar from its current value to the new one. */
    public void setValueAnimated(float target) {
        // Each animation frame goes through setValue, so it is clamped and redrawn too.
        ValueAnimator animator = ValueAnimator.ofFloat(value, Math.min(target, maxValue));
        animator.setDuration(600);
        animator.addUpdateListener(a -> setValue((Float) a.getAnimatedValue()));
        animator.start();
    }

    public void setBarColor(int color) {
        barColor = color;
    }

    public void setRimColor(int color) {
        rimColor = color;
    }

    public void setUnitColor(int color) {
        unitColor = color;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    public String getText() {
        return text;
    }

    public void setupPaints() {
        // This is 6 dp, so at density 2 the strokes are 12 px. The text is 14 sp, so it follows
        // the user's font scale.
        float stroke = 6 * getResources().getDisplayMetrics().density;
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(stroke);
        rimPaint.setColor(rimColor);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(stroke);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setColor(barColor);
        textPaint.setColor(unitColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by the stroke width keeps the stroke, which is drawn centred on the oval's
        // edge, inside the view.
        float inset = rimPaint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, 0, 360, false, rimPaint);
        // The bar runs from 12 o'clock clockwise: value 25 of 100 sweeps 90 degrees. A maxValue of
        // zero or less draws no bar rather than dividing by it.
        canvas.drawArc(bounds, -90, maxValue <= 0 ? 0 : 360 * value / maxValue, false, barPaint);
        // This centres the text vertically: with ascent -30 and descent 8, the baseline lands 11
        // px below the middle.
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, getWidth() / 2f, y, textPaint);
    }
}
