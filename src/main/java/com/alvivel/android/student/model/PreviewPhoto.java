/*
 * Wraps a single Uri so it can pass through a Parcel, for example inside an Intent or Bundle.
 * writeToParcel and the Parcel constructor must write and read the same fields in the same order.
 */
package com.alvivel.android.student.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class PreviewPhoto implements Parcelable {
    private Uri PhotoUri;

    protected PreviewPhoto(Parcel in) {
        // Reads with Uri's class loader so the parcelled Uri can be rebuilt; it pairs with
        // writeParcelable in writeToParcel.
        PhotoUri = in.readParcelable(Uri.class.getClassLoader());
    }

    /**
     * Returns this so construction can chain: new PreviewPhoto().setPhotoUri(uri).
     */
    public PreviewPhoto setPhotoUri(Uri photoUri) {
        PhotoUri = photoUri;
        return this;
    }

    public Uri getPhotoUri() {
        return PhotoUri;
    }

    public static final Creator<PreviewPhoto> CREATOR = new Creator<PreviewPhoto>() {
        @Override
        public PreviewPhoto createFromParcel(Parcel in) {
            return new PreviewPhoto(in);
        }

        @Override
        public PreviewPhoto[] newArray(int size) {
            return new PreviewPhoto[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the content holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(PhotoUri, flags);
    }

    public PreviewPhoto() {
    }

}
