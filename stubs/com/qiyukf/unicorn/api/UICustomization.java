/*
 * Stand-in for QiYu customer service's UICustomization (com.qiyukf.unicorn.api): the look of the
 * support chat.
 */
package com.qiyukf.unicorn.api;

public class UICustomization {

    public boolean titleCenter;
    public String leftAvatar;
    public String rightAvatar;
    public boolean hideAudio;
    public int msgItemBackgroundLeft;
    public int msgItemBackgroundRight;
    public int screenOrientation;
}
