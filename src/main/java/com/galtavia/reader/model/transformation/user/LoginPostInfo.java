/*
 * Carries login request fields as public, mutable members with no logic.
 */
package com.galtavia.reader.model.transformation.user;

public class LoginPostInfo {
    public String username;
    public String password;
    public int type;
}
