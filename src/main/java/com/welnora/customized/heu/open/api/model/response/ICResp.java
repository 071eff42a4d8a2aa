/*
 * IC card sync result: a success number and the failed entries with their errors.
 */
package com.welnora.customized.heu.open.api.model.response;

import lombok.Data;

/**
 * 同步ic卡 返回结果
 *
 */
@Data
public class ICResp {

    private int success;

    private ICItemResp[] failed;

}
