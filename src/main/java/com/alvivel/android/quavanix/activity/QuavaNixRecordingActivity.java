/*
 * Plays a given video as a backing track while recording the camera and microphone, then uploads
 * the take with a cover frame and publishes it. onCreate checks the video and starts preparing the
 * MediaPlayer. After camera and audio permission the camera opens on its TextureView, and the
 * start button runs a three-second countdown into startRecording, which starts the MediaRecorder
 * and then the player from zero. The player reaching its end stops the take and keeps it; a player
 * error, onPause or onDestroy stops it and throws it away, and stopRecording writes a thumbnail to
 * coverFile for a kept take. publish uploads the cover and then the video to addresses fetched
 * from QuavaNixManager, publishes the work and opens the preview screen. The flags inRecordMode,
 * recording and playerPrepared, together with countDownTimer, decide which button actions take
 * effect.
 */
package com.alvivel.android.quavanix.activity;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.library.model.BaseJsonResponse;
import com.alvivel.android.quavanix.R;
import com.alvivel.android.quavanix.model.QuavaNixVideoUnit;
import com.alvivel.android.quavanix.model.WorkPublishResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import api.service.QuavaNixManager;
import app.page.ViewBindingActivity;
import common.LoadingTransformer;
import common.ToastUtil;
import io.reactivex.Observable;
import quavanix.binding.QuavaNixRecordingBinding;
import quavanix.binding.RecordingPreviewBinding;
import subscriber.ActionSubscriber;
import upload.FileUploader;

/**
 * Records the user singing and dancing along with a video passed as "key_video_unit", then
 * uploads and publishes the work and opens its preview.
 */
public class QuavaNixRecordingActivity extends ViewBindingActivity<QuavaNixRecordingBinding> {

    /**
     * Sent as the media type of the published work.
     */
    private static final String MEDIA_TYPE_VIDEO = "VIDEO";
    private static final int COUNT_DOWN_SECONDS = 3;
    /**
     * Refresh period of the progress bar while recording; progress is the player position in
     * milliseconds against a maximum of the player's duration.
     */
    private static final long PROGRESS_INTERVAL_MS = 200;

    /**
     * Bound to the main looper, so progressUpdater and its reposts run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RecordingPreviewBinding preview;
    private QuavaNixVideoUnit videoUnit;
    private MediaPlayer player;
    /**
     * True only between the player's onPrepared and the next release or failure; enterRecordMode
     * and startCountDown read it before offering or starting a take.
     */
    private boolean playerPrepared;
    private Camera camera;
    /**
     * Preferred facing, not necessarily the open camera's: openCamera falls back to id 0 when no
     * camera has this facing.
     */
    private int facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    /**
     * Id of the camera last opened or tried; currentFacing and the CamcorderProfile lookups read
     * it.
     */
    private int cameraId;
    private MediaRecorder recorder;
    /**
     * Non-null only while a countdown runs, which blocks switchCamera and a second countdown.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set once permissions are granted and never cleared, so a new camera surface and onResume
     * reopen the camera from then on.
     */
    private boolean inRecordMode;
    /**
     * True from a successful recorder.start until stopRecording.
     */
    private boolean recording;
    private File videoFile;
    private File coverFile;

    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // The loop ends when recording turns false or the player is gone, even if a post was
            // already queued; stopRecording also removes pending posts.
            if (player != null && recording) {
                binding.recordingProgress.setProgress(player.getCurrentPosition());
                handler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    @Override
    protected QuavaNixRecordingBinding createViewBinding() {
        return QuavaNixRecordingBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideActionBar();
        preview = binding.videoLayout;
        videoUnit = getIntent().getParcelableExtra("key_video_unit");
        // With no video URL there is nothing to play along with, so the screen closes after a
        // toast.
        if (videoUnit == null || TextUtils.isEmpty(videoUnit.getUrl())) {
            ToastUtil.show(getString(R.string.invalid_center_show_video));
            finish();
            return;
        }
        binding.backButton.setOnClickListener(v -> onBackPressed());
        binding.backLayout.setOnClickListener(v -> onBackPressed());
        binding.retryButton.setOnClickListener(v -> prepareBackgroundVideo());
        preview.btnGotoRecord.setOnClickListener(v -> enterRecordMode());
        preview.btnStartRecord.setOnClickListener(v -> startCountDown());
        preview.btnSwitchCamera.setOnClickListener(v -> switchCamera());
        preview.btnPublish.setOnClickListener(v -> publish());
        // Both this callback and the permission callback try to open the camera; whichever runs
        // after the other condition is met opens it.
        preview.textureViewCameraPreview.setSurfaceTextureListener(new SimpleTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                if (inRecordMode) {
                    openCamera();
                }
            }
        });
        // The player may exist before its surface does; this attaches it late, while
        // prepareBackgroundVideo attaches it at once when the texture is already available.
        preview.textureViewBackgroundVideo.setSurfaceTextureListener(new SimpleTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                if (player != null) {
                    player.setSurface(new Surface(surface));
                }
            }
        });
        // Fixed names in app-private storage: each take replaces the last one, and onPublished
        // deletes both files.
        File dir = new File(getFilesDir(), "quavanix");
        dir.mkdirs();
        videoFile = new File(dir, "work.mp4");
        coverFile = new File(dir, "work_cover.jpg");
        // Starts with every control hidden; onBackgroundVideoPrepared shows the next button.
        showIdle();
        prepareBackgroundVideo();
    }

    private void showIdle() {
        preview.btnGotoRecord.setVisibility(View.GONE);
        preview.btnStartRecord.setVisibility(View.GONE);
        preview.btnSwitchCamera.setVisibility(View.GONE);
        preview.btnPublish.setVisibility(View.GONE);
        preview.cameraPreviewContainer.setVisibility(View.GONE);
        preview.textureViewCameraPreview.setVisibility(View.GONE);
        preview.textViewCountDown.setVisibility(View.GONE);
        binding.recordingProgress.setVisibility(View.GONE);
        binding.retryLayout.setVisibility(View.GONE);
        binding.retryButton.setVisibility(View.GONE);
    }

    private void prepareBackgroundVideo() {
        // Also the retry path, so any earlier player is released and playerPrepared cleared before
        // a new one is built.
        releasePlayer();
        binding.retryLayout.setVisibility(View.GONE);
        binding.retryButton.setVisibility(View.GONE);
        binding.loadingAnimator.setVisibility(View.VISIBLE);
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(mp -> onBackgroundVideoPrepared());
        // While recording, the player is released first so stopRecording skips its pause and seek,
        // and keep false throws the partial take away. Returning true marks the error as handled,
        // so MediaPlayer does not go on to call the completion listener.
        player.setOnErrorListener((mp, what, extra) -> {
            if (recording) {
                releasePlayer();
                stopRecording(false);
            }
            onBackgroundVideoFailed();
            return true;
        });
        // Reaching the end of the backing video is how a take normally finishes, and the only call
        // that passes keep true.
        player.setOnCompletionListener(mp -> {
            if (recording) {
                stopRecording(true);
            }
        });
        try {
            player.setDataSource(videoUnit.getUrl());
            if (preview.textureViewBackgroundVideo.isAvailable()) {
                player.setSurface(new Surface(preview.textureViewBackgroundVideo.getSurfaceTexture()));
            }
            // Preparation is asynchronous and ends in onBackgroundVideoPrepared or the error
            // listener; failures thrown by setDataSource or setSurface land in the catch instead.
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            onBackgroundVideoFailed();
        }
    }

    private void onBackgroundVideoPrepared() {
        playerPrepared = true;
        binding.loadingAnimator.setVisibility(View.GONE);
        // Duration and getCurrentPosition are both in milliseconds, so the bar fills exactly at
        // the end of the video.
        binding.recordingProgress.setMax(player.getDuration());
        binding.recordingProgress.setProgress(0);
        player.seekTo(0);
        // After a retry in record mode the start button comes back rather than the record-mode
        // button.
        if (inRecordMode) {
            preview.btnStartRecord.setVisibility(View.VISIBLE);
        } else {
            preview.btnGotoRecord.setVisibility(View.VISIBLE);
        }
    }

    private void onBackgroundVideoFailed() {
        playerPrepared = false;
        binding.loadingAnimator.setVisibility(View.GONE);
        binding.retryLayout.setVisibility(View.VISIBLE);
        binding.retryButton.setVisibility(View.VISIBLE);
        ToastUtil.show(getString(R.string.center_show_page_error_tips));
    }

    private void enterRecordMode() {
        // The callback gets one granted flag; on denial the screen stays in its pre-record state.
        requestPermissionsWithCallback(
            new String[] {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
            granted -> {
                if (!granted) {
                    ToastUtil.show(getString(R.string.no_camera_permission));
                    return;
                }
                inRecordMode = true;
                preview.btnGotoRecord.setVisibility(View.GONE);
                preview.cameraPreviewContainer.setVisibility(View.VISIBLE);
                preview.textureViewCameraPreview.setVisibility(View.VISIBLE);
                preview.btnSwitchCamera.setVisibility(
                    Camera.getNumberOfCameras() > 1 ? View.VISIBLE : View.GONE);
                // While the player is still loading, onBackgroundVideoPrepared shows this button
                // later.
                preview.btnStartRecord.setVisibility(playerPrepared ? View.VISIBLE : View.GONE);
                if (preview.textureViewCameraPreview.isAvailable()) {
                    openCamera();
                }
            });
    }

    private void openCamera() {
        // Releasing first means switchCamera and onResume never leave two cameras open.
        releaseCamera();
        if (Camera.getNumberOfCameras() == 0) {
            ToastUtil.show(getString(R.string.error_device_camera_not_found));
            return;
        }
        int id = findCamera(facing);
        // Falls back to camera 0, so with only a back camera and facing front, id 0 is opened
        // anyway.
        cameraId = id < 0 ? 0 : id;
        try {
            camera = Camera.open(cameraId);
            // The preview rotation is a fixed 90 degrees whichever camera is open.
            camera.setDisplayOrientation(90);
            camera.setPreviewTexture(preview.textureViewCameraPreview.getSurfaceTexture());
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            releaseCamera();
            ToastUtil.show(getString(R.string.open_camera_failed));
        }
    }

    /**
     * Returns the first id whose facing matches, or -1 when none does.
     */
    private int findCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Reads the facing of the camera actually opened, which can differ from the facing field after
     * a fallback.
     */
    private int currentFacing() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info.facing;
    }

    private void switchCamera() {
        // The camera stays in place while a countdown or take is under way.
        if (recording || countDownTimer != null) {
            return;
        }
        // Toggles from the open camera's facing; if no camera has the other facing, nothing
        // changes.
        int wanted = currentFacing() == Camera.CameraInfo.CAMERA_FACING_FRONT
            ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        if (findCamera(wanted) >= 0) {
            facing = wanted;
            openCamera();
        }
    }

    private void startCountDown() {
        // Ignores repeated taps and any start without a camera or a prepared backing video.
        if (recording || countDownTimer != null || camera == null || !playerPrepared) {
            return;
        }
        preview.btnStartRecord.setVisibility(View.GONE);
        preview.btnPublish.setVisibility(View.GONE);
        preview.btnSwitchCamera.setVisibility(View.GONE);
        preview.textViewCountDown.setVisibility(View.VISIBLE);
        preview.textViewCountDown.setText(String.valueOf(COUNT_DOWN_SECONDS));
        countDownTimer = new CountDownTimer(COUNT_DOWN_SECONDS * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up: 2400 ms left shows 3 and 1100 ms shows 2.
                preview.textViewCountDown.setText(
                    String.valueOf((millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                // Cleared before startRecording so the countdown guards no longer see a running
                // countdown.
                countDownTimer = null;
                preview.textViewCountDown.setVisibility(View.GONE);
                startRecording();
            }
        }.start();
    }

    private void startRecording() {
        // Without a camera the controls return with no publish button.
        if (camera == null) {
            showRecordControls(false);
            return;
        }
        // Removes the previous take so its length cannot pass for this one's in stopRecording.
        videoFile.delete();
        recorder = new MediaRecorder();
        try {
            // The camera must be unlocked for MediaRecorder to use it; releaseRecorder locks it
            // again. Sources are set before setProfile, which sets the output format.
            camera.unlock();
            recorder.setCamera(camera);
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            // 480p when the camera has that profile, otherwise its highest-quality profile.
            int quality = CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_480P)
                ? CamcorderProfile.QUALITY_480P : CamcorderProfile.QUALITY_HIGH;
            recorder.setProfile(CamcorderProfile.get(cameraId, quality));
            recorder.setOutputFile(videoFile.getAbsolutePath());
            // Written into the file as rotation metadata: 270 for a front camera, 90 for a back
            // one.
            recorder.setOrientationHint(
                currentFacing() == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270 : 90);
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            releaseRecorder();
            ToastUtil.show(getString(R.string.open_camera_failed));
            showRecordControls(false);
            return;
        }
        // The backing video starts only after the recorder has started, both from the beginning,
        // so the take lines up with the video.
        recording = true;
        player.seekTo(0);
        player.start();
        binding.recordingProgress.setProgress(0);
        binding.recordingProgress.setVisibility(View.VISIBLE);
        handler.post(progressUpdater);
    }

    /**
     * keep is true only from the completion listener; errors, pause and destroy pass false.
     */
    private void stopRecording(boolean keep) {
        // Makes repeated calls, such as onPause followed by onDestroy, do nothing.
        if (!recording) {
            return;
        }
        recording = false;
        handler.removeCallbacks(progressUpdater);
        boolean saved = true;
        try {
            // MediaRecorder.stop throws a RuntimeException when no valid data was recorded, for
            // example right after start; such a take is dropped.
            recorder.stop();
        } catch (RuntimeException e) {
            saved = false;
        }
        releaseRecorder();
        if (player != null && player.isPlaying()) {
            player.pause();
        }
        if (player != null) {
            player.seekTo(0);
        }
        binding.recordingProgress.setVisibility(View.GONE);
        // Short-circuits: a cover is made only for a kept, cleanly stopped, non-empty file, and a
        // failed cover also drops the video.
        boolean usable = keep && saved && videoFile.length() > 0 && saveCover();
        if (!usable) {
            videoFile.delete();
        }
        showRecordControls(usable);
    }

    private void showRecordControls(boolean canPublish) {
        // The start button always returns, so the user can record again.
        preview.btnStartRecord.setVisibility(View.VISIBLE);
        preview.btnSwitchCamera.setVisibility(
            Camera.getNumberOfCameras() > 1 ? View.VISIBLE : View.GONE);
        preview.btnPublish.setVisibility(canPublish ? View.VISIBLE : View.GONE);
    }

    /**
     * Writes a thumbnail frame of the recorded video to coverFile as a JPEG at quality 85; false
     * when no frame comes back or the write fails.
     */
    private boolean saveCover() {
        Bitmap cover = ThumbnailUtils.createVideoThumbnail(
            videoFile.getAbsolutePath(), MediaStore.Images.Thumbnails.MINI_KIND);
        if (cover == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(coverFile)) {
            return cover.compress(Bitmap.CompressFormat.JPEG, 85, out);
        } catch (IOException e) {
            return false;
        } finally {
            // Runs on every path once a bitmap exists, after compress has used it.
            cover.recycle();
        }
    }

    private void publish() {
        // Both files exist only after a kept take, and the button does nothing during recording.
        if (recording || !videoFile.isFile() || !coverFile.isFile()) {
            return;
        }
        // Disabled so a second publish cannot start while requests run; only onFailure enables it
        // again.
        preview.btnPublish.setEnabled(false);
        // A one-element array carries the cover address from the first flatMap into the second
        // lambda, which can only capture effectively final variables.
        final String[] coverUrl = new String[1];
        Observable<BaseJsonResponse> coverRequest = QuavaNixManager.getInstance().getJpgUploadUrl();
        // Order: jpg upload address, cover upload, mp4 upload address, video upload, then
        // publishWork2 with both addresses; a failure at any step ends in onFailure.
        Observable<WorkPublishResult> request = coverRequest
            .flatMap(response -> {
                coverUrl[0] = QuavaNixManager.stripUploadUrlQuery(response);
                return upload(response, coverFile)
                    .andThen((Observable<BaseJsonResponse>) QuavaNixManager.getInstance().getMp4UploadUrl());
            })
            .flatMap(response -> {
                String mediaUrl = QuavaNixManager.stripUploadUrlQuery(response);
                return upload(response, videoFile)
                    .andThen((Observable<WorkPublishResult>) QuavaNixManager.getInstance()
                        .publishWork2(coverUrl[0], mediaUrl, MEDIA_TYPE_VIDEO));
            });
        request
            .compose(LoadingTransformer.create(this, true))
            .subscribe(new ActionSubscriber<WorkPublishResult>(this) {
                @Override
                public void onFailure(ApiError error) {
                    preview.btnPublish.setEnabled(true);
                    ToastUtil.show(getString(R.string.failed_upload));
                }

                @Override
                public void onSuccess(WorkPublishResult result) {
                    onPublished(result);
                }
            });
    }

    /**
     * Takes the upload address and content type from the response's meta and returns the
     * uploader's Completable for the file.
     */
    private io.reactivex.Completable upload(BaseJsonResponse response, File file) {
        String uploadUrl = BaseJsonResponse.retrieveValueFromMeta(response, "uploadUrl");
        String contentType = BaseJsonResponse.retrieveValueFromMeta(response, "contentType");
        return FileUploader.upload(uploadUrl, file.getAbsolutePath(), contentType);
    }

    /**
     * Local files are deleted only after a successful publish, before the preview screen opens
     * with the result and this screen finishes.
     */
    private void onPublished(WorkPublishResult result) {
        videoFile.delete();
        coverFile.delete();
        getNavigator()
            .to(QuavaNixWorkPreviewActivity.class)
            .putSerializable("key_work_publish_result", result)
            .start();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopens the camera released in onPause; if the texture is not ready yet, its surface
        // callback opens it instead.
        if (inRecordMode && camera == null && preview.textureViewCameraPreview.isAvailable()) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        // Leaving the screen cancels a countdown, drops any take in progress, pauses the player
        // and frees the camera.
        cancelCountDown();
        stopRecording(false);
        if (player != null && player.isPlaying()) {
            player.pause();
        }
        releaseCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Same stop sequence, then every pending handler post is dropped and each remaining
        // resource released; each release method checks for null.
        cancelCountDown();
        stopRecording(false);
        handler.removeCallbacksAndMessages(null);
        releaseRecorder();
        releaseCamera();
        releasePlayer();
        super.onDestroy();
    }

    /**
     * Cancelling also hides the countdown and restores the controls without a publish button.
     */
    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
            if (preview != null) {
                preview.textViewCountDown.setVisibility(View.GONE);
                showRecordControls(false);
            }
        }
    }

    /**
     * Resets and releases the recorder, then relocks the camera that startRecording unlocked; with
     * no recorder nothing happens.
     */
    private void releaseRecorder() {
        if (recorder != null) {
            recorder.reset();
            recorder.release();
            recorder = null;
            if (camera != null) {
                camera.lock();
            }
        }
    }

    private void releaseCamera() {
        // Preview is stopped before the camera is released.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void releasePlayer() {
        // Cleared even when there is no player, so a failed creation leaves the flag false.
        playerPrepared = false;
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Fills the callbacks this screen does not use.
     */
    private abstract static class SimpleTextureListener implements TextureView.SurfaceTextureListener {
        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Returning true lets the TextureView release the SurfaceTexture itself when the view
            // is destroyed.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    }
}
