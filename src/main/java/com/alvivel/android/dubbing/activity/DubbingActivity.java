/*
 * Runs the dubbing screen for a downloaded video. It turns every second subtitle cue into a
 * segment, shows the segments in a list with a preview footer, and plays the original audio range
 * of the segment that settles at the top of the list. The user records a voice file for each
 * segment, and the recordings are merged into one audio file for the preview screen. onCreate
 * reads the download result, then either restores the segment and path lists or parses the
 * subtitles off the main thread. After that, the permission check leads to onSegmentsLoaded, which
 * prepares the player and plays the first segment.
 */
package com.alvivel.android.dubbing.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audio.AudioMerger;

import app.dubbing.binding.DubbingBinding;
import app.dubbing.holder.DubbingSegmentViewHolder;

import storage.DubbingStorage;

import permissions.PermissionChecker;

import cn.jzvd.Jzvd;

import com.alvivel.android.alo7dialog.Alo7Dialog;
import com.alvivel.android.dubbing.DubbingBaseActivity;
import com.alvivel.android.dubbing.R;
import com.alvivel.android.dubbing.adapter.DubbingSubtitleAdapter;
import com.alvivel.android.dubbing.media.MediaPlayerInitializeException;
import com.alvivel.android.dubbing.media.RawMediaPlayer;
import com.alvivel.android.dubbing.model.DubbingSegment;
import com.alvivel.android.dubbing.util.VideoDownloadResult;
import com.alvivel.android.library.guide.model.GuidePage;
import com.alvivel.android.library.view.recyclerview.Alo7LinearLayoutManager;
import com.alvivel.android.library.view.recyclerview.Alo7RecyclerView;
import com.alvivel.android.library.view.recyclerview.HeaderAdapter;
import com.alvivel.android.library.view.recyclerview.OnItemClickListener;
import com.alvivel.android.media.AbsMediaPlayer;
import com.alvivel.android.utils.Utils;
import com.alvivel.logcollector.LogCollector;
import com.alvivel.logcollector.model.LogDataMap;
import com.google.gson.JsonObject;
import com.tencent.bugly.crashreport.CrashReport;
import com.trello.rxlifecycle3.android.ActivityEvent;

import dialogs.DialogUtils;

import screen.ScreenUtil;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Consumer;

import app.guide.GuideFactory;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;

import recorder.AudioRecorder;

import report.ErrorReport;
import report.ErrorReporter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import subtitleparser.SubtitleLine;
import subtitleparser.Subtitles;
import subtitleparser.SubtitleParser;

import text.StringUtil;

import util.MediaUtil;
import util.RecordConfig;
import common.ToastUtil;

/**
 * Acts as the listener for list rows, the preview button, the player's end-of-range event and its
 * prepared event, so all playback and recording state changes go through this activity.
 */
public class DubbingActivity extends DubbingBaseActivity
        implements OnItemClickListener, View.OnClickListener, RawMediaPlayer.ReachEndPositionListener, AbsMediaPlayer.MediaPreparedListener {
    /**
     * Checked before segments are treated as loaded; when it is missing, an explanatory dialog is
     * shown first.
     */
    private static final String[] requiredPermissions = new String[] {Manifest.permission.RECORD_AUDIO};
    protected RawMediaPlayer mediaPlayer;
    Alo7RecyclerView subtitleList;
    private Button previewButton;
    /**
     * Segments and recordedPaths are parallel lists: entry i of recordedPaths is the file that the
     * recording for segment i is written to and read from, and both are saved and restored
     * together.
     */
    private ArrayList<DubbingSegment> segments = new ArrayList<>();
    private ArrayList<String> recordedPaths = new ArrayList<>();
    private Alo7LinearLayoutManager layoutManager;
    private Alo7Dialog dialog;
    private VideoDownloadResult downloadResult;
    private View footerView;
    private AudioRecorder audioRecorder;
    /**
     * Static, so it is computed once per process and shared by every instance of this screen.
     */
    private static Integer recordDurationMs;
    private HeaderAdapter subtitleAdapter;
    /**
     * Holds the wrappers posted by postToList until they run, so onPause can pull them off the
     * list's queue and onResume can post them again.
     */
    private final List<Runnable> pendingListPosts = new ArrayList<>();

    /**
     * Converts the configured record duration to milliseconds on first use and truncates the
     * fraction, e.g. a config value of 2.5 becomes 2500.
     */
    private int getRecordDurationMs() {
        if (recordDurationMs == null) {
            recordDurationMs = (int) (RecordConfig.getRecordDuration() * 1000);
        }
        return recordDurationMs;
    }

    /**
     * Sets the player height to width / (16/9), e.g. a 1080 px wide screen gives 607 px (607.5
     * truncated). It only edits the existing layout params, so it relies on being called from
     * onCreate before the first layout.
     */
    protected void adjustPlayerHeight() {
        ViewGroup.LayoutParams params = mediaPlayer.getLayoutParams();
        float ratio = 16 / 9f;
        params.height = (int) (ScreenUtil.getScreenWidth() / ratio);
    }

    /**
     * Returns the index of the first enabled segment, or segments.size() when none is enabled;
     * onDestroy logs this value as the position.
     */
    private int findFirstUnfinishedIndex() {
        int i = 0;
        for (DubbingSegment segment : segments) {
            if (segment.isEnabled()) {
                return i;
            }
            i++;
        }
        return i;
    }

    /**
     * Parses into local lists on an io thread and adds them to the shared lists only in onNext on
     * the main thread, so the adapter never sees a half-filled list. Any result, success or
     * failure, is passed on to checkAudioPermission.
     */
    private void loadSegments() {
        showLoading("");
        final ArrayList<DubbingSegment> parsedSegments = new ArrayList<>();
        final ArrayList<String> parsedPaths = new ArrayList<>();
        Observable.fromCallable(new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        try {
                            // Starts the storage clear as its own background task and does not
                            // wait for it before parsing.
                            clearDubbingCache();
                            Subtitles subtitleFile = SubtitleParser.parse(
                                    new FileInputStream(downloadResult.getSubtitlePath()));
                            SubtitleLine[] cues = subtitleFile.getCues();
                            long[] timeCodes = subtitleFile.getTimeCodes();
                            //每隔一条字幕生成一个片段，结束时间为下一条字幕的开始时间
                            for (int i = 0; i < cues.length; i += 2) {
                                // Segments come from cues 0, 2, 4 and so on. With 5 cues, the
                                // segment from cue 4 is the last cue and gets Integer.MAX_VALUE as
                                // its end. With 4 cues, the segment from cue 2 ends at the time
                                // code of cue 3. Only the segment from cue 0 is marked original.
                                boolean original = (i == 0);
                                DubbingSegment segment = new DubbingSegment(cues[i].getText(),
                                        cues[i].getTranslation(), (int) (timeCodes[i] / 1000),
                                        (i < cues.length - 1) ? (int) (timeCodes[i + 1] / 1000) : Integer.MAX_VALUE, original, false);
                                parsedSegments.add(segment);
                                if (downloadResult.getVideo() != null) {
                                    // The path is keyed by the cue index i (0, 2, 4 …), while its
                                    // position in recordedPaths matches the segment index.
                                    parsedPaths.add(DubbingStorage.getRecordedPath(downloadResult.getVideo().getId(), i));
                                }
                            }
                            return true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A parse or IO exception turns into false, which later takes the failure
                        // branch of onSegmentsLoaded: the toast and finish.
                        return false;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean result) {
                        if (result) {
                            segments.addAll(parsedSegments);
                            recordedPaths.addAll(parsedPaths);
                            subtitleList.getAdapter().notifyDataSetChanged();
                        }
                        // Called even when parsing failed, so the failure toast appears only after
                        // the permission check.
                        DubbingActivity.this.checkAudioPermission(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        DubbingActivity.this.checkAudioPermission(false);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Wraps the segment adapter in a HeaderAdapter so a footer holding the preview button can
     * follow the last segment.
     */
    private void setupRecyclerView() {
        layoutManager = new Alo7LinearLayoutManager(this);
        subtitleList.setLayoutManager(layoutManager);
        subtitleAdapter = new HeaderAdapter(createSubtitleAdapter(segments));
        subtitleList.setAdapter(subtitleAdapter);
        RecyclerView.ItemAnimator animator = subtitleList.getItemAnimator();
        // Without change animations, the frequent notifyItemChanged status updates redraw rows
        // without a cross-fade.
        if (animator instanceof DefaultItemAnimator) {
            ((DefaultItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        footerView = LayoutInflater.from(this).inflate(R.layout.dubbing_footer, subtitleList, false);
        previewButton = footerView.findViewById(R.id.btn_preview);
        previewButton.setOnClickListener(this);
        subtitleList.addFooterView(footerView);
        // Runs after layout, once the list has a height, and makes the footer as tall as the list
        // so even the last segment can be scrolled to the top.
        subtitleList.post(new Runnable() {
            @Override
            public void run() {
                int height = subtitleList.getHeight();
                ViewGroup.LayoutParams footerLayoutParams = footerView.getLayoutParams();
                footerLayoutParams.height = height;
                int index = subtitleList.indexOfChild(footerView);
                if (index != -1) {
                    subtitleList.getAdapter().notifyItemChanged(index);
                }
            }
        });
        subtitleList.addOnScrollListener(scrollListener);
    }

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Movements of 10 px or less are ignored so small jitter does not stop playback;
            // larger drags stop it.
            if (Math.abs(dy) <= 10) {
                return;
            }
            stopPlayback();
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(subtitleList, newState);
            // When scrolling settles, the segment left at the top is chosen and played. Example: a
            // row with top -50 and height 200 gives -50 + 100 = 50 >= 0, so that row plays. With
            // top -120 the sum is -20, so the next row plays instead. The last row is always
            // chosen as it is.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                RecyclerView.LayoutManager manager = subtitleList.getLayoutManager();
                if (!(manager instanceof LinearLayoutManager)) {
                    return;
                }
                LinearLayoutManager layoutManager = (LinearLayoutManager) subtitleList.getLayoutManager();
                int visiblePosition = layoutManager.findFirstVisibleItemPosition();
                if (visiblePosition == RecyclerView.NO_POSITION) {
                    return;
                }
                View view = layoutManager.findViewByPosition(visiblePosition);
                if (view == null) {
                    return;
                }
                //第一条可见条目已滚出一半以上时，播放下一条
                if (view.getTop() + (view.getHeight() / 2) >= 0 || visiblePosition >= subtitleList.getAdapter().getItemCount() - 1) {
                    int firstCompletelyVisibleItemPosition = visiblePosition;
                    scrollToAndPlaySegment(firstCompletelyVisibleItemPosition);
                } else {
                    int firstCompletelyVisibleItemPosition = visiblePosition + 1;
                    scrollToAndPlaySegment(firstCompletelyVisibleItemPosition);
                }
            }
        }
    };

    /**
     * Without the record permission, an explanation dialog must be confirmed before
     * onSegmentsLoaded runs. With it, onSegmentsLoaded runs at once. The actual permission request
     * is made inside onSegmentsLoaded.
     */
    protected void checkAudioPermission(boolean loaded) {
        if (!PermissionUtils.hasSelfPermissions(this, requiredPermissions)) {
            showPermissionDialog(loaded);
        } else {
            onSegmentsLoaded(loaded);
        }
    }

    /**
     * Builds a two-page guide; both pages highlight the same view.
     */
    protected void showGuide(View view) {
        GuideFactory.with(this).setLabel("key_dubbing_guide")
                .addGuidePage(GuidePage.newInstance().setLayoutRes(R.layout.dubbing_guide_1, new int[] {R.id.mask_image}).addHighLight(view))
                .addGuidePage(GuidePage.newInstance().setLayoutRes(R.layout.dubbing_guide_2, new int[] {R.id.mask_image}).addHighLight(view)).show();
    }

    /**
     * Errors are caught inside the callable and reported as false, and the subscription ignores
     * the result, so a failed clear is silent.
     */
    protected void clearDubbingCache() {
        Observable.fromCallable(new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        try {
                            DubbingStorage.clear();
                            return true;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return false;
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe();
    }

    @Override
    protected DubbingBinding createViewBinding() {
        return DubbingBinding.inflate(getLayoutInflater());
    }

    public ArrayList<DubbingSegment> getSegmentList() {
        return segments;
    }

    /**
     * Public and returned as the concrete type so subclasses can supply their own adapter. This
     * activity is registered as the click listener for the rows.
     */
    public DubbingSubtitleAdapter createSubtitleAdapter(ArrayList<DubbingSegment> dataList) {
        DubbingSubtitleAdapter adapter = new DubbingSubtitleAdapter(dataList);
        adapter.setOnItemClickListener(this);
        return adapter;
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder vh, Object object) {
        onSegmentItemClick(view, vh, (DubbingSegment) object);
    }

    protected Class getPreviewActivityClass() {
        return DubbingWorkPreviewActivity.class;
    }

    /**
     * Makes one segment the active one, scrolls it to the top and plays its original audio range.
     * A header or footer position is first moved back to the nearest earlier row that is neither,
     * stopping at 0. The adapter position is then converted to a segment index by subtracting the
     * header count, and an index outside segments ends the call.
     */
    protected void scrollToAndPlaySegment(int firstCompletelyVisibleItemPosition) {
        if (subtitleAdapter.isHeaderOrFooter(firstCompletelyVisibleItemPosition)) {
            //header和footer不响应后续操作
            while (firstCompletelyVisibleItemPosition > 0 && subtitleAdapter.isHeaderOrFooter(firstCompletelyVisibleItemPosition)) {
                --firstCompletelyVisibleItemPosition;
            }
        }

        int segmentPosition = firstCompletelyVisibleItemPosition - subtitleList.getHeaderCount();
        if (segmentPosition < 0 || segmentPosition >= segments.size()) {
            return;
        }
        final DubbingSegment segment = segments.get(segmentPosition);
        // Switching segments touches only the currently enabled ones plus the target, so at most
        // one segment stays enabled. Example: segment 1 is enabled and the target is 3. Segment 1
        // becomes disabled and READY, segment 3 becomes enabled and PLAYING_ORIGINAL, and 0 and 2
        // are skipped.
        if (!segment.isEnabled()) {
            //disable上一条，enable当前条
            List<Integer> changedPositionList = new ArrayList<>();
            for (int i = 0; i < segments.size(); ++i) {
                if (!segments.get(i).isEnabled() && i != segmentPosition) {
                    continue;
                }
                // The break caps the loop at two changed entries, the old active segment and the
                // new one.
                if (changedPositionList.size() > 1) {
                    //最多改动两条
                    break;
                }
                changedPositionList.add(i);
                segments.get(i).setEnabled(i == segmentPosition);
                segments.get(i).setStatus(i == segmentPosition ? DubbingSegment.DubbingStatus.PLAYING_ORIGINAL : DubbingSegment.DubbingStatus.READY);
            }
            for (Integer index : changedPositionList) {
                subtitleList.getAdapter().notifyItemChanged(index.intValue());
            }
        } else {
            segment.setStatus(DubbingSegment.DubbingStatus.PLAYING_ORIGINAL);
            subtitleList.getAdapter().notifyItemChanged(segmentPosition);
        }
        // Offset 0 puts the chosen row at the very top. The footer sized in setupRecyclerView
        // makes this possible for the last rows too.
        layoutManager.scrollToPositionWithOffset(firstCompletelyVisibleItemPosition, 0);
        // Playback is posted rather than run at once so it starts after the scroll has been
        // applied, and so onPause can hold it back.
        postToList(new Runnable() {
            @Override
            public void run() {
                mediaPlayer.playOriginalRange(segment.getStartIndex(),
                        segment.getEndIndex());
                mediaPlayer.startRangePlayback();
            }
        });
    }

    /**
     * Turns off replay and seeking and hides the seek thumb, so playback is driven only through
     * segment ranges. Media is set up only when a video is present. The end-of-range listener is
     * registered only after prepareMedia succeeds.
     */
    protected void setupMediaPlayer() {
        mediaPlayer.setShowReplayAfterAutoComplete(false);
        mediaPlayer.setSeekable(false);
        mediaPlayer.seekBar.setThumb(null);
        mediaPlayer.initPlayerViews();
        mediaPlayer.refreshViews();
        try {
            if (downloadResult.getVideo() != null) {
                mediaPlayer.setUpMedia(downloadResult.getVideoPath(), downloadResult.getVideo().getTitle(),
                        downloadResult.getSubtitlePath(), downloadResult.getVoiceTrackPath(), downloadResult.getBackgroundTrackPath());
                MediaUtil.loadThumbnail(downloadResult.getVideoPath(), mediaPlayer.coverImageView);
                mediaPlayer.setCoverUrl(downloadResult.getVideo().getCoverUrl());
            }
            mediaPlayer.prepareMedia();
            mediaPlayer.refreshViews();
            mediaPlayer.setReachEndPositionListener(this);
        } catch (MediaPlayerInitializeException e) {
            CrashReport.postCatchedException(e);
            DialogUtils.showSingleButtonDialog(this, getString(R.string.error), getString(R.string.dubbing_media_player_init_failed),
                    getString(R.string.return_back), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
        }
    }

    @Override
    public void onMediaPrepared(AbsMediaPlayer player) {
        // Closes the loading shown by loadSegments once the player is ready.
        hideLoading();
    }

    /**
     * When a range finishes playing, the row at the top goes back to READY. Casting a header or
     * footer holder throws, which is caught and treated as no holder. The adapter position is then
     * used directly as the segment index.
     */
    @Override
    public void onReachEndPosition() {
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        if (firstVisiblePosition == RecyclerView.NO_POSITION) {
            return;
        }
        RecyclerView.ViewHolder holder;
        try {
            holder = (DubbingSegmentViewHolder) subtitleList.findViewHolderForAdapterPosition(firstVisiblePosition);
        } catch (Exception e) {
            e.printStackTrace();
            holder = null;
        }
        if (holder == null) {
            return;
        }
        int position = holder.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION && position < segments.size()) {
            segments.get(position).setStatus(DubbingSegment.DubbingStatus.READY);
            subtitleList.getAdapter().notifyItemChanged(position);
        }
    }

    /**
     * Requires every recording file to exist with a length above zero. An empty path list counts
     * as complete.
     */
    protected boolean allRecordingsExist() {
        boolean allExist = true;
        for (String recordedPath : recordedPaths) {
            File file = new File(recordedPath);
            if (!file.exists() || file.length() <= 0) {
                allExist = false;
                break;
            }
        }
        return allExist;
    }

    /**
     * The button is clickable only when nothing is busy and every recording exists. Its text shows
     * whether the set is complete even while it is disabled.
     */
    protected void updatePreviewButton(boolean busy) {
        boolean allRecordingsExist = allRecordingsExist();
        int text = allRecordingsExist ? R.string.dubbing_preview_btn_text : R.string.dubbing_preview_btn_text_not_complete;
        previewButton.setEnabled(!busy && allRecordingsExist);
        previewButton.setText(text);
    }

    /**
     * Error path of the merge subscription in onClick; it re-enables the preview button state.
     */
    private void onLoadError(Throwable throwable) {
        updatePreviewButton(false);
    }

    /**
     * Runs after the user confirms the explanation dialog. It continues with the load result
     * without requesting the permission itself.
     */
    private void onPermissionConfirmed(boolean loaded, DialogInterface dialogInterface, int id) {
        onSegmentsLoaded(loaded);
        dialog.dismiss();
    }

    private void showPermissionDialog(boolean loaded) {
        dialog.setTitle(getString(R.string.dubbing_requests_permission))
                .setMessage(getString(R.string.audio_for_dubbing))
                .setMiddleButton(getString(R.string.permission_confirm),
                        (dialogInterface, id) -> onPermissionConfirmed(loaded, dialogInterface, id))
                .show();
    }

    /**
     * Request code 5. When the preview returns RESULT_OK, onActivityResult finishes this screen
     * with that result as well.
     */
    public void openPreview(String combinedAudioPath, VideoDownloadResult downloadResult) {
        getJumper().to(getPreviewActivityClass()).putString("key_combined_audio_path", combinedAudioPath)
                .putSerializable("key_video_download_result", downloadResult)
                .requestCode(5)
                .jump();
    }

    @SuppressLint("CheckResult")
    @Override
    public void onClick(View view) {
        updatePreviewButton(true);
        showLoading("");
        Observable.fromCallable(new Callable<String>() {
                    @Override
                    public String call() {
                        // The player's duration is used when it can be read and is positive.
                        // Otherwise the duration is read from the video file.
                        int duration = 0;
                        try {
                            duration = (int) mediaPlayer.getDuration();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (duration <= 0) {
                            duration = MediaUtil.getVideoDuration(Utils.getApp(), downloadResult.getVideoPath());
                        }
                        String path;
                        try {
                            String cachePath = (downloadResult.getVideo() != null) ? DubbingStorage.getCachePath(downloadResult.getVideo().getId()) : "";
                            path = AudioMerger.merge(recordedPaths,
                                    segments, cachePath, duration);
                            return path;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return "";
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String path) {
                        hideLoading();
                        if (StringUtil.isEmpty(path)) {
                            ToastUtil.show(getString(R.string.dubbing_merge_audio_failed));
                            updatePreviewButton(false);
                            return;
                        }
                        if (downloadResult.getVideo() != null) {
                            LogDataMap map = new LogDataMap();
                            map.put("content_id", downloadResult.getVideo().getId());
                            LogCollector.event("click", getPageName() + ".preview", map);
                        }
                        openPreview(path, downloadResult);
                        updatePreviewButton(false);
                    }
                }, throwable -> onLoadError(throwable));
    }

    /**
     * Empty hook that subclasses can override; it is called from the recorder's onStart.
     */
    public void onRecordingStarted(DubbingSegment segment) {
        //hook
    }

    /**
     * Empty hook that subclasses can override; it is called after a segment's recording is
     * written.
     */
    public void onRecordingFinished(String combinedAudioPath, int position, DubbingSegment segment,
                                    Alo7RecyclerView recyclerView, Alo7LinearLayoutManager layoutManager) {
        //hook
    }

    /**
     * Success needs both a true result and at least one segment. On success, the player is
     * prepared, the first position is posted for playback, and the record permission is requested.
     * Otherwise both lists are emptied and, one second later, an encoding error is reported, a
     * toast is shown and the screen finishes. Any load failure takes this path, not only a
     * decoding problem.
     */
    protected void onSegmentsLoaded(boolean loaded) {
        if (loaded && segments.size() > 0) {
            setupMediaPlayer();
            subtitleList.getAdapter().notifyDataSetChanged();
            postToList(new Runnable() {
                @Override
                public void run() {
                    scrollToAndPlaySegment(0);
                }
            });
            RecordAudioPermission.requestRecordAudio(this);
        } else {
            segments.clear();
            recordedPaths.clear();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (downloadResult.getVideo() != null) {
                        reportEncodingError(downloadResult.getVideo().getId());
                    }
                    ToastUtil.show(getString(R.string.dubbing_subtitle_encoding_incorrect));
                    finish();
                }
            }, 1000);
        }
    }

    /**
     * A path counts as a recording only when it is non-empty and names an existing file with
     * length above zero.
     */
    private static boolean isValidAudioFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return (file.exists() && file.length() > 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding exists only after super.onCreate, so this must follow it. The dialog is
        // created before any path that can reach showPermissionDialog.
        subtitleList = ((DubbingBinding) binding).subtitleRecyclerView;
        setTranslucentStatus();
        mediaPlayer = findViewById(R.id.media_player);
        mediaPlayer.setMediaPreparedListener(this);
        adjustPlayerHeight();
        dialog = new Alo7Dialog(this);
        downloadResult = (VideoDownloadResult) getIntent().getSerializableExtra("key_video_download_result");
        // Without a download result and its video, nothing can be parsed or played, so the screen
        // closes at once.
        if (downloadResult == null || downloadResult.getVideo() == null) {
            ToastUtil.show(getString(R.string.invalid_data));
            finish();
            return;
        }
        setupRecyclerView();
        // On recreation the saved lists replace parsing, and the load is treated as successful.
        if (savedInstanceState != null) {
            segments.addAll(savedInstanceState.getParcelableArrayList("dubbing_segment_data_list"));
            recordedPaths.addAll(savedInstanceState.getStringArrayList("recorded_audio_path_list"));
            checkAudioPermission(true);
            updatePreviewButton(false);
        } else {
            loadSegments();
        }
    }

    /**
     * The permission request continues only when the user confirms the dialog.
     */
    protected void showPermissionRationale(final PermissionRequest request) {
        DialogUtils.showConfirmDialog(this, getString(R.string.permission_dialog_title), getString(R.string.dubbing_audio_permission_dialog_msg), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                request.proceed();
            }
        });
    }

    /**
     * Denial and cancellation both end the screen through the no-permission dialog.
     */
    protected void onAudioPermissionDenied() {
        showNoPermissionDialog();
    }

    protected void onAudioPermissionCancelled() {
        showNoPermissionDialog();
    }

    protected void showNoPermissionDialog() {
        DialogUtils.showSingleButtonDialog(this, getString(R.string.no_audio_permission), getString(R.string.dubbing_audio_permission_denied_msg), getString(R.string.got_it), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so the record-audio request started in onSegmentsLoaded gets its
        // answer.
        RecordAudioPermission.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same keys that onCreate reads on recreation.
        outState.putParcelableArrayList("dubbing_segment_data_list", segments);
        outState.putStringArrayList("recorded_audio_path_list", recordedPaths);
    }

    protected void showGuideAndPlay() {
        showLoading("");
        // The loading indicator stays up while the check runs. On grant the guide is shown; on
        // denial the screen ends through the no-permission dialog.
        PermissionChecker.check(this, new PermissionChecker.Callback() {
            @Override
            public void onGranted() {
                hideLoading();
                showGuide(((DubbingBinding) binding).guideView);
            }

            @Override
            public void onDenied() {
                hideLoading();
                showNoPermissionDialog();
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.releasePlayer();
        }
        // Logs the page end with the index of the first enabled segment. The null checks cover the
        // early finish in onCreate.
        if (downloadResult != null && downloadResult.getVideo() != null) {
            LogDataMap map = new LogDataMap();
            map.put("content_id", downloadResult.getVideo().getId());
            map.put("position", findFirstUnfinishedIndex());
            LogCollector.event("page.end", getPageName(), map);
        }
        super.onDestroy();
    }

    /**
     * Resets only the view of the top row to idle; the segment's status is left unchanged. Header,
     * footer and non-segment holders are skipped.
     */
    protected void stopSegmentPlayback() {
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        if (firstVisiblePosition == RecyclerView.NO_POSITION || subtitleAdapter.isHeaderOrFooter(firstVisiblePosition)) {
            return;
        }
        RecyclerView.ViewHolder viewHolder = subtitleList.findViewHolderForAdapterPosition(firstVisiblePosition);
        if (!(viewHolder instanceof DubbingSegmentViewHolder)) {
            return;
        }
        DubbingSegmentViewHolder holder = (DubbingSegmentViewHolder) viewHolder;
        holder.showIdle();
    }

    /**
     * Clears the player's muting and recorded-audio flags, pauses and drops the play range, then
     * resets the top row. Exceptions are swallowed so they do not escape into the scroll listener
     * that calls this.
     */
    protected void stopPlayback() {
        try {
            if (mediaPlayer.state == 5) {
                mediaPlayer.setOriginalMuted(false);
                mediaPlayer.setRecordedAudioPlaying(false);
                mediaPlayer.pauseIfPlaying();
                mediaPlayer.resetPlayRange();
            }
            stopSegmentPlayback();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a recording for the tapped row, or stops a recording already in progress. The adapter
     * position is used directly as the index into segments and recordedPaths.
     */
    protected void startRecording(final DubbingSegmentViewHolder holder) {
        stopPlayback();
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        DubbingSegment segment = segments.get(position);
        if (audioRecorder == null) {
            // Created lazily once and reused. These are the same three values playRecordedRange
            // receives, so playback reads the file in the format it was written.
            audioRecorder = new AudioRecorder(44100, 16, 1);
        }
        // A tap while the recorder runs stops it and returns the segment to READY instead of
        // starting a new recording.
        if (audioRecorder.isRecording()) {
            audioRecorder.stop();
            segment.setStatus(DubbingSegment.DubbingStatus.READY);
            subtitleList.getAdapter().notifyItemChanged(position);
            return;
        }
        // Scrolling is locked during recording so the scroll listener cannot stop playback or
        // switch segments. Both onError and onFinish unlock it.
        layoutManager.setScrollEnabled(false);
        // The recording is capped by the segment's length (end minus start) together with the
        // configured duration, and is written to this segment's path.
        audioRecorder.start(recordedPaths.get(position), segment.getEndIndex() - segment.getStartIndex(),
                getRecordDurationMs(), new AudioRecorder.RecordListener() {
                    @Override
                    public void onProgress(float percent) {
                    }

                    @Override
                    public void onVolumeChanged(float rmsdb, float max) {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                        segment.setChecked(false);
                        segment.setStatus(DubbingSegment.DubbingStatus.READY);
                        segment.setProgress(0);
                        // The no-permission alert is shown only when the failed attempt left no
                        // usable file at the segment's path.
                        if (!isValidAudioFile(recordedPaths.get(position))) {
                            DialogUtils.showAlert(DubbingActivity.this, "", getString(R.string.no_audio_permission));
                        }
                        subtitleList.getAdapter().notifyItemChanged(position);
                        // The unlock is posted so it runs after the row update has been handled.
                        subtitleList.post(new Runnable() {
                            @Override
                            public void run() {
                                layoutManager.setScrollEnabled(true);
                            }
                        });
                    }

                    @Override
                    public void onStart() {
                        onRecordingStarted(segment);
                        // The video plays the segment range through playMutedRange while the user
                        // records.
                        mediaPlayer.playMutedRange(segment.getStartIndex(),
                                segment.getEndIndex());
                        segment.setStatus(DubbingSegment.DubbingStatus.RECORDING);
                        subtitleList.getAdapter().notifyItemChanged(position);
                    }

                    @Override
                    public void onFinish(String path) {
                        segment.setChecked(true);
                        segment.setStatus(DubbingSegment.DubbingStatus.READY);
                        subtitleList.getAdapter().notifyItemChanged(position);
                        layoutManager.setScrollEnabled(true);
                        // A finished recording may complete the set, so the preview button is
                        // checked again.
                        updatePreviewButton(false);
                        onRecordingFinished(path, position, segment, subtitleList, layoutManager);
                    }
                });
    }

    /**
     * Routes a row click by the id of the clicked view. The segment is looked up from segments by
     * adapter position; the passed-in segment object is not used. Non-segment holders are ignored,
     * and every action is logged with its position and content id.
     */
    public void onSegmentItemClick(View view, RecyclerView.ViewHolder vh, DubbingSegment segment) {
        int viewId = view.getId();
        final int position = vh.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }

        final DubbingSegment segment1 = segments.get(position);
        DubbingSegmentViewHolder holder;
        try {
            holder = (DubbingSegmentViewHolder) vh;
        } catch (Exception e) {
            e.printStackTrace();
            holder = null;
        }
        if (holder == null) {
            return;
        }
        LogDataMap map = new LogDataMap();
        map.put("position", String.valueOf(position));
        if (downloadResult.getVideo() != null) {
            map.put("content_id", String.valueOf(downloadResult.getVideo().getId()));
        }
        if (viewId == R.id.play_original_audio) {
            LogCollector.event("click", getPageName() + ".play_original", map);
            mediaPlayer.pauseIfPlaying();
            mediaPlayer.playOriginalRange(segment1.getStartIndex(),
                    segment1.getEndIndex());
            segment1.setStatus(DubbingSegment.DubbingStatus.PLAYING_ORIGINAL);
            subtitleList.getAdapter().notifyItemChanged(position);
        } else if (viewId == R.id.record_audio) {
            // Taps are ignored while the segment shows RECORDING or its score status is
            // SCORE_START.
            if (DubbingSegment.DubbingStatus.RECORDING == segment1.getStatus() ||
                    DubbingSegment.DubbingScoreStatus.SCORE_START == segment1.getScoreStatus()) {
                return;
            }
            LogCollector.event("click", getPageName() + ".record", map);
            mediaPlayer.pauseIfPlaying();
            startRecording(holder);
        } else if (viewId == R.id.play_record_audio) {
            LogCollector.event("click", getPageName() + ".play_record", map);
            // A playback failure is only logged, and the segment status stays as it was.
            try {
                mediaPlayer.pauseIfPlaying();
                mediaPlayer.playRecordedRange(44100, 16, 1, recordedPaths.get(position),
                        segment1.getStartIndex(),
                        segment1.getEndIndex());
                segment1.setStatus(DubbingSegment.DubbingStatus.PLAYING_RECORDED);
                subtitleList.getAdapter().notifyItemChanged(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (viewId == R.id.card_view_item) {
            // Clicking a card activates only a disabled segment, and only when no recording is
            // running.
            int segmentPos = position - subtitleList.getHeaderCount();
            if (segmentPos < segments.size() && !segments.get(segmentPos).isEnabled()) {
                //正在录音则不处理
                if (audioRecorder != null && audioRecorder.isRecording()) {
                    return;
                }
                stopPlayback();
                scrollToAndPlaySegment(position);
            }
        }
    }

    /**
     * Sends a report whose message is a JSON object with the video id, e.g. {"videoId":"abc"}.
     */
    public static void reportEncodingError(String videoId) {
        ErrorReport errorReport = ErrorReporter.getInstance().createReport("dubbing_subtitle_encoding_error");
        JsonObject object = new JsonObject();
        object.addProperty("videoId", videoId);
        errorReport.setMessage(object.toString());
        errorReport.send(true);
    }

    /**
     * The wrapper removes itself from pendingListPosts before running, so the list holds only
     * posts that have not run yet.
     */
    private void postToList(final Runnable action) {
        Runnable wrapper = new Runnable() {
            @Override
            public void run() {
                pendingListPosts.remove(this);
                action.run();
            }
        };
        pendingListPosts.add(wrapper);
        subtitleList.post(wrapper);
    }

    @Override
    protected void onPause() {
        // Removes this screen's pending runnables from the list's handler, so posted scroll or
        // playback steps do not fire while paused.
        Handler handler = subtitleList.getHandler();
        // When the list is not attached, it has no handler, so there is nothing to remove; the
        // wrappers stay in the list.
        if (handler != null) {
            for (Runnable runnable : pendingListPosts) {
                subtitleList.removeCallbacks(runnable);
            }
        }
        super.onPause();
        // Pauses media and resets the top row after the posted steps have been taken off the
        // queue.
        mediaPlayer.pauseIfPlaying();
        stopSegmentPlayback();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Removing before posting keeps each wrapper queued only once, even when onPause could not
        // remove it. The wrappers run later on the main thread, never during this loop, so the
        // list is not changed while it is being iterated.
        for (Runnable runnable : pendingListPosts) {
            subtitleList.removeCallbacks(runnable);
            subtitleList.post(runnable);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any successful result from a started screen, such as the preview opened with request
        // code 5, finishes this screen and passes RESULT_OK on.
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving needs confirmation. After confirming, the video player gets the back press
        // first, and the default back handling runs only when the player does not consume it.
        DialogUtils.showConfirmCancelDialog(this, "", getString(R.string.dubbing_exit_alert_msg), getString(R.string.dubbing_exit_confirm), getString(R.string.dubbing_exit_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (!Jzvd.backPress()) {
                    DubbingActivity.super.onBackPressed();
                }
            }
        }, null);
    }
}
