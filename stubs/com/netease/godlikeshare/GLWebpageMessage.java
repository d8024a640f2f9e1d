/*
 * Stand-in for the GodLike (Dashen) share SDK's GLWebpageMessage (com.netease.godlikeshare).
 */
package com.netease.godlikeshare;

public class GLWebpageMessage extends GLMessage {

    public String title;
    public String description;
    public String webpageUrl;
    public byte[] thumbData;
}
