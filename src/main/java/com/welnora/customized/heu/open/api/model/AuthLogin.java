/*
 * Request body for a third-party login: the school id, the auth_key to log in by (such as
 * username), and the value for it.
 */
package com.welnora.customized.heu.open.api.model;

import lombok.Data;

/**
 * 第三方用户登录，字段名与JSON键一致
 */
@Data
public class AuthLogin {

    private Integer school_id;

    private String auth_key;

    private String value;

    public AuthLogin(Integer school_id, String auth_key, String value) {
        this.school_id = school_id;
        this.auth_key = auth_key;
        this.value = value;
    }

    public AuthLogin() {
    }
}
