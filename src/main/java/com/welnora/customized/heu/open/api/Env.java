/*
 * Collects string constants for an HTTP open API: request paths under /openapi for syncing users
 * and timetables, getting an OAuth token and unified login, plus two open-event names.
 */
package com.welnora.customized.heu.open.api;

/**
 * Holds only static constants; the two event names have no leading slash, unlike the paths.
 */
public class Env {

	/**
	 * 同步Ic卡信息
	 */
	public static final String IC_SYNC_URL = "/openapi/v1/server/sync-users";

	/**
	 * 根据设备和schedule时间同步课表
	 */
	public static final String TIMETABLE_TIME_SYNC_URL = "/openapi/v1/server/sync-timetables-by-time";

	/**
	 * 根据设备和节次同步课表
	 */
	public static final String TIMETABLE_SYNC_URL = "/openapi/v1/server/sync-timetables";


	/**
	 * oauth获得token
	 */
	public static final String OAUTH_URL = "/openapi/oauth/authorize";

	/**
	 * 学校统一身份认证登录
	 */
	public static final String AUTH_LOGIN_URL = "/openapi/v1/user/auth-login";

	/**
	 * 开放事件--虚拟IC认证
	 */
	public static final String OPEN_API_EVENT_VIRTUAL_IC_AUTH = "virtual-ic-auth";

	/**
	 * 开放事件--发送消息
	 */
	public static final String OPEN_API_EVENT_SEND_MSG = "send-msg";

}
