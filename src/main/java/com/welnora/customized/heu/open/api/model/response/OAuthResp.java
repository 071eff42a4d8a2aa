/*
 * Token reply read by oauthLogin, which keeps access_token for later request URLs.
 */
package com.welnora.customized.heu.open.api.model.response;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;

/**
 * 获取access_token 返回结果
 *
 */
@Data
public class OAuthResp {
    @JSONField(name = "access_token")
    private String access_token;
    private long expires;
}
