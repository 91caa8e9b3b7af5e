package com.alvivel.android.alo7share;

/**
 * WeChat's answer to an authorization request, carrying the code to exchange for a login.
 */
public class WxAuthResp extends BaseShareResp {

    private final String authCode;
    private final String state;

    public WxAuthResp(int code, String message, String authCode, String state) {
        super(code, message);
        this.authCode = authCode;
        this.state = state;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getState() {
        return state;
    }

    @Override
    public String toString() {
        return "WxAuthResp{code=" + getCode() + ", message=" + getMessage() + ", state=" + state + "}";
    }
}
