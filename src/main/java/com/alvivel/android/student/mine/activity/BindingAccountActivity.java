/*
 * Shows the user's phone number and whether WeChat is linked to the account, and links it through
 * WeChat authorization. On create it fetches the account's third-party bindings and sets
 * wechatBound by whether a "wechat_uapp" entry exists. The WeChat row is hidden when
 * AppUtil.isChinese() is false. bindWeChat starts WeChat login, and the returned auth code is sent
 * with the session token to bind; success marks the row bound. Any ApiError passed to handleError
 * sets hasLoginError, which blocks later bind attempts.
 */
package com.alvivel.android.student.mine.activity;

import android.os.Bundle;
import android.view.View;

import app.databinding.BindAccountBinding;

import text.StringHelper;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alvivel.android.alo7jwt.JWTHandler;
import com.alvivel.android.alo7jwt.model.AcctUser;
import com.alvivel.android.alo7jwt.model.ThirdPartyInfo;
import com.alvivel.android.alo7share.Alo7Share;
import com.alvivel.android.alo7share.BaseShareResp;
import com.alvivel.android.alo7share.SimpleShareEngineListener;
import com.alvivel.android.alo7share.WxAuthResp;
import com.alvivel.android.alo7share.platform.Platform;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.library.helper.BaseError;
import com.alvivel.android.student.util.UserSession;
import com.alvivel.android.student.util.AppUtil;
import com.anyang.android.student.R;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import subscriber.ActionSubscriber;
import network.ErrorHandler;
import callback.RequestCallback;

import common.LoadingTransformer;
import common.ToastUtil;

import app.page.ViewBindingActivity;

@Route(path = "/settings/accountbinding")
public class BindingAccountActivity extends ViewBindingActivity<BindAccountBinding> {

    /**
     * Set from the fetched bindings or a successful bind; while true, bindWeChat does nothing.
     */
    private boolean wechatBound = false;
    /**
     * Set by any ApiError seen in handleError and never cleared here, so once set, bind attempts
     * stop for the life of this screen.
     */
    private boolean hasLoginError = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWhiteBackground();
        setMiddleTextValue(getString(R.string.binding_account));

        // With no user, the phone text and bindings are not loaded, and the locale check below is
        // skipped too.
        if (UserSession.getUser() == null) {
            return;
        }
        getBinding().phoneNumText.setText(UserSession.getMobilePhone());

        loadThirdPartyBindings();

        if (!AppUtil.isChinese()) {
            getBinding().bindWechatLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void handleError(BaseError error) {
        super.handleError(error);
        ErrorHandler.handle(this, error);
        if (error instanceof ApiError) {
            hasLoginError = true;
        }
    }

    /**
     * Needs WeChat installed; otherwise it only shows a toast. The scope and state strings go to
     * WeChat login as given, and only a WxAuthResp result leads to binding.
     */
    public void bindWeChat(View view) {
        if (hasLoginError) {
            return;
        }
        if (wechatBound) {
            return;
        }
        Alo7Share alo7Share = Alo7Share.create();
        if (alo7Share.isPlatformInstalled("wechatSession")) {
            alo7Share.setShareEngineListener(new SimpleShareEngineListener() {
                @Override
                public void onComplete(Platform platform, BaseShareResp baseShareResp) {
                    if (baseShareResp instanceof WxAuthResp) {
                        WxAuthResp wxAuthResp = (WxAuthResp) baseShareResp;
                        bindWeChatAccount(wxAuthResp.getAuthCode());
                    }
                }
            }).weChatLogin("snsapi_userinfo", "bind_phone");
        } else {
            //微信不可用
            ToastUtil.show(getString(R.string.we_chat_not_install));
        }
    }

    /**
     * Returns early with no token, since the token is sent as a Bearer header. The two known
     * already-bound error codes each get their own toast, and any other error goes to the default
     * handling.
     */
    private void bindWeChatAccount(String authCode) {
        if (StringHelper.isEmpty(UserSession.getToken())) {
            return;
        }
        showLoading(null);

        JWTHandler.bindOauthByCode(authCode, "wechat_uapp", "student-api", "Bearer " + UserSession.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RequestCallback(this) {
                    @Override
                    public void onSuccess() {
                        BindingAccountActivity.this.hideLoading();
                        wechatBound = true;
                        BindingAccountActivity.this.getBinding().statusText.setText(getString(R.string.already_bind));
                        BindingAccountActivity.this.getBinding().arrowImage.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(ApiError error) {
                        BindingAccountActivity.this.hideLoading();
                        String errorCode = error.getErrorCode();
                        switch (errorCode) {
                            case "error.account_service.bad_request.oauth2.third_user_already_bind":
                                ToastUtil.show(getString(R.string.wechat_already_bind));
                                break;
                            case "error.account_service.bad_request.oauth2.user_already_bind":
                                ToastUtil.show(getString(R.string.account_already_bind));
                                break;
                            default:
                                super.onError(error);
                        }
                    }
                });
    }

    private void loadThirdPartyBindings() {
        JWTHandler.getAccountUser("Bearer " + UserSession.getToken(), "thirdPartyUsers")
                .compose(LoadingTransformer.withLoading(this, true))
                .subscribe(new ActionSubscriber<AcctUser>(this) {
                    @Override
                    public void onResult(AcctUser user) {
                        BindingAccountActivity.this.hideLoading();
                        // The first "wechat_uapp" entry marks the row bound and returns; if there
                        // is none, the unbound text and the arrow are shown.
                        List<ThirdPartyInfo> thirdPartyBindings = user.getThirdPartyInfos();
                        for (ThirdPartyInfo info : thirdPartyBindings) {
                            if ("wechat_uapp".equals(info.getPlatform())) {
                                BindingAccountActivity.this.getBinding().statusText.setText(getString(R.string.already_bind));
                                BindingAccountActivity.this.getBinding().arrowImage.setVisibility(View.GONE);
                                wechatBound = true;
                                return;
                            }
                        }

                        wechatBound = false;
                        BindingAccountActivity.this.getBinding().statusText.setText(getString(R.string.not_bind));
                        BindingAccountActivity.this.getBinding().arrowImage.setVisibility(View.VISIBLE);
                    }
                });
    }

    @Override
    protected BindAccountBinding createViewBinding() {
        return BindAccountBinding.inflate(getLayoutInflater());
    }
}
