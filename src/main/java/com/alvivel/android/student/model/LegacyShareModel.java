/*
 * Parses a share description from JSON into public fields, then builds the share library's
 * ShareModel from it. The web-page part always targets WeChat moments, WeChat session and QQ. A
 * WeChat mini-program part is added only when a mini-program user name is present. Both parts get
 * their image data by decoding the drawable resource whose id is in icon.
 */
package com.alvivel.android.student.model;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.alvivel.android.alo7share.model.CommonModel;
import com.alvivel.android.alo7share.model.ShareModel;
import com.alvivel.android.alo7share.model.WechatModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

public class LegacyShareModel {
    public int icon;
    public String title;
    public String content;
    public String imgUrl;
    public String shareUrl;

    public String wxUserName;
    public String wxPath;
    public int wxMiniprogramType;
    public String imagePath;

    /**
     * Gson fills the public fields by matching JSON keys to field names. Keys that are missing
     * leave the strings null and the ints 0.
     */
    public static LegacyShareModel convert2ShareModel(String json) {
        return new Gson().fromJson(json, LegacyShareModel.class);
    }

    public static ShareModel convertLegacyShareModelToWebPageMiniAppShareModel(LegacyShareModel legacyShareModel, Context context) {
        // A null model gives a null ShareModel, so callers must check the result before sharing.
        if (legacyShareModel == null) {
            return null;
        }
        WechatModel wechatModel = null;
        // A null or empty wxUserName leaves wechatModel null. The ShareModel is then built with
        // only the web-page part.
        if (legacyShareModel.wxUserName != null && legacyShareModel.wxUserName.length() > 0) {
            wechatModel = new WechatModel.WechatMiniProgramBuilder()
                    .setTitle(legacyShareModel.title)
                    .setText(legacyShareModel.content)
                    .setImageData(BitmapFactory.decodeResource(context.getResources(), legacyShareModel.icon))
                    .setWxUserName(legacyShareModel.wxUserName)
                    .setWxPath(legacyShareModel.wxPath)
                    .setWxMiniProgramType(legacyShareModel.wxMiniprogramType)
                    .build();
        }

        CommonModel commonModel = new CommonModel.CommonWebPageBuilder()
                .setChannels(new ArrayList<>(Arrays.asList("wechatMoment", "wechatSession", "qq")))
                .setTitle(legacyShareModel.title)
                .setText(legacyShareModel.content)
                .setUrl(legacyShareModel.shareUrl)
                .setImagePath(legacyShareModel.imagePath)
                .setImageUrl(legacyShareModel.imgUrl)
                .setImageData(BitmapFactory.decodeResource(context.getResources(), legacyShareModel.icon))
                .build();

        ShareModel shareModel = new ShareModel.ShareModelBuilder()
                .setCommonModel(commonModel)
                .setWechatModel(wechatModel)
                .build();
        return shareModel;
    }
}
