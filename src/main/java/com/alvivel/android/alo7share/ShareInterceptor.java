package com.alvivel.android.alo7share;

import com.alvivel.android.alo7share.model.QQModel;
import com.alvivel.android.alo7share.model.WechatModel;
import com.alvivel.android.alo7share.model.WechatMomentModel;

/**
 * Takes over a picked channel instead of sharing it at once; the chain shares when it is ready.
 */
public interface ShareInterceptor {

    void intercept(String channel, Chain chain);

    /**
     * Shares the given model to its channel.
     */
    interface Chain {

        void shareWeChat(WechatModel wechatModel);

        void shareWeChatMoment(WechatMomentModel wechatMomentModel);

        void shareQQ(QQModel qqModel);
    }
}
