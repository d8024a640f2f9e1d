/*
 * Carries a user's nickname, avatar URL, id, account type and update-disable flag as public
 * fields.
 */
package com.galtavia.reader.module.eventbus;

public class LoginEvent {
	public String nickName;
	public String avatarUrl;
	public String userId;
	public int accountType;
	public boolean disableUpdate;
}
