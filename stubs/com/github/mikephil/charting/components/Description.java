/*
 * Stand-in for the charting library (com.github.mikephil.charting), which no registry here serves:
 * the description's on/off setting (the stand-in charts draw no description).
 */
package com.github.mikephil.charting.components;

public class Description {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
