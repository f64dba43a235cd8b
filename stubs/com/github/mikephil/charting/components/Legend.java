/*
 * Stand-in for the charting library (com.github.mikephil.charting), which no registry here serves:
 * the legend's on/off setting (the stand-in charts draw no legend).
 */
package com.github.mikephil.charting.components;

public class Legend {

    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
