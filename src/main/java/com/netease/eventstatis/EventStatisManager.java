/*
 * Static facade that routes analytics calls to DATracker, MobclickAgent, an ST upload endpoint and
 * ActionLogManager. The registration methods fill shared static fields: keys, version, channel,
 * device id and the point map parsed from a JSON profile. registerDAWithAppKey and
 * registerSTWithAppKey therefore need to run before openStatis and trackWithPointNo read those
 * fields. trackWithPointNo looks up a point number in the profile map, attaches the caller's
 * values and asks an optional LabelProxy for a label. It then dispatches by bit mask and, in debug
 * mode, also uploads the point on a cached thread pool. Later MobclickAgent calls are gated on the
 * mUMSupport flag set by registerUMWithAppKey.
 */
package com.netease.eventstatis;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.netease.eventstatis.database.ActionLog;
import com.netease.eventstatis.net.UploadConnection;
import com.netease.eventstatis.util.StatisUtil;
import com.netease.mobidroid.DATracker;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据统计管理类，统一对接DA平台、友盟、ST平台及行为日志服务。
 *
 * @see DATracker DATracker类接口
 *
 */
public class EventStatisManager {
	/**
	 * Application context kept by registerSTWithAppKey, used to reload the profile lazily and as
	 * the MobclickAgent event context.
	 */
	private static Context mContext;
	private static LabelProxy mProxy;
	/**
	 * Leading segment of the X-User-Agent string; reset to "android" if it is empty when the agent
	 * is built.
	 */
	private static String mPlatfrom = "android";

	/**
	 * Runs one UploadConnection per uploaded point; a cached pool reuses idle threads and grows as
	 * needed.
	 */
	private static ExecutorService executor = Executors.newCachedThreadPool();

	/**
	 * Profile name from registerSTWithAppKey; getPointData falls back to StatProfile.json when it
	 * is empty.
	 */
	private static String mFileName;


	/**
	 * Built once by openStatis and reused for every upload.
	 */
	private static String sXUserAgent;

	/**
	 * ST endpoint carrying the app key as a query parameter, built by buildUrl.
	 */
	private static String sUrl;

	/**
	 * Allows the ST upload; openStatis sets it on API 14 and above, while resumeStatis and
	 * closeStatis toggle it below API 14.
	 */
	private static boolean sCanTrack;
	private static boolean sDaDebug;
	/**
	 * When true, loginUser also records UserType and UserTypeDesc as user properties.
	 */
	private static boolean sNeedUserType = true;

	/**
	 * Current login id: empty after an anonymous login, null before any login; copied into action
	 * logs and uploaded points.
	 */
	private static String sUserId;
	private static String sDAKey;
	private static String sAESKey;
	private static String sAppVersion;
	private static String sOsVersion;
	private static String sDeviceId;
	private static String sChannel;


	/**
	 * Set by registerUMWithAppKey; every later MobclickAgent call checks it first.
	 */
	private static boolean mUMSupport;
	/**
	 * When non-empty, its entries are merged into each tracked point's key map, replacing equal
	 * keys.
	 */
	private static Map<String, String> extraMap;

	/**
	 * 是否已经开启Debug模式
	 */
	public static boolean isSDaDebug() {
		return sDaDebug;
	}

	/**
	 * 设置Debug模式
	 */
	public static void setSDaDebug(boolean sDaDebug) {
		EventStatisManager.sDaDebug = sDaDebug;
	}

	/**
	 * 注册友盟平台
	 * @param context
	 * @param appKey
	 * @param channel
	 * @param scenarioType
	 * @param crashReportEnabled
	 * @param debug
	 */
	public static void registerUMWithAppKey(Context context, String appKey, String channel, MobclickAgent.EScenarioType scenarioType, Boolean crashReportEnabled, Boolean debug) {
		MobclickAgent.setDebugMode(debug);
		MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(context,appKey,channel,scenarioType,crashReportEnabled));
		// Set only after startWithConfigure returns, so if the start throws, the flag stays false
		// and MobclickAgent calls stay disabled.
		mUMSupport = true;
	}
	
	/**
	 * 开启SDK log开关
	 */
	public static void enableLog(boolean enable) {
		DATracker.getInstance().enableLog(enable);
	}

	/**
	 *  注册数据分析平台（DA平台）
	 * @param sDAKey
	 * @param sAppVersion
	 * @param sChannel
	 * @param sDeviceId
	 */
	public static void registerDAWithAppKey(String sDAKey,String sAppVersion,String sChannel,String sDeviceId){
		// Only stores values, and openStatis passes sDAKey and sChannel on to DATracker, so call
		// this first. A non-empty version or device id here skips the lazy lookups in
		// getAppVersion and getDeviceId.
		EventStatisManager.sDAKey = sDAKey;
		EventStatisManager.sAppVersion = sAppVersion;
		EventStatisManager.sChannel = sChannel;
		EventStatisManager.sDeviceId = sDeviceId;
	}

	/**
	 * 注册点分析平台（ST平台）
	 * @param context
	 * @param sAppKey
	 * @param sAESKey
	 * @throws JSONException
	 */
	public static void registerSTWithAppKey(Context context, String sAppKey, String sAESKey) throws JSONException {
		// Uses the default profile StatProfile.json.
		registerSTWithAppKey(context, sAppKey, sAESKey, "StatProfile.json");
	}

	/**
	 * 注册点分析平台（ST平台），并指定打点配置文件
	 * @param context
	 * @param sAppKey
	 * @param sAESKey
	 * @param fileName
	 * @throws JSONException
	 */
	public static void registerSTWithAppKey(Context context, String sAppKey, String sAESKey,
									  String fileName) throws JSONException {
		EventStatisManager.sAESKey = sAESKey;
		if (context != null) {
			mContext = context.getApplicationContext();
		}
		mFileName = fileName;
		// The profile is parsed right away and malformed top-level JSON throws to the caller; a
		// null context leaves sMap null, so getPointData() retries later.
		sMap = getPointData(context, mFileName);
		sUrl = buildUrl(sAppKey);
	}

	public static void registerActionServerWithAppId(Context context, String appId, String appSecret, String deviceId, String channelId, boolean debug) {
		// Header handed to ActionLogManager; a null deviceId falls back to getDeviceId, which also
		// caches the value into sDeviceId.
		JSONObject header = new JSONObject();
		try {
			header.put("clientPlatform", "android");
			header.put("channelId", channelId);
			header.put("appId", appId);
			header.put("deviceId", deviceId == null ? getDeviceId(context): deviceId);
		} catch (JSONException e) {
			// A failed put is only printed, and init still runs with whatever header was built.
			e.printStackTrace();
		}
		ActionLogManager.INSTANCE.init(context, debug, appId, appSecret, header);
	}


	/**
	 * The base has no '?', so '?' is appended followed by the form-encoded key, e.g. key "a&b"
	 * adds "?key=a%26b". An empty key is logged in debug mode and the bare base is returned.
	 */
	private static String buildUrl(String sAppKey) {
		StringBuilder urlBuilder = new StringBuilder("https://stats.example/pointValid.json");
		if (TextUtils.isEmpty(sAppKey)) {
			// ST平台AppKey未配置
			if (sDaDebug) {
				log("error,ST平台appkey = " + sAppKey);
			}
		} else {
			if ("https://stats.example/pointValid.json".indexOf('?') < 0) {
				urlBuilder.append('?');
			} else {
				urlBuilder.append('&');
			}
			List<NameValuePair> qparams = new ArrayList<NameValuePair>();
			qparams.add(new BasicNameValuePair("key", sAppKey));
			urlBuilder.append(URLEncodedUtils.format(qparams, "utf-8"));
		}
		return urlBuilder.toString();
	}

	/**
	 * 启动数据分析。
	 *
	 * @param context 上下文实例对象
	 */
	public static void openStatis(Context context) {

		// Uses the stored DA key and channel; the app version falls back to the package version
		// name when none was registered.
		DATracker.enableTracker(context, sDAKey, sChannel, getAppVersion(context));
		DATracker.getInstance().setDebugMode(sDaDebug);
		// From API 14 tracking stays on; below it, resumeStatis and closeStatis switch sCanTrack
		// and DATracker by hand.
		if (Build.VERSION.SDK_INT >= 14) {
			sCanTrack = true;
		} else {
			sCanTrack = false;
		}

		// Built only once, so a channel registered after the first openStatis is not reflected in
		// the agent.
		if (sXUserAgent == null) {
			sXUserAgent = getXUserAgent(context);
		}
	}

	/**
	 * 传入 {@code true} 且已注册友盟时，关闭友盟的Activity自动时长统计（改由页面统计接口手动统计）。
	 * @param openPageTrack 是否改用页面统计
	 */

	public static void openActivityDurationTrack(boolean openPageTrack) {
		// Passing false changes nothing.
		if(mUMSupport) {
			if(openPageTrack) {
				MobclickAgent.openActivityDurationTrack(false);
			}
		}
	}

	/**
	 * 设置用户属性。
	 * @param props
	 */
	public static void setUserProperty(Map<String, String> props) {
		// MoBiDroid
		if (isMapValid(props)) {
			// A null or empty map is ignored.
			DATracker.getInstance().getPeople().set(props);
		}
	}

	/**
	 * 设置自定义ID。
	 * @param customId
     */
	public static void setCustomId(String customId) {
		if (!TextUtils.isEmpty(customId)) {
			// If DATracker lacks setCustomId, the NoSuchMethodError raised at run time is caught
			// and printed.
			try {
				// MoBiDroid
				DATracker.getInstance().setCustomId(customId);
			} catch (NoSuchMethodError e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 登录用户。
	 * @param userId 用户ID，为空时以空ID登录
	 */
	public static void loginUser(String userId, UserType type) {
		try {
		    // A null or empty id logs in with an empty id.
		    if (TextUtils.isEmpty(userId)) {
		    	sUserId = "";	    	
		    	DATracker.getInstance().loginUser("");
		    	if(mUMSupport) {
		    		MobclickAgent.onProfileSignIn("");
		    	}
		    }else {
		    	DATracker.getInstance().loginUser(userId);
		    	if(mUMSupport) {
		    		MobclickAgent.onProfileSignIn(userId);
		    	}
		    	// Updated after the platform calls, so if one of them throws, the catch below
		    	// keeps the previous id.
		    	sUserId = userId;
		    }
		
		    // A null type throws here after login has already happened; the empty catch swallows
		    // it, so no user-type properties are set.
		    if(sNeedUserType) {
		        Map<String, String> props = new HashMap<String, String>();
		        props.put("UserType", Integer.toString(type.getTypeValue()));
		        props.put("UserTypeDesc", type.getUserTypeDesc());
		        setUserProperty(props);
		        if(mUMSupport) {
		        	// With an empty id this passes the original value, possibly null, rather than
		        	// "".
		        	MobclickAgent.onProfileSignIn(type.getUserTypeDesc(), userId);
		        }
		    }
		} catch (Exception e) {
		}
	}

	/**
	 * 开启数据分析。
	 */

	public static void resumeStatis(Context context) {
		// Below API 14 this resumes DATracker and re-enables ST uploads; from API 14 on, only
		// MobclickAgent.onResume runs, and only when registered.
		if (Build.VERSION.SDK_INT < 14) {
			DATracker.getInstance().resume();
			sCanTrack = true;
		}
		if(mUMSupport) {
			MobclickAgent.onResume(context);
		}
	}

	/**
	 * 关闭数据分析。
	 */
	public static void closeStatis(Context context) {
		// Mirror of resumeStatis: pauses DATracker and ST uploads below API 14, and notifies
		// MobclickAgent if registered.
		if (Build.VERSION.SDK_INT < 14) {
			sCanTrack = false;
			DATracker.getInstance().close();
		}
		if(mUMSupport) {
			MobclickAgent.onPause(context);
		}
	}

	/**
	 * 开启页面统计
	 * @param pageName
	 */
	public static void resumePageStatis(String pageName) {
		// Does nothing unless MobclickAgent is registered.
		if(mUMSupport)
		 MobclickAgent.onPageStart(pageName);
	}

	/**
	 * 关闭页面统计
	 * @param pageName
	 */
	public static void closePageStatis(String pageName) {
		// Must pair with resumePageStatis for the same page name; does nothing unless registered.
		if(mUMSupport)
		MobclickAgent.onPageEnd(pageName);
	}
	/**
	 * 上传数据分析。
	 */
	public static void uploadStatis() {
	    // Asks DATracker to send its queued events now.
	    DATracker.getInstance().upload();
	}

	/**
	 * 开始跟踪营销活动
	 */
	public static void openCampaign() {
		DATracker.getInstance().enableCampaign();
	}
	
	/**
	 * Point number to StatisPointInfo from the profile; filled by registerSTWithAppKey or lazily
	 * by getPointData().
	 */
	private static Map<String, StatisPointInfo> sMap;

    /**
     * With no proxy, every label is the empty string.
     */
    public static void setLabelProxy(LabelProxy p) {
        mProxy = p;
    }

	/**
	 * 按打点编号统计事件。
	 * @param type 位标志：1 DA平台，2 行为日志，4 友盟
	 */
	public static void trackWithPointNo(String pointNo, int type, String... params) {
		// May reload the profile first; a null or empty map aborts with a log.
		Map<String, StatisPointInfo> map = getPointData();
		if (checkParamsInvalid(DATracker.getInstance(), map)) {
			return;
		}
		
		// Unknown point numbers are logged and dropped.
		StatisPointInfo info = map.get(pointNo);
		if (checkPointInvalid(DATracker.getInstance(), info)) {
			return;
		}
		// Mutates the shared map entry: params become its values, and getKeyValues pairs them with
		// keys only when the counts match, otherwise keysMap is empty.
		info.setValues(params);
		String label = "";
        Map<String, String> keysMap = info.getKeyValues();
        if (mProxy != null) {
            label = mProxy.getLabel(keysMap);
        }
		// The ST upload happens only when debug mode and sCanTrack are both on.
		if (sDaDebug) {
			if (sCanTrack) {
				sendStatisPointToPlatform(info, label, params);
			}
		}
		// An empty keysMap can be the immutable empty map, so it is replaced by a copy of extraMap
		// rather than written into.
		if (isMapValid(extraMap)) {
			if (isMapValid(keysMap)) {
				for(Map.Entry<String, String> entry: extraMap.entrySet()) {
					keysMap.put(entry.getKey(), entry.getValue());
				}
			}else {
				keysMap = new HashMap<>(extraMap);
			}
			if (sDaDebug) {
				log("keysMap = " + keysMap);
			}
		}
		// Bit 1 goes to DATracker, with extras when any; e.g. type 5 reaches DATracker and
		// MobclickAgent but not the action log.
		if ((type & 1) == 1) {
			if (isMapValid(keysMap)) {
				trackEvent(info.eventId, info.category, label, keysMap);
			} else {
				trackEvent(info.eventId, info.category, label);
			}
		}

		// The action log uses the final keysMap, including the merged extras.
		if ((type & 2) == 2) {
			ActionLog actionLog = createActionLog(info.eventId, info.category, keysMap);
			ActionLogManager.INSTANCE.addActionLog(actionLog);
		}

		// Bit 4 is ignored unless MobclickAgent is registered.
		if ((type & 4) == 4) {
			if(mUMSupport) {
				umOnEvent(info, keysMap, label);
			}
		}
	}

	private static void trackEvent(String eventId, String category, String label) {
		trackEvent(eventId, category, label, null);
	}

	private static void trackEvent(String eventId, String category, String label, Map<String, String> extra) {
		// DATracker's trackEvent takes the label before the category.
		DATracker.getInstance().trackEvent(eventId, label, category, extra);
	}

	/**
	 * Stamps the current time, user id, cached OS version and sAppVersion, which is null unless
	 * registration or openStatis set it. Extras are serialised as a JSON object string, e.g.
	 * {page=home} becomes {"page":"home"}.
	 */
	private static ActionLog createActionLog(String eventId, String category, Map<String, String> extra) {
		ActionLog actionLog = new ActionLog();
		actionLog.setTime(System.currentTimeMillis())
				.setEventId(eventId)
				.setCategory(category)
				.setUserId(sUserId)
				.setOsVersion(getOsVersion())
				.setClientVersion(sAppVersion);
		if(extra != null && !extra.isEmpty()) {
			JSONObject attr = new JSONObject();
			String value;
			for(String key: extra.keySet()) {
				value = extra.get(key);
				try {
					attr.put(key, value);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			actionLog.setAttributes(attr.toString());
		}
		return actionLog;
	}

	
	/**
	 * Returns true, meaning abort, when the map is null or empty or the tracker is missing.
	 */
	private static boolean checkParamsInvalid(DATracker tracker,
								  Map<String, StatisPointInfo> map) {
		if (map == null || map.size() == 0 || tracker == null) {
			log("trackEventPoint failed by "
					+ (map == null ? "map is null"
							: (tracker == null ? "tracker is null" : "map is empty")));
			return true;
		}
		return false;
	}
	
	private static boolean checkPointInvalid(DATracker tracker, StatisPointInfo info) {
		if (info == null) {
			log("sendStatisPointToPlatform failed by info == null!");
			return true;
		}
		return false;
	}

	private static void umOnEvent(StatisPointInfo info, Map<String, String> keysMap, String label) {
		Map<String, String> map = new HashMap<String, String>();
		// Hyphens become underscores, e.g. "home-click" becomes "home_click".
		String eventId = info.eventId.replaceAll("-", "_");
		// When key values exist the label is not sent; otherwise only the category and label are
		// sent.
		if(isMapValid(keysMap)) {
			map.putAll(keysMap);
			map.put("category", info.category);
		    MobclickAgent.onEvent(mContext, eventId, map);
		}else {
			map.put("category", info.category);
			map.put("label", label);
			MobclickAgent.onEvent(mContext, eventId, map);
		}
	}
	
	/**
	 * Null-safe non-empty test.
	 */
	@SuppressWarnings("rawtypes")
	private static boolean isMapValid(Map map) {
		if (map != null && !map.isEmpty()) {
			return true;
		}
		return false;
	}

	private static void sendStatisPointToPlatform(StatisPointInfo info, String label,String... params) {
		// Uploads only when the point declares no keys or the param count equals the key count;
		// e.g. keys {a,b} with one param is logged and skipped.
		if (info.keys == null || info.keys.length == params.length) {
			info.userId = sUserId;
			info.label = label;
			doUpload(info);
		} else {
			log("sendStatisPointToPlatform failed,"
					+ "info.keys.length = " + info.keys.length
					+ ",params.length = " + params.length + ",it must be same value."
					+ ",info = " +info.toString()
					+ ",params = " + Arrays.toString(params));
		}
	}

	private static void  doUpload(StatisPointInfo info) {
		if (info != null) {
			// Runs asynchronously with sUrl and sAESKey from registerSTWithAppKey.
			executor.execute(new UploadConnection(sUrl, info, sAESKey, sXUserAgent));
		}
	}

	private static String getXUserAgent(Context context) {
		if (TextUtils.isEmpty(mPlatfrom)) {
			mPlatfrom = "android";
		}
		// Layout: platform/versionName.versionCode/1.1.0 (deviceId;mobileName;resolution)
		// (android;osVersion;language) (package;channel).
		return String.format("%s/%s/%s (%s;%s;%s) (android;%s;%s) (%s;%s)", mPlatfrom, StatisUtil.getAppVersionName(context) + "." + StatisUtil.getApplicationVersionCode(context),
				"1.1.0", getDeviceId(context), StatisUtil.getMobileName(), StatisUtil.getResolution(context), StatisUtil.getOSVersion(),
				StatisUtil.getLocalLanguage(), context.getPackageName(), sChannel);
	}

	private static Map<String, StatisPointInfo> getPointData() {
		// Reloads only when the map is missing or empty; a parse failure is printed and the old
		// value is kept.
		if (sMap == null || sMap.isEmpty()) {
			try {
				sMap = getPointData(mContext, mFileName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return sMap;
	}

    
	private static Map<String, StatisPointInfo> getPointData(Context context, String fileName)
            throws JSONException {
        // Without a context no profile can be read; callers treat null as invalid.
        if (context == null) {
            return null;
        }
		if (TextUtils.isEmpty(fileName)) {
			fileName = "StatProfile.json";
		}
		
		// A null profile yields null; each top-level entry whose value is an object becomes a
		// StatisPointInfo, and other entries are skipped silently.
		String jsonData = StatisUtil.getProfile(context, fileName);
        if (jsonData != null) {
            JSONObject json = new JSONObject(jsonData);
            Map<String, StatisPointInfo> map = new HashMap<String, StatisPointInfo>();
            @SuppressWarnings("unchecked")
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    JSONObject jsonValue = json.getJSONObject(key);
                    StatisPointInfo value = StatisPointInfo.fromJson(jsonValue);
                    map.put(key, value);
                } catch (Exception e) {
                }
            }
            
            return map;
        }
        
        return null;
    }

	private static String getAppVersion(Context context) {
		// A registered version wins; otherwise the package version name is looked up once and
		// cached.
		if (TextUtils.isEmpty(sAppVersion)) {
			sAppVersion = StatisUtil.getAppVersionName(context);
		}
		return sAppVersion;
	}

	private static String getOsVersion() {
		// Looked up once and cached for every action log.
		if (TextUtils.isEmpty(sOsVersion)) {
			sOsVersion = StatisUtil.getOSVersion();
		}
		return sOsVersion;
	}

	private static String getDeviceId(Context context) {
		// A registered device id wins; otherwise it is looked up once and cached.
		if(TextUtils.isEmpty(sDeviceId)) {
			sDeviceId = StatisUtil.getDeviceID(context);
		}
		return sDeviceId;
	}

	private static void log(String msg) {
		StatisUtil.log(msg);
	}

}
