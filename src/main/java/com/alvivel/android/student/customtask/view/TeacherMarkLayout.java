/*
 * Shows a teacher's mark on a task: avatar, name, formatted time, optional comment, star rating
 * and the first voice clip. The constructor inflates the layout and caches the child views once.
 * bindMarkResult stores the result and fills each child, hiding the whole layout when the result
 * is null. stopVoice, the lifecycle setter and the voice listener setter all pass through to the
 * embedded voice view.
 */
package com.alvivel.android.student.customtask.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;

import com.alvivel.android.student.model.CustomTask;
import com.alvivel.android.student.model.VoiceRes;
import com.alvivel.android.utils.R;
import com.bumptech.glide.Glide;

import util.DateUtils2;

public class TeacherMarkLayout extends ConstraintLayout {
    protected CustomTask.MarkResult markResult;
    protected ImageView teacherAvatarView;
    protected TextView teacherNameView;
    protected TextView markTimeView;
    protected TextView markCommentView;
    protected RatingBar ratingBar;
    protected VoiceView voiceView;

    public TeacherMarkLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TeacherMarkLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public TeacherMarkLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    protected void initViews() {
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        LayoutInflater.from(getContext()).inflate(com.anyang.android.student.R.layout.layout_custom_task_teacher_mark, this);

        teacherAvatarView = findViewById(com.anyang.android.student.R.id.teacher_avatar);
        teacherNameView = findViewById(com.anyang.android.student.R.id.teacher_name);
        markTimeView = findViewById(com.anyang.android.student.R.id.mark_time);

        markCommentView = findViewById(com.anyang.android.student.R.id.mark_text_content);

        ratingBar = findViewById(com.anyang.android.student.R.id.teacher_mark_rating);

        voiceView = findViewById(com.anyang.android.student.R.id.mark_voice_content);
    }

    public void stopVoice() {
        voiceView.pause();
    }

    public void bindMarkResult(CustomTask.MarkResult markResult) {
        // The field is stored before the null check, so after a null bind it holds null while the
        // children keep their previous content.
        this.markResult = markResult;

        if (markResult == null) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);

        // Glide.with(this) ties the request to this view, and the same unknown-portrait drawable
        // is shown both while the avatar loads and when the load fails.
        Glide.with(this).load(this.markResult.getTeacherAvatarUrl())
                .placeholder(com.alvivel.android.commonlib.R.drawable.portrait_unknown)
                .error(com.alvivel.android.commonlib.R.drawable.portrait_unknown)
                .into(teacherAvatarView);

        teacherNameView.setText(markResult.getTeacherName());

        // This reuses the same submit-time string as the student answer layout, and an empty time
        // clears the label.
        if (TextUtils.isEmpty(markResult.getCreateTime())) {
            markTimeView.setText("");
        } else {
            markTimeView.setText(getResources().getString(
                    com.anyang.android.student.R.string.custom_task_submit_time,
                    DateUtils2.formatTime(getContext(), markResult.getCreateTime(), true)));
        }

        if (TextUtils.isEmpty(markResult.getComment())) {
            markCommentView.setVisibility(GONE);
        } else {
            markCommentView.setVisibility(VISIBLE);
            markCommentView.setText(markResult.getComment());
        }

        // The score is halved to get the rating, and dividing by 2.0f keeps halves, so a score of
        // 7 shows 3.5 stars and 10 shows 5.
        ratingBar.setRating(markResult.getScore() / 2.0f);

        // As with the student answer, only the first clip counts. A null or empty list, a null
        // first entry or an empty URL hides the voice view.
        String voicePath = null;
        if (markResult.getVoices() != null && markResult.getVoices().size() > 0) {
            VoiceRes voice = markResult.getVoices().get(0);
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

    public void setLifecycleRegistry(Lifecycle lifecycle) {
        voiceView.setLifecycleRegistry(lifecycle);
    }

    public void setOnVoiceListener(VoiceView.VoiceListener voiceListener) {
        voiceView.setOnVoiceListener(voiceListener);
    }

}
