/*
 * Holds one share request that is not tied to any one platform, plus the channels it should go to.
 * The object has only getters and is built through one of four nested builders. Each builder
 * collects fields through chained setters. Its build() passes the builder to a matching private
 * constructor, which copies only the fields that kind of share uses and sets the type string to
 * text, image, webPage or wxMiniApp. Fields a builder lacks stay null, or 0 for the mini program
 * type, so readers should check getType() before using type-specific getters. A builder keeps its
 * state after build(), so calling build() twice gives two separate models.
 */
package com.alvivel.android.alo7share.model;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class CommonModel {

    /**
     * 分享类型：text、image、webPage、wxMiniApp
     */
    private String type;
    /**
     * 分享标题
     */
    private String title;
    /**
     * 分享内容
     */
    private String text;
    /**
     * 图片url
     */
    private String imageUrl;
    /**
     * 图片本地路径
     */
    private String imagePath;
    /**
     * 图片 Data
     */
    private Bitmap imageData;
    /**
     * 跳转链接
     */
    private String url;
    /**
     * 要分享到的渠道
     */
    private List<String> channels;

    /**
     * When no channel list was set, this returns a new empty ArrayList, so callers can iterate
     * without a null check. Each call makes a fresh empty list, so items added to that list are
     * not kept. When a list was set, the same instance passed to the builder's setChannels is
     * returned, not a copy.
     */
    public List<String> getChannels() {
        return channels == null ? new ArrayList<>() : channels;
    }

    /**
     * 小程序 userName
     */
    private String wxUserName;
    /**
     * 小程序页面路径
     */
    private String wxPath;
    /**
     * 小程序版本类型
     */
    private int wxMiniProgramType;

    public Bitmap getImageData() {
        return imageData;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public int getWxMiniProgramType() {
        return wxMiniProgramType;
    }

    public String getWxPath() {
        return wxPath;
    }

    public String getWxUserName() {
        return wxUserName;
    }

    /**
     * Text share: keeps only title, text and channels. The image, url and mini program fields stay
     * null, and the version type stays 0.
     */
    private CommonModel(CommonTextBuilder builder) {
        this.type = "text";
        this.title = builder.title;
        this.text = builder.text;
        this.channels = CommonTextBuilder.extractChannels(builder);
    }

    /**
     * Image share: copies the title, all three image sources and the channels, while text and url
     * stay null. Nothing here checks that at least one image source was set.
     */
    private CommonModel(CommonImageBuilder builder) {
        this.type = "image";
        this.title = builder.title;
        this.imagePath = builder.imagePath;
        this.imageUrl = builder.imageUrl;
        this.imageData = builder.imageData;
        this.channels = CommonImageBuilder.extractChannels(builder);
    }

    /**
     * Web page share: copies everything except the mini program fields, so wxUserName and wxPath
     * are null and wxMiniProgramType is 0.
     */
    private CommonModel(CommonWebPageBuilder builder) {
        this.type = "webPage";
        this.title = builder.title;
        this.text = builder.text;
        this.imagePath = builder.imagePath;
        this.imageUrl = builder.imageUrl;
        this.imageData = builder.imageData;
        this.url = builder.url;
        this.channels = CommonWebPageBuilder.extractChannels(builder);
    }

    /**
     * Mini program share: copies every builder field. This includes url, text and the image
     * sources alongside the mini program user name, path and version type.
     */
    private CommonModel(CommonWechatMiniProgramBuilder builder) {
        this.type = "wxMiniApp";
        this.title = builder.title;
        this.wxUserName = builder.wxUserName;
        this.wxPath = builder.wxPath;
        this.url = builder.url;
        this.text = builder.text;
        this.imagePath = builder.imagePath;
        this.imageUrl = builder.imageUrl;
        this.imageData = builder.imageData;
        this.wxMiniProgramType = builder.wxMiniProgramType;
        this.channels = CommonWechatMiniProgramBuilder.extractChannels(builder);
    }

    /**
     * All constructors are private, so outside this class instances come only from the builders'
     * build() methods.
     */
    private CommonModel() {
    }

    /**
     * Builder for a text share; each setter returns this so calls chain, e.g. new
     * CommonTextBuilder().setTitle(t).setText(s).setChannels(list).build().
     */
    public static final class CommonTextBuilder {

        String title;
        String text;
        /**
         * Stored by reference, so later changes the caller makes to this list show up in every
         * model built from this builder.
         */
        private List<String> channels;

        public CommonModel build() {
            return new CommonModel(this);
        }

        public CommonTextBuilder setChannels(List<String> channels) {
            this.channels = channels;
            return this;
        }

        public CommonTextBuilder setText(String text) {
            this.text = text;
            return this;
        }

        public CommonTextBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Hands the private channel list to the outer constructor. It returns null when
         * setChannels was never called, which getChannels later turns into an empty list.
         */
        static List extractChannels(CommonTextBuilder builder) {
            return builder.channels;
        }
    }

    /**
     * Builder for an image share; any mix of local path, URL and Bitmap may be set, and each one
     * that is set is carried into the model.
     */
    public static final class CommonImageBuilder {

        String title;
        String imagePath;
        String imageUrl;
        Bitmap imageData;
        private List<String> channels;


        public CommonModel build() {
            return new CommonModel(this);
        }

        public CommonImageBuilder setChannels(List<String> channels) {
            this.channels = channels;
            return this;
        }


        public CommonImageBuilder setImageData(Bitmap imageData) {
            this.imageData = imageData;
            return this;
        }

        public CommonImageBuilder setImagePath(String imagePath) {
            this.imagePath = imagePath;
            return this;
        }

        public CommonImageBuilder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public CommonImageBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        static List extractChannels(CommonImageBuilder builder) {
            return builder.channels;
        }
    }

    /**
     * Builder for a web page share; apart from the mini program builder, it is the only builder
     * here that takes a url, and build() does not require one.
     */
    public static final class CommonWebPageBuilder {

        String title;
        String text;
        String imagePath;
        String imageUrl;
        Bitmap imageData;

        String url;
        private List<String> channels;

        public CommonModel build() {
            return new CommonModel(this);
        }

        public CommonWebPageBuilder setChannels(List<String> channels) {
            this.channels = channels;
            return this;
        }


        public CommonWebPageBuilder setImageData(Bitmap imageData) {
            this.imageData = imageData;
            return this;
        }

        public CommonWebPageBuilder setImagePath(String imagePath) {
            this.imagePath = imagePath;
            return this;
        }

        public CommonWebPageBuilder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public CommonWebPageBuilder setText(String text) {
            this.text = text;
            return this;
        }

        public CommonWebPageBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public CommonWebPageBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        static List extractChannels(CommonWebPageBuilder builder) {
            return builder.channels;
        }
    }

    /**
     * Builder for a mini program share; wxMiniProgramType stays 0 when its setter is not called,
     * and any int given is passed through without a range check.
     */
    public static final class CommonWechatMiniProgramBuilder {

        String title;
        String wxUserName;
        String wxPath;
        String url;
        String text;
        String imagePath;
        String imageUrl;
        Bitmap imageData;
        int wxMiniProgramType;
        private List<String> channels;

        public CommonModel build() {
            return new CommonModel(this);
        }

        public CommonWechatMiniProgramBuilder setChannels(List<String> channels) {
            this.channels = channels;
            return this;
        }


        public CommonWechatMiniProgramBuilder setImageData(Bitmap imageData) {
            this.imageData = imageData;
            return this;
        }

        public CommonWechatMiniProgramBuilder setImagePath(String imagePath) {
            this.imagePath = imagePath;
            return this;
        }

        public CommonWechatMiniProgramBuilder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public CommonWechatMiniProgramBuilder setText(String text) {
            this.text = text;
            return this;
        }

        public CommonWechatMiniProgramBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public CommonWechatMiniProgramBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public CommonWechatMiniProgramBuilder setWxMiniProgramType(int wxMiniProgramType) {
            this.wxMiniProgramType = wxMiniProgramType;
            return this;
        }

        public CommonWechatMiniProgramBuilder setWxPath(String wxPath) {
            this.wxPath = wxPath;
            return this;
        }

        public CommonWechatMiniProgramBuilder setWxUserName(String wxUserName) {
            this.wxUserName = wxUserName;
            return this;
        }

        static List extractChannels(CommonWechatMiniProgramBuilder builder) {
            return builder.channels;
        }
    }
}
