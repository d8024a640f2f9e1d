/*
 * Stand-in for QiYu customer service's StatusBarNotificationConfig (com.qiyukf.unicorn.api).
 */
package com.qiyukf.unicorn.api;

public class StatusBarNotificationConfig {
}
