/*
 * Stand-in for the charting library (com.github.mikephil.charting), which no registry here serves:
 * what the line and pie charts share: the data, legend, description and extra offsets (in dp)
 * around the drawing area.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;

public abstract class Chart<T extends ChartData<?>> extends View {

    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final RectF extraOffsets = new RectF();
    private T data;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets.set(left, top, right, bottom);
        invalidate();
    }

    /** What the chart was last given, or null (for tests). */
    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    /** The area to draw in: the view less its padding and the extra offsets. */
    protected RectF getContentRect() {
        return new RectF(
            getPaddingLeft() + dp(extraOffsets.left),
            getPaddingTop() + dp(extraOffsets.top),
            getWidth() - getPaddingRight() - dp(extraOffsets.right),
            getHeight() - getPaddingBottom() - dp(extraOffsets.bottom));
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    protected float sp(float value) {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }
}
