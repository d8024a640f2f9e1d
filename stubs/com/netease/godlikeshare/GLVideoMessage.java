/*
 * Stand-in for the GodLike (Dashen) share SDK's GLVideoMessage (com.netease.godlikeshare).
 */
package com.netease.godlikeshare;

public class GLVideoMessage extends GLMessage {

    public String title;
    public String description;
    public String videoUrl;
    public byte[] thumbData;
}
