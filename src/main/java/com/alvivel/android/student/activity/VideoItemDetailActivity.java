/*
 * Plays a single video together with its album introduction, a share button, a purchase prompt and
 * an optional external link. onCreate reads the identifying extras, wires the views and player,
 * then calls loadAlbum; the request's result sets the inherited album field before onAlbumLoaded
 * or onLoadError runs, and every later step reads the first resource of that album. updatePlayer
 * decides from that resource whether the video plays or the purchase mask shows. For "library"
 * albums, a finished playback reports the completion and, on the first completion, offers a share
 * dialog whose counts come from the response meta.
 */
package com.alvivel.android.student.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alvivel.android.alo7dialog.Alo7Dialog;
import com.alvivel.android.alo7share.Alo7Share;
import com.alvivel.android.alo7share.BaseShareResp;
import com.alvivel.android.alo7share.SimpleShareEngineListener;
import com.alvivel.android.alo7share.model.ShareModel;
import com.alvivel.android.alo7share.platform.Platform;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.library.media.Alo7MediaPlayer;
import com.alvivel.android.library.model.BaseJsonResponse;
import com.alvivel.android.media.AbsMediaPlayer;
import com.alvivel.android.student.helper.ApiServiceFactory;
import com.alvivel.android.student.helper.PlayCountHelper;
import com.alvivel.android.student.mine.activity.VisaAddActivity;
import com.alvivel.android.student.model.MediaAlbum;
import com.alvivel.android.student.model.MediaItem;
import com.alvivel.android.student.util.MediaShare;
import com.alvivel.android.student.util.UserSession;
import com.alvivel.android.student.view.AlbumDefaultIntroduceView;
import com.alvivel.android.student.view.AlbumTheatreIntroduceView;
import com.alvivel.logcollector.LogCollector;
import com.alvivel.logcollector.model.LogDataMap;
import com.anyang.android.student.R;
import com.bumptech.glide.Glide;

import java.util.Map;

import subscriber.ActionSubscriber;

import common.LoadingTransformer;
import common.SchedulerProvider;

import imageload.ImageRequestOptions;

import app.transform.MaskTransformation;

@Route(path = "/global/video/item")
public class VideoItemDetailActivity extends MediaAlbumActivity implements AbsMediaPlayer.MediaScreenListener {

    String albumId;

    String entityId;

    String sourceId;

    String sourceType;

    private ViewGroup requirePurchaseMask;
    private LinearLayout introduceContainer;
    private ImageView shareButton;

    private LinearLayout configContainer;
    private ImageView configIcon;
    private TextView configText;

    /**
     * Taken from the response meta; while it is 0 the next completed playback shows the share
     * dialog.
     */
    private int currentFinishCount = 0;
    /**
     * Also from the meta; the dialog shows this value plus one.
     */
    private int distinctFinishCount = 0;

    private SimpleShareEngineListener shareListener = new SimpleShareEngineListener() {
        @Override
        public void onComplete(Platform platform, BaseShareResp shareResp) {
            if (album == null || album.getResources() == null) {
                return;
            }
            // Names other than the three below are logged with an empty source.
            String shareType = "";
            if (platform.getName().equals("qq")) {
                shareType = "qq";
            } else if (platform.getName().equals("wechatSession")) {
                shareType = "wechat";
            } else if (platform.getName().equals("wechatMoment")) {
                shareType = "moments";
            }

            LogDataMap dataMap = new LogDataMap();
            dataMap.put("source", shareType);
            // The share is logged against the album's first resource.
            dataMap.put("video_id", album.getResources().get(0).getId());
            dataMap.put("video_nm", album.getResources().get(0).getName());
            dataMap.put("album_name", album.getName());
            LogCollector.event("share", getPageName() + ".share_success", dataMap);
        }
    };

    /**
     * Reads meta.finish_counts.current and .distinct into the two counters, leaving a counter
     * unchanged when its key is absent.
     */
    private void parseFinishCounts(Map albumMeta) {
        if (albumMeta != null && albumMeta.containsKey("finish_counts")) {
            try {
                Map finishCounts = (Map) albumMeta.get("finish_counts");
                if (finishCounts != null) {
                    if (finishCounts.containsKey("current")) {
                        // Parsing via Double accepts both "3" and "3.0", and the cast truncates,
                        // so 3.0 becomes 3.
                        currentFinishCount = (int) Double.parseDouble(finishCounts.get("current").toString());
                    }
                    if (finishCounts.containsKey("distinct")) {
                        distinctFinishCount = (int) Double.parseDouble(finishCounts.get("distinct").toString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True when the title bar share button was tapped, false when the completion dialog was
     * confirmed; this picks the logged event name.
     */
    private void shareVideo(boolean clickShareButton) {
        if (album == null) {
            return;
        }
        MediaItem mediaItem = album.getResources().get(0);
        // Items without a sharing URL cannot be shared, so nothing is shown or logged.
        if (mediaItem == null || TextUtils.isEmpty(mediaItem.getSharingUrl())) {
            return;
        }
        ShareModel shareModel = MediaShare.Companion.createShareModel(this, mediaItem, "cartoon0");
        Alo7Share.createBuilder(this)
                .setShareEngineListener(shareListener)
                .setShareModel(shareModel)
                .share();
        // The click is logged after the share sheet is requested.
        LogDataMap dataMap = new LogDataMap();
        dataMap.put("video_id", mediaItem.getId());
        dataMap.put("video_nm", mediaItem.getName());
        dataMap.put("album_name", album.getName());

        if (clickShareButton) {
            LogCollector.event("click", getPageName() + ".share_button", dataMap);
        } else {
            LogCollector.event("click", getPageName() + ".flip_window", dataMap);
        }
    }

    private void hideConfigContainer() {
        // INVISIBLE rather than GONE keeps the container's space in the layout.
        configContainer.setVisibility(View.INVISIBLE);
    }

    private void initViews() {
        requirePurchaseMask = (ViewGroup) findViewById(R.id.require_purchase_mask);
        introduceContainer = (LinearLayout) findViewById(R.id.ll_album_introduce);
        shareButton = (ImageView) findViewById(R.id.title_right);

        configContainer = (LinearLayout) findViewById(R.id.config_container);
        configIcon = (ImageView) findViewById(R.id.config_icon);
        configText = (TextView) findViewById(R.id.config_text);

        findViewById(com.alvivel.android.media.R.id.retry_btn).setOnClickListener(this::onRetryClick);
        findViewById(R.id.title_left).setOnClickListener(this::onBackClick);
        findViewById(R.id.btn_subscribe).setOnClickListener(this::onSubscribeClick);
    }
    /**
     * Reloads through checkNetworkAndLoad, which here only delegates to the base class.
     */
    private void onRetryClick(View view) {
        checkNetworkAndLoad();
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void onSubscribeClick(View view) {
        goToPurchase();
    }


    private void onShareDialogConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Dismisses first so the dialog does not sit under the share sheet.
        shareVideo(false);
    }

    private void openExternalUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The intent starts only when some app can handle the URL, avoiding
        // ActivityNotFoundException.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    private void readIntentExtras() {
        albumId = getIntent().getStringExtra("albumId");
        entityId = getIntent().getStringExtra("entityId");
        sourceId = getIntent().getStringExtra("sourceId");
        sourceType = getIntent().getStringExtra("sourceType");
    }

    /**
     * Shows the external link button only when the first resource enables it and has a URL; any
     * missing piece or exception hides it.
     */
    private void bindH5Config() {
        if (album == null) {
            hideConfigContainer();
            return;
        }
        if (album.getResources().get(0) == null) {
            hideConfigContainer();
            return;
        }
        MediaItem mediaItem = album.getResources().get(0);
        try {
            if(mediaItem == null || !mediaItem.isH5ConfigEnabled() || mediaItem.getExtra() == null ) {
                hideConfigContainer();
                return;
            }
            MediaItem.Extra extra = mediaItem.getExtra();
            if (TextUtils.isEmpty(extra.getH5ConfigUrl())) {
                hideConfigContainer();
                return;
            }
            configContainer.setVisibility(View.VISIBLE);
            configContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {openExternalUrl(extra.getH5ConfigUrl());}
            });
            if (TextUtils.isEmpty(extra.getH5ConfigText())) {
                // A blank label falls back to the see_more string and a blank icon to the bundled
                // drawable.
                configText.setText(getString(R.string.see_more));
            } else {
                configText.setText(extra.getH5ConfigText());
            }
            if (TextUtils.isEmpty(extra.getH5ConfigIcon())) {
                configIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_media_config_icon));
            } else {
                Glide.with(this)
                        .load(extra.getH5ConfigIcon())
                        .into(configIcon);
            }
        } catch (Exception e) {
            e.printStackTrace();
            hideConfigContainer();
        }
    }

    @Override
    public void onMediaCompleted(AbsMediaPlayer player) {
        // The base class handles completion first; the rest applies only to "library" albums whose
        // first resource exists.
        super.onMediaCompleted(player);
        if (album == null) {
            return;
        }
        if (!"library".equals(album.getModuleType())) {
            return;
        }
        if (album.getResources().get(0) == null) {
            return;
        }
        MediaItem mediaItem = album.getResources().get(0);
        // The completion is reported in the background and its result discarded, on every
        // completion, not only the first.
        PlayCountHelper.getInstance().increasePlayFinishCount(mediaItem.getId(), album.getCode())
                .compose(LoadingTransformer.applySchedulers())
                .subscribe(SchedulerProvider.emptyObserver());
        // After the dialog has been shown once, currentFinishCount is no longer 0, so later
        // completions skip it until a reload resets the count.
        if (currentFinishCount != 0) {
            return;
        }
        LogDataMap dataMap = new LogDataMap();
        dataMap.put("video_id", mediaItem.getId());
        dataMap.put("video_nm", mediaItem.getName());
        dataMap.put("album_name", album.getName());
        LogCollector.event("impression", getPageName() + ".flip_window", dataMap);
        Alo7Dialog dialog = new Alo7Dialog(this).setTopImage(R.drawable.img_done)
                .setTitle(getString(R.string.finished_a_hawaii_book));
        // With distinctFinishCount 4 and content "a,b,c", the message is formatted with 5 and 3.
        dialog.setMessage(getString(R.string.hawaii_video_share_content, distinctFinishCount + 1, mediaItem.getContent().split(",").length))
                .setMiddleButton(getString(R.string.go_to_share), this::onShareDialogConfirmed)
                .showDefaultCloseButton()
                .show();
        // Incremented after showing so the dialog appears once per loaded album.
        currentFinishCount++;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras are read before loadAlbum, which sends them in the request.
        readIntentExtras();
        initWindow();
        setContentView(R.layout.activity_video_item_detail);
        initViews();
        setMediaActive(true);
        mediaPlayer = (Alo7MediaPlayer) findViewById(R.id.media_player);
        // This activity listens for preparation, completion and screen mode changes.
        mediaPlayer.setMediaPreparedListener(this);
        mediaPlayer.setMediaCompletedListener(this);
        mediaPlayer.hideBottomBar();
        mediaPlayer.setMediaScreenListener(this);
        loadAlbum();
    }

    @Override
    protected void checkNetworkAndLoad() {
        super.checkNetworkAndLoad();
    }

    /**
     * Chooses the introduction view from the module type, then refreshes the share button, player,
     * finish counts and link button.
     */
    protected void onAlbumLoaded(BaseJsonResponse<MediaAlbum> response) {
        MediaAlbum album = response.getData();
        View introduceView;
        char c;
        String moduleType = album.getModuleType();
        // Each case confirms its match with equals, so an unrelated string sharing a case value
        // falls to the default.
        switch(moduleType.hashCode()) {
            case -1350043631:
                if (moduleType.equals("theater")) {
                    c = 0;
                    break;
                }
                // fall through
            case 166208699:
                if (moduleType.equals("library")) {
                    c = 1;
                    break;
                }
                // fall through
            default:
                c = 65535;
        }
        switch(c) {
            case 0:
                AlbumTheatreIntroduceView introduceViewTheatre = new AlbumTheatreIntroduceView(this);
                introduceView = introduceViewTheatre.bindAlbum(album);
                break;
            // "library" and every other module type get the default introduction view; only
            // "theater" gets the theatre view.
            default:
                AlbumDefaultIntroduceView introduceViewDefault = new AlbumDefaultIntroduceView(this);
                introduceView = introduceViewDefault.loadAlbum(album);
        }
        introduceContainer.removeAllViews();
        introduceContainer.addView(introduceView);

        // Reads the field set by loadAlbum just before this call, the same album as the local
        // variable.
        MediaItem mediaItem = this.album.getResources().get(0);

        // The share button shows only when the first resource has a sharing URL.
        shareButton.setVisibility((mediaItem == null) || TextUtils.isEmpty(mediaItem.getSharingUrl()) ? View.INVISIBLE : View.VISIBLE);
        shareButton.setImageDrawable(ContextCompat.getDrawable(this, com.alvivel.android.media.R.drawable.ic_share_white));
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {VideoItemDetailActivity.this.shareVideo(true);}
        });

        updatePlayer();

        // Counts are parsed after the player is updated; a meta without finish_counts keeps the
        // previous counts.
        parseFinishCounts(response.getMeta());

        bindH5Config();
    }

    /**
     * Configures the player from the first resource, showing it playable or locked behind the
     * purchase mask.
     */
    protected void updatePlayer() {
        if(album == null) {
            // With no album, as after a failed load, the player is put into state 8.
            mediaPlayer.setState(8);
            return;
        }
        MediaItem mediaItem = album.getResources().get(0);
        if(mediaItem == null) {
            mediaPlayer.setState(8);
            return;
        }
        try {
            Glide.with(this)
                    .load(mediaItem.getCover())
                    .apply(new ImageRequestOptions().transform(new MaskTransformation(ResourcesCompat.getColor(getResources(),
                            com.alvivel.android.dubbing.R.color.black_alpha_30, null))))
                    .into(mediaPlayer.coverView);
            // When isPaid is true the real URL is loaded and seeking and cover clicks are allowed.
            if (mediaItem.isPaid()) {
                requirePurchaseMask.setVisibility(View.GONE);
                mediaPlayer.setVideoUrl(mediaItem.getUrl(), "");
                mediaPlayer.coverView.setClickable(true);
                mediaPlayer.setSeekable(true);
            } else {
                requirePurchaseMask.setVisibility(View.VISIBLE);
                // Otherwise no URL is set and the play button, bottom bar, cover clicks and
                // seeking are all disabled, leaving the purchase mask as the only action.
                mediaPlayer.setVideoUrl("", "");
                mediaPlayer.playButton.setVisibility(View.GONE);
                mediaPlayer.bottomLayout.setVisibility(View.GONE);
                mediaPlayer.coverView.setClickable(false);
                mediaPlayer.setSeekable(false);
            }
        } catch (Exception e) {
            // A failure while setting up the cover or player shows the media error dialog instead
            // of crashing.
            showMediaErrorDialog(e);
        }
    }

    protected void onLoadError(ApiError error) {
        shareButton.setVisibility(View.INVISIBLE);
        // album is null here, so updatePlayer takes its state 8 path.
        updatePlayer();
    }

    protected void goToPurchase() {
        // Does nothing without a signed-in user or a loaded album.
        if (UserSession.getUser() == null) {
            return;
        }
        if (album == null) {
            return;
        }
        getNavigator().to(VisaAddActivity.class).start();
        shouldSetResult = true;

        // Navigation and shouldSetResult happen even without a first resource; only the log event
        // is skipped.
        if (album.getResources().get(0) == null) {
            return;
        }
        MediaItem resource = album.getResources().get(0);

        LogDataMap dataMap = new LogDataMap();
        dataMap.put("video_id", resource.getId());
        dataMap.put("video_nm", resource.getName());
        dataMap.put("album_name", album.getName());
        LogCollector.event("click", getPageName() + ".button", dataMap);
    }

    @Override
    public void onScreenModeChanged(int mode) {
        // Mode 1 hides the link button and mode 0 rebuilds it from the album; any other mode
        // leaves it as it is.
        if (1 == mode) {
            hideConfigContainer();
        } else if(mode == 0) {
            bindH5Config();
        }
    }

    @Override
    public void loadAlbum() {
        // The four intent extras identify the video, and the request shows a blocking loading
        // indicator.
        ApiServiceFactory.getApiService().getSingleVideo(albumId, entityId, sourceId, sourceType)
                .compose(LoadingTransformer.withLoading(this, true))
                .subscribe(new ActionSubscriber<BaseJsonResponse<MediaAlbum>>(this) {
                    @Override
                    public void onFailure(ApiError error) {
                        super.onFailure(error);
                        // Cleared before onLoadError so it and updatePlayer treat the album as
                        // missing.
                        album = null;
                        onLoadError(error);
                    }

                    @Override
                    public void onSuccess(BaseJsonResponse<MediaAlbum> albumBaseJsonResponse) {
                        // Assigned before onAlbumLoaded, which reads this field rather than the
                        // response.
                        album = albumBaseJsonResponse.getData();
                        onAlbumLoaded(albumBaseJsonResponse);
                    }
                });
    }
}
