/*
 * Stand-in for the spotlight tour library (com.takusemba.spotlight), which no registry here serves:
 * a rectangle with rounded corners; height, width and corner radius in pixels.
 */
package com.takusemba.spotlight.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

public class RoundedRectangle implements Shape {

    private final float height;
    private final float width;
    private final float radius;

    public RoundedRectangle(float height, float width, float radius) {
        this.height = height;
        this.width = width;
        this.radius = radius;
    }

    @Override
    public void draw(Canvas canvas, PointF point, Paint paint) {
        RectF rect = new RectF(point.x - width / 2f, point.y - height / 2f,
            point.x + width / 2f, point.y + height / 2f);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
