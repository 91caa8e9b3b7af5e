/*
 * Hosts the shared audio player screen. It binds the common views, hands MusicPlayView's playback
 * controls straight to the static MusicController, and asks subclasses for the middle content
 * (createContentView) and for their reaction to the current track (onMediaItemChanged). Track
 * state lives in MusicController. Purchase state arrives through the activity-scoped
 * AudioViewModel's playable value, which initView observes to either refresh the screen or send
 * the user to a purchase or introduction page. Those pages are launched with request codes 1 and
 * 101, and a successful return reloads the current album and resumes playback through
 * fetchAlbumAndPlay.
 */
package com.alvivel.android.student.audio.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alvivel.android.alo7dialog.Alo7Dialog;
import com.alvivel.android.library.fragment.BaseSupportFragment;
import com.alvivel.android.media.lrc.LrcView;
import com.alvivel.android.student.activity.AudioAlbumIntroductionActivity;
import com.alvivel.android.student.audio.MusicController;
import com.alvivel.android.student.audio.MusicRepeatMode;
import com.alvivel.android.student.audio.view.LrcStyle;
import com.alvivel.android.student.audio.view.MusicPlayView;
import com.alvivel.android.student.helper.AudioAlbumHelper;
import com.alvivel.android.student.mine.activity.VisaAddActivity;
import com.alvivel.android.student.model.MediaAlbum;
import com.alvivel.android.student.model.MediaItem;
import com.alvivel.logcollector.LogCollector;
import com.alvivel.logcollector.model.LogDataMap;
import com.anyang.android.student.R;
import com.bumptech.glide.Glide;

import base.ReviewView;

import java.util.List;

import subscriber.ActionSubscriber;

import viewmodel.AudioViewModel;

import common.ToastUtil;

import ui.ViewUtils;

/**
 * Base player screen. It binds the shared player views, forwards MusicPlayView controls to
 * MusicController, and leaves the middle content and item changes to subclasses.
 * Each lookup of MusicController.getCurrentIndex() in MusicController.getPlaylist() below first
 * checks that the playlist is non-null and that the index is not negative.
 */
public abstract class AbsAudioFragment extends BaseSupportFragment
        implements MusicPlayView.MusicPlayControl, AudioSpeedPickerFragment.SpeedListener {

    /**
     * Intent extra key under which an album id goes to the introduction page, used by both
     * openIntroduction and openIntroductionFromDialog.
     */
    private static String albumIdKey = "albumId";

    private TextView voiceNameView;
    private TextView voiceSubtitleView;
    private ImageView coverImage;
    private LrcView lrcView;
    private ConstraintLayout lrcParentView;
    private MusicPlayView musicPlayView;
    private LinearLayout configContainer;
    private ImageView configIcon;
    private TextView configText;
    /**
     * Set by the cover and lyrics tap handlers so that the next setLrcStyle2 call skips its
     * change_button event; setLrcStyle2 clears it every time it runs, whether or not it logged.
     */
    private boolean suppressLog;
    /**
     * Created once per fragment instance and reused; setRepeatMode2 rewrites its toast_text view
     * and shows it on every repeat-mode change.
     */
    private Toast toast = ToastUtil.createToast(null);
    /**
     * Set in onAttach only when the activity implements ReviewView. Logging, dialogs, the share
     * menu and the view-model lookup all go through it, so they need a ReviewView host.
     */
    public ReviewView host;

    /**
     * Logs a tap on the cover or lyrics: type is pict when the style is LRC_TEXT and lyrics
     * otherwise, under the host page name plus .change_pict.
     */
    private void logPictChange(LrcStyle style, String subtitle, String name) {
        LogDataMap logDataMap = new LogDataMap();
        logDataMap.put("type", style == LrcStyle.LRC_TEXT ? "pict" : "lyrics");
        logDataMap.put("album_name", subtitle);
        logDataMap.put("song_name", name);
        LogCollector.event("click", host.getPageName() + ".change_pict", logDataMap);
    }

    /**
     * Same payload as logPictChange but under .change_button, for style changes that reach
     * setLrcStyle2 without a preceding cover or lyrics tap.
     */
    private void logButtonChange(LrcStyle style, String subtitle, String name) {
        LogDataMap logDataMap = new LogDataMap();
        logDataMap.put("type", style == LrcStyle.LRC_TEXT ? "pict" : "lyrics");
        logDataMap.put("album_name", subtitle);
        logDataMap.put("song_name", name);
        LogCollector.event("click", host.getPageName() + ".change_button", logDataMap);
    }

    /**
     * Logs order_cycle for REPEAT_ALL and single_loop for every other mode, including
     * REPEAT_CURRENT.
     */
    private void logPlayMode(MusicRepeatMode mode, String subtitle, String name) {
        LogDataMap logDataMap = new LogDataMap();
        logDataMap.put(
                "type", mode == MusicRepeatMode.REPEAT_ALL ? "order_cycle" : "single_loop");
        logDataMap.put("album_name", subtitle);
        logDataMap.put("song_name", name);
        LogCollector.event("click", host.getPageName() + ".play_mode", logDataMap);
    }

    /**
     * Starts the view intent only if some activity resolves it; with no handler installed nothing
     * happens, instead of startActivity throwing ActivityNotFoundException.
     */
    private void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (intent.resolveActivity(host.getActivity().getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /**
     * Runs after a purchase or introduction page returns OK. It refetches the current item's
     * album, filtered by the controller's album and entity ids, and then either plays it or asks
     * for payment again.
     */
    private void fetchAlbumAndPlay() {
        if (MusicController.getPlaylist() == null || MusicController.getCurrentIndex() < 0) {
            return;
        }
        MediaItem currentMediaItem = MusicController.getPlaylist().get(MusicController.getCurrentIndex());
        AudioAlbumHelper.getInstance()
                .fetchSingleAudioAlbumWithFilter(
                        currentMediaItem.getAlbumId(),
                        null,
                        null,
                        null,
                        MusicController.getAlbumId(),
                        MusicController.getEntityId())
                .subscribe(
                        new ActionSubscriber<MediaAlbum>(this) {
                            // The index is read from MusicController again and applied to the
                            // freshly fetched resource list. For example, index 3 against a list
                            // of 3 items returns without playing.
                            @Override
                            public void onSuccess(MediaAlbum mediaAlbum) {
                                if (mediaAlbum == null) {
                                    return;
                                }
                                List<MediaItem> itemList = mediaAlbum.getResources();
                                if (itemList == null
                                        || itemList.isEmpty()
                                        || MusicController.getCurrentIndex() >= itemList.size()) {
                                    return;
                                }
                                // An empty URL on the fetched item means it still cannot be
                                // played, so the payment dialog reappears instead of playback.
                                if (TextUtils.isEmpty(
                                        itemList.get(MusicController.getCurrentIndex()).getUrl())) {
                                    showPaymentDialog(
                                            host.getActivity(),
                                            MusicController.getAlbumId(),
                                            MusicController.getDescriptionUrl());
                                } else {
                                    // Restarts playback from the fetched list at the same index,
                                    // using the fetched album's name and description URL rather
                                    // than the controller's old ones.
                                    MusicController.playAudio(
                                            mediaAlbum.getName(),
                                            mediaAlbum.getDescriptionUrl(),
                                            itemList,
                                            MusicController.getCurrentIndex());
                                }
                            }
                        });
    }

    /**
     * Callers pass the album id as currentTitle and the description URL as currentAudioId; these
     * reach the introduction page as the albumId and sourceUrl extras. Cancel dismisses the dialog
     * and also finishes the host activity, so declining leaves the player screen as well.
     */
    private void showPaymentDialog(Context context, String currentTitle, String currentAudioId) {
        Alo7Dialog dialog = new Alo7Dialog(context);
        dialog.setTopImage(R.drawable.pic_popup_purchase)
                .setTitle(getString(R.string.payment_required_dialog_title))
                .setMessage(getString(R.string.payment_required_dialog_content))
                .setLeftButton(
                        getString(com.alvivel.android.aoc.R.string.cancel),
                        (dialog1, which) -> {
                            dialog.dismiss();
                            host.getActivity().finish();
                        })
                .setRightButton(
                        getString(R.string.payment_required_dialog_proceed),
                        (dialogInterface, which) ->
                                openIntroductionFromDialog(
                                        dialog, currentAudioId, currentTitle, dialogInterface, which))
                .show();
    }

    /**
     * The share icon shows only for an item with a non-empty sharing URL; a null item hides it.
     * INVISIBLE rather than GONE keeps the icon's layout space.
     */
    private void updateShareButton(MediaItem item) {
        boolean showShare = item != null && !TextUtils.isEmpty(item.getSharingUrl());
        if (showShare) {
            host.setMenuIcon(com.alvivel.android.dubbing.R.drawable.share_icon);
            host.setMenuIconVisibility(View.VISIBLE);
        } else {
            host.setMenuIconVisibility(View.INVISIBLE);
        }
    }

    /**
     * Called once, from bindViews. With no playlist or a negative index it returns and leaves the
     * container as laid out. Only the disabled branch touches visibility, hiding the container;
     * the enabled branch sets the listener, label and icon but leaves visibility unchanged.
     */
    private void configureH5Button() {
        if (MusicController.getPlaylist() == null || MusicController.getCurrentIndex() < 0) {
            return;
        }

        MediaItem mediaItem = MusicController.getPlaylist().get(MusicController.getCurrentIndex());
        if (mediaItem != null && mediaItem.isH5ConfigEnabled() && mediaItem.getExtra() != null) {
            MediaItem.Extra extra = mediaItem.getExtra();
            configContainer.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openUrl(extra.getH5ConfigUrl());
                        }
                    });

            // Falls back to the see_more string when no label is configured.
            if (TextUtils.isEmpty(extra.getH5ConfigText())) {
                configText.setText(getString(R.string.see_more));
            } else {
                configText.setText(extra.getH5ConfigText());
            }

            // Falls back to the bundled drawable when no icon URL is given; otherwise Glide loads
            // the remote icon, tied to this fragment's lifecycle.
            if (TextUtils.isEmpty(extra.getH5ConfigIcon())) {
                configIcon.setImageDrawable(
                        ContextCompat.getDrawable(
                                host.getActivity(),
                                R.drawable.ic_media_config_icon));
            } else {
                Glide.with(this).load(extra.getH5ConfigIcon()).into(configIcon);
            }
        } else {
            configContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Needs rootView already inflated. initView calls it before registering the purchase observer,
     * so every view field is set by the time that observer fires.
     */
    private void bindViews() {
        voiceNameView =
                (TextView)
                        rootView.findViewById(
                                R.id.story_voice_name);
        voiceSubtitleView =
                (TextView)
                        rootView.findViewById(
                                R.id.story_voice_subtitle);
        coverImage =
                (ImageView)
                        rootView.findViewById(
                                R.id.story_cover_img);
        lrcView =
                (LrcView)
                        rootView.findViewById(
                                R.id.lrc_view);
        lrcParentView =
                (ConstraintLayout)
                        rootView.findViewById(
                                R.id.lrc_parent_view);
        musicPlayView =
                (MusicPlayView)
                        rootView.findViewById(
                                R.id.story_music_play_view);
        configContainer =
                (LinearLayout)
                        rootView.findViewById(
                                R.id.config_container);
        configIcon =
                (ImageView)
                        rootView.findViewById(
                                R.id.config_icon);
        configText =
                (TextView)
                        rootView.findViewById(
                                R.id.config_text);
        LinearLayout contentContainer =
                (LinearLayout)
                        rootView.findViewById(
                                R.id.story_content_container);
        // Tapping the cover toggles between cover and lyrics. suppressLog is set before the toggle
        // so that setLrcStyle2, when next called, does not add a change_button event to the
        // change_pict event logged here.
        coverImage.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        suppressLog = true;
                        musicPlayView.toggleLrcStyle();
                        // The style is read after the toggle, so the logged type reflects what
                        // MusicController reports once the switch is done.
                        if (MusicController.getPlaylist() != null
                                && MusicController.getCurrentIndex() >= 0) {
                            logPictChange(
                                    MusicController.getLrcStyle(),
                                    MusicController.getAlbumName(),
                                    MusicController.getPlaylist()
                                            .get(MusicController.getCurrentIndex())
                                            .getName());
                        }
                    }
                });
        // Same toggle and logging as the cover, so tapping the lyrics switches back.
        lrcView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        suppressLog = true;
                        musicPlayView.toggleLrcStyle();
                        if (MusicController.getPlaylist() != null
                                && MusicController.getCurrentIndex() >= 0) {
                            logPictChange(
                                    MusicController.getLrcStyle(),
                                    MusicController.getAlbumName(),
                                    MusicController.getPlaylist()
                                            .get(MusicController.getCurrentIndex())
                                            .getName());
                        }
                    }
                });
        configureH5Button();
        musicPlayView.setMusicPlayControl(this);
        Typeface tf = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
        lrcView.setCurrentLineStyle(tf);
        lrcView.setSeekingEnabled(true);

        // Clears the container before adding the subclass content, so a repeated bindViews does
        // not stack copies. A null from createContentView leaves the container empty.
        contentContainer.removeAllViews();
        View contentView = createContentView(contentContainer);
        if (contentView != null) {
            contentContainer.addView(contentView);
        }
        // Initial lyrics visibility follows the stored style; setLrcStyle2 keeps it in step
        // afterwards.
        if (MusicController.getLrcStyle() == LrcStyle.LRC_TEXT) {
            ViewUtils.show(getLrcParentView());
        } else {
            ViewUtils.hide(getLrcParentView());
        }
    }

    /**
     * Launches the introduction with request code 1. On RESULT_OK for that code, onActivityResult
     * refetches and plays the album.
     */
    private void openIntroduction(String audioId) {
        getRouter().to(AudioAlbumIntroductionActivity.class)
                .putExtra("pageTitle", getString(R.string.story_slogan))
                .putExtra("sourceUrl", audioId)
                .putExtra(albumIdKey, MusicController.getAlbumId())
                .requestCode(1)
                .launch();
    }

    /**
     * Dismisses the payment dialog first, then opens the introduction under request code 1,
     * sending title as the albumId extra.
     */
    private void openIntroductionFromDialog(Alo7Dialog dialog, String currentAudioId, String title, DialogInterface dialog1, int which) {
        dialog.dismiss();
        getRouter().to(AudioAlbumIntroductionActivity.class)
                .putExtra("pageTitle", getString(R.string.story_slogan))
                .putExtra("sourceUrl", currentAudioId)
                .putExtra(albumIdKey, title)
                .requestCode(1)
                .launch();
    }

    /**
     * Logs page.begin with the album and the current song name; the playable observer calls it
     * each time the value turns true.
     */
    private void logPageBeginEvent() {
        if (MusicController.getPlaylist() == null || MusicController.getCurrentIndex() < 0) {
            return;
        }
        LogDataMap logDataMap = new LogDataMap();
        logDataMap.put("album_name", MusicController.getAlbumName());
        logDataMap.put(
                "song_name",
                MusicController.getPlaylist()
                        .get(MusicController.getCurrentIndex())
                        .getName());
        LogCollector.event("page.begin", host.getPageName(), logDataMap);
    }

    @Override
    public int getLayoutResId() {
        // Subclasses change the layout by overriding getLayoutId. That layout must still contain
        // every id bindViews looks up, because bindViews calls methods on each view it finds.
        return getLayoutId();
    }

    /**
     * Updates the play view's label first, in the same format getSpeed returns, and then applies
     * the speed to MusicController.
     */
    @Override
    public void onSpeedSelected(float value) {
        getMusicPlayView()
                .setSpeed(getString(R.string.listen_current_play_speed, String.valueOf(value)));
        MusicController.setSpeed(value);
    }

    /**
     * The returned view is added to story_content_container, so it must not already have a parent;
     * return null to leave the area empty.
     */
    protected abstract View createContentView(ViewGroup parent);

    @Override
    public void initView(View contentView) {
        bindViews();
        // The view model is scoped to the activity, so the playable value AudioMenuListFragment
        // sets is the same one this observer reads.
        AudioViewModel purchaseModel =
                ViewModelProviders.of(host.getActivity())
                        .get(AudioViewModel.class);
        purchaseModel
                .getPlayable()
                .observe(
                        getViewLifecycleOwner(),
                        new Observer<Boolean>() {
                            @Override
                            public void onChanged(Boolean purchased) {
                                // Loading is hidden on every update, including null, before any
                                // branch runs.
                                hideLoading();
                                if (purchased == null) {
                                    return;
                                }
                                // Not playable: with no description URL the user goes to
                                // VisaAddActivity (code 101), otherwise to the introduction (code
                                // 1). An OK result from either leads back to fetchAlbumAndPlay.
                                if (!purchased) {
                                    if (TextUtils.isEmpty(MusicController.getDescriptionUrl())) {
                                        getRouter().to(VisaAddActivity.class)
                                                .requestCode(101)
                                                .launch();
                                    } else {
                                        openIntroduction(MusicController.getDescriptionUrl());
                                    }
                                } else {
                                    if (MusicController.getPlaylist() == null
                                            || MusicController.getCurrentIndex() < 0) {
                                        return;
                                    }
                                    MediaItem currentItem =
                                            MusicController.getPlaylist().get(MusicController.getCurrentIndex());
                                    // Playable: the share button and subclass are refreshed for
                                    // the current item even when its URL is empty and the payment
                                    // dialog follows.
                                    updateShareButton(currentItem);
                                    onMediaItemChanged(currentItem);
                                    if (TextUtils.isEmpty(currentItem.getUrl())) {
                                        showPaymentDialog(
                                                host.getActivity(),
                                                MusicController.getAlbumId(),
                                                MusicController.getDescriptionUrl());
                                    }
                                    logPageBeginEvent();
                                }
                            }
                        });
    }

    public int getLayoutId() {
        return R.layout.fragment_audio_play_default;
    }

    /**
     * Called from the playable observer with the current item whenever the value turns true.
     */
    public abstract void onMediaItemChanged(MediaItem item);

    @Override
    public void playPrevious() {
        MusicController.playPrevious();
    }

    /**
     * Opens the speed picker with the controller's options and current speed, and registers this
     * fragment so that onSpeedSelected applies the choice. Nothing opens while the fragment has no
     * fragment manager.
     */
    @Override
    public void cycleSpeed() {
        if (getFragmentManager() != null) {
            AudioSpeedPickerFragment speedFragment =
                    AudioSpeedPickerFragment.newInstance(
                            MusicController.getSpeedOptions(), MusicController.getSpeed());
            speedFragment.setListener(this);
            speedFragment.show(
                    getFragmentManager(),
                    AudioSpeedPickerFragment.class.getName());
        }
    }

    /**
     * Each call also moves the lyrics view to the current playback position, so any caller reading
     * the position keeps the lyrics highlight in step.
     */
    @Override
    public int getCurrentPosition() {
        getLrcView().updateTime(MusicController.getPosition());
        return MusicController.getPosition();
    }

    @Override
    public int getDuration() {
        return MusicController.getDuration();
    }

    @Override
    public boolean isPlaying() {
        return MusicController.isPlaying();
    }

    /**
     * Applies the mode, shows a toast naming it and logs it. Any mode other than REPEAT_CURRENT
     * shows the repeat-all text.
     */
    @Override
    public void setRepeatMode2(MusicRepeatMode repeatMode) {
        MusicController.setRepeatMode(repeatMode);
        String stringResourceId = getString(R.string.audio_repeat_all);
        if (repeatMode == MusicRepeatMode.REPEAT_CURRENT) {
            stringResourceId = getString(R.string.audio_repeat_current);
        } else if (repeatMode == MusicRepeatMode.REPEAT_ALL) {
            stringResourceId = getString(R.string.audio_repeat_all);
        }
        // The toast must carry a custom view containing a toast_text TextView; the label is
        // written into it before each show.
        TextView textView = toast.getView().findViewById(com.alvivel.android.dubbing.R.id.toast_text);
        textView.setText(stringResourceId);
        toast.show();
        if (MusicController.getPlaylist() != null && MusicController.getCurrentIndex() >= 0) {
            logPlayMode(
                    repeatMode,
                    MusicController.getAlbumName(),
                    MusicController.getPlaylist()
                            .get(MusicController.getCurrentIndex())
                            .getName());
        }
    }

    /**
     * Returns null when the controller speed is zero or negative. Otherwise the float is inserted
     * as text into listen_current_play_speed, so a speed of 1.0 appears as 1.0 in that format.
     */
    @Override
    public String getSpeed() {
        if (MusicController.getSpeed() <= 0) {
            return null;
        }
        return getString(R.string.listen_current_play_speed, String.valueOf(MusicController.getSpeed()));
    }

    public ConstraintLayout getLrcParentView() {
        return lrcParentView;
    }

    public LrcView getLrcView() {
        return lrcView;
    }

    /**
     * Shows the lyrics panel only for LRC_TEXT and stores the style in MusicController before any
     * logging.
     */
    @Override
    public void setLrcStyle2(LrcStyle style) {
        if (style == LrcStyle.LRC_TEXT) {
            ViewUtils.show(getLrcParentView());
        } else {
            ViewUtils.hide(getLrcParentView());
        }
        MusicController.setLrcStyle(style);
        // A change started by tapping the cover or lyrics is logged there, not here
        if (MusicController.getPlaylist() != null
                && MusicController.getCurrentIndex() >= 0
                && !suppressLog) {
            logButtonChange(
                    style,
                    MusicController.getAlbumName(),
                    MusicController.getPlaylist()
                            .get(MusicController.getCurrentIndex())
                            .getName());
        }
        suppressLog = false;
    }

    public MusicPlayView getMusicPlayView() {
        return musicPlayView;
    }

    /**
     * Request code 1 is the introduction page and 101 is VisaAddActivity. An OK result from either
     * reloads the album and plays the current item; any other code or result does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 1 || requestCode == 101)
                && resultCode == Activity.RESULT_OK) {
            fetchAlbumAndPlay();
        }
    }

    public ImageView getCoverImage() {
        return coverImage;
    }

    /**
     * pause and start both call togglePlayPause, so each flips the controller's current state
     * rather than forcing one.
     */
    @Override
    public void pause() {
        MusicController.togglePlayPause();
    }

    /**
     * Opens the playlist sheet. Picking a track there updates the shared playable value that
     * initView observes.
     */
    @Override
    public void showPlaylist() {
        if (getFragmentManager() != null) {
            AudioMenuListFragment.newInstance()
                    .show(
                            getFragmentManager(),
                            AudioMenuListFragment.class.getName());
        }
    }

    public TextView getVoiceNameView() {
        return voiceNameView;
    }

    @Override
    public void playNext() {
        MusicController.playNext();
    }

    public TextView getVoiceSubtitleView() {
        return voiceSubtitleView;
    }

    @Override
    public void seekTo(int progress) {
        MusicController.seekTo(progress);
    }

    @Override
    public void start() {
        MusicController.togglePlayPause();
    }

    @Override
    public MusicRepeatMode getRepeatMode() {
        return MusicController.getRepeatMode();
    }

    @Override
    public LrcStyle getLrcStyle() {
        return MusicController.getLrcStyle();
    }

    /**
     * Any other context leaves host null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ReviewView) {
            host = (ReviewView) context;
        }
    }
}
