/*
 * Stand-in for QiYu customer service's YSFUserInfo (com.qiyukf.unicorn.api): who is asking, and
 * the user facts as a JSON array text.
 */
package com.qiyukf.unicorn.api;

public class YSFUserInfo {

    public String userId;
    public String data;
}
