/*
 * Carries user profile fields as public, mutable members with no logic.
 */
package com.galtavia.reader.model.transformation.user;

public class UserInfoFormat {

    public boolean autoPurchase;

    public int accountType;
    public String id;
    public String avatarUrl;
    public String nickname;

}
