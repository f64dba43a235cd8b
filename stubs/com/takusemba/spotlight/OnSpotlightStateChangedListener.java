/*
 * Stand-in for the spotlight tour library (com.takusemba.spotlight), which no registry here serves:
 * told when a tour starts and when it ends.
 */
package com.takusemba.spotlight;

public interface OnSpotlightStateChangedListener {

    void onStarted();

    void onEnded();
}
