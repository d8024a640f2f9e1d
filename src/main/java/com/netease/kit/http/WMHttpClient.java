/*
 * Runs one request and reports through a callback; Factory creates clients.
 */
package com.netease.kit.http;

public interface WMHttpClient {

  void execute(WMCallBack cb);

  abstract class Factory {

    public abstract WMHttpClient newClient(WMRequest request);
  }
}
