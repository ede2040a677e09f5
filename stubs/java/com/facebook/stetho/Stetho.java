/*
 * Stand-in for Facebook's Stetho (com.facebook.stetho), a debug bridge that no registry serves.
 * Only the member the app calls; there is no debugger to attach to here, so it does nothing.
 */
package com.facebook.stetho;

import android.content.Context;

public final class Stetho {
    private Stetho() {
    }

    public static void initializeWithDefaults(Context context) {
    }
}
