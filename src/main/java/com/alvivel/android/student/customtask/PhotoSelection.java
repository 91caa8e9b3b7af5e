/*
 * Keeps the picked media split into videos and images, and presents them as one list with all
 * videos first and then all images.
 */
package com.alvivel.android.student.customtask;

import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;
import java.util.List;

public class PhotoSelection {
    private final ArrayList<Photo> videos = new ArrayList<Photo>();
    private final ArrayList<Photo> images = new ArrayList<Photo>();

    public void addPhoto(Photo photo) {
        if (photo == null) {
            return;
        }

        // Any type string that contains "video" goes to videos; everything else is stored as an
        // image.
        if (photo.type.contains("video")) {
            videos.add(photo);
        } else {
            images.add(photo);
        }
    }

    public void addPhotos(List<Photo> photos) {
        if (photos == null) {
            return;
        }

        for (Photo photo : photos) {
            addPhoto(photo);
        }
    }

    public Photo getPhoto(int position) {
        // A position is mapped onto videos first and then images. For example, with 2 videos,
        // position 3 is images index 1.
        if (position < videos.size()) {
            return videos.get(position);
        } else {
            return images.get(position - videos.size());
        }
    }

    public Photo removePhoto(int position) {
        if (position < videos.size()) {
            return videos.remove(position);
        } else {
            return images.remove(position - videos.size());
        }
    }

    public int getVideoCount() {
        return videos.size();
    }

    public int getImageCount() {
        return images.size();
    }

    public int getTotalCount() {
        return getVideoCount() + getImageCount();
    }

    public ArrayList<Photo> getImages() {
        // This returns the internal list itself, so changes made through it change this selection.
        return images;
    }
}
