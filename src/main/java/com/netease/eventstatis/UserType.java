/*
 * Login account kinds, each pairing a numeric code with a Chinese description; loginUser stores
 * both as user properties.
 */
package com.netease.eventstatis;

public enum UserType {
	UNKONWN(-1,"未知"),
	ANONYMOUS(0, "匿名用户"),
	URS(1, "URS邮箱"),
	MOBLIEPHONE(2, "手机号"),
	WECHAT(3, "微信"),
	WB(4, "微博"),
	TencentWB(5, "腾讯微博"),
	QQ(6, "QQ");
	
	private String userTypeDesc;
	
	private int typeValue;
	
	UserType(int typevaue, String userTypeDesc) {
		this.userTypeDesc = userTypeDesc;
		this.typeValue = typevaue;
	}

	public int getTypeValue() {
		return typeValue;
	}

	public String getUserTypeDesc() {
		return userTypeDesc;
	}
	
	
}
