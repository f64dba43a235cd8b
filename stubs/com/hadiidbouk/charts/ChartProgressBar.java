/*
 * Stand-in for the bar chart library (com.hadiidbouk.charts), which no registry here serves: draws
 * one bar per item, in list order, its height in proportion to the largest value, over a faint
 * full-height track, with its value text above and its label below.
 */
package com.hadiidbouk.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import java.util.ArrayList;

/**
 * Bars are scaled to the largest value in the list. The constructor passes attrs only to View, so
 * chart attributes set in XML, such as a fixed maximum value or bar colours, have no effect in
 * this stub, unlike the library, which reads them from its own styleable attributes.
 */
public class ChartProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ArrayList<BarData> dataList = new ArrayList<>();

    public ChartProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The bars last given (for tests). */
    public ArrayList<BarData> getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList<BarData> dataList) {
        this.dataList = dataList == null ? new ArrayList<BarData>() : new ArrayList<>(dataList);
    }

    /** Shows the bars given to setDataList. */
    public void build() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = dataList.size();
        if (count == 0) {
            return;
        }
        paint.setTextSize(TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, 12f, getResources().getDisplayMetrics()));
        float textHeight = paint.descent() - paint.ascent();
        float left = getPaddingLeft();
        float top = getPaddingTop() + textHeight;
        float bottom = getHeight() - getPaddingBottom() - textHeight;
        float slot = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) count;
        if (slot <= 0f || bottom <= top) {
            return;
        }
        float max = 0f;
        for (BarData bar : dataList) {
            max = Math.max(max, bar.getValue());
        }
        float barWidth = slot * 0.4f;
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < count; i++) {
            BarData bar = dataList.get(i);
            float cx = left + slot * (i + 0.5f);
            float height = max > 0f ? Math.max(0f, bar.getValue()) / max * (bottom - top) : 0f;
            RectF track = new RectF(cx - barWidth / 2f, top, cx + barWidth / 2f, bottom);
            paint.setColor(0x33FFFFFF);
            canvas.drawRoundRect(track, barWidth / 2f, barWidth / 2f, paint);
            paint.setColor(0xFF4FC3F7);
            RectF fill = new RectF(track.left, bottom - height, track.right, bottom);
            canvas.drawRoundRect(fill, barWidth / 2f, barWidth / 2f, paint);
            paint.setColor(Color.WHITE);
            if (bar.getValueText() != null) {
                canvas.drawText(bar.getValueText(), cx, bottom - height - paint.descent(), paint);
            }
            if (bar.getLabel() != null) {
                canvas.drawText(bar.getLabel(), cx, bottom - paint.ascent(), paint);
            }
        }
    }
}
