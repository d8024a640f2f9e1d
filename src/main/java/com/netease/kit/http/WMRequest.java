/*
 * Holds a request URL; the method is fixed to GET here.
 */
package com.netease.kit.http;

public class WMRequest {

  private final String url;
  private final String method;

  public WMRequest(String url) {
    this.url = url;
    this.method = "GET";
  }

  public String getUrl() {
    return url;
  }
}
