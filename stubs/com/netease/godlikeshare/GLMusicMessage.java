/*
 * Stand-in for the GodLike (Dashen) share SDK's GLMusicMessage (com.netease.godlikeshare).
 */
package com.netease.godlikeshare;

public class GLMusicMessage extends GLMessage {

    public String title;
    public String description;
    public String musicUrl;
    public byte[] thumbData;
}
