package com.welnora.customized.heu.open.api.model;

import lombok.Data;

/**
 * 同步ic卡单个用户信息
 */
@Data
public class ICUser {

	/**
	 * 用户名
	 */
	private String username;

	/**
	 * ic卡号
	 */
	private String ic_card;
}
