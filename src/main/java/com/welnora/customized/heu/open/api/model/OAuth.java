/*
 * Holds an application id and secret; Lombok @Data adds accessors, equals, hashCode and toString.
 */
package com.welnora.customized.heu.open.api.model;

import lombok.Data;

@Data
public class OAuth {

    private String app_id;

    private String app_secret;

    public OAuth(String app_id, String app_secret) {
        this.app_id = app_id;
        this.app_secret = app_secret;
    }

    public OAuth() {
    }
}
