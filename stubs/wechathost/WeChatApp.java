// Stand-in for the WeChat app on the phone, the host the WeChat SDK talks to: a test hands it to
// the app's WeChat platform (its mWxApi) in place of the SDK's link to the installed app. It is
// "installed" and signed in as one WeChat user; an authorization request is answered as WeChat
// answers it, by starting the app's <package>.wxapi.WXEntryActivity with the response, whose code
// names that user (the backend stand-in trades it for the user, as WeChat's server would). Other
// requests are accepted and answered with success the same way. It keeps the requests it was
// handed, as what WeChat would send or show.
package wechathost;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.utils.ILog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class WeChatApp implements IWXAPI {

    private static final String TYPE = "_wxapi_command_type";
    private static final AtomicInteger CODES = new AtomicInteger();

    private final Context context;
    private final String openId;
    private final List<BaseReq> requests = new ArrayList<>();

    /** WeChat on the phone of context's app, signed in as the WeChat user openId. */
    public WeChatApp(Context context, String openId) {
        this.context = context.getApplicationContext();
        this.openId = openId;
    }

    /** The requests the app handed WeChat, oldest first. */
    public List<BaseReq> requests() {
        return requests;
    }

    @Override
    public boolean registerApp(String appId) {
        return true;
    }

    @Override
    public boolean registerApp(String appId, long flags) {
        return true;
    }

    @Override
    public void unregisterApp() {
    }

    @Override
    public boolean isWXAppInstalled() {
        return true;
    }

    @Override
    public int getWXAppSupportAPI() {
        return 0;
    }

    @Override
    public boolean openWXApp() {
        return true;
    }

    /** Answers the request through the app's entry activity, as the WeChat app does. */
    @Override
    public boolean sendReq(BaseReq req) {
        requests.add(req);
        BaseResp resp;
        if (req instanceof SendAuth.Req) {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.code = openId + "." + CODES.incrementAndGet();
            auth.state = ((SendAuth.Req) req).state;
            auth.authResult = true;
            resp = auth;
        } else {
            resp = new SendMessageToWX.Resp();
        }
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.transaction = req.transaction;
        resp.openId = openId;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putInt(TYPE, resp.getType());
        Intent entry = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
                .putExtras(bundle).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(entry);
        return true;
    }

    /** Reads the response out of the entry activity's intent and hands it to the handler. */
    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null || !extras.containsKey(TYPE)) {
            return false;
        }
        BaseResp resp = extras.getInt(TYPE) == new SendAuth.Resp().getType()
                ? new SendAuth.Resp(extras) : new SendMessageToWX.Resp(extras);
        handler.onResp(resp);
        return true;
    }

    @Override
    public boolean sendResp(BaseResp resp) {
        return true;
    }

    @Override
    public void detach() {
    }

    @Override
    public void setLogImpl(ILog log) {
    }
}
