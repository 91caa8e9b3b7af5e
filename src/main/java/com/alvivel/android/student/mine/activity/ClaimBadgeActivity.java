/*
 * Shows badges in a swiping pager over a slowly rotating light background, either one badge's
 * detail or a batch of newly earned badges. onCreate picks the mode from the intent action and
 * fills the adapter built by setupBadgePager; for a batch, it also reports the unread ids through
 * BadgeHelper. The same adapter is read by the page transformer, the page-change listener and
 * claimShare. claimShare renders a BadgeShareView off screen, captures it to a file and hands that
 * file to the share builder. rotateAnimator is created by startRotation and cancelled in
 * onDestroy.
 */
package com.alvivel.android.student.mine.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.alvivel.android.alo7share.Alo7Share;
import com.alvivel.android.alo7share.model.CommonModel;
import com.alvivel.android.alo7share.model.ShareModel;
import com.alvivel.android.student.helper.BadgeHelper;
import com.alvivel.android.student.model.BadgeInfo;
import com.alvivel.android.student.util.AppUtil;
import com.alvivel.android.student.util.ImageLoader;
import com.alvivel.android.student.util.UserSession;
import com.alvivel.android.student.view.BadgeShareView;
import com.anyang.android.student.R;
import com.bumptech.glide.Glide;
import com.trello.rxlifecycle3.android.ActivityEvent;

import app.adapter.ViewPagerAdapter;
import avatar.AvatarLoader;
import app.databinding.ClaimBadgeBinding;
import app.page.ViewBindingActivity;

import io.reactivex.functions.BiFunction;
import collection.CollectionUtils;
import screen.ScreenUtil;
import subscriber.ActionSubscriber;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import common.HighlightText;
import common.LoadingTransformer;
import common.SchedulerProvider;
import common.ScreenshotUtil;
import common.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ClaimBadgeActivity extends ViewBindingActivity<ClaimBadgeBinding> {
    /**
     * Holds the BadgeInfo pages. It is created in setupBadgePager, which must run before onCreate
     * sets items or reads pages.
     */
    ViewPagerAdapter badgeAdapter;

    private ValueAnimator rotateAnimator;

    private void startRotation() {
        getBinding().lightBg.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // One full turn takes 5000 ms, and the hardware layer set just above lets the endless
        // rotation reuse a cached layer.
        rotateAnimator = ObjectAnimator.ofFloat(getBinding().lightBg, "rotation", 0, 360).setDuration(5000);
        // Infinite repeat with a linear interpolator gives a constant, endless spin that stops
        // only when cancelled.
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Cancelling the animator also ends it, so the cancel in onDestroy resets the
                // layer type here.
                getBinding().lightBg.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        });
        // The spin begins half a second after start().
        rotateAnimator.setStartDelay(500);
        rotateAnimator.start();
    }

    private void setupBadgePager() {
        badgeAdapter = new ViewPagerAdapter(new ViewPagerAdapter.ViewFactory<BadgeInfo>() {
            @Override
            public View createView(ViewGroup parent, BadgeInfo item) {
                return createBadgeItemView(parent, item);
            }

            public View createBadgeItemView(ViewGroup parent, BadgeInfo badge) {
                View badgeView = LayoutInflater.from(parent.getContext()).inflate(R.layout.badge_info_item, parent, false);
                ImageView icon = badgeView.findViewById(R.id.badge_icon);
                TextView badgeName = badgeView.findViewById(R.id.name_view);
                TextView badgeDesc = badgeView.findViewById(R.id.badge_des);
                TextView badgeDate = badgeView.findViewById(R.id.acquire_date);

                badgeName.setText(badge.badgeName);
                badgeDesc.setText(badge.detail);
                // 没有解锁的图标设置为灰色
                if (!badge.isAcquired) {
                    setGrayscale(icon);
                } else {
                    // Only acquired badges get a date, filled into the badge_date pattern; greyed
                    // badges leave the date view untouched.
                    badgeDate.setText(String.format(getString(R.string.badge_date), badge.getAcquireDate()));
                }
                // One drawable serves as both placeholder and error image for the Glide load, and
                // AppUtil.isPad() decides which drawable it is.
                int badgeHolder =
                        AppUtil.isPad() ? R.drawable.badge_loading_max : R.drawable.badge_loading_pad;
                Glide.with(ClaimBadgeActivity.this)
                        .load(badge.iconUrl)
                        .apply(
                                ImageLoader.createRequestOptions(
                                        badgeHolder, badgeHolder, false))
                        .into(icon);
                return badgeView;
            }
        });
        getBinding().badgeViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        getBinding().badgeViewPager.setAdapter(badgeAdapter);
        // Two pages on each side stay built, so neighbouring badges are ready while swiping and
        // the transformer can set their alpha.
        getBinding().badgeViewPager.setOffscreenPageLimit(2);
        getBinding().badgeViewPager.setPageTransformer(true, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                View container = page.findViewById(R.id.container_layout);
                if (container != null) {
                    // 滑动视图透明度渐变
                    if (position > -0.7F && position < 0.7F) {
                        // Inside this range the result is 1 − |position|; for example, position
                        // 0.3 gives 0.7. From 0.7 outward, the inner container is fully
                        // transparent.
                        container.setAlpha(Math.max(0.25F, 1.0F - Math.abs(position)));
                    } else {
                        container.setAlpha(0.0F);
                    }
                }
                if (position > -1.0F && position < 1.0F) {
                    // The page itself never drops below 0.25. Position 0.5 gives 0.5, position 0.9
                    // gives 0.25, and pages a full width or more away stay at 0.25.
                    page.setAlpha(Math.max(0.25F, 1.0F - Math.abs(position)));
                } else {
                    page.setAlpha(0.25F);
                }
                // Only the current page drives the light background, so the light fades as that
                // page slides away.
                if (page == badgeAdapter.getPrimaryItem()) {
                    float t = 1.0F - Math.abs(position);
                    // A t of 0.8 or above is used as is. Between 0.1 and 0.8 it is lowered by 0.1,
                    // so position 0.5 gives alpha 0.4. Below 0.1 it becomes 1 − t, so position
                    // 0.95 gives 0.95.
                    if (!(t >= 0.8F)) {
                        if (t >= 0.1F) {
                            t -= 0.1F;
                        } else {
                            t = 1 - t;
                        }
                    }
                    getBinding().lightBg.setAlpha(t);
                }
            }
        });
        getBinding().containerLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 整个容器的事件派发给ViewPager
                return getBinding().badgeViewPager.dispatchTouchEvent(event);
            }
        });
    }

    private String getDisplayName() {
        String displayName = UserSession.getDisplayName();
        // A name equal to the not_set_name string counts as no name, so the congratulation title
        // gets an empty slot instead of that text.
        if (getString(R.string.not_set_name).equals(displayName)) {
            displayName = "";
        }
        return displayName;
    }

    private void submitBadgeIds(List<String> badgeIds) {
        // Marks the given ids read. LoadingTransformer wraps the request and SchedulerProvider's
        // observer subscribes to it; no result is used here.
        BadgeHelper.getInstance()
                .setBadgesRead(badgeIds)
                .compose(LoadingTransformer.transformer())
                .subscribe(SchedulerProvider.observer());
    }

    private void setGrayscale(ImageView image) {
        ColorMatrix cm = new ColorMatrix();
        // Saturation 0 removes all colour and leaves a grey image.
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        image.setColorFilter(f);
    }

    /**
     * Opens batch mode. The list and ids are stored under the keys onCreate reads, but onCreate
     * picks the mode from the action string. The caller must therefore pass an action other than
     * badge_detail_action for these extras to be used.
     */
    public static void launchWithBadges(
            Activity activity,
            String action,
            ArrayList<BadgeInfo> badgeGetList,
            ArrayList<String> unReadBadgeIdList) {
        Intent intent = new Intent(activity, ClaimBadgeActivity.class);
        intent.setAction(action);
        intent.putParcelableArrayListExtra("key_badge_list", badgeGetList);
        intent.putStringArrayListExtra("key_badge_ids", unReadBadgeIdList);
        activity.startActivity(intent);
        // The new screen slides in from the bottom, and the old one has no exit animation.
        activity.overridePendingTransition(com.alvivel.android.dubbing.R.anim.slide_in_from_bottom, 0);
    }

    /**
     * Shows the detail mode only when the action equals badge_detail_action. With any other
     * action, onCreate looks for key_badge_list, finds none and leaves the pager empty.
     */
    public static void launchDetail(Context context, String action, BadgeInfo badgeType) {
        Intent intent = new Intent(context, ClaimBadgeActivity.class);
        intent.setAction(action);
        intent.putExtra("key_badge_type", badgeType);
        context.startActivity(intent);
    }

    @Override
    protected ClaimBadgeBinding createViewBinding2() {
        return ClaimBadgeBinding.inflate(getLayoutInflater());
    }

    protected void shareBadgeImage(File bitmap) {
        // A null, missing or zero-length file is dropped silently, so a failed capture shows
        // nothing.
        if (bitmap == null || !bitmap.exists() || bitmap.length() <= 0L) {
            return;
        }

        // The share sheet offers these three channels, in this order.
        ArrayList<String> channels =
                new ArrayList<>(Arrays.asList("wechatMoment", "wechatSession", "qq"));

        CommonModel commonModel =
                new CommonModel.CommonImageBuilder()
                        .setChannels(channels)
                        .setImagePath(bitmap.getAbsolutePath())
                        .build();

        ShareModel shareModel =
                new ShareModel.ShareModelBuilder().setCommonModel(commonModel).build();

        Alo7Share.createBuilder(this).setShareModel(shareModel).share();
    }

    public void backClick(View v) {
        onBackPressed();
    }

    public void claimShare(View v) {
        // The share uses the badge on the page currently shown. Nothing happens when the user is
        // logged out or no item sits at that position.
        int pos = getBinding().badgeViewPager.getCurrentItem();
        BadgeInfo badgeInfo = (BadgeInfo) badgeAdapter.getItemAt(pos);
        if (!UserSession.isLoggedIn() || badgeInfo == null) {
            return;
        }
        final BadgeShareView badgeShareView = new BadgeShareView(this);
        showProgressDialog("");
        // The view is never attached to a window, so it is measured and laid out by hand. Its
        // width is exactly the screen width and its height is unspecified, so it grows to its full
        // content height. It is then placed at its measured size before capture.
        int exactScreenWidth = View.MeasureSpec.makeMeasureSpec(ScreenUtil.getScreenWidth(), View.MeasureSpec.EXACTLY);
        int atMostScreenHeight =
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        badgeShareView.measure(exactScreenWidth, atMostScreenHeight);
        badgeShareView.layout(0, 0,
                badgeShareView.getMeasuredWidth(), badgeShareView.getMeasuredHeight());
        // 两者都完成后再截图
        Observable.zip(
                badgeShareView.prepareUser(),
                badgeShareView.bindBadge(badgeInfo),
                new BiFunction<Boolean, Boolean, File>() {
                    @Override
                    public File apply(Boolean first, Boolean second) {
                        // The two Boolean values do not affect the capture; only the arrival of
                        // one emission from each source matters.
                        return captureShareImage(first, second);
                    }

                    private File captureShareImage(Boolean first, Boolean second) {
                        return ScreenshotUtil.captureToFile(badgeShareView);
                    }
                })
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ActionSubscriber<File>(this) {
                    @Override
                    public void onResult(File file) {
                        handleImage(file);
                    }

                    public void handleImage(File file) {
                        // The dialog opened before the capture is hidden before the share sheet
                        // opens.
                        ClaimBadgeActivity.this.hideProgressDialog();
                        shareBadgeImage(file);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarVisibility(View.GONE);
        setWhiteBackground();
        setupBadgePager();
        // Detail mode shows exactly one badge. It hides the receive button with INVISIBLE, so the
        // button keeps its space in the layout.
        if ("badge_detail_action".equals(getIntent().getAction())) {
            BadgeInfo badge = getIntent().getParcelableExtra("key_badge_type");
            badgeAdapter.setItems(Arrays.asList(badge));
            getBinding().receiveBtn.setVisibility(View.INVISIBLE);
            // An acquired badge gets the rotating light, the user's avatar and a congratulation
            // with the display name. An unacquired one gets a hint and no share option.
            if (badge.isAcquired) {
                startRotation();
                getBinding().imgAvatar.setVisibility(View.VISIBLE);
                AvatarLoader.create().url(UserSession.getAvatarUrl())
                        .placeholder(ImageLoader.getPortraitRes(UserSession.getGender()))
                        .avatarBox(UserSession.getAvatarBox())
                        .into(getBinding().imgAvatar);
                getBinding().tvClaimBadgeTitle.setText(
                        String.format(getString(R.string.badge_congratulation), getDisplayName()));
            } else {
                getBinding().tvClaimBadgeTitle.setText(getString(R.string.no_badge_hint));
                getBinding().shareView.setVisibility(View.GONE);
            }
        } else {
            // Batch mode swaps the back arrow for a close icon.
            getBinding().backView.setImageResource(com.alvivel.android.library.R.drawable.btn_close);
            List<BadgeInfo> badgeList = getIntent().getParcelableArrayListExtra("key_badge_list");
            // An absent or empty list returns here. The locale check and page-count setup below
            // are then skipped, and the pager stays empty.
            if (CollectionUtils.isEmpty(badgeList)) {
                return;
            }
            startRotation();
            badgeAdapter.setItems(badgeList);
            getBinding().receiveBtn.setVisibility(View.VISIBLE);
            // The label counts the badges; for example, three badges fill 3 into the claim_badge
            // pattern.
            getBinding().receiveBtn.setText(String.format(getString(R.string.claim_badge), badgeList.size()));
            // Opening the batch marks its unread ids read at once, before the user taps receive.
            submitBadgeIds(getIntent().getStringArrayListExtra("key_badge_ids"));
        }

        // Share is hidden for non-Chinese locales in either mode.
        if (!AppUtil.isChinese()) {
            getBinding().shareView.setVisibility(View.GONE);
        }

        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // Shows how many students hold the selected badge. The number is formatted by
                // AppUtil.numberFormat and highlighted in blue.
                getBinding().receiveNum.setText(HighlightText.highlight(
                        getString(R.string.acquire_student_num),
                        ContextCompat.getColor(ClaimBadgeActivity.this,
                                com.alvivel.android.commonlib.R.color.alo7_blue),
                        AppUtil.numberFormat.format(((BadgeInfo) badgeAdapter.getItemAt(position)).count)));
            }
        };
        getBinding().badgeViewPager.addOnPageChangeListener(pageChangeListener);
        // Adding the listener does not report the page already on screen, so this direct call
        // fills the first page's count.
        pageChangeListener.onPageSelected(0);
    }

    @Override
    protected void onDestroy() {
        // The animator is null when no spin was started, as with an unacquired detail badge.
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        super.onDestroy();
    }

    /**
     * Only updates the screen: it shows a toast, then relabels and disables the button so later
     * taps do nothing. No request is sent here.
     */
    public void receiveBadge(View view) {
        ToastUtil.showInfo(getString(R.string.receive_badge_hint));
        getBinding().receiveBtn.setText(R.string.already_receive_badge);
        getBinding().receiveBtn.setEnabled(false);
    }
}
