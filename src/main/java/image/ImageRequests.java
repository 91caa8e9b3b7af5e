package image;


import image.ImageRequests.ImageRequest;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alvivel.android.student.util.ImageLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/**
 * Starts Glide image loads whose requests also offer gender portrait placeholders. A request is
 * bound to the lifecycle of the page that holds the context or view passed to with(), like
 * Glide.with.
 */
public final class ImageRequests {

    private final Glide glide;
    private final RequestManager requestManager;
    private final Context context;

    private ImageRequests(Context context, RequestManager requestManager) {
        this.glide = Glide.get(context);
        this.requestManager = requestManager;
        this.context = context;
    }

    /**
     * Same lifecycle rules as Glide.with(Context): an Activity context ties the loads to that
     * Activity, the application context to the whole app.
     */
    public static ImageRequests with(@NonNull Context context) {
        return new ImageRequests(context, Glide.with(context));
    }

    /**
     * Ties the loads to the Fragment or Activity that holds the view, like Glide.with(View).
     */
    public static ImageRequests with(@NonNull View view) {
        return new ImageRequests(view.getContext(), Glide.with(view));
    }

    /**
     * A drawable request for the url; a null or empty url shows the placeholder or error image.
     */
    public ImageRequest<Drawable> load(@Nullable String url) {
        return new ImageRequest<>(glide, requestManager, Drawable.class, context).load(url);
    }

    /**
     * A Glide request with the app's gender placeholder. Every standard RequestBuilder option
     * (placeholder(int), error, transform, into ...) is inherited.
     */
    public static class ImageRequest<TranscodeType> extends RequestBuilder<TranscodeType> {

        protected ImageRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
                               @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
            super(glide, requestManager, transcodeClass, context);
        }

        @NonNull
        @Override
        public ImageRequest<TranscodeType> load(@Nullable String string) {
            return (ImageRequest<TranscodeType>) super.load(string);
        }

        /**
         * Uses the portrait for the gender as placeholder: the boy portrait for "M", the girl
         * portrait for "F", the unknown portrait otherwise. Glide also shows it when the load
         * fails or the url is empty, unless an error image is set.
         */
        @NonNull
        public ImageRequest<TranscodeType> placeholder(@Nullable String gender) {
            return (ImageRequest<TranscodeType>) placeholder(ImageLoader.getPortraitRes(gender));
        }

        /**
         * Same as placeholder(String).
         */
        @NonNull
        public ImageRequest<TranscodeType> genderPlaceholder(@Nullable String gender) {
            return placeholder(gender);
        }

        /**
         * Same as placeholder(String).
         */
        @NonNull
        public ImageRequest<TranscodeType> placeholderByGender(@Nullable String gender) {
            return placeholder(gender);
        }

        /**
         * Same as placeholder(String).
         */
        @NonNull
        public ImageRequest<TranscodeType> placeholderFor(@Nullable String gender) {
            return placeholder(gender);
        }
    }
}
