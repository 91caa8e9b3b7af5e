/*
 * Holds one advert deserialized through BaseJsonModel: its name, image, destination, mini-program
 * id, jump parameter, jump type and share-bar settings. The class has no logic or setters; each
 * field is read through a plain getter.
 */
package com.alvivel.android.dubbing.model;

import com.alvivel.android.library.model.BaseJsonModel;

/**
 * 广告
 */
public class Advert extends BaseJsonModel {
    public static final String ADVERT_TYPE_ALBUM_VIDEO = "album_video";
    public static final String ADVERT_TYPE_ALBUM_WORK = "album_work";
    public static final String ADVERT_TYPE_VIDEO = "video";
    public static final String ADVERT_TYPE_PAGE = "page";
    /**
     * A fixed serial version keeps serialized instances compatible as long as the field set does
     * not change.
     */
    private static final long serialVersionUID = 7819360620465302462L;

    private String name;
    private String id;
    private String imgUrl;
    /**
     * 目的地
     */
    private String destination;
    /**
     * 微信小程序APPID
     */
    private String wxMiniAppId;

    /**
     * 跳转参数
     */
    private String parameter;
    /**
     * 广告位跳转类型
     */
    private String advertType;

    /**
     * 是否开启分享
     */
    private boolean shareSwitch;

    /**
     * 分享条标题
     */
    private String shareTitle;

    /**
     * 分享条内容
     */
    private String shareContent;

    /**
     * 分享条图标
     */
    private String shareIcon;

    /**
     * Overrides the BaseJsonModel id accessor with the advert's own id string.
     */
    @Override
    public String getId() {
        return id;
    }

    public String getAdvertType() {
        return advertType;
    }

    public String getDestination() {
        return destination;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getParameter() {
        return parameter;
    }

    /**
     * Boxes the primitive shareSwitch into a Boolean, so the result is never null; an unset flag
     * reads as false.
     */
    public Boolean getShareSwitch() {
        return shareSwitch;
    }

    public String getWxMiniAppId() {
        return wxMiniAppId;
    }

    public String getName() {
        return name;
    }

    public String getShareContent() {
        return shareContent;
    }

    public String getShareIcon() {
        return shareIcon;
    }

    public String getShareTitle() {
        return shareTitle;
    }
}
