/*
 * One timetable entry per device serial number, covering a weekday, a section range and a week
 * range; devName goes to JSON under the key class.
 */
package com.welnora.customized.heu.open.api.model;

import com.alibaba.fastjson.annotation.JSONField;

import lombok.Data;

/**
 * 同步课表单条信息
 */
@Data
public class SyncTimeTableItem implements Cloneable {
	/**
	 * 单个设备的序列号
	 */
	private String sn;

	/**
	 * 星期几
	 */
	private Integer weekday;

	/**
	 * 开始节次
	 */
	private Integer section_start;


	private Integer section_end;

	/**
	 * 周类型
	 */
	private String week_type;

	/**
	 * 作息类型
	 */
	private String zone;

	/**
	 * 开始周
	 */
	private Integer week_start;

	/**
	 * 结束周
	 */
	private Integer week_end;


	private String term;

	/**
	 * 序列化为JSON字段class
	 */
	@JSONField(name = "class")
	private String devName;

	/**
	 * 是否为临时调课
	 */
	private Integer one_time;

	public SyncTimeTableItem() {

	}

	/**
	 * Shallow copy, but every field is an immutable String or Integer, so changing the copy leaves
	 * the original unchanged.
	 */
	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (Exception e) {
			e.printStackTrace();
			// Callers get null here if copying fails.
			return null;
		}
	}

}
