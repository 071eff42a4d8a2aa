/*
 * Generic open-platform reply envelope with a status code, a message and a typed data payload.
 */
package com.welnora.customized.heu.open.api.model.response;

import lombok.Data;

/**
 * 开放接口统一返回：status 0 成功，401 token 过期
 *
 */
@Data
public class Response<T> {

    private Integer status;

    private String msg;

    private T data;
}
