/*
 * Stand-in for Fabric (io.fabric.sdk.android): starts its kits once per process; the Crashlytics
 * kit it starts is a stand-in too.
 */
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class Fabric {

    private static volatile Crashlytics sKit;

    public static synchronized void with(Context context, Crashlytics kit) {
        if (sKit == null) {
            sKit = kit;
        }
    }

    public static boolean isInitialized() {
        return sKit != null;
    }
}
