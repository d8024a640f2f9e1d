/*
 * Stand-in for the GodLike (Dashen) share SDK's message base type (com.netease.godlikeshare).
 */
package com.netease.godlikeshare;

public abstract class GLMessage {
}
