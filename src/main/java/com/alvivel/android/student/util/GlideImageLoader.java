/*
 * Serves as a singleton image engine for the photo picker library, passing each request to Glide
 * through a request manager bound to the given context.
 */
package com.alvivel.android.student.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import image.ImageOptions;

import com.huantansheng.easyphotos.engine.ImageEngine;

import java.util.concurrent.ExecutionException;

public class GlideImageLoader implements ImageEngine {

  /**
   * volatile lets the double-checked locking in getInstance publish a fully built instance to
   * other threads.
   */
  private static volatile GlideImageLoader instance;

  private GlideImageLoader() {}

  public static GlideImageLoader getInstance() {
    if (instance == null) {
      synchronized (GlideImageLoader.class) {
        if (instance == null) {
          instance = new GlideImageLoader();
        }
      }
    }
    return instance;
  }

  @Override
  public Bitmap loadBitmapSync(Context context, Uri uri, int width, int height)
      throws InterruptedException, ExecutionException {
    // Blocks the calling thread until Glide decodes the bitmap at the requested width and height;
    // interruption and load failure surface as the declared exceptions.
    return Glide.with(context).asBitmap().load(uri).submit(width, height).get();
  }

  @Override
  public void loadGif(Context context, Uri uri, ImageView imageView) {
    Glide.with(context).asGif().load(uri).apply(ImageOptions.placeholder()).into(imageView);
  }

  @Override
  public void loadWithPlaceholder(Context context, Uri uri, ImageView imageView) {
    // Unlike loadBitmap, shows the shared ImageOptions placeholder while loading.
    Glide.with(context).load(uri).apply(ImageOptions.placeholder()).into(imageView);
  }

  @Override
  public void loadBitmap(Context context, Uri uri, ImageView imageView) {
    Glide.with(context).asBitmap().load(uri).into(imageView);
  }
}
