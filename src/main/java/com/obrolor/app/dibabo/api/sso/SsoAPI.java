/*
 * Base for the SSO requests. Each subclass passes an endpoint tag, which is appended to
 * HttpConfig.BASE_SSO_URL to form the URL handed to HttpAPI.
 */
package com.obrolor.app.dibabo.api.sso;

import com.obrolor.app.dibabo.api.base.HttpAPI;
import com.obrolor.app.dibabo.api.base.HttpConfig;

/**
 * 基类，用于URL的构造。
 */
public abstract class SsoAPI<Result> extends HttpAPI<Result> {

    public SsoAPI(String requestTag) {
        super(HttpConfig.BASE_SSO_URL + requestTag);
    }
}
