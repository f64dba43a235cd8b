/*
 * Stand-in for the charting library (com.github.mikephil.charting), which no registry here serves:
 * a palette of five distinct pastel colours.
 */
package com.github.mikephil.charting.utils;

public final class ColorTemplate {

    public static final int[] VORDIPLOM_COLORS = {
        0xFFEF9A9A, 0xFFFFCC80, 0xFFFFF59D, 0xFFC5E1A5, 0xFF81D4FA
    };

    private ColorTemplate() {
    }
}
