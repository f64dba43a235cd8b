/*
 * Stand-in for the spotlight tour library (com.takusemba.spotlight), which no registry here serves:
 * a target centred on a view (its centre is read when asked, from getLocationInWindow plus half its
 * size), marked by a shape (a 100 px circle unless set), with an overlay inflated from a layout
 * when built.
 */
package com.takusemba.spotlight.target;

import android.app.Activity;
import android.graphics.PointF;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import com.takusemba.spotlight.shape.Circle;
import com.takusemba.spotlight.shape.Shape;

public class CustomTarget implements Target {

    private final View pointView;
    private final Shape shape;
    private final View overlay;

    private CustomTarget(View pointView, Shape shape, View overlay) {
        this.pointView = pointView;
        this.shape = shape;
        this.overlay = overlay;
    }

    @Override
    public PointF getPoint() {
        if (pointView == null) {
            return new PointF();
        }
        int[] location = new int[2];
        pointView.getLocationInWindow(location);
        return new PointF(location[0] + pointView.getWidth() / 2f,
            location[1] + pointView.getHeight() / 2f);
    }

    @Override
    public Shape getShape() {
        return shape;
    }

    @Override
    public View getOverlay() {
        return overlay;
    }

    public static class Builder {

        private final Activity activity;
        private View pointView;
        private Shape shape = new Circle(100f);
        private int overlayLayoutId;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setPoint(View view) {
            this.pointView = view;
            return this;
        }

        public Builder setShape(Shape shape) {
            this.shape = shape;
            return this;
        }

        public Builder setOverlay(int layoutId) {
            this.overlayLayoutId = layoutId;
            return this;
        }

        public CustomTarget build() {
            View overlay = null;
            if (overlayLayoutId != 0) {
                // Inflated against a throwaway FrameLayout so the root keeps its layout params.
                overlay = LayoutInflater.from(activity)
                    .inflate(overlayLayoutId, new FrameLayout(activity), false);
            }
            return new CustomTarget(pointView, shape, overlay);
        }
    }
}
