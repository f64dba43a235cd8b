/*
 * Stand-in for the charting library (com.github.mikephil.charting), which no registry here serves:
 * the data of a line chart: one line data set.
 */
package com.github.mikephil.charting.data;

public class LineData extends ChartData<LineDataSet> {

    public LineData(LineDataSet dataSet) {
        super(dataSet);
    }
}
