/*
 * Lets subclasses handle Glide's load callbacks through an ImageTarget. The final Glide overrides
 * wrap the raw Target in a new ImageTarget on each call and hand it to the abstract callbacks.
 */
package imagerequest;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import imagetarget.ImageTarget;

/** A Glide request listener whose callbacks see the target as an ImageTarget; returning true consumes the event. */
public abstract class ImageRequestListener<R> implements RequestListener<R> {

    /**
     * Subclasses reach Glide's own Target through getTarget.
     */
    public abstract boolean onLoadFailed(GlideException e, Object model, ImageTarget<R> target, boolean isFirstResource);

    public abstract boolean onResourceReady(R resource, Object model, ImageTarget<R> target, DataSource dataSource, boolean isFirstResource);

    /**
     * Final, so every Glide callback passes through the wrapper. The subclass's boolean goes back
     * to Glide unchanged.
     */
    @Override
    public final boolean onLoadFailed(GlideException e, Object model, Target<R> target, boolean isFirstResource) {
        return onLoadFailed(e, model, new ImageTarget<R>(target), isFirstResource);
    }

    @Override
    public final boolean onResourceReady(R resource, Object model, Target<R> target, DataSource dataSource, boolean isFirstResource) {
        return onResourceReady(resource, model, new ImageTarget<R>(target), dataSource, isFirstResource);
    }
}
