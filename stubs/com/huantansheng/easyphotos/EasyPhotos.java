// Stand-in for the unserved EasyPhotos library: picks photos with the system document picker.
package com.huantansheng.easyphotos;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ContentResolver;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;

import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class EasyPhotos {

    private EasyPhotos() {
    }

    public static AlbumBuilder createAlbum(Activity activity, boolean isShowCamera, boolean useWidth,
                                           ImageEngine imageEngine) {
        // This stub ignores isShowCamera, useWidth and imageEngine. EasyPhotos uses them for its
        // own album screen, which can show a camera entry. Here the builder only leads to the
        // system document picker.
        return new AlbumBuilder(activity);
    }

    /**
     * Album options; start opens the picker and reports the picked photos (copied to the cache so
     * each has a file path) to the callback.
     */
    public static final class AlbumBuilder {

        private final Activity activity;
        private int count = 1;
        private final List<String> types = new ArrayList<>();

        AlbumBuilder(Activity activity) {
            this.activity = activity;
        }

        public AlbumBuilder setCount(int selectorMaxCount) {
            this.count = Math.max(1, selectorMaxCount);
            return this;
        }

        /**
         * This stub ignores the flag. In EasyPhotos it shows or hides the puzzle menu.
         */
        public AlbumBuilder setPuzzleMenu(boolean shouldShow) {
            return this;
        }

        /**
         * This stub ignores the flag, unlike EasyPhotos, where it decides whether GIFs are listed.
         */
        public AlbumBuilder setGif(boolean shouldShow) {
            return this;
        }

        /**
         * Only these mime type prefixes, e.g. "video"; images by default.
         */
        public AlbumBuilder filter(String... mimeTypes) {
            for (String type : mimeTypes) {
                types.add(type);
            }
            return this;
        }

        public void start(SelectCallback callback) {
            FragmentManager manager = activity.getFragmentManager();
            PickerFragment fragment = new PickerFragment();
            fragment.callback = callback;
            fragment.count = count;
            fragment.mimeType = types.isEmpty() ? "image/*" : types.get(0) + "/*";
            manager.beginTransaction().add(fragment, "easyphotos_picker").commitAllowingStateLoss();
        }
    }

    /**
     * Headless fragment that runs the picker and turns its answer into photos.
     */
    public static final class PickerFragment extends Fragment {

        private static final int REQUEST_PICK = 0x3e7;

        SelectCallback callback;
        int count;
        String mimeType;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType(mimeType);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, count > 1);
            startActivityForResult(intent, REQUEST_PICK);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode != REQUEST_PICK) {
                return;
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (resultCode != Activity.RESULT_OK || data == null || callback == null) {
                if (callback != null) {
                    callback.onCancel();
                }
                return;
            }
            List<Uri> uris = new ArrayList<>();
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            ArrayList<Photo> photos = new ArrayList<>();
            for (Uri uri : uris) {
                if (photos.size() >= count) {
                    break;
                }
                Photo photo = toPhoto(uri);
                if (photo != null) {
                    photos.add(photo);
                }
            }
            if (photos.isEmpty()) {
                callback.onCancel();
            } else {
                // isOriginal is always false in this stub. EasyPhotos reports whether the user
                // chose the original picture.
                callback.onResult(photos, false);
            }
        }

        private Photo toPhoto(Uri uri) {
            ContentResolver resolver = getActivity().getContentResolver();
            String name = "photo_" + System.currentTimeMillis();
            long size = 0;
            Cursor cursor = resolver.query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                        int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                        if (nameIndex >= 0 && cursor.getString(nameIndex) != null) {
                            name = cursor.getString(nameIndex);
                        }
                        if (sizeIndex >= 0) {
                            size = cursor.getLong(sizeIndex);
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
            File dir = new File(getActivity().getCacheDir(), "easyphotos");
            dir.mkdirs();
            File file = new File(dir, System.nanoTime() + "_" + name.replace('/', '_'));
            try {
                InputStream in = resolver.openInputStream(uri);
                if (in == null) {
                    return null;
                }
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } finally {
                    out.close();
                    in.close();
                }
            } catch (Exception e) {
                return null;
            }
            String type = resolver.getType(uri);
            // Width, height and duration stay 0 in this stub. EasyPhotos fills them from the media
            // store.
            return new Photo(name, uri, file.getAbsolutePath(), file.lastModified(), 0, 0,
                    size > 0 ? size : file.length(), 0, type == null ? mimeType : type);
        }
    }
}
