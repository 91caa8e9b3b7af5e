package com.alvivel.android.alo7share;

/**
 * What a platform answered to a share or an authorization: its result code (0 for success on
 * WeChat) and message. Platform-specific answers extend it, e.g. WxAuthResp with the auth code.
 */
public class BaseShareResp {

    private int code;
    private String message;

    public BaseShareResp() {
    }

    public BaseShareResp(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{code=" + code + ", message=" + message + "}";
    }
}
