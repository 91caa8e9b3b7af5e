/*
 * A Glide transformation that returns the resource it is given unchanged, shared through one
 * singleton instance.
 */
package app.image;

import android.content.Context;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

import java.security.MessageDigest;

public final class IdentityTransformation implements Transformation {

  private static final Transformation INSTANCE = new IdentityTransformation();

  public static IdentityTransformation getInstance() {
    return (IdentityTransformation) INSTANCE;
  }

  private IdentityTransformation() {
    // do nothing.
  }

  @Override
  public Resource transform(Context context, Resource resource, int outWidth, int outHeight) {
    return resource;
  }

  /**
   * Writes nothing into the digest, so this transformation adds no bytes to the disk cache key.
   */
  @Override
  public void updateDiskCacheKey(MessageDigest messageDigest) {
    // do nothing.
  }

}
