/*
 * Short names for Glide's disk cache strategies.
 */
package imagecache;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Disk cache strategies for image requests.
 */
public abstract class CacheStrategy {

    /**
     * DEFAULT and STANDARD both stand for AUTOMATIC, so either one caches the same way.
     */
    public static final DiskCacheStrategy DEFAULT = DiskCacheStrategy.AUTOMATIC;
    public static final DiskCacheStrategy STANDARD = DiskCacheStrategy.AUTOMATIC;
    public static final DiskCacheStrategy ALL = DiskCacheStrategy.ALL;
    public static final DiskCacheStrategy NONE = DiskCacheStrategy.NONE;
    public static final DiskCacheStrategy DATA = DiskCacheStrategy.DATA;
    public static final DiskCacheStrategy RESOURCE = DiskCacheStrategy.RESOURCE;
}
