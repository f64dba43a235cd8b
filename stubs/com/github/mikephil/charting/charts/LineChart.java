/*
 * Stand-in for the charting library (com.github.mikephil.charting), which no registry here serves:
 * draws its entries as a line, scaled to the view (the y range starts at zero or below), with a dot
 * and the value at each point. Dragging and scaling are not supported.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import com.github.mikephil.charting.components.Axis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import java.util.List;

public class LineChart extends Chart<LineData> {

    private final Axis axisLeft = new Axis();
    private final Axis axisRight = new Axis();
    private final Axis xAxis = new Axis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The drag and scale flags are only stored; this stub handles no touch at all, unlike the
     * library's LineChart, which can be dragged and pinch-scaled while these flags are on.
     */
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    public void setScaleEnabled(boolean scaleEnabled) {
        this.scaleEnabled = scaleEnabled;
    }

    public Axis getAxisLeft() {
        return axisLeft;
    }

    public Axis getAxisRight() {
        return axisRight;
    }

    public Axis getXAxis() {
        return xAxis;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only the line, its dots and the values are drawn. The axes, grid lines, legend and
        // description that the library draws by default never appear here.
        super.onDraw(canvas);
        LineData data = getData();
        LineDataSet set = data == null ? null : data.getDataSet();
        if (set == null || set.getEntryCount() == 0) {
            return;
        }
        List<Entry> entries = set.getEntries();
        float minX = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        float minY = 0f;
        float maxY = 0f;
        for (Entry e : entries) {
            minX = Math.min(minX, e.getX());
            maxX = Math.max(maxX, e.getX());
            minY = Math.min(minY, e.getY());
            maxY = Math.max(maxY, e.getY());
        }
        float spanX = maxX - minX;
        float spanY = maxY > minY ? maxY - minY : 1f;

        boolean drawValues = Color.alpha(data.getValueTextColor()) != 0;
        float textSize = sp(data.getValueTextSize());
        float dotRadius = dp(3f);
        RectF r = getContentRect();
        r.inset(dotRadius, dotRadius);
        if (drawValues) {
            r.top += textSize + dotRadius;
        }
        if (r.width() <= 0 || r.height() <= 0) {
            return;
        }

        float[] xs = new float[entries.size()];
        float[] ys = new float[entries.size()];
        Path path = new Path();
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            xs[i] = spanX == 0f ? r.centerX() : r.left + (e.getX() - minX) / spanX * r.width();
            ys[i] = r.bottom - (e.getY() - minY) / spanY * r.height();
            if (i == 0) {
                path.moveTo(xs[i], ys[i]);
            } else {
                path.lineTo(xs[i], ys[i]);
            }
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(set.getLineWidth()));
        paint.setColor(set.getColor(0));
        canvas.drawPath(path, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(set.getCircleColor());
        for (int i = 0; i < xs.length; i++) {
            canvas.drawCircle(xs[i], ys[i], dotRadius, paint);
        }

        if (drawValues) {
            paint.setColor(data.getValueTextColor());
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < xs.length; i++) {
                String text = String.format("%.1f", entries.get(i).getY());
                canvas.drawText(text, xs[i], ys[i] - dotRadius * 2, paint);
            }
        }
    }
}
