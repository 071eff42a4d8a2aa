/*
 * Wraps a list of ICUser entries with a school_id that defaults to 1.
 */
package com.welnora.customized.heu.open.api.model;

import java.util.List;

import lombok.Data;

@Data
public class SyncICUser {

	/**
	 * 学校Id
	 */
	private Integer school_id = 1;

	/**
	 * 用户列表信息
	 */
	private List<ICUser> users;
}
