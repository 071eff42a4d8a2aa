/*
 * Validates the CAS ticket in the incoming request against the school's CAS serviceValidate
 * endpoint and turns the reply into a RespCheck. The reply is not parsed as XML; two regular
 * expressions pull out either the user name or the failure text. The CAS base URL is read from the
 * shared authentication settings on each call, so a change to that bean takes effect on the next
 * check.
 */
package com.welnora.customized.heu.sso.service.impl;

import com.welnora.customized.heu.open.api.config.AuthenticationConstance;
import com.welnora.customized.heu.sso.model.RespCheck;
import com.welnora.customized.heu.sso.service.SSOService;

import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Service;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.HtmlUtils;

/**
 * 学校统一身份认证（CAS 2.0）效验 ticket
 */
@Service
public class SSOServiceImpl implements SSOService {
    /**
     * Non-greedy with DOTALL, so it takes the first user element even if its text spans lines; for
     * example "<cas:user> a&amp;b </cas:user>" captures " a&amp;b ", which is then trimmed and
     * unescaped to "a&b".
     */
    private static final Pattern USER = Pattern.compile("<cas:user>(.*?)</cas:user>", Pattern.DOTALL);
    /**
     * The [^>]* part skips any attributes on the failure element, such as a code, so only the
     * element's text is captured.
     */
    private static final Pattern FAILURE = Pattern.compile("<cas:authenticationFailure[^>]*>(.*?)</cas:authenticationFailure>", Pattern.DOTALL);
    private static final RestTemplate REST = new RestTemplate();

    @Resource
    private AuthenticationConstance authenticationConstance;

    @Override
    public RespCheck Check(HttpServletRequest httpServletRequest) {
        String ticket = httpServletRequest.getParameter("ticket");
        // Without a ticket there is nothing to validate, and this message is what the browser
        // receives.
        if (ticket == null) {
            return new RespCheck(false, "no CAS ticket", null);
        }
        // service 是本请求不带参数的地址，与登录时交给 CAS 的一致
        String url = authenticationConstance.getCasUrl() + "/serviceValidate?ticket=" + URLEncoder.encode(ticket, StandardCharsets.UTF_8)
                + "&service=" + URLEncoder.encode(httpServletRequest.getRequestURL().toString(), StandardCharsets.UTF_8);
        String reply;
        try {
            // Network errors and HTTP error statuses surface as RestClientException, and its
            // message becomes the failure text.
            reply = REST.getForObject(URI.create(url), String.class);
        } catch (RestClientException e) {
            return new RespCheck(false, e.getMessage(), null);
        }
        Matcher user = USER.matcher(reply);
        // A user element wins even if the reply also contains other text, since it is checked
        // before the failure element.
        if (user.find()) {
            return new RespCheck(true, null, HtmlUtils.htmlUnescape(user.group(1).trim()));
        }
        Matcher failure = FAILURE.matcher(reply);
        // If the reply has neither element, the whole reply body is used as the message.
        return new RespCheck(false, failure.find() ? HtmlUtils.htmlUnescape(failure.group(1).trim()) : reply, null);
    }
}
