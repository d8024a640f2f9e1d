/*
 * Receives the outcome of WMHttpClient.execute: an exception or a response.
 */
package com.netease.kit.http;

public interface WMCallBack {

  void onFailure(WMHttpClient client, Exception e);

  void onSuccess(WMHttpClient client, WMResponse response);
}
