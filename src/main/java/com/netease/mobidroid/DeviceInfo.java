/*
 * Gathers device, network and locale facts as strings, and derives a stable device identifier.
 * getUdid is the only path that keeps state. It checks a static cache, then a private preferences
 * file, and only if both are empty it hashes the phone id, Android id, Wi-Fi MAC address and model
 * with sha1 and stores the result through saveUdid. The other getters query system services, Build
 * or Locale on each call. Some return empty text or null instead of failing when a permission is
 * missing.
 */
package com.netease.mobidroid;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.netease.mobidroid.log.Logger;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class DeviceInfo {

    /**
     * Process-wide cache of the identifier; once it holds a non-empty value, later getUdid calls
     * return it without touching storage.
     */
    private static String udid;

    public static String getUdid(Context context) {
        if (!TextUtils.isEmpty(udid)) {
            return udid;
        }

        // A value saved by an earlier run wins, so the identifier stays the same across launches
        // even if the MAC address or the granted permissions change later.
        udid = loadUdid(context);
        if (!TextUtils.isEmpty(udid)) {
            return udid;
        }

        String devId = getDeviceId2(context);
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // This specific id value is treated like a missing one and adds nothing to the hash input.
        if(androidId==null || androidId.toLowerCase().equals("9774d56d682e549c")){
            androidId = "";
        }
        String deviceModel=getDeviceModel();
        // The parts are joined with no separators, and a null MAC becomes empty; for example, an
        // empty phone id, Android id abc, no MAC and model M1 hash the text abcM1.
        udid = sha1(devId
                + androidId
                + ((getMacAddress(context) == null) ? "" : getMacAddress(context))
                + deviceModel);
        saveUdid(context, udid);
        return udid;
    }
    
    /**
     * Returns the telephony device id only when READ_PHONE_STATE is granted; without it, or when
     * the call throws SecurityException, the result is the empty string.
     */
    public static String getDeviceId2(Context context){
		String deviceId = "";
		PackageManager pm = context.getPackageManager();
		if (PackageManager.PERMISSION_GRANTED==pm.checkPermission(android.Manifest.permission.READ_PHONE_STATE, context.getPackageName())) {
			final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			try {
				deviceId = tm.getDeviceId();
			} catch (SecurityException e) {
				Logger.debug(DeviceInfo.class.getSimpleName(), "Failed to get device id");
			}
		}
    	return deviceId;
    }
    
	public static String getDeviceType(Context context) {
        String deviceType;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        // Pixels divided by dots per inch give each side of the screen in inches.
        float screenWidth = dm.widthPixels / dm.xdpi;
        float screenHeight = dm.heightPixels / dm.ydpi;
        double screenDiagonal = Math.sqrt(Math.pow(screenWidth, 2) + Math.pow(screenHeight, 2));

        // Example: 1200x1920 px at 240 dpi gives 5 by 8 inches and a diagonal of about 9.43, so
        // the result is Tablet; a diagonal of exactly 9 still counts as Phone.
        if (screenDiagonal > 9) {
            deviceType = "Tablet";
        } else {
            deviceType = "Phone";
        }

        return deviceType;
    }

    public static String getOsName() {
        return "Android";
    }

    public static String getSystemVersion() {
        return String.format("%s %s", DeviceInfo.getOsName(), Build.VERSION.RELEASE);
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * Returns null if ACCESS_WIFI_STATE is not granted or if getConnectionInfo throws; a failed
     * lookup is only logged.
     */
    public static String getMacAddress(Context context) {
        String macAddress = null;

        PackageManager pm = context.getPackageManager();
        if (PackageManager.PERMISSION_GRANTED == pm.checkPermission(android.Manifest.permission.ACCESS_WIFI_STATE, context.getPackageName())) {

            WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = null;
            try {
                wifiInfo = wifiMan.getConnectionInfo();
            } catch (Exception exception) {
                Logger.debug(DeviceInfo.class.getSimpleName(), "Failed to getConnectionInfo");
            }
            if (wifiInfo != null)

                macAddress = wifiInfo.getMacAddress();
        } else {
            Logger.debug(DeviceInfo.class.getSimpleName(), "Failed to get mac address due to Application does not have permission ACCESS_WIFI_STATE.");
        }

        return macAddress;
    }

    public static String getResolution(Context context) {
        // Reads the default display's metrics and formats them as width x height in pixels, for
        // example 1080x1920.
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        return metrics.widthPixels +
                "x" +
                metrics.heightPixels;
    }

    public static String getCarrierName(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getNetworkOperatorName();
    }

    public static String getChannel() {
        String channelName = null;

        return channelName;
    }

    /**
     * A connected or connecting Wi-Fi network wins; otherwise the mobile network subtype is mapped
     * to 2G, 3G or 4G.
     */
    public static String getNetworkType(Context context) {
        String networkType = "unreachable";
        ConnectivityManager cMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != cMgr) {
            NetworkInfo wifiNetworkInfo = cMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (null != wifiNetworkInfo && wifiNetworkInfo.isConnectedOrConnecting()) {
                networkType = "wifi";
                return networkType;
            }
        }

        // Starts as unreachable, so unlisted subtypes and a missing telephony service both return
        // that value.
        String subtypeGeneration = "unreachable";
        TelephonyManager telManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (null != telManager) {
            int networkSubType = telManager.getNetworkType();
            switch (networkSubType) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    subtypeGeneration = "2G";
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    subtypeGeneration = "3G";
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    subtypeGeneration = "4G";
                    break;
                default:
                    break;
            }
        }

        networkType = subtypeGeneration;
        return networkType;
    }

    public static String getPlatform() {
        return "nativeAndroid";
    }

    public static String getLanguage() {
        // The language and country names are localized for the default locale rather than returned
        // as codes.
        return Locale.getDefault().getDisplayLanguage();
    }
    
    public static String getCountry(){
        return Locale.getDefault().getDisplayCountry();
    }

    public static String getSdkVersion() {
        return "2.1.7";
    }
    
    /**
     * SHA is the standard Java name for SHA-1. The digest is read as a positive BigInteger, so the
     * hex text loses leading zeros and can be shorter than 40 characters; a digest whose first
     * byte is 0x0a yields text starting with a instead of 0a. Every exception is rethrown
     * unchecked.
     */
    static String sha1(final String value) {
    	try {
    		final MessageDigest digest = MessageDigest.getInstance("SHA");
			byte[] sha1 = digest.digest(value.getBytes("UTF-8"));
			BigInteger bi1 = new BigInteger(1, sha1);
			return bi1.toString(16);
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
    
    /**
     * Unlike getMacAddress, this neither checks ACCESS_WIFI_STATE nor catches exceptions from the
     * Wi-Fi service.
     */
    static WifiInfo getWifiConnectionInfo(Context context){
        return ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
    }
    
    /**
     * Empty text is returned only when there is no connection info; otherwise the SSID is passed
     * through exactly as the platform reports it.
     */
    public static String getWifiSsid(Context context){
    	final WifiInfo wifiInfo = getWifiConnectionInfo(context);
        return (wifiInfo!=null)?wifiInfo.getSSID():"";
    }
    
    public static String getWifiBssid(Context context){
    	final WifiInfo wifiInfo = getWifiConnectionInfo(context);
        return (wifiInfo!=null)?wifiInfo.getBSSID():"";
    }
    
    /**
     * Both udid helpers share this private preferences file; the multi-process flag asks the
     * platform to reload it when another process has changed it.
     */
    private static SharedPreferences getPrefs(Context context){
    		return context.getSharedPreferences("da_pref_config", Context.MODE_PRIVATE|Context.MODE_MULTI_PROCESS);
    }
    
    private static void saveUdid(Context context, String udid) {
    	SharedPreferences sp = getPrefs(context);
    	// apply updates the in-memory preferences at once and writes to disk asynchronously, so a
    	// following loadUdid in this process already sees the value.
    	sp.edit().putString("da_pref_udid", udid).apply();
	}
    
    private static String loadUdid(Context context){
    	// A missing key yields the empty string, which getUdid treats as no saved value.
    	return getPrefs(context).getString("da_pref_udid", "");
    }
    
}
