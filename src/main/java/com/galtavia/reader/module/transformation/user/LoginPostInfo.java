/*
 * Carries a login type code with a username and password as public fields.
 */
package com.galtavia.reader.module.transformation.user;

public class LoginPostInfo {
    public int type;
    public String username;
    public String password;
}
