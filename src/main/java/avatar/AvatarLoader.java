package avatar;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.alvivel.android.library.R;
import com.alvivel.android.library.view.AvatarView;
import com.alvivel.android.student.util.ImageLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads a user's avatar and avatar decoration (avatar box) into an AvatarView with Glide. Each
 * factory call returns a new loader; set what is known, then call into once.
 *
 * <pre>
 * AvatarLoader.create().url(avatarUrl).placeholder(portraitRes).avatarBox(boxUrl).into(avatarView);
 * </pre>
 */
public class AvatarLoader {

    private String url;
    private int placeholderRes;
    private String gender;
    private String decorationUrl;

    protected AvatarLoader() {
    }

    public static AvatarLoader create() {
        return new AvatarLoader();
    }

    /**
     * A new loader, like create(); loaders are not shared.
     */
    public static AvatarLoader getInstance() {
        return new AvatarLoader();
    }

    /**
     * A new loader, like create().
     */
    public static AvatarLoader builder() {
        return new AvatarLoader();
    }

    /**
     * The avatar image url. Null or empty shows the placeholder.
     */
    public AvatarLoader url(@Nullable String url) {
        this.url = url;
        return this;
    }

    /**
     * Same as url.
     */
    public AvatarLoader load(@Nullable String url) {
        return url(url);
    }

    /**
     * Drawable shown while the avatar loads and when there is none or it fails. Takes precedence
     * over gender.
     */
    public AvatarLoader placeholder(int drawableRes) {
        this.placeholderRes = drawableRes;
        return this;
    }

    /**
     * Same as placeholder.
     */
    public AvatarLoader defaultAvatar(int drawableRes) {
        return placeholder(drawableRes);
    }

    /**
     * Without a placeholder, the portrait for this gender is used ("M" boy, "F" girl, otherwise
     * unknown).
     */
    public AvatarLoader gender(@Nullable String gender) {
        this.gender = gender;
        return this;
    }

    /**
     * The decoration (avatar box) image url drawn over the avatar. Null or empty removes any
     * decoration from the view.
     */
    public AvatarLoader decoration(@Nullable String decorationUrl) {
        this.decorationUrl = decorationUrl;
        return this;
    }

    /**
     * Same as decoration.
     */
    public AvatarLoader avatarBox(@Nullable String avatarBoxUrl) {
        return decoration(avatarBoxUrl);
    }

    /**
     * Same as decoration.
     */
    public AvatarLoader error(@Nullable String avatarBoxUrl) {
        return decoration(avatarBoxUrl);
    }

    /**
     * Starts both loads, tied to the lifecycle of the page holding the view. Does nothing for a
     * null view or one whose Activity is already destroyed.
     */
    public void into(@Nullable AvatarView avatarView) {
        if (avatarView == null || isDestroyed(avatarView.getContext())) {
            return;
        }
        RequestManager requestManager = Glide.with(avatarView);

        ImageView avatarImage = avatarView.findViewById(R.id.avatar);
        if (avatarImage != null) {
            RequestBuilder<Drawable> avatarRequest = requestManager.load(url);
            int placeholder = resolvePlaceholder();
            if (placeholder != 0) {
                avatarRequest = avatarRequest.apply(RequestOptions.placeholderOf(placeholder));
            }
            avatarRequest.into(avatarImage);
        }

        ImageView decorationImage = avatarView.findViewById(R.id.avatar_decoration);
        if (decorationImage != null) {
            if (TextUtils.isEmpty(decorationUrl)) {
                requestManager.clear(decorationImage);
                avatarView.setAvatarDecoration(null);
            } else {
                requestManager.load(decorationUrl).into(decorationImage);
            }
        }
    }

    private int resolvePlaceholder() {
        if (placeholderRes != 0) {
            return placeholderRes;
        }
        if (gender != null) {
            return ImageLoader.getPortraitRes(gender);
        }
        return 0;
    }

    private static boolean isDestroyed(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                return activity.isDestroyed();
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return false;
    }
}
