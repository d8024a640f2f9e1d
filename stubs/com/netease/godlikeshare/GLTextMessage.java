/*
 * Stand-in for the GodLike (Dashen) share SDK's GLTextMessage (com.netease.godlikeshare).
 */
package com.netease.godlikeshare;

public class GLTextMessage extends GLMessage {

    public String text;
}
