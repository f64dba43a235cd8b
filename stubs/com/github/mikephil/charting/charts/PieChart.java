/*
 * Stand-in for the charting library (com.github.mikephil.charting), which no registry here serves:
 * draws one slice per entry, sized by its share of the total and coloured from the data set, with
 * its label (inside the ring, or outside on a value line), its value (a percentage when percent
 * values are on) unless the value text is transparent, the hole (its radius a percent of the pie's)
 * and the centre text. With no entries only the centre text is drawn. animateY does not animate; it
 * redraws.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import java.util.Collections;
import java.util.List;

public class PieChart extends Chart<PieData> {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean usePercentValues;
    private float dragDecelerationFrictionCoef = 0.9f;
    private boolean drawHoleEnabled = true;
    private float holeRadius = 50f;
    private int holeColor = Color.WHITE;
    private float transparentCircleRadius = 55f;
    private CharSequence centerText = "";
    private int centerTextColor = Color.BLACK;
    private float entryLabelTextSize = 13f;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUsePercentValues(boolean usePercentValues) {
        this.usePercentValues = usePercentValues;
        invalidate();
    }

    /** Stored only: the stand-in pie does not spin. */
    public void setDragDecelerationFrictionCoef(float coef) {
        this.dragDecelerationFrictionCoef = coef;
    }

    public void setDrawHoleEnabled(boolean drawHoleEnabled) {
        this.drawHoleEnabled = drawHoleEnabled;
        invalidate();
    }

    /** Percent of the pie's radius. */
    public void setHoleRadius(float holeRadius) {
        this.holeRadius = holeRadius;
        invalidate();
    }

    public void setHoleColor(int holeColor) {
        this.holeColor = holeColor;
        invalidate();
    }

    /** Stored only: no translucent ring is drawn. */
    public void setTransparentCircleRadius(float transparentCircleRadius) {
        this.transparentCircleRadius = transparentCircleRadius;
    }

    public void setCenterText(CharSequence centerText) {
        this.centerText = centerText == null ? "" : centerText;
        invalidate();
    }

    public void setCenterTextColor(int centerTextColor) {
        this.centerTextColor = centerTextColor;
        invalidate();
    }

    /** In sp. */
    public void setEntryLabelTextSize(float entryLabelTextSize) {
        this.entryLabelTextSize = entryLabelTextSize;
        invalidate();
    }

    /** No animation: the chart is simply redrawn. */
    public void animateY(int durationMillis, Easing.EasingOption easing) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The legend and description are never drawn here, though the library's PieChart draws
        // both by default, and this stub handles no touch, so the pie neither rotates nor
        // highlights a slice.
        super.onDraw(canvas);
        RectF r = getContentRect();
        float cx = r.centerX();
        float cy = r.centerY();
        PieData data = getData();
        PieDataSet set = data == null ? null : data.getDataSet();
        List<PieEntry> entries = set == null ? Collections.<PieEntry>emptyList() : set.getEntries();
        float total = 0f;
        for (PieEntry e : entries) {
            total += Math.max(0f, e.getValue());
        }
        if (total > 0f) {
            drawSlices(canvas, r, data, set, entries, total);
        }
        if (centerText.length() > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(centerTextColor);
            paint.setTextSize(sp(12f));
            paint.setTextAlign(Paint.Align.CENTER);
            String text = centerText.toString();
            canvas.drawText(text, cx, cy - (paint.ascent() + paint.descent()) / 2f, paint);
        }
    }

    private void drawSlices(Canvas canvas, RectF r, PieData data, PieDataSet set,
                            List<PieEntry> entries, float total) {
        float cx = r.centerX();
        float cy = r.centerY();
        boolean outside = set.getXValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
        float part1 = set.getValueLinePart1Length();
        float part2 = set.getValueLinePart2Length();

        paint.setTextSize(sp(entryLabelTextSize));
        float labelHeight = paint.descent() - paint.ascent();
        // Here the selection shift only shrinks the radius. No slice is ever moved outward,
        // whereas the library pushes a tapped slice out by this amount.
        float radius = Math.min(r.width(), r.height()) / 2f - dp(set.getSelectionShift());
        if (outside) {
            float labelWidth = 0f;
            for (PieEntry e : entries) {
                labelWidth = Math.max(labelWidth, paint.measureText(labelOf(e)));
            }
            float byWidth = (r.width() / 2f - labelWidth - dp(4f)) / (1f + part1 + part2);
            float byHeight = (r.height() / 2f - labelHeight) / (1f + part1);
            radius = Math.min(radius, Math.min(byWidth, byHeight));
        }
        if (radius <= 0f) {
            return;
        }
        float inner = drawHoleEnabled ? radius * holeRadius / 100f : 0f;
        float gap = entries.size() > 1
            ? (float) Math.toDegrees(dp(set.getSliceSpace()) / radius) : 0f;
        float ring = (radius + inner) / 2f;
        RectF outer = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        RectF middle = new RectF(cx - ring, cy - ring, cx + ring, cy + ring);
        boolean drawValues = Color.alpha(data.getValueTextColor()) != 0;

        float start = -90f;
        for (int i = 0; i < entries.size(); i++) {
            PieEntry e = entries.get(i);
            float share = Math.max(0f, e.getValue()) / total;
            float sweep = share * 360f;
            float drawSweep = Math.max(0f, sweep - gap);
            paint.setColor(set.getColor(i));
            if (inner > 0f) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(radius - inner);
                canvas.drawArc(middle, start + gap / 2f, drawSweep, false, paint);
            } else {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawArc(outer, start + gap / 2f, drawSweep, true, paint);
            }

            double mid = Math.toRadians(start + sweep / 2f);
            float cos = (float) Math.cos(mid);
            float sin = (float) Math.sin(mid);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(sp(entryLabelTextSize));
            paint.setColor(Color.WHITE);
            String label = labelOf(e);
            if (outside) {
                float x1 = cx + cos * radius;
                float y1 = cy + sin * radius;
                float x2 = cx + cos * radius * (1f + part1);
                float y2 = cy + sin * radius * (1f + part1);
                float x3 = x2 + Math.signum(cos == 0f ? 1f : cos) * radius * part2;
                paint.setColor(set.getValueLineColor());
                paint.setStrokeWidth(dp(1f));
                canvas.drawLine(x1, y1, x2, y2, paint);
                canvas.drawLine(x2, y2, x3, y2, paint);
                paint.setColor(Color.WHITE);
                paint.setTextAlign(cos >= 0f ? Paint.Align.LEFT : Paint.Align.RIGHT);
                float dx = cos >= 0f ? dp(2f) : -dp(2f);
                float baseline = y2 - (paint.ascent() + paint.descent()) / 2f;
                canvas.drawText(label, x3 + dx, baseline, paint);
            } else if (!label.isEmpty()) {
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(label, cx + cos * ring, cy + sin * ring, paint);
            }
            if (drawValues) {
                paint.setColor(data.getValueTextColor());
                paint.setTextSize(sp(data.getValueTextSize()));
                paint.setTextAlign(Paint.Align.CENTER);
                String value = usePercentValues
                    ? String.format("%.1f %%", share * 100f)
                    : String.format("%.1f", e.getValue());
                float vy = cy + sin * ring + (outside ? 0f : labelHeight);
                canvas.drawText(value, cx + cos * ring, vy, paint);
            }
            start += sweep;
        }

        if (inner > 0f && Color.alpha(holeColor) != 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, inner, paint);
        }
    }

    private static String labelOf(PieEntry e) {
        return e.getLabel() == null ? "" : e.getLabel();
    }
}
