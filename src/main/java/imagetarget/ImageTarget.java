package imagetarget;

import com.bumptech.glide.request.target.Target;

/** The target an image request delivers to, as handed to an ImageRequestListener. */
public final class ImageTarget<R> {

    private final Target<R> target;

    public ImageTarget(Target<R> target) {
        this.target = target;
    }

    public Target<R> getTarget() {
        return target;
    }
}
