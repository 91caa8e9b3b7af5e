/*
 * Describes a WeChat Moments share as an object with only getters, created through four nested
 * builders that feed matching private constructors. WechatMomentTypeBuilder copies a caller-chosen
 * type and all fields. The text, image and web page builders set the type to text, image or
 * webPage. There is no mini program form here, and the web page form takes no text.
 * WechatTextBuilder, WechatImageBuilder and WechatWebPageBuilder share simple names with the
 * nested builders in WechatModel but are separate types, so code that uses both must qualify them.
 */
package com.alvivel.android.alo7share.model;

import android.graphics.Bitmap;

public class WechatMomentModel {

    /**
     * 分享类型：text、image、webPage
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

    /**
     * Copies all seven fields unchanged, including any type string, so a model may hold fields its
     * type does not use.
     */
    private WechatMomentModel(WechatMomentTypeBuilder builder) {
        this.type = builder.type;
        this.title = builder.title;
        this.text = builder.text;
        this.imagePath = builder.imagePath;
        this.imageUrl = builder.imageUrl;
        this.imageData = builder.imageData;
        this.url = builder.url;
    }

    /**
     * Text share: only text is kept, while title, url and all image sources are null.
     */
    private WechatMomentModel(WechatTextBuilder builder) {
        this.type = "text";
        this.text = builder.text;
    }

    /**
     * Image share: keeps the title and the three image sources, while text and url stay null.
     */
    private WechatMomentModel(WechatImageBuilder builder) {
        this.type = "image";
        this.title = builder.title;
        this.imagePath = builder.imagePath;
        this.imageUrl = builder.imageUrl;
        this.imageData = builder.imageData;
    }

    /**
     * Web page share: text is always null here because this WechatWebPageBuilder has no text
     * field, unlike the web page form in WechatModel.
     */
    private WechatMomentModel(WechatWebPageBuilder builder) {
        this.type = "webPage";
        this.title = builder.title;
        this.imagePath = builder.imagePath;
        this.imageUrl = builder.imageUrl;
        this.imageData = builder.imageData;
        this.url = builder.url;
    }

    /**
     * All constructors are private, so instances come only from the nested builders.
     */
    private WechatMomentModel() {
    }

    /**
     * Builder whose type comes from the constructor argument and is not checked; every setter is
     * available regardless of the type given.
     */
    public static final class WechatMomentTypeBuilder {

        String type;
        String title;
        String text;
        String imagePath;
        String imageUrl;
        Bitmap imageData;
        String url;

        public WechatMomentTypeBuilder(String type) {
            this.type = type;
        }

        public WechatMomentModel build() {
            return new WechatMomentModel(this);
        }

        public WechatMomentTypeBuilder setImageData(Bitmap imageData) {
            this.imageData = imageData;
            return this;
        }

        public WechatMomentTypeBuilder setImagePath(String imagePath) {
            this.imagePath = imagePath;
            return this;
        }

        public WechatMomentTypeBuilder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public WechatMomentTypeBuilder setText(String text) {
            this.text = text;
            return this;
        }

        public WechatMomentTypeBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public WechatMomentTypeBuilder setUrl(String url) {
            this.url = url;
            return this;
        }
    }

    /**
     * Builder for a plain-text Moments share; it holds only the text, and build() does not require
     * it.
     */
    public static final class WechatTextBuilder {

        String text;

        public WechatMomentModel build() {
            return new WechatMomentModel(this);
        }

        public WechatTextBuilder setText(String text) {
            this.text = text;
            return this;
        }
    }

    public static final class WechatImageBuilder {

        String title;
        String imagePath;
        String imageUrl;
        Bitmap imageData;

        public WechatMomentModel build() {
            return new WechatMomentModel(this);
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
     * Builder for a web page share; it offers title, image and url setters but no text setter.
     */
    public static final class WechatWebPageBuilder {

        String title;
        String imagePath;
        String imageUrl;
        Bitmap imageData;

        String url;

        public WechatMomentModel build() {
            return new WechatMomentModel(this);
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

        public WechatWebPageBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public WechatWebPageBuilder setUrl(String url) {
            this.url = url;
            return this;
        }
    }
}
