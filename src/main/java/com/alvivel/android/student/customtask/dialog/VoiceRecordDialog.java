/*
 * Bottom-sheet dialog that records microphone audio to an AAC file in a record directory and
 * reports the file path through RecordCallback. state moves from 1 (not started) to 2 (recording)
 * to 3 (stopped). The first tap on the record button prepares MediaRecorder, starts the looping
 * animations and starts timerRunnable, which updates the elapsed time every second. A later tap,
 * at least 2 seconds in, stops the recording, reports onSuccess and dismisses; reaching 10 minutes
 * stops it automatically. Errors are reported as codes -1, -2 or -3 before the dialog dismisses,
 * and every dismissal releases the recorder and cancels the timer.
 */
package com.alvivel.android.student.customtask.dialog;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.anyang.android.student.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.util.Formatter;
import java.util.Locale;

import app.log.AppLog;

import utils.StorageUtil;

public class VoiceRecordDialog extends BottomSheetDialog implements View.OnClickListener {
    private LottieAnimationView leftAnimation;
    private LottieAnimationView rightAnimation;
    private ImageView recordButton;
    private TextView lengthText;
    private TextView tipsText;
    private RecordCallback callback;
    /**
     * 1 means not started, 2 means recording, and 3 means stopped with a file ready.
     */
    private int state = 1;
    private String outputPath;
    private Handler handler;
    /**
     * formatBuilder is shared with formatter and reused for each time string; formatTime empties
     * it before formatting.
     */
    private StringBuilder formatBuilder;
    private Formatter formatter;
    private MediaRecorder recorder;
    private long startTimeMillis;

    /**
     * setContentView must come before bindViews so the views can be found, and bindViews before
     * setupDialog because resetViews uses those views.
     */
    private VoiceRecordDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.view_voice_record);
        bindViews();
        setupDialog();
    }

    public static VoiceRecordDialog create(Context context) {
        return new VoiceRecordDialog(context, R.style.BottomSheetDialog);
    }

    private String buildOutputPath(Context context) {
        // Each recording gets a file name from the current time in milliseconds with an .aac
        // extension.
        return getRecordDir(context) + System.currentTimeMillis() + ".aac";
    }

    private String getRecordDir(Context context) {
        File dir = StorageUtil.getDir(context, "/record");
        // The trailing slash lets a file name be appended straight onto the path.
        return null == dir ? null : (dir.getAbsolutePath() + "/");
    }

    private void setupDialog() {
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
        handler = new Handler();
        resetViews();

        setOnDismissListener(new OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                // The recorder is released on every dismissal, including the error paths, so the
                // microphone is freed.
                if (null != recorder) {
                    recorder.reset();
                    recorder.release();
                }
                // The timer is stopped so it does not keep posting updates to a dismissed dialog.
                handler.removeCallbacks(timerRunnable);
            }
        });

        this.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    if (KeyEvent.ACTION_UP == event.getAction()) {
                        if (null != closeListener) {
                        }
                    }
                }
                // Returning false lets the back key be handled as usual.
                return false;
            }
        });
    }

    private void bindViews() {
        leftAnimation = (LottieAnimationView) findViewById(R.id.lottie_left);
        rightAnimation = (LottieAnimationView) findViewById(R.id.lottie_right);
        recordButton = (ImageView) findViewById(R.id.record_btn);
        lengthText = (TextView) findViewById(R.id.record_length_time);
        tipsText = (TextView) findViewById(R.id.record_tips);
        FrameLayout recordCloseLayout = (FrameLayout) findViewById(R.id.record_close);

        recordButton.setOnClickListener(this);
        recordCloseLayout.setOnClickListener(this);

        // Touches outside the sheet do not close it; only the close button or a finished recording
        // does.
        setCanceledOnTouchOutside(false);

        loadAnimation(leftAnimation, R.raw.voice_record_l);
        loadAnimation(rightAnimation, R.raw.voice_record_r);
    }

    private void playAnimation(LottieAnimationView animationView) {
        try {
            if (!animationView.isAnimating()) {
                animationView.playAnimation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadAnimation(final LottieAnimationView animationView, int rawRes) {
        LottieCompositionFactory.fromRawRes(getContext(), rawRes).addListener(new LottieListener<LottieComposition>() {
            @Override
            public void onResult(LottieComposition composition) {
                animationView.cancelAnimation();
                // The maximum repeat count makes the animation loop for as long as recording runs,
                // until stopAnimation cancels it.
                animationView.setRepeatCount(Integer.MAX_VALUE);
                animationView.setComposition(composition);
            }
        }).addFailureListener(throwable -> {
            logError(throwable);
        });
    }

    private static void logError(Throwable throwable) {
        AppLog.error(throwable.getMessage());
    }

    private void resetViews() {
        stopAnimation(leftAnimation);
        stopAnimation(rightAnimation);
        leftAnimation.setVisibility(View.INVISIBLE);
        rightAnimation.setVisibility(View.INVISIBLE);
        lengthText.setText(formatTime(0));
        recordButton.setImageResource(R.drawable.btn_voice_record);
        tipsText.setText(getContext().getString(R.string.voice_record_start_tips));
    }

    private void stopAnimation(LottieAnimationView animationView) {
        try {
            if (animationView.isAnimating()) {
                animationView.cancelAnimation();
                animationView.setFrame(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String formatTime(long time) {
        // Milliseconds are rounded to whole seconds. For example, 1499 ms becomes 1 s and shows
        // "00:01", and 3725000 ms becomes 3725 s and shows "1:02:05", because the hours field
        // appears only when it is above zero.
        long totalSeconds = Math.round(time / 1000.0f);
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;

        // Formatter appends to its builder, so without this reset each result would contain all
        // the earlier times.
        formatBuilder.setLength(0);
        return hours > 0
                ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    public VoiceRecordDialog setCallback(RecordCallback callback) {
        this.callback = callback;
        return this;
    }

    public void onClick(View view) {
        if (view.getId() == R.id.record_btn) {
            if (state == 2) {
                //录制过程
                if ((System.currentTimeMillis() - startTimeMillis) < 2000) {
                    return;
                }
                handler.removeCallbacks(timerRunnable);
                // The timer is removed before stop, so no tick runs after the recorder has
                // stopped.
                recorder.stop();
                state = 3;
                if (null != callback) {
                    callback.onSuccess(outputPath);
                }
                this.dismiss();
            } else if (state == 3) {
                //录制停止
                if (null != callback) {
                    callback.onSuccess(outputPath);
                }
                this.dismiss();
            } else {
                //开始录制
                state = 1;
                // If startRecording fails, it reports the error and dismisses the dialog;
                // showRecordingState still runs afterwards and sets state to 2.
                startRecording();
                showRecordingState();
            }
        } else if (view.getId() == R.id.record_close) {
            if (state == 2) {
                //展示录制过程
                try {
                    // stop can throw when recording fails, so the error is only logged; closing
                    // from here never calls onSuccess, so the file is not reported.
                    recorder.stop();
                } catch (RuntimeException e) {
                    logError(e);
                }
                state = 3;

            } else if (state == 1) {
                //展示未开始
                this.dismiss();

            }
            // The close button always dismisses, whatever the state.
            this.dismiss();
        }
    }

    private void showRecordingState() {
        leftAnimation.setVisibility(View.VISIBLE);
        rightAnimation.setVisibility(View.VISIBLE);
        playAnimation(leftAnimation);
        playAnimation(rightAnimation);
        recordButton.setImageResource(R.drawable.btn_voice_record_stop);
        tipsText.setText(getContext().getString(R.string.voice_record_submit_tips));

        // The start time is taken after the recorder has started, so both the 2-second rule and
        // the timer count from here.
        startTimeMillis = System.currentTimeMillis();
        // Removing the callback before posting keeps a single tick chain, even if this runs more
        // than once.
        handler.removeCallbacks(timerRunnable);
        handler.post(timerRunnable);
        state = 2;
    }

    private void startRecording() {
        outputPath = buildOutputPath(getContext());

        if (null == recorder) {
            recorder = new MediaRecorder();
        } else {
            // An existing recorder is reset so it can be set up again for the new file.
            recorder.reset();
        }
        
        // Without the RECORD_AUDIO permission the caller gets -2 and the dialog closes before the
        // recorder is set up.
        if (PackageManager.PERMISSION_DENIED == ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO)) {
            if (callback != null) {
                callback.onError(-2);
            }
            dismiss();
            return;
        }

        try {
            // MediaRecorder needs this order: source, then format, then encoder and output file,
            // then prepare before start; any failure on the way reports -1.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // The recorder's own limit matches the 10-minute stop in timerRunnable.
            recorder.setMaxDuration(60 * 10 * 1000);// 10min
            recorder.setOutputFile(outputPath);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(-1);
            }
            dismiss();
        }
        // Errors that happen while recording is running are reported as -3 and close the dialog.
        recorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
            @Override
            public void onError(MediaRecorder mr, int what, int extra) {
                if (callback != null) {
                    callback.onError(-3);
                }
                VoiceRecordDialog.this.dismiss();
            }
        });
    }

    private final Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            long timeCost = System.currentTimeMillis() - startTimeMillis;

            // The runnable posts itself again every second until 10 minutes have passed, and then
            // stops the recording instead.
            if (timeCost < (10 * 60 * 1000)) {
                handler.postDelayed(timerRunnable, 1000);
            } else {
                stopRecording();
            }

            // The displayed time is capped, so a late tick still shows exactly 10:00.
            timeCost = timeCost >= (10 * 60 * 1000) ? (10 * 60 * 1000) : timeCost;
            lengthText.setText(formatTime(timeCost));
        }
    };

    private void stopRecording() {
        if (null != recorder) {
            recorder.stop();
        }
        handler.removeCallbacks(timerRunnable);
        stopAnimation(leftAnimation);
        stopAnimation(rightAnimation);
        // Setting state 3 means the next tap on the record button delivers the file path.
        state = 3;
    }

    private RecordCloseListener closeListener;

    public interface RecordCallback {
        void onSuccess(String filePath);

        void onError(int errCode);
    }

    public interface RecordCloseListener{

    }
}
