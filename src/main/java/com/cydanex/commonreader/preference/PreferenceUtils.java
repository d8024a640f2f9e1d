/*
 * Commits preference edits asynchronously through Editor.apply, without waiting for the disk
 * write.
 */
package com.cydanex.commonreader.preference;

import android.content.SharedPreferences;

public class PreferenceUtils {
    /**
     * 异步提交修改
     */
    public static void apply(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
