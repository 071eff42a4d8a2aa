package com.welnora.customized.heu.open.api.model;

import com.alibaba.fastjson.annotation.JSONField;

import lombok.Data;

/**
 * 同步课表单条信息
 */
@Data
public class SyncTimeTableItemByTime {
	/**
	 * 单个设备的序列号
	 */
	private String sn;

	/**
	 * 上课开始时间
	 */
	private String start_time;

	/**
	 * 上课结束时间
	 */
	private String end_time;

	/**
	 * 序列化为JSON字段class
	 */
	@JSONField(name = "class")
	private String devName;

	/**
	 * 是否为临时调课
	 */
	private Integer one_time;

}
