package com.welnora.customized.heu.open.api.service;

import com.welnora.customized.heu.open.api.model.AuthLogin;
import com.welnora.customized.heu.open.api.model.SyncICUser;
import com.welnora.customized.heu.open.api.model.SyncOpenTimeTable;
import com.welnora.customized.heu.open.api.model.SyncOpenTimeTableByTime;
import com.welnora.customized.heu.open.api.model.response.AuthLoginResp;
import com.welnora.customized.heu.open.api.model.response.ICResp;
import com.welnora.customized.heu.open.api.model.response.OAuthResp;
import com.welnora.customized.heu.open.api.model.response.Response;
import com.welnora.customized.heu.open.api.model.response.TimeTableResp;

/**
 * 开放服务器接口
 *
 */
public interface OpenAPIService {
    /**
     * 获取 oauth 登陆
     *
     * @return
     */
    Response<OAuthResp> oauthLogin();

    /**
     * 同步ic用户列表
     *
     * @return
     */
    Response<ICResp> icSync(SyncICUser ic);

    /**
     * 根据时间同步课表列表
     *
     * @return
     */
    Response<TimeTableResp> timeTableSyncByTime(SyncOpenTimeTableByTime timeTable);

    /**
     * 同步课表列表
     *
     * @return
     */
    Response<TimeTableResp> timeTableSync(SyncOpenTimeTable timeTable);

    /**
     * 第三方用户登录
     *
     * @return
     */
    Response<AuthLoginResp> authLogin(AuthLogin authLogin);

}
