/*
 * Asks the server to send a captcha to a phone number, either for registration or for password
 * recovery. The response body is ignored and the result is null.
 */
package com.obrolor.app.dibabo.api.sso;

import org.json.JSONObject;
import com.obrolor.app.dibabo.api.base.HttpConfig;

/**
 * 发送验证码。
 */
public class SendCaptchaAPI extends SsoAPI<Void> {

    /**
     * Each constant carries the integer sent as the type parameter: REGISTER sends 1 and
     * FIND_PASSWORD sends 2.
     */
    public enum CaptchaType {
        REGISTER(1), FIND_PASSWORD(2);

        private int value;

        private CaptchaType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public SendCaptchaAPI() {
        super(HttpConfig.TAG_SEND_CAPTCHA);
    }

    public void setRequestParams(CaptchaType type, String mobile) {
        // A null type throws NullPointerException here, before the phone parameter is put.
        putRequestParam("type", type.getValue());
        putRequestParam("phone", mobile);
    }

    /**
     * 返回的结果忽略，不用解析。
     */
    @Override
    protected Void parseResultJson(JSONObject json) throws Exception {
        return null;
    }
}
