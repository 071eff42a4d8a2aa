/*
 * Sends JSON POST requests through one shared java.net.http HttpClient, serializing the body with
 * fastjson and handing back the raw reply text.
 */
package com.welnora.customized.heu.open.api.util;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * https 请求工具
 */
public class HttpsRequestUtil {
    private static final Logger log = LoggerFactory.getLogger(HttpsRequestUtil.class);

    /**
     * One client is reused for every call instead of building a new one per request.
     */
    private static final HttpClient CLIENT = HttpClient.newHttpClient();

    /**
     * POSTs body as JSON and returns the reply body, or null when the request fails.
     */
    public static String Post(String url, Object body) {
        // A malformed url throws from URI.create here, outside the try, so it is not turned into
        // null.
        HttpRequest request = HttpRequest.newBuilder(URI.create(url))
                .header("Content-Type", "application/json;charset=UTF-8")
                .POST(HttpRequest.BodyPublishers.ofString(JSON.toJSONString(body)))
                .build();
        try {
            // The body is returned whatever the HTTP status, so error replies reach the caller as
            // text that it must parse and check itself.
            return CLIENT.send(request, HttpResponse.BodyHandlers.ofString()).body();
        } catch (IOException | InterruptedException e) {
            log.error("POST " + url + " 失败", e);
            return null;
        }
    }
}
