/*
 * Stand-in for the spotlight tour library (com.takusemba.spotlight), which no registry here serves:
 * one stop of a tour: where it is (in window coordinates), the shape marking it and the view shown
 * with it.
 */
package com.takusemba.spotlight.target;

import android.graphics.PointF;
import android.view.View;
import com.takusemba.spotlight.shape.Shape;

public interface Target {

    PointF getPoint();

    Shape getShape();

    /** The view shown over the overlay for this stop, or null. */
    View getOverlay();
}
