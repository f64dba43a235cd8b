/*
 * Stand-in for the spotlight tour library (com.takusemba.spotlight), which no registry here serves:
 * the outline a target is marked with, drawn centred on a point.
 */
package com.takusemba.spotlight.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

public interface Shape {

    void draw(Canvas canvas, PointF point, Paint paint);
}
