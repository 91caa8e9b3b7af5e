/*
 * Configures Glide for the app: sets the log level to WARN when PathUtil.isLogEnabled() is true,
 * and makes GlideDefaultOptions the default request options.
 */
package com.alvivel.android.student.glide;

import android.content.Context;
import android.util.Log;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.AppGlideModule;

import imageloader.GlideDefaultOptions;

import util.PathUtil;

public class ASGlideModule extends AppGlideModule {
  @Override
  public void applyOptions(Context context, GlideBuilder builder) {
    if (PathUtil.isLogEnabled()) {
      builder.setLogLevel(Log.WARN);
    }

    builder.setDefaultRequestOptions(new GlideDefaultOptions());
  }
}
