/*
 * Stand-in for the Yixin open SDK's IYXAPI (im.yixin.sdk.api), the part that talks to the Yixin
 * app. Only the members the app calls.
 */
package im.yixin.sdk.api;

public interface IYXAPI {

    boolean registerApp();

    void unRegisterApp();

    boolean isYXAppInstalled();

    boolean sendRequest(SendMessageToYX.Req req);
}
