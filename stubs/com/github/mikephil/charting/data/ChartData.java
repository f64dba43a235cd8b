/*
 * Stand-in for the charting library (com.github.mikephil.charting), which no registry here serves:
 * what the line and pie data share: one data set and the style of the value texts (size in sp).
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

public abstract class ChartData<S extends DataSet<?>> {

    private final S dataSet;
    private float valueTextSize = 9f;
    private int valueTextColor = Color.BLACK;

    protected ChartData(S dataSet) {
        this.dataSet = dataSet;
    }

    public S getDataSet() {
        return dataSet;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setValueTextSize(float valueTextSize) {
        this.valueTextSize = valueTextSize;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public void setValueTextColor(int valueTextColor) {
        this.valueTextColor = valueTextColor;
    }
}
