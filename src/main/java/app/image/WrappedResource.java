/*
 * Base Glide resource that holds one non-null object, reports that object's runtime class, and
 * always reports a size of 1.
 */
package app.image;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;

public abstract class WrappedResource implements Resource {

  protected final Object value;

  public WrappedResource(Object value) {
    this.value = Preconditions.checkNotNull(value);
  }

  @Override
  public final Object get() {
    return value;
  }

  @Override
  public Class getResourceClass() {
    return value.getClass();
  }

  @Override
  public final int getSize() {
    return 1;
  }

  /**
   * Releases nothing; subclasses may override this.
   */
  @Override
  public void recycle() {
  }

}
