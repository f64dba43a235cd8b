/*
 * Stand-in for the charting library (com.github.mikephil.charting), which no registry here serves:
 * the settings of one chart axis (left, right or x); they are stored, and the stand-in charts draw
 * no axes.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class Axis {

    private boolean enabled = true;
    private boolean drawGridLines = true;
    private boolean drawAxisLine = true;
    private int textColor = Color.BLACK;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDrawGridLines(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }

    public void setDrawAxisLine(boolean drawAxisLine) {
        this.drawAxisLine = drawAxisLine;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
