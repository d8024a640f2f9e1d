/*
 * Holds one tracking point: profile fields from fromJson, per-call values, and the user id and
 * label EventStatisManager sets before upload. Keys come from the profile and values from the
 * caller. getKeyValues and toJsonString pair them by index only when both arrays have the same
 * length.
 */
package com.netease.eventstatis;

import android.text.TextUtils;


import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatisPointInfo implements Cloneable {
		
	protected String userId;
	protected String category;
	protected String eventId;
	protected String label;
	protected String[] keys;
	protected String[] values;
	
	@Override
	public String toString() {
		return "StatisPointInfo{" +
				"category='" + category + '\'' +
				", userId=" + userId +
				", eventId='" + eventId + '\'' +
				", label='" + label + '\'' +
				", keys=" + Arrays.toString(keys) +
				", values=" + Arrays.toString(values) +
				'}';
	}

	public String getEventId() {
		return eventId;
	}
	
	public void setValues(String[] values) {
		this.values = values;
	}

	/**
	 * Returns an editable HashMap when paired, else an immutable empty map. Null values are
	 * replaced by "" in the array itself, e.g. keys {a,b} and values {x,null} give {a=x,b=} and
	 * leave values as {x,""}.
	 */
	public Map<String, String> getKeyValues() {
		if (keys != null && keys.length > 0) {
			int length = keys.length;
			if (values != null && length == values.length) {
				Map<String, String> map = new HashMap<>();
				for (int i = 0; i < length; i++) {
					if (values[i] == null) {
						values[i] = "";
					}
					map.put(keys[i], values[i]);
				}
				return map;
			}
		}
		return Collections.emptyMap();
	}

	/**
	 * Unknown fields are ignored, and a field of the wrong type is printed and left null; a null
	 * object yields an info whose fields are all null.
	 */
	public static  StatisPointInfo fromJson(JSONObject jsonValue) {
		StatisPointInfo info = new StatisPointInfo();
		if (jsonValue != null) {
			@SuppressWarnings("unchecked")
			Iterator<String> iterator = jsonValue.keys();
			String key;
			while (iterator.hasNext()) {
				key = iterator.next();
				try {
					if ("userId".equals(key)) {
						info.userId = jsonValue.getString(key);
					} else if("eventId".equals(key)) {
						info.eventId = jsonValue.getString(key);
					} else if ("category".equals(key)) {
						info.category = jsonValue.getString(key);
					} else if ("label".equals(key)) {
						info.label = jsonValue.getString(key);
					} else if ("keys".equals(key)) {
						JSONArray array = jsonValue.getJSONArray(key);
						int len = array.length();
						info.keys = new String[len];
						for (int i = 0; i < len; i++) {
							info.keys[i] = array.getString(i);
						}
					}
				} catch (JSONException e) {
                    e.printStackTrace();
				}
			}
		}
		return info;
	}
	
	/**
	 * userId is written as currentUserId and an empty label is omitted. Key values go in at top
	 * level, so a key named eventId would overwrite that field; mismatched lengths drop all
	 * values.
	 */
	public String toJsonString() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("eventId", eventId);
		json.put("category", category);
		json.put("currentUserId", userId);
		if (!TextUtils.isEmpty(label)) {
			json.put("label", label);
		}
		if (keys != null && keys.length > 0) {
			int length = keys.length;
			if (values != null && length == values.length) {
				for (int i = 0; i < length; i++) {
					json.put(keys[i], values[i]);
				}
			}
		}
		
		return json.toString();
	}
	
	/**
	 * Copies the values array so the clone's value edits don't reach the original; the keys array
	 * stays shared.
	 */
	@Override
	public StatisPointInfo clone() throws CloneNotSupportedException {
		StatisPointInfo clone = (StatisPointInfo) super.clone();
		if (values != null) {
			clone.values = values.clone();
		}
		return clone;
	}
	
}
