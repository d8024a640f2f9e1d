/*
 * Stand-in for the ok.permission helper's PermissionGroup (com.ok.permission): runtime permissions
 * by group.
 */
package com.ok.permission;

import android.Manifest;

public final class PermissionGroup {

    public static final String[] CAMERA = {Manifest.permission.CAMERA};

    public static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
}
