/*
 * Shows a dialog asking for the overlay permission: OK opens the system overlay settings page for
 * this app's package, Cancel does nothing more, and either button finishes the activity that
 * showed it.
 */
package com.netease.mobidroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Asks the user to let the app draw over other apps, which the A/B test floating button needs.
 */
class DialogUtils {

    static void showFloatPermissionDialog(final Activity activity) {
        // The dialog stays cancelable, so Back dismisses it without finishing the activity.
        new AlertDialog.Builder(activity)
                .setMessage("请到设置里面授权应用悬浮权限")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The package: uri opens the page for this app rather than the list of all
                        // apps.
                        activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + activity.getPackageName())));
                        activity.finish();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .show();
    }
}
