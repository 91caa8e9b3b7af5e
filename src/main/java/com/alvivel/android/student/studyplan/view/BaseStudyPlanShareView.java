/*
 * A base share card showing the user's name, avatar, organization and logo, built to be rendered
 * to an image. createShareObservable emits true only when the avatar load and the organization
 * refresh both report true, and it falls back to false on error. Image loads report through
 * ShareImageListener, which reaches the logo view through the static getLogoView.
 */
package com.alvivel.android.student.studyplan.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvivel.android.student.util.UserSession;
import com.alvivel.android.student.view.ShareOrganizationLayout;
import com.anyang.android.student.R;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import io.reactivex.android.schedulers.AndroidSchedulers;

public abstract class BaseStudyPlanShareView extends FrameLayout {

    private CircleImageView avatarView;
    private TextView        nameView;
    private ShareOrganizationLayout organizationView;
    private ImageView       logoView;

    protected abstract int getLayoutId();

    public BaseStudyPlanShareView(Context context, AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View rootView = inflate(context, getLayoutId(), this);
        bindViews(rootView);
        nameView.setText(UserSession.getShareName());
    }

    static ImageView getLogoView(BaseStudyPlanShareView view) {
        return view.logoView;
    }

    private void loadImage(String avatarUrl, int fileType, ImageView view, ObservableEmitter emitter) {
        Glide.with(getContext())
             .load(avatarUrl)
             .listener(new ShareImageListener(this, emitter, fileType))
             .into(view);
    }


    /**
     * Unboxes both values, so a null from either source would throw.
     */
    private static Boolean logicalAnd(Boolean avatarResult, Boolean msResult) {
        return avatarResult && msResult;
    }

    protected void bindViews(View view) {
        logoView = view.findViewById(R.id.iv_logo);
        avatarView = (CircleImageView) view.findViewById(R.id.avatar_view);
        nameView = (TextView) view.findViewById(R.id.tv_name);
        organizationView = (ShareOrganizationLayout) view.findViewById(R.id.org_view);
        organizationView.setVisibility(View.VISIBLE);
    }

    /**
     * An empty or null url completes at once with true. Otherwise the load starts on the main
     * thread, where Glide's into must run; a failed load becomes false, and if no result arrives
     * within 3 seconds the observable switches to false.
     */
    protected Observable loadImageObservable(ImageView imageView, String url, int fileType) {
        if (TextUtils.isEmpty(url)) {
            return Observable.just(true);
        }
        return Observable.create(emitter -> {
            loadImage(url, fileType, imageView, emitter);
        }).onErrorReturnItem(false).subscribeOn(AndroidSchedulers.mainThread())
                .timeout(3, TimeUnit.SECONDS, Observable.just(false));
    }

    private Observable createAvatarObservable() {
        // fileType 2 leaves the avatar's size alone; only type 1 resizes, in ShareImageListener.
        return loadImageObservable(avatarView, UserSession.getAvatarUrl(), 2);
    }

    public Observable createShareObservable(){
        Observable ms = organizationView.refreshOrganization();
        // The 500 ms delay runs after both results arrive and before the caller saves the card.
        return Observable.zip(createAvatarObservable(),ms,(given0, given1) -> logicalAnd((Boolean) given0,(Boolean) given1))
                                .onErrorReturnItem(false).delay(500, TimeUnit.MILLISECONDS);
    }
}
