/*
 * Stand-in for the charting library (com.github.mikephil.charting), which no registry here serves:
 * easing options are accepted and ignored, since charts are not animated.
 */
package com.github.mikephil.charting.animation;

public final class Easing {

    private Easing() {
    }

    public enum EasingOption {
        EaseInOutCubic
    }
}
