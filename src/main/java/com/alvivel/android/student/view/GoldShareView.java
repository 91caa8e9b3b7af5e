/*
 * Builds a scrollable share card showing a student's gold and exercise counts. bindData fills the
 * text fields. loadAvatar and loadOrgLogo wrap image loads into the avatar and logo views as
 * Observables that turn errors into false and fall back to false after 3000 ms. buildShareSource
 * fetches organizations and chains a logo load for the first one. setQrCode shows a bitmap
 * supplied by the caller.
 */
package com.alvivel.android.student.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.alvivel.android.library.manager.OrganizationManager;
import com.alvivel.android.library.model.Organization;
import com.alvivel.android.library.view.AvatarView;
import com.alvivel.android.student.model.GoldShare;
import com.alvivel.android.student.util.ImageLoader;
import com.alvivel.android.student.util.UserSession;
import com.anyang.android.student.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;
import java.util.concurrent.TimeUnit;

import avatar.AvatarLoader;
import collection.CollectionUtils;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import screen.ScreenUtil;

public class GoldShareView extends NestedScrollView {
  AvatarView avatar;
  TextView userName;
  ImageView orgLogo;
  TextView goldNum;
  TextView exerciseNum;
  TextView shareText;
  ImageView qrCode;

  public GoldShareView(Context context) {
    this(context, null);
  }

  public GoldShareView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public GoldShareView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    View root = LayoutInflater.from(context).inflate(R.layout.gold_share_layout, this, true);

    setBackgroundResource(R.drawable.gold_share_bg);
    // The minimum height is the screen height minus the status bar, so the background covers at
    // least that area even with little content.
    setMinimumHeight(ScreenUtil.getScreenHeight() - ScreenUtil.getStatusBarHeight());
    avatar = root.findViewById(R.id.user_avatar);
    userName = root.findViewById(R.id.user_name);
    orgLogo = root.findViewById(R.id.org_logo);
    goldNum = root.findViewById(R.id.gold_num);
    exerciseNum = root.findViewById(R.id.exercise_num);
    shareText = root.findViewById(R.id.gold_share_text);
    qrCode = root.findViewById(R.id.mini_app_qr_code);
  }

  public Observable loadAvatar(String url) {
    return Observable.create(
            new ObservableOnSubscribe<Boolean>() {
              @Override
              public void subscribe(ObservableEmitter<Boolean> emitter) {
                // The image URL, placeholder and error image all come from UserSession. The
                // placeholder is chosen by the user's gender.
                AvatarLoader.getInstance()
                    .load(UserSession.getAvatarUrl())
                    .placeholder(ImageLoader.getPortraitRes(UserSession.getGender()))
                    .error(UserSession.getAvatarBox())
                    .into(avatar);
              }
            })
        .onErrorReturnItem(false)
        .subscribeOn(AndroidSchedulers.mainThread())
        .timeout(3000, TimeUnit.MILLISECONDS, Observable.just(false));
  }

  public void bindData(GoldShare goldShare, String studentName) {
    // A null share or a null payload returns early and leaves the previously bound text in place.
    if (goldShare == null) {
      return;
    }
    GoldShare.Payload payload = goldShare.getPayload();
    if (payload == null) {
      return;
    }
    // The counts are formatted into string resources, so their wording and placement come from
    // those resources.
    goldNum.setText(getContext().getString(R.string.gold_share_gold_num, payload.getGold()));
    exerciseNum.setText(
        getContext().getString(R.string.gold_share_exercise_num, payload.getExerciseNum()));
    shareText.setText(goldShare.getText());
    userName.setText(studentName);
  }

  /**
   * On success the Observable emits true and then completes. A failure goes to onError, which
   * onErrorReturnItem below turns into false. If neither arrives within 3000 ms, the timeout emits
   * false instead.
   */
  protected Observable loadOrgLogo(final String logo) {
    return Observable.create(
            new ObservableOnSubscribe<Boolean>() {
              @Override
              public void subscribe(ObservableEmitter<Boolean> emitter) {
                Glide.with(getContext())
                    .load(logo)
                    .listener(
                        new RequestListener<Drawable>() {
                          @Override
                          public boolean onLoadFailed(
                              GlideException e,
                              Object model,
                              Target<Drawable> target,
                              boolean isFirstResource) {
                            // The disposed check matters because Glide can call back after the
                            // subscriber has gone, for example after the timeout has switched away
                            // from this stream.
                            if (!emitter.isDisposed()) {
                              emitter.onError(e);
                            }
                            // Returning false lets Glide go on and apply its normal failure
                            // handling to the target.
                            return false;
                          }

                          @Override
                          public boolean onResourceReady(
                              Drawable resource,
                              Object model,
                              Target<Drawable> target,
                              DataSource dataSource,
                              boolean isFirstResource) {
                            if (!emitter.isDisposed()) {
                              emitter.onNext(true);
                              emitter.onComplete();
                            }
                            // Returning false lets Glide still set the loaded drawable into
                            // orgLogo.
                            return false;
                          }
                        })
                    .into(orgLogo);
              }
            })
        .onErrorReturnItem(false)
        .subscribeOn(AndroidSchedulers.mainThread())
        .timeout(3000, TimeUnit.MILLISECONDS, Observable.just(false));
  }

  public Observable buildShareSource() {
    if (!UserSession.isLoggedIn()) {
      // A logged-out user gets an immediate error, and no organization request is made.
      return Observable.error(new RuntimeException("Nothing to share"));
    }
    return OrganizationManager.getInstance()
        .getOrganizations()
        .observeOn(AndroidSchedulers.mainThread())
        .flatMap(
            new Function<List<Organization>, ObservableSource<Boolean>>() {
              @Override
              public ObservableSource<Boolean> apply(List<Organization> organizations) {
                ObservableSource flowable;
                // Only the first organization's logo is used. With no organizations the empty
                // string is passed instead, and both branches add onErrorReturnItem(false), so a
                // failed load yields false rather than an error.
                if (CollectionUtils.isEmpty(organizations)) {
                  flowable = loadOrgLogo("").onErrorReturnItem(false);
                } else {
                  flowable = loadOrgLogo(organizations.get(0).getLogo()).onErrorReturnItem(false);
                }
                return flowable;
              }
            });
  }

  public void setQrCode(Bitmap bitmap) {
    qrCode.setImageBitmap(bitmap);
  }
}
