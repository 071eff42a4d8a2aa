/*
 * One IC card user that failed to sync, with the server's error text from the JSON key err_msg.
 */
package com.welnora.customized.heu.open.api.model.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.welnora.customized.heu.open.api.model.ICUser;
import lombok.Data;

/**
 * 同步ic卡 返回结果
 *
 */
@Data
public class ICItemResp extends ICUser {
    @JSONField(name = "err_msg")
    private String errMsg;
}
