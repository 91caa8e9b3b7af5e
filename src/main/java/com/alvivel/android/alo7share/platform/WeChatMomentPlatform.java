/*
 * Shares a model to the WeChat Moments scene. It fetches the model's image URL through
 * ImageDownloader, then, in the callback, picks an image source and hands the prepared pieces to
 * the share methods inherited from BaseWeChatPlatform. Web page shares get a thumbnail shrunk by
 * ImageVerifier, while image shares pass the path and image data unchanged. One lazily created
 * instance serves all callers.
 */
package com.alvivel.android.alo7share.platform;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alvivel.android.alo7share.model.WechatMomentModel;
import com.alvivel.android.alo7share.transform.ImageDownloader;
import com.alvivel.android.alo7share.transform.ImageVerifier;

import java.io.File;

/**
 * WeChat Moments (the timeline scene). It shares the "wechatSession" app id with
 * WeChatSessionPlatform.
 */
public final class WeChatMomentPlatform extends BaseWeChatPlatform {
    /**
     * volatile so that a thread skipping the lock in getInstance sees a fully built instance.
     */
    private static volatile WeChatMomentPlatform singleton;

    private WeChatMomentPlatform() {
    }

    public static WeChatMomentPlatform getInstance() {
        // Double-checked: the lock is taken only while no instance exists, and the inner check
        // stops two threads that both passed the outer one from each creating an instance.
        if (singleton == null) {
            synchronized (WeChatMomentPlatform.class) {
                if (singleton == null) {
                    singleton = new WeChatMomentPlatform();
                }
            }
        }
        return singleton;
    }

    @Override
    int getScene() {
        return SCENE_TIMELINE;
    }

    @Override
    public String getName() {
        return "wechatMoment";
    }

    /**
     * Downloads imageUrl first, then dispatches on the type, ignoring case: "webPage", "image" or
     * "text"; any other type does nothing. The image source order is the downloaded file, then the
     * model's image path, then the model's bitmap. The outcome reaches callers only through the
     * listener.
     */
    public void share(final WechatMomentModel model) {
        ImageDownloader.create()
                .downloadImage(getAppContext(), model.getImageUrl(), new ImageDownloader.DownloadListener() {
                    @Override
                    public void onDownloadCompleted(File imageFile) {
                        // Runs on the main thread, as ImageDownloader delivers there; imageFile is
                        // null when the model had no URL or the download failed.
                        final String type = model.getType();
                        if ("webPage".equalsIgnoreCase(type)) {
                            Bitmap thumbImg = null;
                            String imagePath = null;
                            // At most one of thumbImg and imagePath gets set. A path whose file is
                            // missing yields null without falling back to the bitmap, so both can
                            // stay null.
                            if (imageFile != null) {
                                imagePath = ImageVerifier.getFinalWebImagePath(getAppContext(), imageFile);
                            } else if (!TextUtils.isEmpty(model.getImagePath())) {
                                imagePath = ImageVerifier.getFinalWebImagePath(getAppContext(),
                                        new File(model.getImagePath()));
                            } else if (model.getImageData() != null) {
                                thumbImg = ImageVerifier.getFinalWebImageBitmap(getAppContext(),
                                        model.getImageData());
                            }
                            shareToWebPage(model.getUrl(), model.getTitle(), model.getText(),
                                    thumbImg, imagePath);
                        } else if ("image".equalsIgnoreCase(type)) {
                            String imagePath = null;
                            if (imageFile != null) {
                                imagePath = imageFile.getAbsolutePath();
                            } else if (!TextUtils.isEmpty(model.getImagePath())) {
                                imagePath = model.getImagePath();
                            }
                            shareToImage(model.getImageData(), imagePath);
                        } else if ("text".equalsIgnoreCase(type)) {
                            shareToText(model.getText());
                        }
                    }
                });
    }
}
