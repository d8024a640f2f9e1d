/*
 * Collects device and app facts for the statistics payload, reads a UTF-8 text profile from assets
 * and encrypts bodies either to Base64 or to hex. Failures turn into neutral values such as empty
 * strings, zero or null, except in encryptHex, which throws.
 */
package com.netease.eventstatis.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Helpers of the statistics library: device facts, the profile file in assets and the body
 * cipher. Bodies are AES/ECB/PKCS5Padding with a 128-bit key made from the MD5 of the app key
 * string, so a key of any length works.
 */
public class StatisUtil {

    private static final String TAG = "EventStatis";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int getApplicationVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * Looks up the app's own package; a NameNotFoundException yields null, which the two version
     * getters turn into an empty string or 0.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getMobileName() {
        return Build.MODEL;
    }

    public static String getResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width then height in pixels for the current orientation, for example 1080*1920 in
        // portrait.
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    public static String getLocalLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getDeviceID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ANDROID_ID becomes an empty string.
        return androidId == null ? "" : androidId;
    }

    /**
     * The text of the file in assets, or null when it is missing.
     */
    public static String getProfile(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads in 4 KB chunks until read returns -1, then decodes all bytes at once as UTF-8
            // so multi-byte characters split across chunks stay whole.
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            // Any read failure, not only a missing file, gives null.
            return null;
        }
    }

    /**
     * Base64 of the encrypted content, or null when it cannot be encrypted.
     */
    public static String encrypt(String key, String content) {
        try {
            // NO_WRAP keeps the Base64 output on one line with no trailing newline.
            return Base64.encodeToString(aes(key, content), Base64.NO_WRAP);
        } catch (GeneralSecurityException | IOException e) {
            log("encrypt failed by " + e.getMessage());
            return null;
        }
    }

    /**
     * Lower-case hex of the encrypted content.
     */
    public static String encryptHex(String content, String key) throws GeneralSecurityException, IOException {
        // The argument order is content first here but second in encrypt.
        byte[] bytes = aes(key, content);
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Each byte becomes two hex digits; b & 0xff maps -1 to 255, written ff, so the string
            // has twice as many characters as the cipher has bytes.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static byte[] aes(String key, String content) throws GeneralSecurityException, IOException {
        byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
        // PKCS5 padding always adds one to sixteen bytes, so the output is the next multiple of
        // 16: 5 bytes of UTF-8 give 16, exactly 16 give 32.
        return cipher.doFinal(content.getBytes("UTF-8"));
    }
}
