/*
 * Draws a three-colour ring whose parts are sweep angles in degrees, laid end to end clockwise
 * from the top. setDonutChartIndexes stores the first two angles and redraws.
 */
package com.galridex.reader.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A donut of three parts, given in degrees out of 360: answered (green), unanswered (red) and the
 * rest, not visited (grey).
 */
public class DonutChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int answered;
    private int unanswered;

    public DonutChart(Context context) {
        this(context, null);
    }

    public DonutChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(12 * getResources().getDisplayMetrics().density);
    }

    /**
     * Both arguments are used directly as sweep angles in degrees.
     */
    public void setDonutChartIndexes(int answered, int unanswered) {
        this.answered = answered;
        this.unanswered = unanswered;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is inset by its width so it stays inside the view.
        float inset = paint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        float start = -90;
        paint.setColor(0xFF43A047);
        canvas.drawArc(bounds, start, answered, false, paint);
        paint.setColor(0xFFE53935);
        canvas.drawArc(bounds, start + answered, unanswered, false, paint);
        paint.setColor(0xFFBDBDBD);
        // The grey rest fills what is left: answered 120 and unanswered 60 start it at 90 degrees
        // with a 180 sweep. When the two add up to more than 360, it draws nothing.
        canvas.drawArc(bounds, start + answered + unanswered, Math.max(0, 360 - answered - unanswered), false, paint);
    }
}
