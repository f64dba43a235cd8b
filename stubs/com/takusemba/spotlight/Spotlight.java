/*
 * Stand-in for the spotlight tour library (com.takusemba.spotlight), which no registry here serves:
 * a guided tour over an activity. start() adds a full-window overlay to the decor view, filled with
 * the overlay colour except where the current target's shape is cut out, and shows that target's
 * overlay view in it; a tap (or performClick) on the overlay moves to the next target when
 * closedOnTouchedOutside is set, and after the last one the overlay is removed. Duration and
 * animation are stored only: nothing is animated.
 */
package com.takusemba.spotlight;

import android.animation.TimeInterpolator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.takusemba.spotlight.target.Target;

public class Spotlight {

    private final Activity activity;
    private int overlayColor = 0xCC000000;
    private long duration;
    private TimeInterpolator animation;
    private Target[] targets = new Target[0];
    private boolean closedOnTouchedOutside = true;
    private OnSpotlightStateChangedListener listener;
    private OverlayView overlay;
    private int current = -1;

    private Spotlight(Activity activity) {
        this.activity = activity;
    }

    public static Spotlight with(Activity activity) {
        return new Spotlight(activity);
    }

    /** Takes a colour resource id. */
    public Spotlight setOverlayColor(int colorResId) {
        overlayColor = activity.getResources().getColor(colorResId, activity.getTheme());
        return this;
    }

    public Spotlight setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public Spotlight setAnimation(TimeInterpolator animation) {
        this.animation = animation;
        return this;
    }

    public Spotlight setTargets(Target... targets) {
        this.targets = targets == null ? new Target[0] : targets.clone();
        return this;
    }

    public Spotlight setClosedOnTouchedOutside(boolean closedOnTouchedOutside) {
        this.closedOnTouchedOutside = closedOnTouchedOutside;
        return this;
    }

    public Spotlight setOnSpotlightStateListener(OnSpotlightStateChangedListener listener) {
        this.listener = listener;
        return this;
    }

    /** Shows the first target and calls onStarted; does nothing if already showing. */
    public void start() {
        if (overlay != null) {
            return;
        }
        overlay = new OverlayView(activity);
        overlay.setTag(this);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(overlay, new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        current = -1;
        if (targets.length > 0) {
            show(0);
        }
        if (listener != null) {
            listener.onStarted();
        }
        if (targets.length == 0) {
            finish();
        }
    }

    /** The target being shown, else null (for tests). */
    public Target getCurrentTarget() {
        return overlay != null && current >= 0 ? targets[current] : null;
    }

    private void show(int index) {
        current = index;
        overlay.removeAllViews();
        View view = targets[index].getOverlay();
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            overlay.addView(view);
        }
        overlay.invalidate();
    }

    private void next() {
        if (overlay == null) {
            return;
        }
        if (current + 1 < targets.length) {
            show(current + 1);
        } else {
            finish();
        }
    }

    private void finish() {
        OverlayView shown = overlay;
        overlay = null;
        current = -1;
        shown.removeAllViews();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.removeView(shown);
        if (listener != null) {
            listener.onEnded();
        }
    }

    private final class OverlayView extends FrameLayout {

        private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);

        OverlayView(Context context) {
            super(context);
            clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            setWillNotDraw(false);
            setClickable(true);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (closedOnTouchedOutside) {
                        next();
                    }
                }
            });
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            int saved = canvas.saveLayer(0f, 0f, getWidth(), getHeight(), null);
            canvas.drawColor(overlayColor);
            Target target = getCurrentTarget();
            if (target != null && target.getShape() != null) {
                int[] own = new int[2];
                getLocationInWindow(own);
                PointF point = target.getPoint();
                point.offset(-own[0], -own[1]);
                target.getShape().draw(canvas, point, clear);
            }
            canvas.restoreToCount(saved);
            super.dispatchDraw(canvas);
        }
    }
}
