/*
 * Runs a full-screen audio player for a list of tracks held in a ListenModel, with playback
 * handled by a bound ListenService. Binding the service triggers loadAlbumAndPlay. It either plays
 * the model from the intent or fetches the album for a track id, then calls loadAudio. loadAudio
 * downloads the current track to local storage and hands the file path to the service. The
 * service's state and event streams drive the rest on the main thread: a duration event enables
 * the seek bar and starts playback, and a completion state advances or repeats by repeatMode.
 * Controls, lyrics, cover art, speed and logging all read the shared listenModel.playPosition.
 */
package com.alvivel.android.student.audio.activity;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;

import com.alvivel.android.alo7dialog.Alo7Dialog;
import com.alvivel.android.library.downloader.MultiFileDownloader;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.student.activity.AudioAlbumListActivity;
import com.alvivel.android.student.audio.ListenService;
import com.alvivel.android.student.audio.fragment.AudioListFragment;
import com.alvivel.android.student.audio.fragment.AudioSpeedPickerFragment;
import com.alvivel.android.student.helper.AlbumHelper;
import com.alvivel.android.student.helper.PlayCountHelper;
import com.alvivel.android.student.model.EarExerciseAlbum;
import com.alvivel.android.student.model.ListenModel;
import com.alvivel.android.student.model.Track;
import com.alvivel.android.student.util.AppUtil;
import com.alvivel.logcollector.LogCollector;
import com.alvivel.logcollector.model.LogDataMap;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.google.gson.Gson;
import com.trello.rxlifecycle3.android.ActivityEvent;

import background.BackgroundSchedulers;

import callback.ValueConsumer;

import click.ClickThrottle;

import collection.CollectionUtil;

import common.LoadingTransformer;
import com.alvivel.android.utils.NetworkUtil;
import common.PlayNetworkGuard;
import utils.StorageUtil;
import common.ToastUtil;

import app.databinding.ListenBinding;

import playback.PlaybackEvent;

import format.TimeFormatter;

import imagecache.CacheStrategy;

import imagerequest.ImageRequestListener;
import imageload.ImageRequestOptions;

import imagetarget.ImageTarget;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import mainthread.MainThreadSchedulers;

import app.page.ViewBindingActivity;

import prefs.PrefsUtil;

import io.reactivex.Observable;

import subscriber.ActionSubscriber;

public class ListenActivity extends ViewBindingActivity<ListenBinding> implements SeekBar.OnSeekBarChangeListener, MediaPlayer.OnSeekCompleteListener, AudioSpeedPickerFragment.SpeedListener, AudioListFragment.ListHost, View.OnClickListener {
    /**
     * Spins the cover image, with one turn every 12 seconds and no end; it is paused and resumed
     * along with playback.
     */
    private ObjectAnimator rotationAnimator;
    /**
     * Set only in onServiceConnected, so methods that call it directly assume the service has been
     * bound.
     */
    private ListenService listenService;
    /**
     * Id of the track at the model's current position; loadAlbumAndPlay does nothing useful
     * without it.
     */
    private String trackId;
    /**
     * Built once in loadCover on first use and reused; only the override size is reapplied per
     * load.
     */
    private ImageRequestOptions requestOptions;
    /**
     * Half the measured cover width, set after layout in setupCoverRound; 0 until then, which
     * makes loadCover fall back to 360.
     */
    private int coverSize;
    /**
     * False from the start of each loadAudio until the service reports the duration event;
     * togglePlay ignores play/pause while false.
     */
    private boolean isPrepared = false;
    private boolean serviceBound = false;
    /**
     * Last seek bar position the user dragged to, in seconds, because the bar's max is set to the
     * duration in whole seconds.
     */
    private int seekProgress = 0;
    private ListenModel listenModel;
    /**
     * Read from the intent, defaulting to true; when true the model is saved on each load, lyrics
     * are skipped and the album link is shown.
     */
    private boolean isFromAlbumList = true;
    /**
     * Speeds offered by the picker; index 1, 1.0, is the starting speed.
     */
    private final float[] playbackSpeeds = {0.75f, 1.0f, 1.25f, 1.5f};
    private float playbackSpeed = this.playbackSpeeds[1];
    private String currentAudioPath;
    // 1 repeats the whole list, 2 repeats the current track
    private int repeatMode = 1;
    /**
     * Alpha of the first star, moved by 0.09 every 90 ms between about 0.1 and just over 1.0;
     * darkAlpha is always 1 minus this.
     */
    private double lightAlpha = 0.1f;
    private double darkAlpha = 1.0d;
    /**
     * Direction of the star fade; it flips once lightAlpha passes above 1.0 or drops below 0.1.
     */
    private boolean alphaRising = true;
    /**
     * Only after connection is the service usable, so this is where loading starts and the state
     * streams are subscribed.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            ListenActivity.this.listenService = ((ListenService.ListenBinder) iBinder).getService();
            ListenActivity.this.serviceBound = true;
            ListenActivity.this.loadAlbumAndPlay();
            ListenActivity.this.subscribeServiceStateEvents();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            ListenActivity.this.serviceBound = false;
        }
    };
    /**
     * Pauses playback when the system broadcasts that audio output is about to become noisy, such
     * as a headset being unplugged; registered only between onResume and onPause.
     */
    private final BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.media.AUDIO_BECOMING_NOISY".equals(intent.getAction())) {
                ListenActivity.this.pausePlayback();
            }
        }
    };

    /**
     * Shown when a download fails with no connectivity; the right button opens Wi‑Fi settings and
     * the left one only closes the dialog.
     */
    private void showNoNetworkDialog() {
        new Alo7Dialog(this).setTopImage(com.alvivel.android.dubbing.R.drawable.pic_popup_wifi).setMessage(getString(com.anyang.android.student.R.string.listen_no_network_hint)).setTitle(getString(com.alvivel.android.dubbing.R.string.network_tip)).setLeftButton(getString(com.alvivel.android.aoc.R.string.confirm)).setRightButton(getString(com.anyang.android.student.R.string.go_to_settings), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                AppUtil.openWifiSettings(ListenActivity.this);
                dialogInterface.dismiss();
            }
        }).show();
    }

    /**
     * Refreshes titles and cover for the current position, then dims the edge buttons. With 3
     * tracks at position 0, previous gets alpha 0.2 and becomes unclickable. At position 2, next
     * does. Expects listenModel to be non-null with a valid playPosition.
     */
    private void updateTrackViews() {
        int i = this.listenModel.playPosition;
        loadCover();
        this.binding.bookNameText.setText(this.listenModel.listenList.get(i).getAlbumName());
        this.binding.bookUnitText.setText(this.listenModel.listenList.get(i).getTrackName());
        this.binding.bookContentText.setText(this.listenModel.listenList.get(i).getDescription());
        this.binding.preImage.setAlpha(i == 0 ? 0.2f : 1.0f);
        this.binding.preImage.setClickable(i != 0);
        this.binding.nextImage.setAlpha(i != this.listenModel.listenList.size() - 1 ? 1.0f : 0.2f);
        this.binding.nextImage.setClickable(i != this.listenModel.listenList.size() - 1);
    }

    private void hidePlaySpeedIfUnsupported() {
        if (!AppUtil.isPlaySpeedSupported()) {
            this.binding.playSpeedText.setVisibility(View.GONE);
        }
    }

    /**
     * Starts loading the track at playPosition, and is safe to call again after a stop. If the
     * network guard asks for confirmation, it returns and runs again once the user confirms.
     * Otherwise it shows loading, fetches lyrics and downloads the single audio URL into the
     * "/listen" storage folder. Playback itself starts later, when the service emits the duration
     * event handled in onPlaybackProgress.
     */
    private void loadAudio() {
        if (this.listenModel == null) {
            return;
        }
        updateTrackViews();
        // Cleared before the download so play/pause taps during loading are ignored by togglePlay.
        this.isPrepared = false;
        ListenModel listenModel = this.listenModel;
        if (listenModel != null && this.isFromAlbumList) {
            saveListenModel();
        }
        if (PlayNetworkGuard.needsConfirm()) {
            PlayNetworkGuard.showConfirmDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    ListenActivity.this.loadAudio();
                }
            });
            return;
        }
        // Hidden again either on download failure or when the duration event arrives.
        showLoading("");
        loadLyrics();
        ArrayList arrayList = new ArrayList(1);
        arrayList.add(this.listenModel.listenList.get(listenModel.playPosition).getAudioUrl());
        // The begin transaction id is kept so the end record is linked to it, with status 1 or 0
        // and the elapsed milliseconds.
        final String beginLoggerId = LogCollector.transaction("load", getPageName() + ".voice_load_begin", buildTrackLogMap(false, 0, 0L), null);
        final long currentTimeMillis = System.currentTimeMillis();
        MultiFileDownloader.download(arrayList, new MultiFileDownloader.Callback() {
            @Override
            public void onResult(MultiFileDownloader.Status status, List list) {
                // The download can finish after the user has left; nothing is touched on a
                // finishing activity.
                if (ListenActivity.this.isFinishing()) {
                    return;
                }
                long finishedAt = System.currentTimeMillis();
                int i = 1;
                if (status == MultiFileDownloader.Status.COMPLETED) {
                    // Stores the local path in currentAudioPath as it is passed on, which
                    // togglePlay later uses to tell a loaded track from one never loaded.
                    ListenActivity.this.listenService.setSource(ListenActivity.this.currentAudioPath = (String) list.get(0));
                    // Play count is raised on a background scheduler and errors are only printed,
                    // so a failed count never stops playback.
                    PlayCountHelper.getInstance().increasePlayCount(ListenActivity.this.listenModel.listenList.get(ListenActivity.this.listenModel.playPosition).getId())
                            .subscribeOn(BackgroundSchedulers.background()).subscribe(() -> { }, Throwable::printStackTrace);
                    ListenActivity.this.listenService.setState(-1);
                } else {
                    i = 0;
                    // State 4 marks a failed load; togglePlay checks for it and retries with
                    // loadAudio.
                    ListenActivity.this.listenService.setState(4);
                    ListenActivity.this.hideLoading();
                    // A failure while connected gets a toast; a failure with no connection gets
                    // the Wi‑Fi dialog instead.
                    if (NetworkUtil.isConnected()) {
                        ToastUtil.show(ListenActivity.this.getString(com.anyang.android.student.R.string.audio_player_load_failed_hint));
                    } else {
                        ListenActivity.this.showNoNetworkDialog();
                    }
                }
                LogCollector.transaction("load", ListenActivity.this.getPageName() + ".voice_load_end", ListenActivity.this.buildTrackLogMap(true, i, finishedAt - currentTimeMillis), beginLoggerId);
            }
        }, StorageUtil.getDirPath(getApplicationContext(), "/listen"));
    }

    /**
     * Clears the previous track's lyrics first, so a track with no lyric URL, or one opened from
     * the album list, shows an empty lyric view rather than stale lines. The lyric file is loaded
     * only if its download completes; failures are silent.
     */
    private void loadLyrics() {
        this.binding.lrcView.reset();
        if (this.isFromAlbumList) {
            return;
        }
        String lyricUrl = this.listenModel.listenList.get(this.listenModel.playPosition).getLyricUrl();
        if (TextUtils.isEmpty(lyricUrl)) {
            return;
        }
        ArrayList arrayList = new ArrayList(1);
        arrayList.add(lyricUrl);
        MultiFileDownloader.download(arrayList, new MultiFileDownloader.Callback() {
            @Override
            public void onResult(MultiFileDownloader.Status status, List list) {
                if (status == MultiFileDownloader.Status.COMPLETED) {
                    ListenActivity.this.binding.lrcView.loadLrc((String) list.get(0));
                }
            }
        }, StorageUtil.getDirPath(getApplicationContext(), "/listen"));
    }

    /**
     * Builds the shared fields for logging from the current track: album, track name and
     * description. When z is true it also adds status i and duration j; begin records pass false,
     * end records pass true. An empty map is returned when there is no model.
     */
    private LogDataMap buildTrackLogMap(boolean z, int i, long j) {
        LogDataMap logDataMap = new LogDataMap();
        ListenModel listenModel = this.listenModel;
        if (listenModel == null) {
            return logDataMap;
        }
        int i2 = listenModel.playPosition;
        logDataMap.put("album_name", this.listenModel.listenList.get(i2).getAlbumName());
        logDataMap.put("song_name", this.listenModel.listenList.get(i2).getTrackName());
        logDataMap.put("file_name", this.listenModel.listenList.get(i2).getDescription());
        if (z) {
            logDataMap.put("status", i);
            logDataMap.put("duration", j);
        }
        return logDataMap;
    }

    /**
     * Both streams are moved to the main thread and disposed at DESTROY. The first carries state
     * integers to onPlaybackStateChanged, the second carries timing events to onPlaybackProgress.
     */
    private void subscribeServiceStateEvents() {
        this.listenService.getStateSubject().observeOn(MainThreadSchedulers.mainThread()).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(state -> ListenActivity.this.onPlaybackStateChanged((Integer) state));
        this.listenService.getEventSubject().observeOn(MainThreadSchedulers.mainThread()).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(playbackEvent -> ListenActivity.this.onPlaybackProgress((PlaybackEvent) playbackEvent));
    }

    private void setupRotationAnimator() {
        this.rotationAnimator = ObjectAnimator.ofFloat(this.binding.coverImage, "rotation", 0.0f, 360.0f);
        this.rotationAnimator.setDuration(12000L);
        // -1 is ValueAnimator.INFINITE, so the rotation repeats until paused or cancelled.
        this.rotationAnimator.setRepeatCount(-1);
        this.rotationAnimator.setInterpolator(new LinearInterpolator());
    }

    private void bindListenService() {
        // Flag 1 is Context.BIND_AUTO_CREATE, so the service is created if needed; the connection
        // callback continues the start-up.
        bindService(new Intent(this, (Class<?>) ListenService.class), this.serviceConnection, 1);
        this.binding.audioSeekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * State 1 ends the current track. In repeat mode 1 the position moves on by one and wraps from
     * the last track to 0. The service is stopped and the new track is loaded; it resumes on its
     * duration event. In repeat mode 2 the same track is resumed. State 2 resets the seek bar and
     * times to zero and forgets the audio path, so the next play tap reloads.
     */
    private void onPlaybackStateChanged(Integer num) {
        if (num.intValue() == 1) {
            pausePlayback();
            ListenModel listenModel = this.listenModel;
            if (listenModel == null) {
                return;
            }
            if (this.repeatMode == 1) {
                int i = listenModel.playPosition;
                if (i < listenModel.listenList.size() - 1) {
                    this.listenModel.playPosition++;
                } else {
                    ListenModel listenModel2 = this.listenModel;
                    if (listenModel2.playPosition == listenModel2.listenList.size() - 1) {
                        this.listenModel.playPosition = 0;
                    }
                }
                this.listenService.stop();
                loadAudio();
            }
            if (this.repeatMode == 2) {
                resumePlayback();
                return;
            }
            return;
        }
        if (num.intValue() == 2) {
            this.binding.audioSeekBar.setProgress(0);
            this.binding.audioSeekBar.setEnabled(false);
            this.binding.progressTimeText.setText(TimeFormatter.formatSeconds(0));
            this.binding.totalTimeText.setText(TimeFormatter.formatSeconds(0));
            this.currentAudioPath = null;
        }
    }

    /**
     * Event type 4 carries the track duration and type 5 the current position, both in
     * milliseconds. For a position of 2500 the time text shows (2500+1000)/1000 = 3 seconds, and
     * the bar is set to 2500/1000+1 = 3. The duration event ends loading, sets the bar's max in
     * whole seconds (185000 gives 185), marks the track prepared and starts playback.
     */
    private void onPlaybackProgress(PlaybackEvent playbackEvent) {
        int type = playbackEvent.getType();
        if (type != 4) {
            if (type != 5) {
                return;
            }
            long position = playbackEvent.getValue();
            if (position != 0) {
                this.binding.progressTimeText.setText(TimeFormatter.formatSeconds((int) ((position + 1000) / 1000)));
                this.binding.audioSeekBar.setProgress(((int) (position / 1000)) + 1);
                return;
            } else {
                this.binding.progressTimeText.setText(TimeFormatter.formatSeconds(0));
                this.binding.audioSeekBar.setProgress(0);
                return;
            }
        }
        long duration = playbackEvent.getValue();
        hideLoading();
        this.isPrepared = true;
        this.binding.audioSeekBar.setMax((int) (duration / 1000));
        this.binding.audioSeekBar.setEnabled(true);
        this.binding.totalTimeText.setText(TimeFormatter.formatSeconds((int) (duration / 1000)));
        resumePlayback();
    }

    /**
     * Pauses the service, freezes the cover spin where it is and switches the button to the play
     * icon.
     */
    private void pausePlayback() {
        this.listenService.pause();
        ObjectAnimator objectAnimator = this.rotationAnimator;
        if (objectAnimator != null && objectAnimator.isRunning()) {
            this.rotationAnimator.pause();
        }
        this.binding.playImage.setImageResource(com.anyang.android.student.R.drawable.ic_play_blue);
    }

    /**
     * A paused animator is resumed from its current angle; one never started, or cancelled, starts
     * again from 0 degrees.
     */
    private void resumePlayback() {
        this.listenService.play();
        ObjectAnimator objectAnimator = this.rotationAnimator;
        if (objectAnimator != null) {
            if (objectAnimator.isPaused()) {
                this.rotationAnimator.resume();
            } else {
                this.rotationAnimator.start();
            }
        }
        this.binding.playImage.setImageResource(com.anyang.android.student.R.drawable.ic_stop_blue);
    }

    /**
     * Without a track id only a failure toast is shown. With a model already present it plays that
     * model. Otherwise it fetches the album for the track id with a loading indicator, turns every
     * track into a Listen entry, and starts at position 0. A null album or item list leaves the
     * page idle.
     */
    private void loadAlbumAndPlay() {
        if (!TextUtils.isEmpty(this.trackId)) {
            if (this.listenModel != null) {
                loadAudio();
                return;
            } else {
                AlbumHelper.getInstance().fetchSingleTrackAlbum("course_album", this.trackId).compose(LoadingTransformer.create(this, true, false)).subscribe(new ActionSubscriber<EarExerciseAlbum>(this) {
                    @Override
                    public void onSuccess(EarExerciseAlbum earExerciseAlbum) {
                        if (earExerciseAlbum != null && earExerciseAlbum.getItems() != null) {
                            ArrayList arrayList = new ArrayList();
                            List<Track> itemList = earExerciseAlbum.getItems();
                            for (Track track : itemList) {
                                arrayList.add(new ListenModel.Listen(track.getId(), earExerciseAlbum.getId(), earExerciseAlbum.getCnName(), track.getName(), track.getCnName(), track.getResources(), track.getCoverUrl(), track.getLyric(), track.getPosition()));
                            }
                            ListenActivity.this.listenModel = new ListenModel(arrayList, 0);
                            ListenActivity.this.loadAudio();
                        }
                    }

                    @Override
                    public void onError(ApiError apiError) {
                        // This error code means the requested unit is gone, so the page shows a
                        // message and closes; every other error falls back to the subscriber's
                        // default handling.
                        if ("ear_exercises.invalid_unit".equals(apiError.getCode())) {
                            ToastUtil.show(ListenActivity.this.getString(com.alvivel.android.dubbing.R.string.resource_not_exist));
                            ListenActivity.this.finish();
                            return;
                        }
                        super.onError(apiError);
                    }
                });
                return;
            }
        }
        ToastUtil.show(getString(com.anyang.android.student.R.string.content_load_failed));
    }

    /**
     * Loads the current track's cover as a circle-cropped bitmap, skipping the memory cache, with
     * a placeholder and error image. It logs a begin record and a matching end record with result
     * and load time. Both listener methods return false, so Glide still delivers the result to
     * coverImage as usual.
     */
    private void loadCover() {
        if (this.listenModel == null) {
            return;
        }
        if (this.requestOptions == null) {
            this.requestOptions = new ImageRequestOptions();
            ((ImageRequestOptions) ((ImageRequestOptions) ((ImageRequestOptions) ((ImageRequestOptions) ((ImageRequestOptions) this.requestOptions.error(com.anyang.android.student.R.drawable.img_earth)).placeholder(com.anyang.android.student.R.drawable.img_earth)).diskCacheStrategy(CacheStrategy.DEFAULT)).skipMemoryCache(true)).circleCrop()).dontAnimate();
        }
        // Square size of coverSize, or 360 before the cover has been measured.
        this.requestOptions.override(this.coverSize != 0 ? this.coverSize : 360, this.coverSize != 0 ? this.coverSize : 360);
        final String beginTransactionId = LogCollector.transaction("load", getPageName() + ".pic_load_begin", buildTrackLogMap(false, 0, 0L), null);
        final long startedAt = System.currentTimeMillis();
        Glide.with(this).as(BitmapDrawable.class).load(this.listenModel.listenList.get(this.listenModel.playPosition).getCoverUrl()).listener(new ImageRequestListener<BitmapDrawable>() {
            int loadResult;

            @Override
            public boolean onLoadFailed(GlideException glideException, Object obj, ImageTarget<BitmapDrawable> target, boolean z) {
                long finishedAt = System.currentTimeMillis();
                this.loadResult = 0;
                LogCollector.transaction("load", ListenActivity.this.getPageName() + ".pic_load_end", ListenActivity.this.buildTrackLogMap(true, this.loadResult, finishedAt - startedAt), beginTransactionId);
                return false;
            }

            @Override
            public boolean onResourceReady(BitmapDrawable bitmapDrawable, Object obj, ImageTarget<BitmapDrawable> target, DataSource dataSource, boolean z) {
                long finishedAt = System.currentTimeMillis();
                this.loadResult = 1;
                LogCollector.transaction("load", ListenActivity.this.getPageName() + ".pic_load_end", ListenActivity.this.buildTrackLogMap(true, this.loadResult, finishedAt - startedAt), beginTransactionId);
                ListenActivity.this.binding.coverImage.setImageDrawable(bitmapDrawable);
                return false;
            }
        }).apply(this.requestOptions).into(this.binding.coverImage);
    }

    /**
     * Cross-fades the two star images on a 90 ms timer that stops at DESTROY. Each tick moves
     * lightAlpha by 0.09 and sets the second star to the complement. Starting from 0.1, about ten
     * ticks (roughly one second) bring it past 1.0, and it then fades back down over a similar
     * time.
     */
    private void startStarAnimation() {
        Observable.interval(90L, TimeUnit.MILLISECONDS).subscribeOn(BackgroundSchedulers.background()).observeOn(MainThreadSchedulers.mainThread()).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new ValueConsumer<Long>() {
            @Override
            public void accept(Long l) {
                if (ListenActivity.this.alphaRising) {
                    if (ListenActivity.this.lightAlpha > 1.0d) {
                        ListenActivity.this.alphaRising = false;
                    }
                } else if (ListenActivity.this.lightAlpha < 0.1f) {
                    ListenActivity.this.alphaRising = true;
                }
                if (ListenActivity.this.alphaRising) {
                    ListenActivity.this.lightAlpha += 0.09f;
                } else {
                    ListenActivity.this.lightAlpha -= 0.09f;
                }
                ListenActivity listenActivity = ListenActivity.this;
                listenActivity.darkAlpha = 1.0d - listenActivity.lightAlpha;
                ListenActivity.this.binding.star1Image.setAlpha((float) ListenActivity.this.lightAlpha);
                ListenActivity.this.binding.star2Image.setAlpha((float) ListenActivity.this.darkAlpha);
            }
        });
    }

    private void registerNoisyReceiver() {
        registerReceiver(this.noisyReceiver, new IntentFilter("android.media.AUDIO_BECOMING_NOISY"));
    }

    /**
     * Writes the whole model as JSON to listen_model.json in the app's files folder on a
     * background thread. Then, on the main thread, it sets the "listen_model" preference flag. The
     * model is read when the callable runs, not when this is called.
     */
    private void saveListenModel() {
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws IOException {
                Writer writer = null;
                try {
                    writer = new FileWriter(new File(ListenActivity.this.getFilesDir(), "listen_model.json"));
                    new Gson().toJson(ListenActivity.this.listenModel, writer);
                    return Boolean.TRUE;
                } catch (IOException e) {
                    return Boolean.FALSE;
                } finally {
                    if (writer != null) {
                        writer.flush();
                        writer.close();
                    }
                }
            }
        }).subscribeOn(BackgroundSchedulers.background()).observeOn(MainThreadSchedulers.mainThread()).subscribe(new ValueConsumer() {
            @Override
            public void accept(Object result) {
                PrefsUtil.putBoolean("listen_model", true);
            }
        });
    }

    /**
     * Every control shares one listener; onClick dispatches on the view id.
     */
    private void bindClickListeners() {
        this.binding.albumText.setOnClickListener(this);
        this.binding.backImage.setOnClickListener(this);
        this.binding.coverIndicator.setOnClickListener(this);
        this.binding.playSpeedText.setOnClickListener(this);
        this.binding.playImage.setOnClickListener(this);
        this.binding.nextImage.setOnClickListener(this);
        this.binding.musicListButton.setOnClickListener(this);
        this.binding.circleButton.setOnClickListener(this);
        this.binding.preImage.setOnClickListener(this);
    }

    /**
     * Posted so it runs after layout, when the cover has real measured sizes: the blur view's
     * corner radius becomes half the width, giving a circle, and coverSize becomes half the width
     * for image requests.
     */
    private void setupCoverRound() {
        this.binding.coverImage.post(new Runnable() {
            @Override
            public void run() {
                ListenActivity.this.binding.blurView.setRoundRadius(ListenActivity.this.binding.coverImage.getMeasuredWidth() / 2);
                ListenActivity listenActivity = ListenActivity.this;
                listenActivity.coverSize = listenActivity.binding.coverImage.getWidth() / 2;
            }
        });
    }

    @Override
    protected ListenBinding createViewBinding() {
        return ListenBinding.inflate(getLayoutInflater());
    }

    /**
     * Reads the model, derives the track id from the model's current position when the list is not
     * empty, and reads the album-list flag. It is called again from onNewIntent, so it must stay
     * free of side effects beyond these fields.
     */
    protected void readIntentExtras() {
        this.listenModel = (ListenModel) getIntent().getSerializableExtra("listen_model");
        ListenModel listenModel = this.listenModel;
        if (listenModel != null && CollectionUtil.isNotEmpty(listenModel.listenList)) {
            this.trackId = this.listenModel.listenList.get(this.listenModel.playPosition).getId();
        }
        this.isFromAlbumList = getIntent().getBooleanExtra("is_from_album_list", true);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        readIntentExtras();
        setStatusBarColor(ContextCompat.getColor(this, com.anyang.android.student.R.color.audio_player_page_bg), false);
        applyStatusBarStyle();
        applyNavigationBarStyle();
        hidePlaySpeedIfUnsupported();
        this.binding.contentSwitcher.setDisplayedChild(this.binding.contentSwitcher.indexOfChild(this.binding.coverGroup));
        setupCoverRound();
        bindListenService();
        this.binding.albumText.setVisibility(this.isFromAlbumList ? View.VISIBLE : View.GONE);
        this.binding.coverIndicator.setVisibility(this.isFromAlbumList ? View.GONE : View.VISIBLE);
        this.binding.coverIndicator.setActivated(true);
        setupRotationAnimator();
        startStarAnimation();
        bindClickListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.serviceBound) {
            this.listenService.release();
            this.serviceBound = false;
        }
        unbindService(this.serviceConnection);
        if (this.rotationAnimator.isStarted()) {
            this.rotationAnimator.cancel();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        Bundle extras = intent.getExtras();
        if (extras != null && extras.getSerializable("listen_model") != null) {
            readIntentExtras();
            if (this.serviceBound && this.listenService != null) {
                if (this.listenService.getState() == 0) {
                    pausePlayback();
                }
                this.listenService.stop();
                loadAlbumAndPlay();
                return;
            }
            bindListenService();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(this.noisyReceiver);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        if (this.listenService != null) {
            this.binding.lrcView.updateTime((int) ((i * this.listenService.getDuration()) / seekBar.getMax()));
        }
        if (z) {
            this.seekProgress = i;
            this.binding.progressTimeText.setText(TimeFormatter.formatSeconds(i));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerNoisyReceiver();
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
        this.binding.playImage.setImageResource(com.anyang.android.student.R.drawable.ic_stop);
        if (!this.rotationAnimator.isStarted()) {
            this.rotationAnimator.start();
        } else {
            this.rotationAnimator.resume();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        this.listenService.setSeeking(true);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        this.listenService.setSeeking(false);
        this.binding.progressTimeText.setText(TimeFormatter.formatSeconds(this.seekProgress));
        // seekProgress is in seconds because the bar's max is the duration in seconds, so
        // multiplying by 1000 converts it for the service: 42 becomes 42000.
        this.listenService.seekTo(this.seekProgress * 1000);
    }

    /**
     * Opens the album list screen for the current track's album, passed as the "entityId" extra.
     */
    public void openAlbumList() {
        if (this.listenModel == null) {
            return;
        }
        getLauncher().open(AudioAlbumListActivity.class).putExtra("entityId", this.listenModel.listenList.get(this.listenModel.playPosition).getAlbumId()).start();
    }

    /**
     * Moves forward only when not on the last track; there is no wrap here, unlike track
     * completion in repeat mode 1. The player is paused and stopped before the index changes so
     * the old track is not left running while the next one downloads.
     */
    public void playNext() {
        if (this.listenModel == null) {
            return;
        }
        if (this.listenModel.playPosition < this.listenModel.listenList.size() - 1) {
            pausePlayback();
            this.listenService.stop();
            this.listenModel.playPosition++;
            if (this.rotationAnimator.isRunning()) {
                this.rotationAnimator.pause();
            }
            loadAudio();
        }
    }

    /**
     * A failed load (state 4), or no audio path yet, triggers a fresh loadAudio. With a path,
     * play/pause toggles only once the track is prepared and the service is bound. State 0 is
     * paused, anything else is resumed. A path without a prepared track means a load is still
     * running, so the tap is ignored.
     */
    public void togglePlay() {
        if (this.listenModel == null) {
            return;
        }
        if (this.listenService.getState() == 4) {
            loadAudio();
            return;
        }
        String str = this.currentAudioPath;
        if (str != null && !TextUtils.isEmpty(str)) {
            if (this.isPrepared && this.serviceBound) {
                if (this.listenService.getState() == 0) {
                    pausePlayback();
                    return;
                } else {
                    resumePlayback();
                    return;
                }
            }
            return;
        }
        loadAudio();
    }

    /**
     * Mirrors playNext: steps back only when above position 0, after pausing and stopping the
     * current track.
     */
    public void playPrevious() {
        if (this.listenModel == null) {
            return;
        }
        if (this.listenModel.playPosition > 0) {
            pausePlayback();
            this.listenService.stop();
            this.listenModel.playPosition--;
            if (this.rotationAnimator.isRunning()) {
                this.rotationAnimator.pause();
            }
            loadAudio();
        }
    }

    /**
     * Flips between repeat-all (1) and repeat-one (2), updates the button icon and shows a hint
     * naming the new mode.
     */
    void toggleRepeatMode() {
        int i = this.repeatMode;
        if (i == 1) {
            this.repeatMode = 2;
            this.binding.circleButton.setImageResource(com.anyang.android.student.R.drawable.ic_dqxh);
        } else if (i == 2) {
            this.repeatMode = 1;
            this.binding.circleButton.setImageResource(com.anyang.android.student.R.drawable.ic_lbxh);
        }
        String string = getString(com.anyang.android.student.R.string.audio_repeat_all);
        int i2 = this.repeatMode;
        if (i2 == 2) {
            string = getString(com.anyang.android.student.R.string.audio_repeat_current);
        } else if (i2 == 1) {
            string = getString(com.anyang.android.student.R.string.audio_repeat_all);
        }
        ToastUtil.showHint(string);
    }

    /**
     * This activity serves as the list fragment's host through getListenModel and onListChanged.
     */
    void showMusicList() {
        AudioListFragment.newInstance().show(getSupportFragmentManager(), "show");
    }

    /**
     * Swaps the switcher between cover and lyrics. The indicator's activated state means the cover
     * is showing, and the blur view is visible only then. Each toggle is logged with the current
     * track's fields.
     */
    public void toggleLyrics() {
        int coverIndex = this.binding.contentSwitcher.indexOfChild(this.binding.coverGroup);
        int lyricIndex = this.binding.contentSwitcher.indexOfChild(this.binding.lrcView);
        this.binding.contentSwitcher.setDisplayedChild(this.binding.contentSwitcher.getDisplayedChild() == coverIndex ? lyricIndex : coverIndex);
        this.binding.coverIndicator.setActivated(!this.binding.coverIndicator.isActivated());
        this.binding.blurView.setVisibility(this.binding.coverIndicator.isActivated() ? View.VISIBLE : View.GONE);
        LogCollector.event("click", getPageName() + ".lyrics", buildTrackLogMap(false, 0, 0L));
    }

    /**
     * Opens the picker with all offered speeds and the current one; the choice comes back through
     * onSpeedSelected.
     */
    public void showSpeedPicker() {
        if (this.playbackSpeeds.length == 0) {
            return;
        }
        AudioSpeedPickerFragment.newInstance(this.playbackSpeeds, this.playbackSpeed).show(getSupportFragmentManager(), AudioSpeedPickerFragment.class.getSimpleName());
        LogCollector.event("click", getPageName() + ".speed", buildTrackLogMap(false, 0, 0L));
    }

    /**
     * Reloads at whatever playPosition the model now holds, after pausing and stopping the current
     * track.
     */
    @Override
    public void onListChanged() {
        if (this.listenModel == null) {
            return;
        }
        pausePlayback();
        this.listenService.stop();
        if (this.rotationAnimator.isRunning()) {
            this.rotationAnimator.pause();
        }
        loadAudio();
    }

    @Override
    public void onSpeedSelected(float f) {
        this.binding.playSpeedText.setText(getString(com.anyang.android.student.R.string.listen_current_play_speed, String.valueOf(f)));
        this.listenService.setSpeed(f);
        this.playbackSpeed = f;
    }

    @Override
    public ListenModel getListenModel() {
        return this.listenModel;
    }

    @Override
    public void onClick(View view) {
        ClickThrottle.throttle(view, 1000);
        if (view.getId() == com.anyang.android.student.R.id.img_back) {
            finish();
            return;
        }
        if (com.anyang.android.student.R.id.tv_album == view.getId()) {
            openAlbumList();
            return;
        }
        if (com.anyang.android.student.R.id.cover_indicator == view.getId()) {
            toggleLyrics();
            return;
        }
        if (com.anyang.android.student.R.id.play_speed == view.getId()) {
            showSpeedPicker();
            return;
        }
        if (com.anyang.android.student.R.id.img_play == view.getId()) {
            togglePlay();
            return;
        }
        if (com.anyang.android.student.R.id.img_next == view.getId()) {
            playNext();
            return;
        }
        if (com.anyang.android.student.R.id.music_list == view.getId()) {
            showMusicList();
            return;
        }
        if (com.anyang.android.student.R.id.music_circle == view.getId()) {
            toggleRepeatMode();
        } else if (com.anyang.android.student.R.id.img_pre == view.getId()) {
            playPrevious();
        }
    }
}
