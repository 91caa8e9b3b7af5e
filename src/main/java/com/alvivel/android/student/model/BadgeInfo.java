package com.alvivel.android.student.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the badge pages show of one badge type: its icon, name and detail, how many students own
 * it and, once acquired, the badge id and the date it was acquired ("yyyy-MM-dd").
 */
public class BadgeInfo implements Parcelable {

    public String id;
    public String iconUrl;
    public String badgeName;
    public String detail;
    public int count;
    public boolean isAcquired;
    public String acquireDate;

    public BadgeInfo() {
    }

    protected BadgeInfo(Parcel in) {
        id = in.readString();
        iconUrl = in.readString();
        badgeName = in.readString();
        detail = in.readString();
        count = in.readInt();
        isAcquired = in.readByte() != 0;
        acquireDate = in.readString();
    }

    public String getAcquireDate() {
        return acquireDate;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(iconUrl);
        dest.writeString(badgeName);
        dest.writeString(detail);
        dest.writeInt(count);
        dest.writeByte((byte) (isAcquired ? 1 : 0));
        dest.writeString(acquireDate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BadgeInfo> CREATOR = new Creator<BadgeInfo>() {
        @Override
        public BadgeInfo createFromParcel(Parcel in) {
            return new BadgeInfo(in);
        }

        @Override
        public BadgeInfo[] newArray(int size) {
            return new BadgeInfo[size];
        }
    };
}
