// Stand-in for the unserved EasyPhotos library: the image loading engine an album is built with.
package com.huantansheng.easyphotos.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageEngine {

    Bitmap loadBitmapSync(Context context, Uri uri, int width, int height) throws Exception;

    void loadGif(Context context, Uri uri, ImageView imageView);

    void loadWithPlaceholder(Context context, Uri uri, ImageView imageView);

    void loadBitmap(Context context, Uri uri, ImageView imageView);
}
