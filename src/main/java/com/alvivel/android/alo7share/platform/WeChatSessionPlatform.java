/*
 * Shares to a WeChat chat session and launches mini programs. share first downloads the model's
 * image URL. In the download callback it picks a branch by the model's type, compared
 * case-insensitively: webPage, wxMiniApp, image or text; any other type sends nothing. For mini
 * programs the thumbnail is loaded through Glide and the request is sent from Glide's target
 * callbacks, not from share itself. Errors use the base class codes and go through
 * ShareEngineListenerManager.
 */
package com.alvivel.android.alo7share.platform;

import static com.bumptech.glide.request.RequestOptions.bitmapTransform;

import com.bumptech.glide.request.transition.Transition;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alvivel.android.alo7share.model.WechatModel;
import com.alvivel.android.alo7share.transform.ImageDownloader;
import com.alvivel.android.alo7share.transform.ImageVerifier;
import com.alvivel.android.alo7share.transform.RatioBitmap;
import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;

import java.io.File;

import com.bumptech.glide.request.target.CustomTarget;

public final class WeChatSessionPlatform extends BaseWeChatPlatform {
    private static volatile WeChatSessionPlatform singleton;

    private WeChatSessionPlatform() {

    }

    /**
     * Same double-checked locking as the other platform singletons.
     */
    public static WeChatSessionPlatform getInstance() {
        if (singleton == null) {
            synchronized (WeChatSessionPlatform.class) {
                if (singleton == null) {
                    singleton = new WeChatSessionPlatform();
                }
            }
        }
        return singleton;
    }

    /**
     * Static package-level entry that forwards to the private shareToMiniProgram; the Glide
     * callbacks call it with an explicit instance.
     */
    static void shareMiniProgram(WeChatSessionPlatform weChatSessionPlatform, String url,
                                 int miniProgramType, String userName, String path, String title, String text,
                                 Bitmap imageData, String imagePath) {
        weChatSessionPlatform.shareToMiniProgram(url, miniProgramType, userName, path, title, text, imageData,
                imagePath);
    }

    /**
     * Builds a mini program message with the given URL, type, user name and path. The thumbnail
     * comes from the bitmap if one is given, otherwise from decoding imagePath and passing it
     * through ImageVerifier. Unlike the base share methods it returns nothing, so the caller sees
     * results only through the listener.
     */
    private void shareToMiniProgram(String webPageUrl, int miniProgramType, String userName, String path, String title
            , String text, Bitmap imageData, String imagePath) {
        WXMiniProgramObject miniprogramObj = new WXMiniProgramObject();
        miniprogramObj.webpageUrl = webPageUrl;
        miniprogramObj.miniprogramType = miniProgramType;
        miniprogramObj.userName = userName;
        miniprogramObj.path = path;
        final WXMediaMessage msg = new WXMediaMessage(miniprogramObj);
        msg.title = title;
        msg.description = text;

        if (imageData != null) {
            msg.setThumbImage(imageData);
        } else if (!TextUtils.isEmpty(imagePath)) {
            final Bitmap thumbBmp = BitmapFactory.decodeFile(imagePath);
            Bitmap bmp = ImageVerifier.getFinalMiniProgramImageBitmap(getAppContext(), thumbBmp);
            msg.setThumbImage(bmp);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.scene = getScene();
        req.message = msg;
        final ShareEngineListenerManager manager = ShareEngineListenerManager.getInstance();
        final boolean sendReq;
        try {
            sendReq = mWxApi.sendReq(req);
            // -3 when the SDK refuses the request, -1 when it throws, the same codes as the base
            // class.
            if (!sendReq) {
                manager.onError(this, -3,
                        SendReqException.create());
            }
        } catch (Exception e) {
            manager.onError(this, -1, e);
        }
    }

    @Override
    int getScene() {
        return SCENE_SESSION;
    }

    @Override
    public String getName() {
        return "wechatSession";
    }

    /**
     * Open the WeChat Mini Program
     */
    public void openWeChatMiniProgram(WechatModel wechatModel) {
        // Launches a mini program rather than sharing one: no transaction or scene is set, and the
        // user name, path and program type all come from the model.
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = wechatModel.getWxUserName();
        req.path = wechatModel.getWxPath();
        req.miniprogramType = wechatModel.getWxMiniProgramType();

        final ShareEngineListenerManager manager = ShareEngineListenerManager.getInstance();
        final boolean sendReq;
        try {
            sendReq = mWxApi.sendReq(req);
            if (!sendReq) {
                manager.onError(this, -3,
                        new SendReqException());
            }
        } catch (Exception e) {
            manager.onError(this, -1, e);
        }
    }

    /**
     * The download runs first for every type, text included. Only the model's type picks the
     * branch, and the callback treats a null imageFile as nothing downloaded.
     */
    public void share(final WechatModel wechatModel) {
        final String imageUrl = wechatModel.getImageUrl();
        ImageDownloader.create()
                .downloadImage(getAppContext(), imageUrl, new ImageDownloader.DownloadListener() {
                    @Override
                    public void onDownloadCompleted(File imageFile) {
                        final String type = wechatModel.getType();
                        if ("webPage".equalsIgnoreCase(type)) {
                            Bitmap thumbImg = null;
                            String imagePath = null;
                            // Thumbnail order for web pages: the downloaded file, then the model's
                            // local path, then its bitmap, each normalized by ImageVerifier. With
                            // none of these the page is sent without a thumbnail.
                            if (imageFile != null) {
                                imagePath = ImageVerifier.getFinalWebImagePath(getAppContext(),
                                        imageFile);
                            } else if (!TextUtils.isEmpty(wechatModel.getImagePath())) {
                                imagePath = ImageVerifier.getFinalWebImagePath(getAppContext(),
                                        new File(wechatModel.getImagePath()));
                            } else if (wechatModel.getImageData() != null) {
                                thumbImg = ImageVerifier.getFinalWebImageBitmap(getAppContext(),
                                        wechatModel.getImageData());
                            }
                            shareToWebPage(wechatModel.getUrl(), wechatModel.getTitle(),
                                    wechatModel.getText(),
                                    thumbImg, imagePath);
                        } else if ("wxMiniApp".equalsIgnoreCase(type)) {
                            // Same order for mini programs, with the default icon path as the last
                            // resort, so Glide always has something to load. The type is Object
                            // because Glide's load accepts a path string or a Bitmap.
                            Object source;
                            if (imageFile != null) {
                                source = imageFile.getAbsolutePath();
                            } else if (!TextUtils.isEmpty(wechatModel.getImagePath())) {
                                source = wechatModel.getImagePath();
                            } else if (wechatModel.getImageData() != null) {
                                source = wechatModel.getImageData();
                            } else {
                                source = ImageVerifier.getDefaultIconImagePath(getAppContext());
                            }
                            // The bitmap Glide loads gets a RatioBitmap(5, 4) transform and then
                            // getFinalMiniProgramImageBitmap. It is sent with a null imagePath, so
                            // shareToMiniProgram uses the bitmap.
                            Glide.with(getAppContext())
                                    .asBitmap()
                                    .load(source)
                                    .apply(bitmapTransform(new RatioBitmap(5, 4)))
                                    .into(new CustomTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(@NonNull Bitmap resource,
                                                                    @Nullable Transition<? super Bitmap> transition) {
                                            Bitmap bitmap =
                                                    ImageVerifier
                                                            .getFinalMiniProgramImageBitmap(getAppContext(),
                                                                    Bitmap.createBitmap(resource));
                                            shareMiniProgram(WeChatSessionPlatform.this, wechatModel.getUrl()
                                                    , wechatModel.getWxMiniProgramType(),
                                                    wechatModel.getWxUserName(), wechatModel.getWxPath(),
                                                    wechatModel.getTitle(), wechatModel.getText(), bitmap, null);
                                        }

                                        // onLoadCleared also sends the share, using the default
                                        // icon decoded from its path.
                                        @Override
                                        public void onLoadCleared(@Nullable Drawable placeholder) {
                                            final Bitmap bitmap =
                                                    BitmapFactory.decodeFile(ImageVerifier
                                                            .getDefaultIconImagePath(getAppContext()));
                                            shareMiniProgram(WeChatSessionPlatform.this, wechatModel.getUrl()
                                                    , wechatModel.getWxMiniProgramType(),
                                                    wechatModel.getWxUserName(), wechatModel.getWxPath(),
                                                    wechatModel.getTitle(), wechatModel.getText(), bitmap, null);
                                        }

                                        @Override
                                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                            // After CustomTarget's own failure handling, the share
                                            // is still sent, with the default icon as its
                                            // thumbnail.
                                            super.onLoadFailed(errorDrawable);
                                            final Bitmap bitmap =
                                                    BitmapFactory.decodeFile(ImageVerifier
                                                            .getDefaultIconImagePath(getAppContext()));
                                            shareMiniProgram(WeChatSessionPlatform.this, wechatModel.getUrl()
                                                    , wechatModel.getWxMiniProgramType(),
                                                    wechatModel.getWxUserName(), wechatModel.getWxPath(),
                                                    wechatModel.getTitle(), wechatModel.getText(), bitmap, null);
                                        }
                                    });
                        } else {
                            // Image and text branches: a downloaded file takes precedence over the
                            // model's path, and shareToImage in turn prefers that path over the
                            // model's bitmap.
                            String imagePath = null;
                            if (imageFile != null) {
                                imagePath = imageFile.getAbsolutePath();
                            } else if (!TextUtils.isEmpty(wechatModel.getImagePath())) {
                                imagePath = wechatModel.getImagePath();
                            }
                            Bitmap imageData = wechatModel.getImageData();
                            if ("image".equalsIgnoreCase(type)) {
                                shareToImage(imageData, imagePath);
                            } else if ("text".equalsIgnoreCase(type)) {
                                shareToText(wechatModel.getText());
                            }
                        }
                    }
                });
    }
}
