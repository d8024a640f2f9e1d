/*
 * Stand-in for the GodLike (Dashen) share SDK's IGodLikeOpenApi (com.netease.godlikeshare), the
 * part that talks to the GodLike app. Only the members the app calls.
 */
package com.netease.godlikeshare;

public interface IGodLikeOpenApi {

    boolean registerApp(String appId);

    boolean isGLInstalled();

    boolean isGLSupportApi();

    boolean sendRequest(SendMessageToGL.Req req);
}
