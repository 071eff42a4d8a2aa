/*
 * Validates an incoming SSO request, yielding an ok flag, a message and a user name.
 */
package com.welnora.customized.heu.sso.service;

import com.welnora.customized.heu.sso.model.RespCheck;

import javax.servlet.http.HttpServletRequest;

/**
 * 效验入口
 */
public interface SSOService {

    RespCheck Check(HttpServletRequest httpServletRequest);
}
