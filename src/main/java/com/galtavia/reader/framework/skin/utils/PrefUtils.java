/*
 * Stores the skin plugin's path, package and suffix as strings in the private skin_plugin_pref
 * file, each under its own key. Every put reopens the file from the held context and saves with
 * apply, so the value is visible in memory immediately.
 */
package com.galtavia.reader.framework.skin.utils;

import android.content.Context;

/**
 * Writes the skin plugin values through the context given at construction.
 */
public class PrefUtils {
    private Context mContext;

    public PrefUtils(Context context) {
        this.mContext = context;
    }

    public void putPluginPath(String pluginPath) {
        mContext.getSharedPreferences("skin_plugin_pref", Context.MODE_PRIVATE).edit().putString(
                "key_plugin_path", pluginPath).apply();
    }

    public void putPluginPkg(String pkg) {
        mContext.getSharedPreferences("skin_plugin_pref", Context.MODE_PRIVATE).edit().putString(
                "key_plugin_pkg", pkg).apply();
    }

    public void putPluginSuffix(String suffix) {
        mContext.getSharedPreferences("skin_plugin_pref", Context.MODE_PRIVATE).edit().putString(
                "key_plugin_suffix", suffix).apply();
    }
}
