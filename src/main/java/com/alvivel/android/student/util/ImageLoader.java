/*
 * Wraps Glide for the app's image views. The load overloads all funnel into loadImageInternal,
 * which adds the optional placeholder and error drawables, a fixed center crop, automatic disk
 * caching and an optional size in dp. Separate paths build rounded-corner bitmap requests for
 * logos and avatars. The with, from and builder methods hand out ImageRequests and AvatarLoader
 * objects for callers that configure a request themselves. Every direct load first checks that the
 * view's Activity is not destroyed, and small helpers turn drawables into bitmaps and gender codes
 * into default portrait resources.
 */
package com.alvivel.android.student.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.alvivel.android.dubbing.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import avatar.AvatarLoader;
import image.ImageRequests;
import com.alvivel.android.aoc.utils.DisplayUtils;

/**
 * 图片加载工具类
 */
public abstract class ImageLoader {

    /**
     * Only an Activity context can count as destroyed; an application or other non-Activity
     * context always passes.
     */
    private static boolean isActivityDestroyed(ImageView logoImageView) {
        Context context = logoImageView.getContext();

        return context instanceof Activity && ((Activity) context).isDestroyed();
    }

    /**
     * 图片加载
     *
     * @param url       图片路径
     * @param imageView 展示image的imageView
     */
    public static void loadImage(String url, ImageView imageView) {
        loadImageWithConfig(url, imageView, Bitmap.Config.ARGB_8888);
    }

    /**
     * Loads url into imageView at full colour, without placeholder or error image.
     */
    public static void load(String url, ImageView imageView) {
        loadImageInternal(url, imageView, 0, 0, Bitmap.Config.ARGB_8888, 0, 0);
    }

    /**
     * A non-zero res serves as both placeholder and error image; 0 means none.
     */
    public static void load(String url, ImageView imageView, int res) {
        loadImageInternal(url, imageView, 0, 0, Bitmap.Config.ARGB_8888, res, res);
    }

    public static void load(String url, ImageView imageView, int placeHolderId, int errorId) {
        loadImageInternal(url, imageView, 0, 0, Bitmap.Config.ARGB_8888, placeHolderId, errorId);
    }

    /**
     * The placeholder shows while loading; a failed load leaves it in place with no error image.
     */
    public static void loadWithPlaceholder(String url, ImageView imageView, int placeHolderId) {
        loadImageInternal(url, imageView, 0, 0, Bitmap.Config.ARGB_8888, placeHolderId, 0);
    }

    /**
     * 图片加载
     * @param url 图片路径
     * @param imageView 展示image的imageView
     * @param placeHolderId 加载过程中显示图片ID
     * @param errorId 出错时显示图片ID
     */
    public static void loadImageResized(String url, ImageView imageView
                                        , int placeHolderId, int errorId){
        loadImageWithConfigSized(url, imageView, Bitmap.Config.ARGB_8888
                , placeHolderId, errorId);
    }

    /**
     * 图片加载
     *
     * @param url       图片路径
     * @param imageView 展示image的imageView
     * @param config    图片色彩设置
     */
    public static void loadImageWithConfig(String url, ImageView imageView, Bitmap.Config config) {
        // Width and height of 0 add no override, leaving Glide to size the image from the view.
        loadImageWithConfig(url, imageView, 0, 0, config);
    }

    public static void loadImageWithConfig(String url, ImageView imageView, int width, int height, Bitmap.Config config) {
        loadImageInternal(url, imageView, width, height, config, 0, 0);
    }

    public static void loadImageWithConfigSized(String url, ImageView imageView, Bitmap.Config config
                                                , int placeHolderId, int errorId){
        loadImageInternal(url, imageView, 0, 0, config, placeHolderId, errorId);
    }

    public static void loadImageInternal(String url, ImageView imageView, int width, int height
                                          , Bitmap.Config config, int placeHolderId, int errorId) {
        // Glide.with refuses to start a load for a destroyed Activity, hence the early return.
        if (isActivityDestroyed(imageView)) {
            return;
        }

        RequestOptions options = new RequestOptions();
        // A zero id means none; non-zero ids become the error and placeholder drawables.
        if(errorId != 0) {
            options.error(errorId);
        }
        if(placeHolderId != 0){
            options.placeholder(placeHolderId);
        }
        // Every load through this path is center-cropped, unanimated and cached with AUTOMATIC,
        // whatever the caller passed.
        options.dontAnimate().centerCrop().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        // Both sizes must be positive for an override, and the values are in dp: 40 by 40 becomes
        // dpToPx(40) pixels each way, while 40 by 0 is ignored.
        if(width > 0 && height > 0){
            options.override(DisplayUtils.dpToPx(width)
                    ,DisplayUtils.dpToPx(height));
        }
        Glide
                .with(imageView.getContext())
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * 加载组织Logo图片
     */
    public static void loadOrgLogo(String url, ImageView logoImageView) {
        if (isActivityDestroyed(logoImageView)) {
            return;
        }
        // The same empty logo drawable serves as placeholder and error image, and no center crop
        // is requested.
        RequestOptions bg = ImageLoader.createRequestOptions(com.anyang.android.student.R.drawable.empty_org_logo, com.anyang.android.student.R.drawable.empty_org_logo, false);
        bg = bg.fitCenter();
        // The logo is fitted inside the view and given 5 dp rounded corners.
        bg = bg.transform(new FitCenter(), new RoundedCorners(DisplayUtils.dpToPx(5.0F)));
        Glide
                .with(logoImageView.getContext())
                .asBitmap()
                .load(url)
                .apply(bg)
                .into(logoImageView);
    }


    /**
     * Zero ids add no drawables, and a center crop is added only when centerCrop is true.
     */
    public static RequestOptions createRequestOptions(int placeHolderId, int error, boolean centerCrop) {
        RequestOptions options = new RequestOptions();
        if (placeHolderId != 0) {
            options.placeholder(placeHolderId);
        }
        if (error != 0) {
            options.error(error);
        }
        if (centerCrop)
            options.centerCrop();
        return options;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // The bitmap takes the drawable's intrinsic size, so both dimensions must be positive; a
        // drawable reporting -1 makes createBitmap throw.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // Drawables that are not fully opaque get ARGB_8888 to keep alpha; opaque ones use
        // RGB_565, at half the bytes per pixel.
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // setBounds spreads the drawable over the whole bitmap before it draws onto the canvas.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static int getPortraitRes(String gender) {
        // The codes are exact and case-sensitive: "M" and "F" pick the boy and girl portraits,
        // while null, "m" or anything else gets the unknown portrait.
        if ("M".equals(gender)) {
            return R.drawable.portrait_boy;
        } else if ("F".equals(gender)) {
            return R.drawable.portrait_girl;
        }
        return com.alvivel.android.commonlib.R.drawable.portrait_unknown;
    }

    /**
     * The portrait shown for a user without an avatar, by gender ("M", "F", anything else).
     */
    public static int getDefaultAvatar(String gender) {
        return getPortraitRes(gender);
    }

    public static void loadCircleImage(String avatarUrl, ImageView imageView, int res) {
        if (isActivityDestroyed(imageView)) {
            return;
        }

        RequestOptions bg = new RequestOptions();
        // The image is center-cropped and given 5 dp rounded corners; res, when non-zero, serves
        // as both placeholder and error image.
        bg.centerCrop();
        bg.transform(new CenterCrop(), new RoundedCorners(DisplayUtils.dpToPx(5.0F)));
        bg.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        if (res != 0) {
            bg.placeholder(res);
            bg.error(res);
        }
        Glide
                .with(imageView.getContext())
                .asBitmap()
                .load(avatarUrl)
                .apply(bg)
                .into(imageView);
    }

    /**
     * Glide loads tied to the lifecycle of the page behind the context (Activity, or the whole
     * app for the application context). load(url) gives a request that also offers the gender
     * portrait placeholders.
     */
    public static ImageRequests with(Context context) {
        return ImageRequests.with(context);
    }

    /**
     * Glide loads tied to the Fragment or Activity holding the view.
     */
    public static ImageRequests with(View view) {
        return ImageRequests.with(view);
    }

    /**
     * Same as with(Context); fromContext is another alias.
     */
    public static ImageRequests withContext(Context context) {
        return ImageRequests.with(context);
    }

    public static ImageRequests fromContext(Context context) {
        return ImageRequests.with(context);
    }

    /**
     * Same as with(View), as is fromView.
     */
    public static ImageRequests withView(View view) {
        return ImageRequests.with(view);
    }

    public static ImageRequests fromView(View view) {
        return ImageRequests.with(view);
    }

    /**
     * A new avatar request: url, placeholder and decoration, then into an AvatarView.
     */
    public static AvatarLoader builder() {
        return AvatarLoader.create();
    }

    /**
     * Same as builder().
     */
    public static AvatarLoader newRequest() {
        return AvatarLoader.create();
    }
}
