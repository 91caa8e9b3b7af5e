/*
 * Central lookup for the quavanix module's resources, so callers ask here instead of naming R
 * fields directly. Most methods return a raw layout, drawable or color resource id, but the yellow
 * color and the share text are resolved through the application that Utils provides.
 */
package com.alvivel.android.quavanix;

import com.alvivel.android.utils.Utils;

public abstract class QuavaNixResources {

    public static int getPlayViewLayout(){
        return R.layout.view_center_show_play;
    }

    public static int getChooseVideoBackground(){
        return R.drawable.img_bg_choose_video;
    }

    /**
     * Unlike getWorkDividerColor and getWorkListBackgroundColor, this returns a resolved color
     * value, not a color resource id.
     */
    public static int getYellowColor(){
        return Utils.getApp().getResources().getColor(R.color.center_show_yellow);
    }

    public static int getWorkDividerColor(){
        return R.color.dance_work_divider;
    }

    public static int getNoWorksBackground(){
        return R.drawable.img_center_show_no_works_bg;
    }

    public static int getNoWorksLayout(){
        return R.layout.view_no_center_show_works;
    }

    public static int getOrangeBigButtonBackground(){
        return R.drawable.btn_orange_big;
    }

    public static int getWorkListBackgroundColor(){
        return R.color.dance_work_list_bg;
    }
    public static int getWorkListBackground(){
        return R.drawable.bg_center_show_list;
    }

    public static int getGreenBigButtonBackground(){
        return R.drawable.btn_green_big;
    }

    public static int getShareBackground() {
        return R.drawable.ic_center_show_share_bg;
    }

    public static String getShareContent() {
        return Utils.getApp().getResources().getString(R.string.center_show_share_content);
    }

    public static int getOrangeBigButtonBackgroundAlt() {
        return R.drawable.btn_orange_big;
    }

}
