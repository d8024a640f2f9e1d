/*
 * Sends a URL, header map and body; returns an Integer and String pair.
 */
package com.netease.mobidroid;

import android.util.Pair;

import java.util.Map;

public interface DAClient {

  Pair<Integer, String> execute(String url, Map<String, String> headers, byte[] body);
}
