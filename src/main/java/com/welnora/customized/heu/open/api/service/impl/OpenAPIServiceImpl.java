/*
 * Calls the open platform over HTTPS on the configured host: each method posts a request object to
 * one endpoint and parses the JSON reply into a Response of the matching type. oauthLogin posts
 * the app ID and secret and, on status 0, stores the access token in the shared token field. The
 * other four methods put that token in the query string and, on a 401 status, run oauthLogin and
 * resend once. Before any successful login, token is null, so the query reads access_token=null.
 */
package com.welnora.customized.heu.open.api.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.welnora.customized.heu.open.api.Env;
import com.welnora.customized.heu.open.api.config.AuthenticationConstance;
import com.welnora.customized.heu.open.api.model.AuthLogin;
import com.welnora.customized.heu.open.api.model.OAuth;
import com.welnora.customized.heu.open.api.model.SyncICUser;
import com.welnora.customized.heu.open.api.model.SyncOpenTimeTable;
import com.welnora.customized.heu.open.api.model.SyncOpenTimeTableByTime;
import com.welnora.customized.heu.open.api.model.response.AuthLoginResp;
import com.welnora.customized.heu.open.api.model.response.ICResp;
import com.welnora.customized.heu.open.api.model.response.OAuthResp;
import com.welnora.customized.heu.open.api.model.response.Response;
import com.welnora.customized.heu.open.api.model.response.TimeTableResp;
import com.welnora.customized.heu.open.api.service.OpenAPIService;
import com.welnora.customized.heu.open.api.util.HttpsRequestUtil;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 开放服务器接口实现
 *
 */
@Service
public class OpenAPIServiceImpl implements OpenAPIService {
    private static final Logger log = LoggerFactory.getLogger(OpenAPIServiceImpl.class);
    /**
     * Shared by all calls on this bean; it is replaced only when oauthLogin gets status 0, so a
     * failed login leaves the old value.
     */
    private String token;

    /**
     * Gives the host for every URL, and the app ID and secret for oauthLogin.
     */
    @Resource
    private AuthenticationConstance authenticationConstance;

    @Override
    public Response<OAuthResp> oauthLogin() {

        String url = "https://" + authenticationConstance.getHost() + Env.OAUTH_URL;
        OAuth oAuth = new OAuth(authenticationConstance.getAppID(), authenticationConstance.getAppSecret());

        String respStr = HttpsRequestUtil.Post(url, oAuth);

        // The anonymous TypeReference subclass keeps the generic type, so data is built as
        // OAuthResp rather than a raw JSON object.
        Response<OAuthResp> ret = JSONObject.parseObject(respStr, new TypeReference<Response<OAuthResp>>() {});
        // Status 0 means success; any other status leaves token unchanged, but the reply is still
        // returned to the caller.
        if (ret.getStatus().equals(0)) {
            token = ret.getData().getAccess_token();
        }

        log.info("token 获取完成。status:=" + ret.getStatus());
        return ret;
    }

    @Override
    public Response<ICResp> icSync(SyncICUser ic) {
        String url = "https://" + authenticationConstance.getHost() + Env.IC_SYNC_URL + "?access_token=" + token;
        String respStr = HttpsRequestUtil.Post(url, ic);
        Response<ICResp> ret = JSONObject.parseObject(respStr, new TypeReference<Response<ICResp>>() {});

        // A 401 means the token has expired. This method refreshes it and sends the request once
        // more, with a new URL; that reply is returned even if it is a 401 again.
        // If login fails, the 401 result is returned as is.
        if (ret.getStatus().equals(401)) {
            log.info("ic卡同步 token 过期，重新获取token");
            // oauthLogin changes the token field as a side effect, so the URL has to be rebuilt
            // below; reposting the old URL would send the expired token again.
            if (this.oauthLogin().getStatus().equals(0)) {
                url = "https://" + authenticationConstance.getHost() + Env.IC_SYNC_URL + "?access_token=" + token;
                ret = JSONObject.parseObject(HttpsRequestUtil.Post(url, ic), new TypeReference<Response<ICResp>>() {});
            }
        }

        return ret;
    }

    @Override
    public Response<TimeTableResp> timeTableSyncByTime(SyncOpenTimeTableByTime timeTable) {
        // Built from the token held now, which may be null or expired; the 401 branch below covers
        // an expired one.
        String url = "https://" + authenticationConstance.getHost() + Env.TIMETABLE_TIME_SYNC_URL + "?access_token=" + token;
        String respStr = HttpsRequestUtil.Post(url, timeTable);
        Response<TimeTableResp> ret = JSONObject.parseObject(respStr, new TypeReference<Response<TimeTableResp>>() {
        });

        // Same refresh-and-retry rule as icSync: one retry, and the 401 result is returned
        // when login fails.
        if (ret.getStatus().equals(401)) {
            log.info("课表同步根据时间 token 过期，重新获取token");
            if (this.oauthLogin().getStatus().equals(0)) {
                // Rebuilt after login so the new token is used; the retry reply replaces ret
                // whatever its status.
                url = "https://" + authenticationConstance.getHost() + Env.TIMETABLE_TIME_SYNC_URL + "?access_token=" + token;
                ret = JSONObject.parseObject(HttpsRequestUtil.Post(url, timeTable), new TypeReference<Response<TimeTableResp>>() {});
            }
        }

        return ret;
    }

    /**
     * Differs from timeTableSyncByTime only in its path and body type; the same single retry after
     * a 401 applies.
     */
    @Override
    public Response<TimeTableResp> timeTableSync(SyncOpenTimeTable timeTable) {
        String url = "https://" + authenticationConstance.getHost() + Env.TIMETABLE_SYNC_URL + "?access_token=" + token;
        String respStr = HttpsRequestUtil.Post(url, timeTable);
        Response<TimeTableResp> ret = JSONObject.parseObject(respStr, new TypeReference<Response<TimeTableResp>>() {});

        if (ret.getStatus().equals(401)) {
            log.info("课表同步 token 过期，重新获取token");
            // A failed login skips the retry, so the caller gets the original 401 reply.
            if (this.oauthLogin().getStatus().equals(0)) {
                url = "https://" + authenticationConstance.getHost() + Env.TIMETABLE_SYNC_URL + "?access_token=" + token;
                ret = JSONObject.parseObject(HttpsRequestUtil.Post(url, timeTable), new TypeReference<Response<TimeTableResp>>() {});
            }
        }

        return ret;
    }

    /**
     * Sends a third-party user's login with the app token in the query; a 401 leads to the same
     * one-time login and resend.
     */
    @Override
    public Response<AuthLoginResp> authLogin(AuthLogin authLogin) {
        String url = "https://" + authenticationConstance.getHost() + Env.AUTH_LOGIN_URL + "?access_token=" + token;
        String respStr = HttpsRequestUtil.Post(url, authLogin);
        Response<AuthLoginResp> ret = JSONObject.parseObject(respStr, new TypeReference<Response<AuthLoginResp>>() {});

        if (ret.getStatus().equals(401)) {
            log.info("第三方用户登录 token 过期，重新获取token");
            if (this.oauthLogin().getStatus().equals(0)) {
                url = "https://" + authenticationConstance.getHost() + Env.AUTH_LOGIN_URL + "?access_token=" + token;
                ret = JSONObject.parseObject(HttpsRequestUtil.Post(url, authLogin), new TypeReference<Response<AuthLoginResp>>() {});
            }
        }

        return ret;
    }
}
