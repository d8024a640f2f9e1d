/*
 * Stand-in for the GodLike (Dashen) share SDK's SendMessageToGL (com.netease.godlikeshare): a
 * share request; scene 0 = timeline, 1 = chat.
 */
package com.netease.godlikeshare;

public class SendMessageToGL {

    public static class Req {
        public GLMessage message;
        public int scene;
    }
}
