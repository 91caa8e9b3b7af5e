/*
 * Full-screen replay of a recorded lesson video with a danmu overlay and, for enhanced lessons, a
 * toggle to a game report web page. onCreate reads the URLs from the intent, passes videoRecordUrl
 * to VideoAssertHelper, whose result callback toasts and closes the screen, then sets up the
 * player, which downloads the danmu text and starts playing. The status field records which view
 * is showing; it drives the button styles and decides whether pause and restart touch the player.
 * Player positions are forwarded to the danmu view so the overlay follows playback.
 */
package com.alvivel.android.student.activity.videolesson;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import api.DownloadApi;

import app.page.ViewBindingActivity;

import com.alvivel.android.aoc.helper.VideoAssertHelper;
import com.alvivel.android.student.model.Lesson;
import com.alvivel.android.student.util.UserSession;
import com.alvivel.android.student.view.AocDanMuMediaPlayer;
import com.anyang.android.student.R;

import app.databinding.AocLessonReplayBinding;

import java.io.IOException;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import kotlin.Unit;

import okhttp3.ResponseBody;

import common.ToastUtil;

public class AOCLessonReplayActivity extends ViewBindingActivity<AocLessonReplayBinding>{

    private AocDanMuMediaPlayer danMuPlayer;
    /**
     * VIDEO while the player shows, REPORT while the web view shows.
     */
    private Status status = Status.VIDEO;
    private boolean enhancedLesson = false;
    private String gameReportUrl = "";
    private String danMuUrl = "";
    private String videoRecordUrl = "";
    /**
     * Holds the downloaded danmu text, not a path; null until the first download succeeds.
     */
    private String localVideoPath = null;
    private Disposable danMuDisposable;

    enum Status{
        VIDEO,REPORT;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarVisibility(View.GONE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        danMuPlayer = binding.videoPlayer;
        // getStringExtra returns null for a missing extra, so these can replace the "" defaults
        // with null.
        enhancedLesson = getIntent().getBooleanExtra("isEnhancedLesson", false);
        gameReportUrl = getIntent().getStringExtra("gameReportUrl");
        danMuUrl = getIntent().getStringExtra("danMuUrl");
        videoRecordUrl = getIntent().getStringExtra("videoRecordUrl");
        // The two toggle buttons are made visible only here, for enhanced lessons.
        if (enhancedLesson) {
            binding.gameReport.setVisibility(View.VISIBLE);
            binding.videoPlayback.setVisibility(View.VISIBLE);
            danMuPlayer.enableEnhancedMode();
        }
        fetchVideoRecord();
        setupPlayer();
        bindClickListeners();
    }

    private void fetchVideoRecord() {
        VideoAssertHelper.checkVideoAssertAvailable(videoRecordUrl,this,this::onVideoRestored,AOCLessonReplayActivity::nullOnError);
    }

    /**
     * Returns null when the lesson or its report URL is null; otherwise appends the token as an
     * extra query parameter, e.g. "r?id=1" with token "t" becomes "r?id=1&accessToken=t".
     */
    public static String buildReportUrl(Lesson lesson) {
        if (lesson == null || lesson.getInterestPreviewReportUrl() == null) {
            return null;
        }
        return lesson.getInterestPreviewReportUrl() + "&accessToken=" + UserSession.getToken();
    }

    private void downloadDanMu() {
        // Danmu data already loaded: show it without downloading again
        if (localVideoPath != null && !TextUtils.isEmpty(localVideoPath)) {
            applyDanMuData();
        } else {
            // The body is read off the main thread and delivered to onDanMuLoaded on the main
            // thread; any failure goes to ignoreError and leaves the overlay without data.
            danMuDisposable = DownloadApi.getService().downloadFileByUrl(danMuUrl)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .observeOn(Schedulers.computation())
                    .map(AOCLessonReplayActivity::readBody)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onDanMuLoaded, AOCLessonReplayActivity::ignoreError);
        }
    }

    private void bindClickListeners() {
        binding.backButton.setOnClickListener(this::onBackClick);
        binding.gameReport.setOnClickListener(this::onReportClick);
        binding.videoPlayback.setOnClickListener(this::onReplayClick);
    }

    private void setupPlayer() {
        danMuPlayer.hideRetryLayout();
        danMuPlayer.setUp(videoRecordUrl, "");
        danMuPlayer.setSeekable(true);
        danMuPlayer.hideBottomBar();
        danMuPlayer.setAocMediaPositionListener(this::onPositionChanged);
        // The download starts before play; the overlay receives its data whenever the download
        // completes.
        downloadDanMu();
        danMuPlayer.play();
    }

    /**
     * Both outcomes close the screen after their toast.
     */
    private Unit onVideoRestored(Boolean success) {
        if (success) {
            ToastUtil.showMessage(getString(R.string.restore_video_success));
        } else {
            ToastUtil.showMessage(getString(R.string.restore_video_fail));
        }
        finish();
        // Returns null because the callback signature requires a Unit result.
        return null;
    }

    /**
     * Ignores a failed check and returns null to fit the Unit-returning callback.
     */
    private static Unit nullOnError(Throwable throwable) {
        return null;
    }

    /**
     * An IOException here travels the stream's error path to ignoreError.
     */
    private static String readBody(ResponseBody body) throws IOException {
        return body.string();
    }

    private void onDanMuLoaded(String value) {
        // Caching the text lets a later downloadDanMu call reuse it without a request.
        localVideoPath = value;
        applyDanMuData();
    }

    private static void ignoreError(Throwable throwable) {
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void onReportClick(View view) {
        showReport();
    }

    private void onReplayClick(View view) {
        showVideo();
    }

    private void onPositionChanged(long position, boolean seek) {
        // Integer division by 1000, e.g. 65432 becomes 65.
        binding.danmu.seekTo(position / 1000, seek);
    }

    private void showReport() {
        // With no report URL the tap does nothing and status stays VIDEO.
        if (gameReportUrl != null) {
            // INVISIBLE keeps the player's layout space; the player is paused, not released.
            binding.videoPlayerContainer.setVisibility(View.INVISIBLE);
            binding.webView.setVisibility(View.VISIBLE);
            danMuPlayer.pauseIfPlaying();
            status = Status.REPORT;
            binding.webView.loadUrl(gameReportUrl);
            updateButtonStyles();
        }
    }

    private void showVideo() {
        binding.webView.setVisibility(View.INVISIBLE);
        binding.videoPlayerContainer.setVisibility(View.VISIBLE);
        status = Status.VIDEO;
        danMuPlayer.play();
        updateButtonStyles();
    }

    private void applyDanMuData() {
        binding.danmu.setData(localVideoPath);
        binding.danmu.reload();
    }

    private void updateButtonStyles() {
        if (status == Status.REPORT) {
            Drawable gameReport = ContextCompat.getDrawable(this, R.drawable.ic_game_click);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first.
            gameReport.setBounds(0, 0, gameReport.getMinimumWidth(), gameReport.getMinimumHeight());
            binding.gameReport.setCompoundDrawables(gameReport, null, null, null);
            binding.gameReport.setTextColor(getResources().getColor(R.color.text_color_game_report_button_click));
            // The active mode's button is made unclickable, so tapping it again does nothing until
            // the other mode is chosen.
            binding.gameReport.setClickable(false);
            Drawable videoDrawable = ContextCompat.getDrawable(this, R.drawable.ic_video_replay);
            videoDrawable.setBounds(0, 0, videoDrawable.getMinimumWidth(),videoDrawable.getMinimumHeight());
            binding.videoPlayback.setCompoundDrawables(videoDrawable, null, null, null);
            binding.videoPlayback.setTextColor(getResources().getColor(com.alvivel.android.utils.R.color.white));
            binding.videoPlayback.setClickable(true);
        } else if (status == Status.VIDEO) {
            Drawable gameReport = ContextCompat.getDrawable(this, com.alvivel.android.dubbing.R.drawable.ic_game);
            gameReport.setBounds(0, 0, gameReport.getMinimumWidth(), gameReport.getMinimumHeight());
            binding.gameReport.setCompoundDrawables(gameReport, null, null, null);
            binding.gameReport.setTextColor(getResources().getColor(com.alvivel.android.utils.R.color.white));
            binding.gameReport.setClickable(true);
            Drawable videoDrawable = ContextCompat.getDrawable(this, R.drawable.ic_video_replay_click);
            videoDrawable.setBounds(0, 0, videoDrawable.getMinimumWidth(),videoDrawable.getMinimumHeight());
            binding.videoPlayback.setCompoundDrawables(videoDrawable, null, null, null);
            binding.videoPlayback.setTextColor(getResources().getColor(R.color.text_color_game_report_button_click));
            binding.videoPlayback.setClickable(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing stops a pending download from calling applyDanMuData after the views are gone.
        if (danMuDisposable != null) {
            danMuDisposable.dispose();
        }
        if (danMuPlayer != null) {
            danMuPlayer.releaseAllVideos();
        }
        binding.webView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // In REPORT mode showReport has already paused the player.
        if (danMuPlayer != null && status == Status.VIDEO) {
            danMuPlayer.pauseIfPlaying();
        }
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart follows a stop, so playback resumes on return only when the video view is
        // showing.
        if (danMuPlayer != null && status == Status.VIDEO) {
            danMuPlayer.play();
        }
    }

    @Override
    protected AocLessonReplayBinding createViewBinding2() {
        return AocLessonReplayBinding.inflate(getLayoutInflater());
    }
}
