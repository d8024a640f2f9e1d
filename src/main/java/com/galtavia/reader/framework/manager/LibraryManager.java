/*
 * Loads native libraries, first through System.loadLibrary and then, on failure, by trying the
 * mapped file name in a short list of directories. The application context set by init is needed
 * to build that list; without it only /system/lib is tried. The search list is built once and
 * cached in the enum's single instance.
 */
package com.galtavia.reader.framework.manager;

import android.content.Context;
import android.os.Build;

import com.galtavia.reader.framework.util.NTLog;

import java.io.File;
import java.util.ArrayList;

public enum LibraryManager {

    INSTANCE;

    private Context mContext;
    private String[] sLibrarySearchPaths = null;

    public void init(Context context) {
        // The application context is kept so that holding it in this long-lived singleton does not
        // keep an activity alive.
        mContext = context.getApplicationContext();
    }

    private String getNativeLibraryDir(Context ctx) {
        // Picks the library directory by API level: nativeLibraryDir from API 9, the data
        // directory plus "/lib" from API 4, and a fixed data path below that.
        int api = Integer.parseInt(Build.VERSION.SDK);

        if (api >= 9) {
            return ctx.getApplicationInfo().nativeLibraryDir;
        }
        else if (api >= 4) {
            return ctx.getApplicationInfo().dataDir + "/lib";
        }
        else {
            return "/data/data/" + ctx.getPackageName() + "/lib/";
        }
    }

    private String[] getLibrarySearchPaths(Context ctx) {
        if (sLibrarySearchPaths != null) {
            return sLibrarySearchPaths;
        }

        // Without a context this fallback is returned but not cached, so a later call after init
        // can still build the full list.
        if (ctx == null) {
            return new String[]{"/system/lib"};
        }

        ArrayList<String> paths = new ArrayList<>();

        // The app's own library directory is searched before the system one.
        paths.add(getNativeLibraryDir(ctx));
        paths.add("/system/lib");

        String[] pathsArray = new String[paths.size()];

        paths.toArray(pathsArray);

        sLibrarySearchPaths = pathsArray;

        return pathsArray;
    }

    public void loadLibrary(String libName) {
        try {
            System.loadLibrary(libName);
            return;
        }
        catch (Exception | UnsatisfiedLinkError e) {
            NTLog.e("ContextUtil", "loadLibrary异常1: " + libName);

        }

        // 默认加载失败时，依次在搜索路径中查找库文件
        try {
            String[] paths = getLibrarySearchPaths(mContext);
            // The platform maps the bare name to its file name, e.g. "foo" to "libfoo.so" on
            // Android.
            String fileName = System.mapLibraryName(libName);

            for (String dir : paths) {
                String path = dir + "/" + fileName;
                File file = new File(path);

                // Only existing files are tried; a file that fails to load is logged and the next
                // directory is tried.
                if (file.exists()) {
                    try {
                        System.load(path);
                        return;
                    }
                    catch (Exception | UnsatisfiedLinkError e) {
                        NTLog.e("ContextUtil", "System.load异常: " + path);
                    }
                }
            }
        }
        catch (Exception e) {
            NTLog.e("ContextUtil", "loadLibrary异常2: " + libName);
        }

        // Reached only when every attempt failed; the failure is logged and no exception reaches
        // the caller.
        NTLog.e("ContextUtil", "loadLibrary: [" + libName + "] 失败");
    }
}
