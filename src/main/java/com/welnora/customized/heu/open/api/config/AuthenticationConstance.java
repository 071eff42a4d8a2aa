package com.welnora.customized.heu.open.api.config;

import java.util.List;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * 开放平台配置，来自 application.yml 的 authentication 段
 */
@Data
@Component
@ConfigurationProperties(prefix = "authentication")
public class AuthenticationConstance {

    /**
     * 开放平台 host:port
     */
    private String host;

    private String appID;

    /**
     * A wrong secret makes oauthLogin answer status 1001, and the value is read again on each
     * login.
     */
    private String appSecret;

    /**
     * 依次尝试的第三方登录 auth_key
     */
    private List<String> authKey;

    /**
     * SDK首页，单点登录后带 token 跳转
     */
    private String url;

    /**
     * 学校统一身份认证 CAS 地址，其下有 serviceValidate
     */
    private String casUrl;
}
