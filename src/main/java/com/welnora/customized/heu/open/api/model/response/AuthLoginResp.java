/*
 * Data of a third-party login reply, holding the token issued for that user.
 */
package com.welnora.customized.heu.open.api.model.response;

import lombok.Data;

/**
 * 第三方用户登录 返回结果
 *
 */
@Data
public class AuthLoginResp {

    private String token;
}
