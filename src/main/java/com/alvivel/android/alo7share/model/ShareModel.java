/*
 * Bundles the share descriptions for WeChat chat, WeChat Moments and QQ, plus the platform-neutral
 * CommonModel, into one object. It is assembled by ShareModelBuilder and read back through
 * getters. The four slots are independent, and each is null unless its setter was called before
 * build().
 */
package com.alvivel.android.alo7share.model;

public class ShareModel {

    private WechatModel wechatModel;
    private WechatMomentModel wechatMoment;
    private QQModel qqModel;
    private CommonModel commonModel;

    public CommonModel getCommonModel() {
        return commonModel;
    }

    public QQModel getQqModel() {
        return qqModel;
    }

    public WechatModel getWechatModel() {
        return wechatModel;
    }

    public WechatMomentModel getWechatMoment() {
        return wechatMoment;
    }

    private ShareModel(ShareModelBuilder builder) {
        this.wechatModel = builder.wechatModel;
        this.wechatMoment = builder.wechatMoment;
        this.qqModel = builder.qqModel;
        this.commonModel = builder.commonModel;
    }

    private ShareModel() {

    }

    /**
     * Each setter replaces its slot and returns this. build() copies the four current references
     * into a new ShareModel, so one builder can produce several models.
     */
    public static final class ShareModelBuilder {
        WechatModel wechatModel;
        WechatMomentModel wechatMoment;
        QQModel qqModel;
        CommonModel commonModel;

        public ShareModel build() {
            return new ShareModel(this);
        }

        public ShareModelBuilder setCommonModel(CommonModel commonModel) {
            this.commonModel = commonModel;
            return this;
        }

        public ShareModelBuilder setQqModel(QQModel qqModel) {
            this.qqModel = qqModel;
            return this;
        }

        public ShareModelBuilder setWechatModel(WechatModel wechatModel) {
            this.wechatModel = wechatModel;
            return this;
        }

        public ShareModelBuilder setWechatMoment(WechatMomentModel wechatMoment) {
            this.wechatMoment = wechatMoment;
            return this;
        }
    }
}
