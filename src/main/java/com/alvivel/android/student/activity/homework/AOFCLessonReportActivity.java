/*
 * Web view screen for the lesson report page, reached through the "/aofc/report" route. ARouter
 * injection fills sourceUrl6 before the base activity is created, and onSetupViews falls back to
 * that URL when the base class has none. The share button asks the page's JS API for a share
 * model. When the page supplies no per-platform models, they are built from the common model, and
 * the result goes to Alo7Share, which relays each share outcome back to the page through the JS
 * API.
 */
package com.alvivel.android.student.activity.homework;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alvivel.android.alo7share.Alo7Share;
import com.alvivel.android.alo7share.BaseShareResp;
import com.alvivel.android.alo7share.SimpleShareEngineListener;
import com.alvivel.android.alo7share.model.CommonModel;
import com.alvivel.android.alo7share.model.QQModel;
import com.alvivel.android.alo7share.model.ShareModel;
import com.alvivel.android.alo7share.model.WechatModel;
import com.alvivel.android.alo7share.model.WechatMomentModel;
import com.alvivel.android.alo7share.platform.Platform;
import com.alvivel.android.library.web.CommJsAPI;
import com.alvivel.android.library.web.activity.UniversalWebViewActivity;
import com.alvivel.android.student.util.UserSession;
import com.anyang.android.student.R;

import app.weblinks.WebLinks;

@Route(path = "/aofc/report")
public class AOFCLessonReportActivity extends UniversalWebViewActivity {

    /**
     * Set from the "sourceUrl" extra by the ARouter injector; it stays null if the extra is
     * missing and nothing else assigns it.
     */
    String sourceUrl6;

    @Override
    protected void onShareClicked(View anchor) {
        showLoadingDialog();
        // A one-element array lets the anonymous callback change the flag; once a model has
        // arrived, shouldInterceptShare reports true.
        final boolean[] handled = {false};
        jsApi.startShare(new CommJsAPI.ShareCallback() {

            @Override
            public boolean shouldInterceptShare() {
                return handled[0];
            }

            @Override
            public void onShareModelReady(ShareModel mShareModel) {
                refresh();
                handled[0] = true;
                try {
                    ShareModel.ShareModelBuilder shareModelBuilder = new ShareModel.ShareModelBuilder();
                    CommonModel commonModel = mShareModel.getCommonModel();
                    WechatModel wechatModel = mShareModel.getWechatModel();
                    QQModel qqModel = mShareModel.getQqModel();
                    WechatMomentModel wechatMomentModel = mShareModel.getWechatMoment();
                    // If the page gave any platform model, all three are passed on as received,
                    // nulls included. Only when all three are absent are they built from the
                    // common model, and with no common model either, nothing is shared.
                    if (wechatModel == null && qqModel == null && wechatMomentModel == null) {
                        if (commonModel == null) {
                            return;
                        }

                        // The WeChat entry is a mini-program card. Its title puts the user's
                        // Chinese name before a fixed caption, and its image is decoded from a
                        // bundled drawable rather than taken from the common model. The user name
                        // comes from WebLinks.appIdForEnvironment("parent"), and the path wraps
                        // the report URL with the name and "aofc".
                        wechatModel = new WechatModel.WechatMiniProgramBuilder()
                                .setTitle(String.format("%s的课堂报告新鲜出炉，快打开看看吧", UserSession.getChineseName()))
                                .setText(commonModel.getText())
                                .setUrl(commonModel.getUrl())
                                .setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.ic_aofc_share_bg))
                                .setWxUserName(WebLinks.appIdForEnvironment("parent"))
                                .setWxPath(WebLinks.outerWebUrl(commonModel.getUrl(), UserSession.getChineseName(), "aofc"))
                                .setWxMiniProgramType(WebLinks.defaultEnvironment())
                                .build();

                        qqModel = new QQModel.QQLinkBuilder()
                                .setTitle(commonModel.getTitle())
                                .setText(commonModel.getText())
                                .setTitleUrl(commonModel.getUrl())
                                .setImageUrl(commonModel.getImageUrl())
                                .setImagePath(commonModel.getImagePath())
                                .build();
                        // The Moments entry is a plain web-page link and, unlike the WeChat card,
                        // reuses the common model's image data.
                        wechatMomentModel = new WechatMomentModel.WechatWebPageBuilder()
                                .setTitle(commonModel.getTitle())
                                .setUrl(commonModel.getUrl())
                                .setImageUrl(commonModel.getImageUrl())
                                .setImagePath(commonModel.getImagePath())
                                .setImageData(commonModel.getImageData())
                                .build();
                    }
                    ShareModel shareModel = shareModelBuilder
                            .setWechatModel(wechatModel)
                            .setWechatMoment(wechatMomentModel)
                            .setQqModel(qqModel)
                            .build();
                    // Each listener callback forwards the platform and outcome to the JS API, so
                    // the page learns how the share ended.
                    Alo7Share.createBuilder(AOFCLessonReportActivity.this)
                            .setShareModel(shareModel)
                            .setShareEngineListener(new SimpleShareEngineListener() {

                                @Override
                                public void onCancel(final Platform platform1) {
                                    jsApi.onCancel(platform1);
                                }

                                @Override
                                public void onComplete(final Platform platform1, final BaseShareResp shareResp) {
                                    jsApi.onComplete(platform1, shareResp);
                                }

                                @Override
                                public void onError(final Platform platform1, final int errorCode, final Throwable throwable) {
                                    jsApi.onError(platform1, errorCode, throwable);
                                }
                            })
                            .share();
                } catch (Exception e) {
                    // An exception while building or starting the share is only printed; no
                    // cancel, complete or error call is sent from here.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onSetupViews() {
        // Runs only when the base class has no URL of its own; the injected sourceUrl6 is then
        // used and the page is reloaded with it.
        if (TextUtils.isEmpty(sourceUrl)) {
            sourceUrl = sourceUrl6;
            reloadPage(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so sourceUrl6 is already filled during the base
        // class's creation steps.
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
    }
}
