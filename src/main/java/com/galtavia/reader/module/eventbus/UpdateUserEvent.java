/*
 * Class with no fields: only the type of an instance carries meaning.
 */
package com.galtavia.reader.module.eventbus;

public class UpdateUserEvent {

	/**
	 * 用于更新用户的相关信息
	 * （收藏列表、书币余额等）
	 */
	public UpdateUserEvent() {
	}
}
