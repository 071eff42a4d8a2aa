/*
 * Single sign-on entry point. It validates the request through SSOService, then tries each
 * configured auth key against the open API login with the checked user name. On the first success
 * it redirects the browser to the configured URL with the returned token attached. Any failure
 * writes a plain-text message to the response and stops without redirecting.
 */
package com.welnora.customized.heu.sso.controller;

import com.alibaba.fastjson.JSON;
import com.welnora.customized.heu.open.api.config.AuthenticationConstance;
import com.welnora.customized.heu.open.api.model.AuthLogin;
import com.welnora.customized.heu.open.api.model.response.AuthLoginResp;
import com.welnora.customized.heu.open.api.model.response.Response;
import com.welnora.customized.heu.open.api.service.OpenAPIService;
import com.welnora.customized.heu.sso.model.RespCheck;
import com.welnora.customized.heu.sso.service.SSOService;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.web.ServerProperties;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * sso登录
 */
@Controller
@RequestMapping("/sso/")
public class SSoController {
    private static final Logger log = LoggerFactory.getLogger(SSoController.class);

    @Autowired
    private OpenAPIService openAPIService;
    @Autowired
    private AuthenticationConstance authenticationConstance;
    @Autowired
    private ServerProperties serverProperties;
    @Autowired
    private SSOService ssoService;

    /**
     * base url: http://location:port/sso/
     * 使用sso的方式直接登录到SDK首页
     *
     * @param response
     * @throws IOException
     * @explain 因为使用username作为value所以配置文件使用：username
     */
    @GetMapping
    public void index(HttpServletRequest request, HttpServletResponse response) throws IOException {

        // The content type and encoding are set before any write, so the UTF-8 messages below
        // render correctly.
        response.setHeader("Content-type", "text/html;charset=UTF-8");
        response.setCharacterEncoding("UTF-8");
        RespCheck check = ssoService.Check(request);

        if (!check.isOk()) {
            response.getWriter().write(check.getMsg());
            return;
        }

        boolean ok = false;
        Response<AuthLoginResp> login = null;
        // Keys are tried in configured order, and later keys are skipped after a success. If the
        // key list is empty, ok stays false and login stays null.
        for (String key : authenticationConstance.getAuthKey()) {

            login = openAPIService.authLogin(new AuthLogin(1, key, check.getUserName()));
            // A status of 0 counts as a successful login. Any other status is logged, and the next
            // key is tried.
            if (login.getStatus() == 0) {//登陆成功
                ok = true;
                break;
            } else {
                log.error("openapi 尝试单点登录失败。 auth-key=" + key + ",value:=" + check.getUserName() + " 返回信息：{}", JSON.toJSONString(login));
            }
        }


        // At this point login holds the last failed response, or null if no key was tried.
        if (!ok) {//单点登录错误
            response.getWriter().write("openapi auth login err, value:=" + check.getUserName());
            log.error("openapi 单点登录失败。请检查配置文件中 auth-key 属性,value:=" + check.getUserName() + " 返回信息：{}", JSON.toJSONString(login));
            return;
        }

        UriComponentsBuilder builder = UriComponentsBuilder.fromUriString(authenticationConstance.getUrl());
        builder.queryParam("token", login.getData().getToken());

        String url = builder.build().encode().toString();
        log.info("url=" + url);
        response.sendRedirect(url);

    }


}
