/*
 * WeChat's callbacks arrive here. onCreate hands the launching intent to the WeChat platform
 * chosen by platform(), with this activity as the handler, then closes at once. onResp turns the
 * response's error code into a cancel, an error or a completion on the shared
 * ShareEngineListenerManager.
 */
package com.anyang.android.student.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.alvivel.android.alo7share.BaseShareResp;
import com.alvivel.android.alo7share.WxAuthResp;
import com.alvivel.android.alo7share.platform.BaseWeChatPlatform;
import com.alvivel.android.alo7share.platform.ShareEngineListenerManager;
import com.alvivel.android.alo7share.platform.WeChatMomentPlatform;
import com.alvivel.android.alo7share.platform.WeChatSessionPlatform;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * The screen WeChat answers the app's requests through: the answer goes to the listener of the
 * call that asked (an authorization's code as a WxAuthResp), and the screen closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This activity is passed as the IWXAPIEventHandler, so the intent's request or response
        // is handed to onReq or onResp.
        platform().handleWXIntent(getIntent(), this);
        // The screen has no UI of its own, so it closes right after dispatching.
        finish();
    }

    /**
     * Requests started from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        ShareEngineListenerManager manager = ShareEngineListenerManager.getInstance();
        // Cancel is tested first because ERR_USER_CANCEL is also not ERR_OK; moved below the next
        // test, a cancel would be reported as an error.
        if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            manager.onCancel(platform());
        } else if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            manager.onError(platform(), resp.errCode, new IllegalStateException(resp.errStr));
        } else if (resp instanceof SendAuth.Resp) {
            SendAuth.Resp auth = (SendAuth.Resp) resp;
            manager.onComplete(platform(), new WxAuthResp(resp.errCode, resp.errStr, auth.code, auth.state));
        } else {
            manager.onComplete(platform(), new BaseShareResp(resp.errCode, resp.errStr));
        }
    }

    /**
     * Any other name, null included, picks the session platform; calling equals on the literal
     * avoids a null dereference.
     */
    private static BaseWeChatPlatform platform() {
        return "wechatMoment".equals(ShareEngineListenerManager.getInstance().getPlatformName())
                ? WeChatMomentPlatform.getInstance() : WeChatSessionPlatform.getInstance();
    }
}
