/*
 * Timetable sync result, holding success and failed as plain int values.
 */
package com.welnora.customized.heu.open.api.model.response;

import lombok.Data;

/**
 * 同步课表 返回结果
 *
 */
@Data
public class TimeTableResp {

    private int success;

    private int failed;

}
