/*
 * A base card view with two share buttons that renders a separate share card off screen, saves it
 * as an image file and shares that file to a WeChat chat or to WeChat Moments. A click maps its
 * button to a share type, and the login check lets only logged-in users through. shareCard then
 * lays out the card from createShareView, waits for its images, saves it and hands the file to
 * shareImageFile. Subclasses supply the layout and the share card and may extend bindViews.
 * baseActivity hosts the subscriber and is refreshed before each share.
 */
package com.alvivel.android.student.studyplan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alvivel.android.alo7share.Alo7Share;
import com.alvivel.android.alo7share.model.WechatModel;
import com.alvivel.android.alo7share.model.WechatMomentModel;
import com.alvivel.android.quavanix.QuavaNixResources;
import com.alvivel.android.student.util.UserSession;
import com.anyang.android.student.R;

import app.page.PullRefreshActivity;

import java.io.File;

import subscriber.ActionSubscriber;

import common.LoadingTransformer;
import ui.ViewUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.functions.Function;

public abstract class BaseStudyPlanCompleteView extends FrameLayout implements View.OnClickListener {
    private ImageView       shareMomentView;
    private ImageView       shareWechatView;
    private ShareListener shareListener;
    protected PullRefreshActivity baseActivity;

    /**
     * Inflates getLayoutRes() and runs bindViews inside this constructor, so subclass overrides
     * run before the subclass constructor body and must not depend on state that body sets.
     * baseActivity is set only when the context is a PullRefreshActivity; otherwise
     * setBaseCompatActivity must supply it before a share completes, because the result handler
     * calls refresh on it.
     */
    public BaseStudyPlanCompleteView(Context context, AttributeSet attrs,
                                     int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View rootView = inflate(context, getLayoutRes(), this);
        bindViews(rootView);
        if (context instanceof PullRefreshActivity){
            baseActivity = (PullRefreshActivity) context;
        }
    }

    private void shareCard(String shareType) {
        final BaseStudyPlanShareView shareView = createShareView();
        // An EXACTLY width with an UNSPECIFIED height lets the card take its full content height;
        // the card is not attached to a window here, so it must be measured and laid out by hand
        // before it can be drawn.
        int wSpec = View.MeasureSpec.makeMeasureSpec(getResources().getDimensionPixelSize(
                R.dimen.daily_knowledge_share_view_width), View.MeasureSpec.EXACTLY);
        int hSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        shareView.measure(wSpec, hSpec);
        shareView.layout(0, 0, shareView.getMeasuredWidth(), shareView.getMeasuredHeight());
        // Waits for the share view's images, saves the laid-out view to a file on Schedulers.io(), then
        // delivers the file on AndroidSchedulers.mainThread().
        shareView.createShareObservable()
                 .compose(LoadingTransformer.create())
                 .subscribeOn(Schedulers.io())
                 .observeOn(Schedulers.io())
                 .map(new Function<Boolean, File>() {
                     @Override
                     public File apply(Boolean aBoolean) {
                         // The Boolean from the share observable is not read, so the card is saved
                         // even when it is false, for example after an image timeout.
                         return ViewUtils.saveViewToFile(shareView, wSpec, hSpec);
                     }
                 })
                 .observeOn(AndroidSchedulers.mainThread())
                 .subscribe(new ActionSubscriber<File>(baseActivity) {

                     @Override
                     public void onResult(File resp) {
                         handleImage(resp);
                     }

                     public void handleImage(File file) {
                         baseActivity.refresh();
                         shareImageFile(shareType, file);
                     }

                 });
    }

    /**
     * A user who is not logged in gets no share and no feedback.
     */
    private void shareWithPermission(final String type) {
        if (!UserSession.isLoggedIn()) {
            return;
        }
        shareCard(type);
    }

    protected void bindViews(View view) {
        shareMomentView = view.findViewById(R.id.iv_share_moment);
        shareWechatView = view.findViewById(R.id.iv_share_wechat);
        shareMomentView.setOnClickListener(this);
        shareWechatView.setOnClickListener(this);
    }

    protected abstract BaseStudyPlanShareView createShareView();

    protected abstract int getLayoutRes();

    /**
     * shareType is matched ignoring case. wechatSession reports wechat to the listener and shares
     * the file path; wechatMoment reports moments and adds QuavaNixResources.getShareContent() as
     * the title; any other type does nothing.
     */
    protected void shareImageFile(String shareType, File resp) {
        if ("wechatSession".equalsIgnoreCase(shareType)) {
            if (shareListener != null){
                shareListener.onShare("wechat");
            }
            WechatModel shareModel = new WechatModel.WechatImageBuilder().setImagePath(resp.getPath()).build();
            Alo7Share.create().shareWeChat(shareModel);
        } else if ("wechatMoment".equalsIgnoreCase(shareType)) {
            if (shareListener != null){
                shareListener.onShare("moments");
            }
            WechatMomentModel shareModel = new WechatMomentModel.WechatImageBuilder().setTitle(
                    QuavaNixResources.getShareContent())
                                                                         .setImagePath(
                                                                                 resp.getAbsolutePath())
                                                                         .build();
            Alo7Share.create().shareWeChatMoment(shareModel);
        }
    }

    @Override public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_share_moment){
            shareWithPermission("wechatMoment");
        } else if (id == R.id.iv_share_wechat) {
            shareWithPermission("wechatSession");
        }
    }

    public void setBaseCompatActivity(
            PullRefreshActivity baseCompatActivity) {
        this.baseActivity = baseCompatActivity;
    }

    public void setOnShareListener(ShareListener listener){
        this.shareListener = listener;
    }

    /**
     * onShare receives either wechat or moments from this class.
     */
    public interface ShareListener {
        public void onShare(String plantform);
    }
}
