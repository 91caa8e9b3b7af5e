package com.alvivel.android.student.mall.model;

import com.alvivel.android.library.model.BaseJsonModel;

/**
 * One entry of the user's mall exchange record: type 1 is actual goods (bought at customerTime),
 * type 0 a virtual accessory (valid until endTime, possibly in use).
 */
public class ExchangeHistory extends BaseJsonModel {

    private static final long serialVersionUID = 1L;

    private String accessoryId;

    private String name;

    private String subName;

    private String bgImg;

    private String url;

    private int type;

    private String customerTime;

    private String endTime;

    private boolean expired;

    private boolean using;

    public String getAccessoryId() {
        return accessoryId;
    }

    public String getName() {
        return name;
    }

    public String getSubName() {
        return subName;
    }

    public String getBgImg() {
        return bgImg;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    public String getCustomerTime() {
        return customerTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public boolean isExpired() {
        return expired;
    }

    public boolean isUsing() {
        return using;
    }

    public void setUsing(boolean using) {
        this.using = using;
    }
}
