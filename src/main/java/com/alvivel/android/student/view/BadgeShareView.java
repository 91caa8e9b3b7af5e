/*
 * Builds a scrollable badge share card for the logged-in user: title with the child's name,
 * avatar, badge name, requirement, claim date, badge image and organization info. prepareShare
 * zips prepareUser and bindBadge. Each of those sets its text right away and returns an Observable
 * for its image load, with errors mapped to false and a 3-second timeout that falls back to false.
 * The zipped result is the badge flag alone, and the avatar side only decides when zip can emit.
 * getOrgInfo returns ShareOrganizationLayout's own Observable.
 */
package com.alvivel.android.student.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.alvivel.android.library.view.AvatarView;
import com.alvivel.android.student.model.BadgeInfo;
import com.alvivel.android.student.util.AppUtil;
import com.alvivel.android.student.util.ImageLoader;
import com.alvivel.android.student.util.UserSession;
import com.anyang.android.student.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.concurrent.TimeUnit;

import avatar.AvatarLoader;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.schedulers.Schedulers;
import screen.ScreenUtil;
import text.StringUtils;

public class BadgeShareView extends NestedScrollView {

    AvatarView avatarView;
    TextView userNameView;
    ImageView badgeBgView;
    ImageView badgeImageView;
    TextView badgeNameView;
    TextView badgeRequirementView;
    TextView badgeClaimDateView;
    ShareOrganizationLayout shareOrgLayout;

    public BadgeShareView(Context context) {
        this(context, null);
    }

    public BadgeShareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BadgeShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = LayoutInflater.from(context).inflate(R.layout.badge_share_layout, this, true);

        setBackgroundResource(com.alvivel.android.utils.R.color.white);
        // Minimum height is the screen minus the status bar, so the card fills the screen even
        // with short content.
        setMinimumHeight(ScreenUtil.getScreenHeight() - ScreenUtil.getStatusBarHeight());

        avatarView = view.findViewById(R.id.user_avatar);
        userNameView = view.findViewById(R.id.user_name);
        badgeBgView = view.findViewById(R.id.badge_bg);
        badgeImageView = view.findViewById(R.id.badge_image);
        badgeNameView = view.findViewById(R.id.badge_name);
        badgeRequirementView = view.findViewById(R.id.badge_requirement);
        badgeClaimDateView = view.findViewById(R.id.badge_claim_date);
        shareOrgLayout = view.findViewById(R.id.share_org_info);
        // Organization info is forced visible whatever the layout file sets.
        shareOrgLayout.setVisibility(VISIBLE);
    }

    public void setTitle(String title) {
        userNameView.setText(title);
    }

    public void setBadgeName(String name) {
        badgeNameView.setText(name);

    }

    public void setBadgeRequirement(String detail) {
        badgeRequirementView.setText(detail);
    }

    public void setBadgeClaimDate(String date) {
        badgeClaimDateView.setText(date);
    }

    public Observable loadAvatar(final String avatarBoxUrl) {
        // The subscribe body starts AvatarLoader with session values but never calls the emitter.
        // This Observable therefore emits only through the timeout fallback, false after 3000 ms.
        Observable avatarBoxObservable = Observable
            .create(new ObservableOnSubscribe() {
                @Override
                public void subscribe(final ObservableEmitter emitter) {
                    AvatarLoader.builder().url(UserSession.getAvatarUrl()).placeholder(ImageLoader.getPortraitRes(UserSession.getGender())).avatarBox(UserSession.getAvatarBox()).into(avatarView);
                }
            })
            .onErrorReturnItem(false)
            .subscribeOn(AndroidSchedulers.mainThread())
            .timeout(3000L, TimeUnit.MILLISECONDS, Observable.just(false));
        return avatarBoxObservable;
    }


    public Observable loadBadgeImage(final String url) {

        Observable badgeImageObservable = Observable
            .create(new ObservableOnSubscribe() {
                @Override
                public void subscribe(final ObservableEmitter emitter) {
                    RequestOptions options = new RequestOptions();
                    // Pads use badge_loading_pad and other devices badge_loading_max; the same
                    // drawable serves as placeholder and error image.
                    int placeholder = AppUtil.isPad() ? R.drawable.badge_loading_pad :
                                      R.drawable.badge_loading_max;
                    options.placeholder(placeholder).
                        error(placeholder).
                        centerCrop();

                    // The listener turns the load into one result: true then complete on success,
                    // an error on failure that onErrorReturnItem maps to false. Both callbacks
                    // return false, so Glide still puts the image or error drawable into
                    // badgeImageView.
                    Glide.with(getContext()).load(url).apply(options).listener(new RequestListener<Drawable>() {

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // The timeout may already have switched to its fallback and disposed
                            // this source, so emitting is guarded.
                            if (!emitter.isDisposed()) {
                                emitter.onError(e);
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            if (!emitter.isDisposed()) {
                                emitter.onNext(true);
                                emitter.onComplete();
                            }
                            return false;
                        }
                    }).into(badgeImageView);

                }
            })
            .onErrorReturnItem(false)
            .subscribeOn(AndroidSchedulers.mainThread())
            .timeout(3000L, TimeUnit.MILLISECONDS, Observable.just(false));

        return badgeImageObservable;
    }

    public Observable getOrgInfo() {
        return shareOrgLayout.refreshOrganization();
    }

    public Observable prepareShare(BadgeInfo badgeInfo) {
        // Logged out or no badge fails at once with an error, while the inner loads map their
        // failures to false; the onErrorReturnItem below does not cover this early return.
        if (!UserSession.isLoggedIn() || badgeInfo == null) {
            return Observable.error(new RuntimeException("Nothing to share"));
        }

        // zip waits for one item from each side, so the result comes after the slower one; the
        // avatar flag is dropped and only badgeLoaded is returned.
        return Observable.zip(prepareUser(), bindBadge(badgeInfo), new BiFunction<Boolean, Boolean, Boolean>() {
            @Override
            public Boolean apply(Boolean imageLoaded, Boolean badgeLoaded) {
                return badgeLoaded;
            }
        }).onErrorReturnItem(false);
    }

    /**
     * Fills the user part of the share image: the title with the child's name and the session
     * avatar. Emits once the avatar is done (or timed out).
     */
    public Observable prepareUser() {
        setTitle(getSharedImageTitle());
        // The avatar load is subscribed on the main thread and observed on the io scheduler.
        return loadAvatar(UserSession.getAvatarUrl()).observeOn(Schedulers.io());
    }

    /**
     * Fills the badge part of the share image. Emits whether the badge image loaded, 200 ms after
     * it did so the view has drawn it.
     */
    public Observable bindBadge(BadgeInfo badgeInfo) {
        setBadgeName(badgeInfo.badgeName);
        setBadgeRequirement(badgeInfo.detail);
        // badge_date takes one argument, the acquire date.
        setBadgeClaimDate(String.format(getContext().getString(R.string.badge_date), badgeInfo.getAcquireDate()));
        // Text is set synchronously before the image Observable is returned. The 200 ms delay also
        // applies to the false from a failure or timeout.
        return loadBadgeImage(badgeInfo.iconUrl).observeOn(Schedulers.io())
                .delay(200L, TimeUnit.MILLISECONDS);
    }

    private String getSharedImageTitle() {
        // Name order is Chinese name, then English name, then avatar name; if all are empty the
        // title gets an empty name.
        String childName = "";

        if (StringUtils.isNotEmpty(UserSession.getChineseName())) {
            childName = UserSession.getChineseName();
        }
        else if (StringUtils.isNotEmpty(UserSession.getEnglishName())) {
            childName = UserSession.getEnglishName();
        }
        else if (StringUtils.isNotEmpty(UserSession.getAvatarName())) {
            childName = UserSession.getAvatarName();
        }

        return getContext().getString(R.string.shared_badge_title, childName);
    }
}
