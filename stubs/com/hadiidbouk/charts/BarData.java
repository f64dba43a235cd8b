/*
 * Stand-in for the bar chart library (com.hadiidbouk.charts), which no registry here serves: one
 * bar: its label, its value and the text shown for the value.
 */
package com.hadiidbouk.charts;

public class BarData {

    private final String label;
    private final float value;
    private final String valueText;

    public BarData(String label, float value, String valueText) {
        this.label = label;
        this.value = value;
        this.valueText = valueText;
    }

    public String getLabel() {
        return label;
    }

    public float getValue() {
        return value;
    }

    public String getValueText() {
        return valueText;
    }
}
