/*
 * Shows one student answer: a fixed title, a formatted submission time, optional text, a grid of
 * videos and photos, and the first voice clip. The constructor inflates the layout and caches the
 * child views once. setAnswer stores the answer and calls refreshAnswer, which hides the whole
 * layout for a null answer and otherwise shows or hides each child depending on whether its data
 * is empty. The listener and lifecycle setters pass straight through to the embedded grid and
 * voice view, and stopVoice pauses that voice view.
 */
package com.alvivel.android.student.customtask.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;

import com.alvivel.android.student.model.CustomTask;
import com.alvivel.android.student.model.VoiceRes;
import com.alvivel.android.utils.R;

import util.DateUtils2;

public class StudentAnswerLayout extends ConstraintLayout {
    protected TextView titleView;
    protected TextView submitTimeView;
    protected TextView contentView;
    protected VideoImageGridLayout imageGridLayout;
    protected VoiceView voiceView;
    protected CustomTask.Answer answer;

    public StudentAnswerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StudentAnswerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public StudentAnswerLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // The other two constructors delegate here, so the child view fields are filled before any
        // public method can be called.
        initViews();
    }

    protected void initViews() {
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        // Inflating with this view as the root attaches the layout's children directly to this
        // ConstraintLayout, which is why findViewById on this view finds them below.
        LayoutInflater.from(getContext()).inflate(com.anyang.android.student.R.layout.layout_custom_task_student_answer, this);

        titleView = findViewById(com.anyang.android.student.R.id.top_start_title);
        submitTimeView = findViewById(com.anyang.android.student.R.id.submit_time);

        contentView = findViewById(com.anyang.android.student.R.id.text_content);

        imageGridLayout = findViewById(com.anyang.android.student.R.id.answer_image_grid);

        voiceView = findViewById(com.anyang.android.student.R.id.voice_content);
    }

    public void stopVoice() {
        voiceView.pause();
    }

    protected void refreshAnswer() {
        // A null answer hides the whole layout and returns early, so the child views keep whatever
        // content they showed before.
        if (answer == null) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);

        // An empty or missing time clears the label instead of filling the format string with
        // nothing.
        if (TextUtils.isEmpty(answer.getCreateTime())) {
            submitTimeView.setText("");
        } else {
            submitTimeView.setText(getResources().getString(
                    com.anyang.android.student.R.string.custom_task_submit_time,
                    DateUtils2.formatTime(getContext(), answer.getCreateTime(), true)));
        }

        if (TextUtils.isEmpty(answer.getAnswer())) {
            contentView.setVisibility(GONE);
        } else {
            contentView.setVisibility(VISIBLE);
            contentView.setText(answer.getAnswer());
        }

        // updateUI accepts null lists and hides the grid itself when both lists end up empty.
        imageGridLayout.updateUI(answer.getVideos(), answer.getPhotos());

        // Only the first voice clip is used. A null list, an empty list, a null first entry or an
        // empty URL all leave voicePath empty and hide the voice view; for example, voices of
        // [null, clip] hide it even though a second clip exists.
        String voicePath = null;
        if (answer.getVoices() != null && answer.getVoices().size() > 0) {
            VoiceRes voice = answer.getVoices().get(0);
            if (voice != null) {
                voicePath = voice.getUrl();
            }
        }

        if (TextUtils.isEmpty(voicePath)) {
            voiceView.setVisibility(GONE);
        } else {
            voiceView.setVisibility(VISIBLE);
            voiceView.setVoicePath(voicePath);
        }
    }

    public void setAnswer(CustomTask.Answer answer) {
        this.answer = answer;

        // The title is set again on every call, even when the answer is null and the layout is
        // about to be hidden.
        titleView.setText(com.anyang.android.student.R.string.task_result_student_answer_title);

        refreshAnswer();
    }

    public void setLifecycleRegistry(Lifecycle lifecycle) {
        voiceView.setLifecycleRegistry(lifecycle);
    }

    public void setPhotoClickListener(VideoImageGridLayout.OnPhotoClickListener photoClickListener) {
        imageGridLayout.setPhotoClickListener(photoClickListener);
    }

    public void setVideoClickListener(VideoImageGridLayout.OnVideoClickListener videoClickListener) {
        imageGridLayout.setVideoClickListener(videoClickListener);
    }

    public void setOnVoiceListener(VoiceView.VoiceListener voiceListener) {
        voiceView.setOnVoiceListener(voiceListener);
    }

}
