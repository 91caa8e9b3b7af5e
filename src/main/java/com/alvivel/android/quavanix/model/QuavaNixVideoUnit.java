/*
 * Parcelable form of a BaseVideoUnit carrying its id, name, cover, url and two reading statistics.
 * The parcel constructor reads the fields back in exactly the order writeToParcel writes them.
 */
package com.alvivel.android.quavanix.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvivel.android.library.model.BaseVideoUnit;

/**
 * A sing-dance video that a user can record along with; passed between screens as a Parcelable.
 */
public class QuavaNixVideoUnit extends BaseVideoUnit implements Parcelable {

    /**
     * Used by Parcel and Intent extras to rebuild instances from a parcel.
     */
    public static final Creator<QuavaNixVideoUnit> CREATOR = new Creator<QuavaNixVideoUnit>() {
        @Override
        public QuavaNixVideoUnit createFromParcel(Parcel in) {
            return new QuavaNixVideoUnit(in);
        }

        @Override
        public QuavaNixVideoUnit[] newArray(int size) {
            return new QuavaNixVideoUnit[size];
        }
    };

    public QuavaNixVideoUnit() {
    }

    /**
     * Order and types must match writeToParcel field for field; a new field needs the same place
     * in both.
     */
    protected QuavaNixVideoUnit(Parcel in) {
        id = in.readString();
        name = in.readString();
        cover = in.readString();
        url = in.readString();
        readingStatisticsId = in.readInt();
        readingCount = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(cover);
        dest.writeString(url);
        dest.writeInt(readingStatisticsId);
        dest.writeLong(readingCount);
    }

    @Override
    public int describeContents() {
        // Holds no file descriptors, so no content flags are reported.
        return 0;
    }
}
