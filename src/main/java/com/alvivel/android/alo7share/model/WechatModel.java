/*
 * Describes a WeChat chat share as an object with only getters, created through five nested
 * builders. WechatTypeBuilder takes the type string from its caller and copies every field. Each
 * of the other four sets the type to image, webPage, text or wxMiniApp and copies only its own
 * fields through a matching private constructor. Anything a builder does not carry stays null, or
 * 0 for wxMiniProgramType, so consumers should branch on getType() first. Builders keep their
 * state after build(), so one builder can produce several models.
 */
package com.alvivel.android.alo7share.model;

import android.graphics.Bitmap;

public class WechatModel {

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
     * Copies all ten fields whatever the type, so a model from the type builder may carry fields
     * its type does not use, e.g. a url with type text.
     */
    private WechatModel(WechatTypeBuilder builder) {
        this.type = builder.type;
        this.title = builder.title;
        this.text = builder.text;
        this.imagePath = builder.imagePath;
        this.imageUrl = builder.imageUrl;
        this.imageData = builder.imageData;
        this.url = builder.url;
        this.wxUserName = builder.wxUserName;
        this.wxPath = builder.wxPath;
        this.wxMiniProgramType = builder.wxMiniProgramType;
    }

    /**
     * Image share: keeps the title and the three image sources, while text, url and the mini
     * program fields stay null.
     */
    private WechatModel(WechatImageBuilder builder) {
        this.type = "image";
        this.title = builder.title;
        this.imagePath = builder.imagePath;
        this.imageUrl = builder.imageUrl;
        this.imageData = builder.imageData;
    }

    /**
     * Web page share: copies title, text, image sources and url. The mini program fields stay null
     * and the version type stays 0.
     */
    private WechatModel(WechatWebPageBuilder builder) {
        this.type = "webPage";
        this.title = builder.title;
        this.text = builder.text;
        this.imagePath = builder.imagePath;
        this.imageUrl = builder.imageUrl;
        this.imageData = builder.imageData;
        this.url = builder.url;
    }

    /**
     * Text share: only text is copied, so getTitle() and getUrl() return null for this type.
     */
    private WechatModel(WechatTextBuilder builder) {
        this.type = "text";
        this.text = builder.text;
    }

    /**
     * Mini program share: copies all nine builder fields; only the type string is set here rather
     * than taken from the builder.
     */
    private WechatModel(WechatMiniProgramBuilder builder) {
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
    }

    /**
     * All constructors are private, so instances come only from the nested builders.
     */
    private WechatModel() {
    }

    /**
     * Builder whose type string is taken as given, without being checked against the four values
     * the other builders use. Every setter is available whatever the type.
     */
    public static final class WechatTypeBuilder {

        String type;
        String title;
        String text;
        String imagePath;
        String imageUrl;
        Bitmap imageData;

        String url;
        String wxUserName;
        String wxPath;
        /**
         * Stays 0 when setWxMiniProgramType is not called.
         */
        int wxMiniProgramType;

        public WechatTypeBuilder(String type) {
            this.type = type;
        }

        public WechatModel build() {
            return new WechatModel(this);
        }

        public WechatTypeBuilder setImageData(Bitmap imageData) {
            this.imageData = imageData;
            return this;
        }

        public WechatTypeBuilder setImagePath(String imagePath) {
            this.imagePath = imagePath;
            return this;
        }

        public WechatTypeBuilder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public WechatTypeBuilder setText(String text) {
            this.text = text;
            return this;
        }

        public WechatTypeBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public WechatTypeBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public WechatTypeBuilder setWxMiniProgramType(int wxMiniProgramType) {
            this.wxMiniProgramType = wxMiniProgramType;
            return this;
        }

        public WechatTypeBuilder setWxPath(String wxPath) {
            this.wxPath = wxPath;
            return this;
        }

        public WechatTypeBuilder setWxUserName(String wxUserName) {
            this.wxUserName = wxUserName;
            return this;
        }
    }

    /**
     * Builder for an image share; title, path, URL and Bitmap are all optional, and build() checks
     * none of them.
     */
    public static final class WechatImageBuilder {

        String title;
        String imagePath;
        String imageUrl;
        Bitmap imageData;

        public WechatModel build() {
            return new WechatModel(this);
        }

        public WechatImageBuilder setImageData(Bitmap imageData) {
            this.imageData = imageData;
            return this;
        }

        public WechatImageBuilder setImagePath(String imagePath) {
            this.imagePath = imagePath;
            return this;
        }

        public WechatImageBuilder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public WechatImageBuilder setTitle(String title) {
            this.title = title;
            return this;
        }
    }

    /**
     * Builder for a web page share; build() requires none of its fields, including url.
     */
    public static final class WechatWebPageBuilder {

        String title;
        String text;
        String imagePath;
        String imageUrl;
        Bitmap imageData;

        String url;

        public WechatModel build() {
            return new WechatModel(this);
        }

        public WechatWebPageBuilder setImageData(Bitmap imageData) {
            this.imageData = imageData;
            return this;
        }

        public WechatWebPageBuilder setImagePath(String imagePath) {
            this.imagePath = imagePath;
            return this;
        }

        public WechatWebPageBuilder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public WechatWebPageBuilder setText(String text) {
            this.text = text;
            return this;
        }

        public WechatWebPageBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public WechatWebPageBuilder setUrl(String url) {
            this.url = url;
            return this;
        }
    }

    /**
     * Builder for a plain-text share, holding nothing but the text; an unset text gives a model
     * whose fields are all null apart from the type.
     */
    public static final class WechatTextBuilder {

        String text;

        public WechatModel build() {
            return new WechatModel(this);
        }

        public WechatTextBuilder setText(String text) {
            this.text = text;
            return this;
        }
    }

    /**
     * Builder for a mini program share; the int version type is passed through untouched, with no
     * range check, and defaults to 0.
     */
    public static final class WechatMiniProgramBuilder {

        String title;
        String wxUserName;
        String wxPath;
        String url;
        String text;
        String imagePath;
        String imageUrl;
        Bitmap imageData;
        int wxMiniProgramType;

        public WechatModel build() {
            return new WechatModel(this);
        }

        public WechatMiniProgramBuilder setImageData(Bitmap imageData) {
            this.imageData = imageData;
            return this;
        }

        public WechatMiniProgramBuilder setImagePath(String imagePath) {
            this.imagePath = imagePath;
            return this;
        }

        public WechatMiniProgramBuilder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public WechatMiniProgramBuilder setText(String text) {
            this.text = text;
            return this;
        }

        public WechatMiniProgramBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public WechatMiniProgramBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public WechatMiniProgramBuilder setWxMiniProgramType(int wxMiniProgramType) {
            this.wxMiniProgramType = wxMiniProgramType;
            return this;
        }

        public WechatMiniProgramBuilder setWxPath(String wxPath) {
            this.wxPath = wxPath;
            return this;
        }

        public WechatMiniProgramBuilder setWxUserName(String wxUserName) {
            this.wxUserName = wxUserName;
            return this;
        }
    }
}
