/*
 * Stand-in for the ads SDK (com.google.android.gms.ads), which no registry here serves: initialize
 * only records that it was called; ads are not rebuilt.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    private static boolean initialized;

    private MobileAds() {
    }

    public static void initialize(Context context, String appId) {
        initialized = true;
    }

    /** True once initialize has been called in this process (for tests). */
    public static boolean isInitialized() {
        return initialized;
    }
}
