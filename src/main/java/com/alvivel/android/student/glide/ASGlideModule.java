package com.alvivel.android.student.glide;

import android.content.Context;
import android.util.Log;

import com.bumptech.glide.d_2;

import imageloader.GlideDefaultOptions;

import util.PathUtil;

import w8.a_2;

public class ASGlideModule extends a_2 {
  @Override
  public void b(Context context, d_2 builder) {
    // Log.WARN goes to the builder only when logging is enabled. The default options are applied
    // in every case.
    if (PathUtil.isLogEnabled()) {
      builder.c(Log.WARN);
    }

    builder.b(new GlideDefaultOptions());
  }
}
