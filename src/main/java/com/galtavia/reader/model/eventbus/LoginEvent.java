/*
 * Plain mutable payload of login details: user id, account type, avatar, nickname and update flag.
 */
package com.galtavia.reader.model.eventbus;

public class LoginEvent {

    public String userId;
    public int accountType;
    public String avatarUrl;
    public String nickName;
    public boolean disableUpdate;

}
