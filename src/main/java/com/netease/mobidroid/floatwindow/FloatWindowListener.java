package com.netease.mobidroid.floatwindow;

/**
 * Told when the floating window could be shown, or was hidden because the overlay permission is
 * missing.
 */
public interface FloatWindowListener {

    /**
     * Called on each show() with permission, even when already added.
     */
    void onShow();

    void onHide();
}
