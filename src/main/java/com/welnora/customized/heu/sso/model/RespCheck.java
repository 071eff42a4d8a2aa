/*
 * Result of a CAS ticket check: ok with the user name on success, or a message to show otherwise.
 */
package com.welnora.customized.heu.sso.model;

import lombok.Data;

/**
 * sso效验结果
 */
@Data
public class RespCheck {

    private boolean ok;

    /**
     * 失败时写给浏览器的信息
     */
    private String msg;

    private String userName;

    public RespCheck(boolean ok, String msg, String userName) {
        this.ok = ok;
        this.msg = msg;
        this.userName = userName;
    }
}
