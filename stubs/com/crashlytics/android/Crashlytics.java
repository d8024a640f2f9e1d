/*
 * Stand-in for Crashlytics (com.crashlytics.android), a crash reporting service that can't be had
 * here: the kit that Fabric.with starts. Crashes are kept on the device by the app's own
 * CrashHandler.
 */
package com.crashlytics.android;

public class Crashlytics {

    /**
     * This stub reports nothing, unlike the real kit, which sends crashes to the Crashlytics
     * service.
     */
    public Crashlytics() {
    }
}
