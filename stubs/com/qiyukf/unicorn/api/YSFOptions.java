/*
 * Stand-in for QiYu customer service's YSFOptions (com.qiyukf.unicorn.api).
 */
package com.qiyukf.unicorn.api;

public class YSFOptions {

    public StatusBarNotificationConfig statusBarNotificationConfig;
    public UICustomization uiCustomization;
}
