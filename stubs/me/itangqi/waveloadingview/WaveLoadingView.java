/*
 * Stand-in for the wave loading view (me.itangqi.waveloadingview), which no registry here serves: a
 * circle filled flat from the bottom up to progressValue percent (0 to 100, 50 at first), with no
 * wave animation.
 */
package me.itangqi.waveloadingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The constructor passes attrs only to View, so XML attributes such as the starting progress, wave
 * colour and shape have no effect in this stub, unlike the library, which reads them. The view
 * always starts at 50 and is always drawn as a circle.
 */
public class WaveLoadingView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path circle = new Path();
    private int progressValue = 50;

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getProgressValue() {
        return progressValue;
    }

    /** Clamped to 0..100. */
    public void setProgressValue(int progressValue) {
        this.progressValue = Math.max(0, Math.min(100, progressValue));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float border = 2f * getResources().getDisplayMetrics().density;
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(width, height) / 2f - border / 2f;
        if (radius <= 0f) {
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        float level = cy + radius - 2f * radius * progressValue / 100f;

        circle.reset();
        circle.addCircle(cx, cy, radius, Path.Direction.CW);
        int saved = canvas.save();
        canvas.clipPath(circle);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF4FC3F7);
        canvas.drawRect(cx - radius, level, cx + radius, cy + radius, paint);
        canvas.restoreToCount(saved);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(border);
        paint.setColor(0xFFB3E5FC);
        canvas.drawCircle(cx, cy, radius, paint);
    }
}
