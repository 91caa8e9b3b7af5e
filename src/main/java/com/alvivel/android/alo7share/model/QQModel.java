/*
 * Describes a QQ share as an object with only getters, built through one of three nested builders
 * whose build() passes the builder to a matching private constructor. QQImageBuilder sets the type
 * to image and carries only the image path and URL. QQLinkBuilder sets it to webPage and adds
 * title, title link and text. QQTypeBuilder copies every field along with whatever type string the
 * caller gives. Fields a builder does not set stay null.
 */
package com.alvivel.android.alo7share.model;

public class QQModel {
    /**
     * 分享类型
     */
    private String type;
    /**
     * 分享标题
     */
    private String title;
    /**
    * 点击标题后跳转的URL
    */
    private String titleUrl;

    /**
     * 摘要
     */
    private String text;

    /**
     * 分享图片的本地路径
     */
    private String imagePath;

    /**
     * 分享图片的网络路径
     */
    private String imageUrl;

    /**
     * Copies all six fields exactly as the builder holds them, so the model can carry fields its
     * type does not use, such as a titleUrl with type image.
     */
    private QQModel(QQTypeBuilder builder) {
        this.type = builder.type;
        this.title = builder.title;
        this.titleUrl = builder.titleUrl;
        this.text = builder.text;
        this.imagePath = builder.imagePath;
        this.imageUrl = builder.imageUrl;
    }

    /**
     * Image share: title, titleUrl and text stay null, so only the two image sources reach the
     * model.
     */
    private QQModel(QQImageBuilder builder) {
        this.type = "image";
        this.imageUrl = builder.imageUrl;
        this.imagePath = builder.imagePath;
    }

    private QQModel(QQLinkBuilder builder) {
        this.type = "webPage";
        this.title = builder.title;
        this.titleUrl = builder.titleUrl;
        this.text = builder.text;
        this.imagePath = builder.imagePath;
        this.imageUrl = builder.imageUrl;
    }

    /**
     * All constructors are private, so instances come only from the builders.
     */
    private QQModel() {
    }

    /**
     * Builder whose type comes from its constructor argument and is copied as given, without being
     * checked against image or webPage; a null argument gives a null type.
     */
    public static final class QQTypeBuilder {

        String type;
        String title;
        String titleUrl;
        String text;
        String imagePath;
        String imageUrl;

        public QQTypeBuilder(String type) {
            this.type = type;
        }

        public QQModel build() {
            return new QQModel(this);
        }

        public QQTypeBuilder setImagePath(String imagePath) {
            this.imagePath = imagePath;
            return this;
        }

        public QQTypeBuilder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public QQTypeBuilder setText(String text) {
            this.text = text;
            return this;
        }

        public QQTypeBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public QQTypeBuilder setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
            return this;
        }
    }

    /**
     * Builder for an image-only share; if neither setter is called, the model has type image and
     * no image source at all.
     */
    public static final class QQImageBuilder {

        String imagePath;
        String imageUrl;

        public QQModel build() {
            return new QQModel(this);
        }

        public QQImageBuilder setImagePath(String imagePath) {
            this.imagePath = imagePath;
            return this;
        }

        public QQImageBuilder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }
    }

    /**
     * Builder for a link share; build() requires none of the fields, so a webPage model can have a
     * null titleUrl.
     */
    public static final class QQLinkBuilder {

        String title;
        String titleUrl;
        String text;
        String imagePath;
        String imageUrl;

        public QQModel build() {
            return new QQModel(this);
        }

        public QQLinkBuilder setImagePath(String imagePath) {
            this.imagePath = imagePath;
            return this;
        }

        public QQLinkBuilder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public QQLinkBuilder setText(String text) {
            this.text = text;
            return this;
        }

        public QQLinkBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public QQLinkBuilder setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
            return this;
        }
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

    public String getTitleUrl() {
        return titleUrl;
    }

    public String getType() {
        return type;
    }
}
