/*
 * Pairs an HTTP status code with body text; only the body is exposed.
 */
package com.netease.kit.http;

public class WMResponse {

  private String mResponseString;
  private int mHttpCode;

  public WMResponse(int httpCode, String responseString) {
    mHttpCode = httpCode;
    mResponseString = responseString;
  }

  public String getResponseString() {
    return mResponseString;
  }
}
