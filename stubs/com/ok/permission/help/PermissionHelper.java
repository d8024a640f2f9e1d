/*
 * Stand-in for the ok.permission helper (com.ok.permission.help). start() checks the permissions
 * with the platform: all granted calls onGranted, otherwise onDenied (the system request dialog
 * is not shown by the stand-in).
 */
package com.ok.permission.help;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PermissionHelper {

    public interface Callback {
        void onGranted();

        void onDenied();

        void onRationale(com.ok.permission.control.Rationale rationale);

        void onAlwaysDenied(com.ok.permission.control.SettingService settingService);
    }

    private final Builder builder;

    private PermissionHelper(Builder builder) {
        this.builder = builder;
    }

    /**
     * This stub never asks the user and never calls onRationale or onAlwaysDenied, whereas the
     * library requests the missing permissions.
     */
    public void start() {
        for (String permission : builder.permissions) {
            if (builder.context.checkPermission(permission, Process.myPid(), Process.myUid())
                    != PackageManager.PERMISSION_GRANTED) {
                builder.callback.onDenied();
                return;
            }
        }
        builder.callback.onGranted();
    }

    public static class Builder {
        private final List<String> permissions = new ArrayList<>();
        private Context context;
        private Callback callback;

        public static Builder create() {
            return new Builder();
        }

        public Builder permissions(String[]... groups) {
            for (String[] group : groups) {
                Collections.addAll(permissions, group);
            }
            return this;
        }

        public Builder with(Context context) {
            this.context = context;
            return this;
        }

        public Builder callback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public PermissionHelper build() {
            return new PermissionHelper(this);
        }
    }
}
