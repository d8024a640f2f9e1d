/*
 * Holds a user's nickname, id, avatar URL, auto-purchase setting and account type in public
 * fields.
 */
package com.galtavia.reader.module.transformation.user;

public class UserInfoFormat {

    public String nickname;
    public String id;
    public String avatarUrl;
    public boolean autoPurchase;
    public int accountType;

}
