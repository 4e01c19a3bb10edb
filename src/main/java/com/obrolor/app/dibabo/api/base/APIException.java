/*
 * Checked exception whose message is the given text; the int code is not stored.
 */
package com.obrolor.app.dibabo.api.base;

/**
 * 接口返回的业务错误（status != 1），getMessage() 即服务器的 msg。
 */
public class APIException extends Exception {

    public APIException(int code, String message) {
        super(message);
    }
}
