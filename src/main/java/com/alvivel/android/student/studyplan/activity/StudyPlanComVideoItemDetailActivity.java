/*
 * Plays one video from a study plan, with an introduction panel, a share button and a purchase
 * mask for unpaid items. onCreate binds the views, registers the activity as the player's prepared
 * and completed listener, and reads the item from the intent. showIntroduce builds the
 * introduction for that item, sets up the share button and then calls updatePlayer, which loads
 * the cover and either sets up playback or shows the mask. When playback is prepared, the activity
 * reports the plan task as finished if a task id was passed, counts the play and logs it; any
 * positive gold reward is posted on the event bus. The mediaItem field is the state all of these
 * share, and loadVideoDetail replaces it with fresh server data on restart.
 */
package com.alvivel.android.student.studyplan.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import cn.jzvd.Jzvd;

import com.alvivel.android.alo7share.Alo7Share;
import com.alvivel.android.alo7share.BaseShareResp;
import com.alvivel.android.alo7share.SimpleShareEngineListener;
import com.alvivel.android.alo7share.model.ShareModel;
import com.alvivel.android.alo7share.platform.Platform;
import com.alvivel.android.library.media.Alo7MediaPlayer;
import com.alvivel.android.library.model.BaseJsonResponse;
import com.alvivel.android.media.AbsMediaPlayer;
import com.alvivel.android.student.activity.MediaPlayerActivity;
import com.alvivel.android.student.helper.ApiServiceFactory;
import com.alvivel.android.student.helper.PlayCountHelper;
import com.alvivel.android.student.mine.activity.VisaAddActivity;
import com.alvivel.android.student.model.MediaItem;
import com.alvivel.android.student.util.MediaShare;
import com.alvivel.android.student.util.UserSession;
import com.alvivel.android.student.view.AlbumDefaultIntroduceView;
import com.alvivel.android.student.view.AlbumTheatreIntroduceView;
import com.alvivel.logcollector.LogCollector;
import com.alvivel.logcollector.model.LogDataMap;
import com.bumptech.glide.Glide;

import app.transform.MaskTransformation;

import subscriber.ActionSubscriber;

import common.LoadingTransformer;
import com.alvivel.android.utils.NetworkUtil;
import common.SchedulerProvider;
import common.ToastUtil;

import event.GoldChangedEvent;

import org.greenrobot.eventbus.EventBus;

import com.bumptech.glide.request.RequestOptions;

public class StudyPlanComVideoItemDetailActivity extends MediaPlayerActivity implements View.OnClickListener {
    /**
     * Read only by onRestart, where it must be true, together with a non-free item, before the
     * details are fetched again.
     */
    private boolean refreshOnRestart = false;
    /**
     * The video shown. It comes from the intent extra and is replaced by loadVideoDetail;
     * callbacks check it for null before use.
     */
    private MediaItem mediaItem;
    private ViewGroup purchaseMask;
    private LinearLayout albumIntroduceLayout;
    private TextView subscribeButton;
    private ImageView titleLeftButton;
    private ImageView shareButton;
    /**
     * Logs a successful share. The platform name is mapped to a log source: wechatSession gives
     * wechat, qq gives qq and wechatMoment gives moments; any other platform logs an empty source.
     * Nothing is logged if no item is loaded.
     */
    private SimpleShareEngineListener shareListener = new SimpleShareEngineListener() {
        @Override
        public void onComplete(Platform platform, BaseShareResp data) {
            if (mediaItem != null) {
                String destination = "";
                if (platform.getName().equals("wechatSession")) {
                    destination = "wechat";
                } else if (platform.getName().equals("qq")) {
                    destination = "qq";
                } else if (platform.getName().equals("wechatMoment")) {
                    destination = "moments";
                }
                LogDataMap logDataMap = new LogDataMap();
                logDataMap.put("source", destination);
                logDataMap.put("video_id", mediaItem.getId());
                logDataMap.put("video_nm", mediaItem.getName());
                logDataMap.put("album_name", "");
                LogCollector.event("share", getPageName() + ".share_success", logDataMap);

            }
        }
    };

    /**
     * Fetches the item again with a loading indicator. A response with null data leaves the
     * current item and UI as they are; otherwise the field is replaced before showIntroduce runs,
     * because updatePlayer reads the field.
     */
    private void loadVideoDetail(String videoItemId) {
        ApiServiceFactory.getApiService()
                .getVideoDetail(videoItemId)
                .compose(LoadingTransformer.observableTransformer(this, true))
                .subscribe(new ActionSubscriber<BaseJsonResponse<MediaItem>>(this) {
                    @Override
                    public void handleResponse(BaseJsonResponse<MediaItem> response) {
                        MediaItem item = response.getData();
                        if (item == null) {
                            return;
                        }
                        mediaItem = item;
                        showIntroduce(mediaItem);
                    }
                });
    }

    /**
     * Marks the study-plan task done without showing a loading indicator. The subscriber gets no
     * context.
     */
    private void finishPlanTask(String taskId) {
        ApiServiceFactory.getApiService().finishStudyPlanTask(taskId)
                .compose(LoadingTransformer.observableTransformer(this, false))
                .subscribe(new ActionSubscriber<BaseJsonResponse>(null) {
                    @Override
                    public void handleResponse(BaseJsonResponse response) {
                        // The cast expects the meta value to be a Double; an absent value gives
                        // null and the method returns.
                        Double gold = (Double) BaseJsonResponse.retrieveValueFromMeta(response, "gold");
                        if (gold == null) {
                            return;
                        }

                        // The fraction is truncated, so 2.7 gold posts 2 and 0.5 gold becomes 0
                        // and posts nothing.
                        int incomeGold = gold.intValue();
                        if (incomeGold <= 0) {
                            return;
                        }

                        EventBus.getDefault().post(new GoldChangedEvent(3, incomeGold));
                    }
                });
    }

    /**
     * Does nothing unless an item with a non-empty sharing URL is loaded. It opens the share sheet
     * with shareListener attached, then logs the click as share_button or flip_window depending on
     * isFromBtn; the only caller here passes true.
     */
    private void shareItem(boolean isFromBtn) {
        if (mediaItem == null || TextUtils.isEmpty(mediaItem.getSharingUrl())) {
            return;
        }

        ShareModel shareModel = MediaShare.Companion.buildShareModel(this, mediaItem, "cartoon0");
        Alo7Share.createBuilder(this)
                .setShareEngineListener(shareListener)
                .setShareModel(shareModel)
                .share();

        LogDataMap logDataMap = new LogDataMap();
        logDataMap.put("video_id", mediaItem.getId());
        logDataMap.put("video_nm", mediaItem.getName());
        logDataMap.put("album_name", "");
        if (isFromBtn) {
            LogCollector.event("click", getPageName() + ".share_button", logDataMap);
        } else {
            LogCollector.event("click", getPageName() + ".flip_window", logDataMap);
        }
    }

    private void readIntentItem() {
        // The item is whatever the caller put under "media_item"; it is passed straight to
        // showIntroduce, which dereferences it.
        mediaItem = (MediaItem) getIntent().getSerializableExtra("media_item");
        showIntroduce(mediaItem);
    }

    private void logVideoPlay(String albumName, MediaItem item) {
        LogDataMap logDataMap = new LogDataMap();
        logDataMap.put("album_name", albumName);
        logDataMap.put("song_name", item.getName());
        LogCollector.event("click", getPageName() + ".video_play", logDataMap);
    }

    /**
     * A "theater" module gets the theatre view. "library" and any other value fall through to the
     * default view. The container is cleared first, so repeated calls from retry or reload replace
     * the panel instead of stacking it. This parameter shadows the field, but updatePlayer reads
     * the field, so callers assign it first.
     */
    private void showIntroduce(MediaItem mediaItem) {
        FrameLayout introduceLayout;
        switch (mediaItem.getModuleType()) {
            case "theater":
                introduceLayout = new AlbumTheatreIntroduceView(this).bindItem(mediaItem);
                break;
            case "library":
            default:
                introduceLayout = new AlbumDefaultIntroduceView(this).loadItem(mediaItem);
                break;
        }
        albumIntroduceLayout.removeAllViews();
        albumIntroduceLayout.addView(introduceLayout);

        // INVISIBLE keeps the button's space in the title bar when there is nothing to share.
        shareButton.setVisibility(TextUtils.isEmpty(mediaItem.getSharingUrl()) ? View.INVISIBLE : View.VISIBLE);
        shareButton.setImageDrawable(ContextCompat.getDrawable(this, com.alvivel.android.media.R.drawable.ic_share_white));
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareItem(true);
            }
        });
        updatePlayer();
    }


    /**
     * With no item, the player is set to state 8 and nothing else changes. Otherwise the cover is
     * loaded through a translucent black mask. A paid item hides the purchase mask, loads its URL
     * and allows cover clicks and seeking. An unpaid item shows the mask, loads an empty URL,
     * hides the loading and hint layouts and disables cover clicks and seeking. Any exception is
     * shown in the media error dialog.
     */
    protected void updatePlayer() {
        if (mediaItem == null) {
            mediaPlayer.setState(8);
            return;
        }

        try {
            Glide.with(this)
                    .load(mediaItem.getCover())
                    .apply(new RequestOptions()
                            .transform(new MaskTransformation(ResourcesCompat.getColor(getResources(),
                                    com.alvivel.android.dubbing.R.color.black_alpha_30, null))))
                    .into(mediaPlayer.coverView);

            if (mediaItem.isPaid()) {
                purchaseMask.setVisibility(View.GONE);
                mediaPlayer.setUp(mediaItem.getUrl(), "");
                mediaPlayer.coverView.setClickable(true);
                mediaPlayer.setSeekable(true);
            } else {
                purchaseMask.setVisibility(View.VISIBLE);
                mediaPlayer.setUp("", "");
                mediaPlayer.loadingLayout.setVisibility(View.GONE);
                mediaPlayer.hintLayout.setVisibility(View.GONE);
                mediaPlayer.coverView.setClickable(false);
                mediaPlayer.setSeekable(false);
            }
        } catch (Exception e) {
            showMediaErrorDialog(e);
        }
    }

    @Override
    public void onMediaCompleted(AbsMediaPlayer mp) {
        super.onMediaCompleted(mp);
        if (mediaItem != null) {
            PlayCountHelper.getInstance().increasePlayCount(mediaItem.getId())
                    .compose(LoadingTransformer.completableSchedulers())
                    .subscribe(SchedulerProvider.emptyObserver());
        }
    }

    @Override
    public void onMediaPrepared(AbsMediaPlayer mp) {
        super.onMediaPrepared(mp);
        // Nothing is reported until an item is loaded.
        if (mediaItem == null) {
            return;
        }

        // Only callers that passed a task id cause the task to be reported finished.
        String taskId = getIntent().getStringExtra("key_clazz_teach_plan_task_id");
        if (!TextUtils.isEmpty(taskId)) {
            finishPlanTask(taskId);
        }
        // Unlike the completion path, this uses the activity's loading transformer with the
        // indicator turned off.
        PlayCountHelper.getInstance()
                .increasePlayCount(mediaItem.getId())
                .compose(LoadingTransformer.completableTransformer(this, false))
                .subscribe(SchedulerProvider.emptyObserver());

        logVideoPlay("", mediaItem);
    }

    @Override
    public void onBackPressed() {
        // The player library returns true when it handled the back press itself, and then the
        // activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == com.anyang.android.student.R.id.btn_subscribe) {
            if (UserSession.getUser() != null && mediaItem != null) {
                getActivityJump().to(VisaAddActivity.class).jump();

                LogDataMap logDataMap = new LogDataMap();
                logDataMap.put("video_id", mediaItem.getId());
                logDataMap.put("video_nm", mediaItem.getName());
                logDataMap.put("album_name", "");
                LogCollector.event("click", getPageName() + ".button", logDataMap);
            }
        } else if (view.getId() == com.anyang.android.student.R.id.title_left) {
            onBackPressed();
        } else if (view.getId() == com.alvivel.android.media.R.id.retry_btn) {
            if (!NetworkUtil.isAvailable()) {
                ToastUtil.show(getString(com.alvivel.android.library.R.string.no_network_tip));
                return;
            }
            mediaPlayer.setState(1);
            showIntroduce(mediaItem);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideActionBar();
        setContentView(com.anyang.android.student.R.layout.activity_video_item_detail);
        setMediaActive(true);

        mediaPlayer = (Alo7MediaPlayer) findViewById(com.anyang.android.student.R.id.media_player);
        purchaseMask = (ViewGroup) findViewById(com.anyang.android.student.R.id.require_purchase_mask);
        albumIntroduceLayout = (LinearLayout) findViewById(com.anyang.android.student.R.id.ll_album_introduce);

        subscribeButton = (TextView) findViewById(com.anyang.android.student.R.id.btn_subscribe);
        titleLeftButton = (ImageView) findViewById(com.anyang.android.student.R.id.title_left);

        subscribeButton.setOnClickListener(this);
        titleLeftButton.setOnClickListener(this);

        shareButton = (ImageView) findViewById(com.anyang.android.student.R.id.title_right);

        mediaPlayer.setMediaPreparedListener(this);
        mediaPlayer.setMediaCompletedListener(this);

        mediaPlayer.hideBottomBar();
        readIntentItem();
    }

    @Override
    protected void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.setMediaPreparedListener(null);
            mediaPlayer.releaseAllVideos();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            mediaPlayer.pauseIfPlaying();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mediaItem != null && !mediaItem.isFree() && refreshOnRestart) {
            loadVideoDetail(mediaItem.getId());
        }
    }

}
