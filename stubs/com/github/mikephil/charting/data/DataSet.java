/*
 * Stand-in for the charting library (com.github.mikephil.charting), which no registry here serves:
 * what the line and pie data sets share: the entries, a label and the colours, used in turn (the
 * first for a line, one per slice for a pie).
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class DataSet<T> {

    private final List<T> entries;
    private final String label;
    private final List<Integer> colors = new ArrayList<>();

    protected DataSet(List<T> entries, String label) {
        this.entries = new ArrayList<>(entries);
        this.label = label;
        colors.add(0xFF42A5F5);
    }

    public List<T> getEntries() {
        return Collections.unmodifiableList(entries);
    }

    public int getEntryCount() {
        return entries.size();
    }

    public void setColor(int color) {
        colors.clear();
        colors.add(color);
    }

    public void setColors(int... colors) {
        this.colors.clear();
        for (int color : colors) {
            this.colors.add(color);
        }
    }

    /** The colour for entry index, cycling through the colours. */
    public int getColor(int index) {
        return colors.isEmpty() ? 0xFF42A5F5 : colors.get(index % colors.size());
    }
}
