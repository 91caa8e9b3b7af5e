/*
 * Renders a shareable card in one of two modes: a download guide when no organization is stored,
 * or an organization's name, phone, description, logo and QR code. Each image load wraps a Glide
 * request in an Observable<Boolean>. That Observable emits true when the image is ready, and false
 * on a load error or after a three-second timeout. It also shows or hides the related views from
 * inside the Glide callbacks. The request starts only when the returned Observable is subscribed,
 * so callers must subscribe to it. refreshOrganization picks the mode, and showOrganization
 * combines the logo and QR results into one delayed boolean.
 */
package com.alvivel.android.student.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alvivel.android.library.model.Organization;
import com.alvivel.android.library.manager.OrganizationManager;
import com.alvivel.android.student.util.ImageLoader;
import com.anyang.android.student.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.List;
import java.util.concurrent.TimeUnit;

import collection.CollectionUtils;
import config.ApiConfig;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;

import org.apache.commons.lang3.StringUtils;

public class ShareOrganizationLayout extends ConstraintLayout {

  private ConstraintLayout mainContainer;
  private ImageView logoView;
  private ImageView qrcodeView;
  private TextView nameView;
  private TextView phoneView;
  private LinearLayout phoneContainer;
  private TextView scanHintView;
  private TextView descriptionView;
  private ConstraintLayout guideContainer;
  private ImageView downloadQrView;

  public ShareOrganizationLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ShareOrganizationLayout(
      Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    LayoutInflater.from(context).inflate(R.layout.share_org_layout, this, true);

    mainContainer = findViewById(R.id.shared_org_main_container);
    logoView = findViewById(R.id.shared_org_logo);
    qrcodeView = findViewById(R.id.shared_org_qrcode);
    nameView = findViewById(R.id.shared_org_name);
    phoneView = findViewById(R.id.shared_org_phone);
    phoneContainer = findViewById(R.id.shared_org_phone_container);
    scanHintView = findViewById(R.id.scan_qrcode_hint);
    descriptionView = findViewById(R.id.shared_org_description);
    guideContainer = findViewById(R.id.guide_to_download_container);
    downloadQrView = findViewById(R.id.download_qr_code);
  }

  protected Observable<Boolean> loadDownloadQrCode() {
    // Emits false on a load error or when loading takes longer than three seconds.
    return Observable.<Boolean>create(
            new ObservableOnSubscribe<Boolean>() {
              @Override
              public void subscribe(final ObservableEmitter<Boolean> emitter) {
                // Glide's into() has to run on the main thread, which is why each of these
                // Observables is subscribed on AndroidSchedulers.mainThread().
                Glide.with(getContext())
                    .load(ApiConfig.BASE_URL + getContext().getString(R.string.h5_dispatcher_page_qr_url))
                    .listener(
                        new RequestListener<Drawable>() {
                          @Override
                          public boolean onLoadFailed(
                              GlideException e,
                              Object model,
                              Target<Drawable> target,
                              boolean isFirstResource) {
                            // Hides the whole guide when its QR image cannot load, so no empty
                            // placeholder is left on the card.
                            guideContainer.setVisibility(View.GONE);
                            // After the timeout has swapped in its fallback, the upstream is
                            // disposed; this check drops late Glide callbacks instead of emitting
                            // into it.
                            if (!emitter.isDisposed()) {
                              emitter.onError(e);
                            }
                            // Returning false lets Glide go on with its normal handling of the
                            // target, so the listener only observes the result.
                            return false;
                          }

                          @Override
                          public boolean onResourceReady(
                              Drawable resource,
                              Object model,
                              Target<Drawable> target,
                              DataSource dataSource,
                              boolean isFirstResource) {
                            guideContainer.setVisibility(View.VISIBLE);
                            if (!emitter.isDisposed()) {
                              emitter.onNext(true);
                              emitter.onComplete();
                            }
                            return false;
                          }
                        })
                    .into(downloadQrView);
              }
            })
        .onErrorReturnItem(Boolean.FALSE)
        .subscribeOn(AndroidSchedulers.mainThread())
        .timeout(3000, TimeUnit.MILLISECONDS, Observable.just(Boolean.FALSE));
  }

  /**
   * If the URL is empty, this emits false at once without issuing a request, which makes the
   * combined result in showOrganization false.
   */
  protected Observable<Boolean> loadLogo(String url) {
    if (StringUtils.isEmpty(url)) {
      return Observable.just(Boolean.FALSE);
    }
    return Observable.<Boolean>create(
            new ObservableOnSubscribe<Boolean>() {
              @Override
              public void subscribe(final ObservableEmitter<Boolean> emitter) {
                // Fits the logo inside the view, then rounds its corners by the shared
                // corner-radius dimension. If the load fails, Glide shows the empty-logo drawable.
                BaseRequestOptions options = new RequestOptions();
                options
                    .transform(
                        new MultiTransformation(
                            new FitCenter(),
                            new RoundedCorners(getContext().getResources()
                                .getDimensionPixelSize(
                                    com.alvivel.android.commonlib.R.dimen.common_corner_radius))))
                    .error(R.drawable.empty_shared_org_logo);
                Glide.with(getContext())
                    .load(url)
                    .apply(options)
                    .listener(
                        new RequestListener<Drawable>() {
                          @Override
                          public boolean onLoadFailed(
                              GlideException e,
                              Object model,
                              Target<Drawable> target,
                              boolean isFirstResource) {
                            if (!emitter.isDisposed()) {
                              emitter.onError(e);
                            }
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
                            return false;
                          }
                        })
                    .into(logoView);
              }
            })
        .onErrorReturnItem(Boolean.FALSE)
        .subscribeOn(AndroidSchedulers.mainThread())
        .timeout(3000, TimeUnit.MILLISECONDS, Observable.just(Boolean.FALSE));
  }

  /**
   * If the URL is null, the QR image and its scan hint are hidden and true is emitted, so a
   * missing QR code does not make the combined result false. An empty, non-null string still goes
   * through Glide.
   */
  protected Observable<Boolean> loadQrcode(String url) {
    if (url == null) {
      qrcodeView.setVisibility(View.GONE);
      scanHintView.setVisibility(View.GONE);
      return Observable.just(Boolean.TRUE);
    }
    return Observable.<Boolean>create(
            new ObservableOnSubscribe<Boolean>() {
              @Override
              public void subscribe(final ObservableEmitter<Boolean> emitter) {
                Glide.with(getContext())
                    .load(url)
                    .listener(
                        new RequestListener<Drawable>() {
                          @Override
                          public boolean onLoadFailed(
                              GlideException e,
                              Object model,
                              Target<Drawable> target,
                              boolean isFirstResource) {
                            // On failure, the scan hint is hidden together with the QR image, so
                            // the hint never appears without a code.
                            qrcodeView.setVisibility(View.GONE);
                            scanHintView.setVisibility(View.GONE);
                            if (!emitter.isDisposed()) {
                              emitter.onError(e);
                            }
                            return false;
                          }

                          @Override
                          public boolean onResourceReady(
                              Drawable resource,
                              Object model,
                              Target<Drawable> target,
                              DataSource dataSource,
                              boolean isFirstResource) {
                            // Both views are made visible only on success, undoing any earlier
                            // hiding when the view is reused.
                            qrcodeView.setVisibility(View.VISIBLE);
                            scanHintView.setVisibility(View.VISIBLE);
                            if (!emitter.isDisposed()) {
                              emitter.onNext(true);
                              emitter.onComplete();
                            }
                            return false;
                          }
                        })
                    .into(qrcodeView);
              }
            })
        .onErrorReturnItem(Boolean.FALSE)
        .subscribeOn(AndroidSchedulers.mainThread())
        .timeout(3000, TimeUnit.MILLISECONDS, Observable.just(Boolean.FALSE));
  }

  /**
   * Hides the organization card. The guide container is shown or hidden later by the QR load
   * result, and a timeout leaves it as it is.
   */
  public Observable showDownloadGuide() {
    mainContainer.setVisibility(View.GONE);
    return loadDownloadQrCode();
  }

  public Observable showOrganization(Organization organization) {
    // Hides the guide first, so the two modes never show at the same time.
    guideContainer.setVisibility(View.GONE);
    mainContainer.setVisibility(View.VISIBLE);
    nameView.setText(organization.getName());

    if (StringUtils.isNotBlank(organization.getLogo())) {
      // Loads the logo through ImageLoader right away. loadLogo later issues its own
      // rounded-corner Glide load into the same view once the returned Observable is subscribed.
      ImageLoader.loadImage(organization.getLogo(), logoView);
    }
    if (StringUtils.isNotBlank(organization.getContactPhone())) {
      phoneView.setText(organization.getContactPhone());
      phoneContainer.setVisibility(View.VISIBLE);
    } else {
      phoneContainer.setVisibility(View.GONE);
    }
    // With a blank description, the view keeps whatever text it already had.
    if (StringUtils.isNotBlank(organization.getDescription())) {
      descriptionView.setText(organization.getDescription());
    }

    // Zips the two loads, and each emits exactly one boolean, so one combined value comes out. If
    // the logo emits true and the QR code emits false, the result is false. A null QR URL emits
    // true, so a loaded logo alone gives true.
    return Observable.zip(
            loadLogo(organization.getLogo()),
            loadQrcode(organization.getQrcodeImageUrl()),
            new BiFunction<Boolean, Boolean, Boolean>() {
              @Override
              public Boolean apply(Boolean t1, Boolean t2) {
                return t1 && t2;
              }
            })
        .onErrorReturnItem(false)
        .delay(500, TimeUnit.MILLISECONDS);
  }

  public Observable refreshOrganization() {
    // Uses only the first element of the list returned by queryForAll. An empty or null list
    // switches to the download guide.
    List<Organization> organizations = OrganizationManager.getInstance().queryForAll();
    if (CollectionUtils.isEmpty(organizations)) {
      return showDownloadGuide();
    } else {
      return showOrganization(organizations.get(0));
    }
  }
}
