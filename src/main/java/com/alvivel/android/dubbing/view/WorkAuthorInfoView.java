/*
 * Shows who made a work and when, next to a like check box whose text is the like count. bindWork
 * fills every field from a Work. The host listens through OnLikeCheckChangedListener, which hears
 * only user taps because bindWork raises the bindingWork flag around its own setChecked calls.
 * setBlockedMode and setNormalMode hide or show the like box, and the animation methods hand it to
 * ViewUtils.
 */
package com.alvivel.android.dubbing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alvivel.android.dubbing.R;
import com.alvivel.android.dubbing.model.DubbingUser;
import com.alvivel.android.dubbing.model.Work;

import de.hdodenhof.circleimageview.CircleImageView;

import com.alvivel.android.student.util.ImageLoader;

import util.DateUtils2;

import ui.ViewUtils;

public class WorkAuthorInfoView extends FrameLayout {


    CircleImageView avatarView;
    TextView userNameView;
    TextView publishTimeView;
    CheckBox likeButton;

    /**
     * True only between the two assignments in bindWork, and read by onLikeCheckChanged.
     */
    private boolean bindingWork;

    OnLikeCheckChangedListener likeCheckChangedListener;

    public interface OnLikeCheckChangedListener {
        void onLikeChanged(CheckBox likeButton, boolean checked);
    }

    public WorkAuthorInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WorkAuthorInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.work_author_info_view, this);
        avatarView = (CircleImageView) findViewById(R.id.user_avatar);
        userNameView = (TextView) findViewById(R.id.user_name);
        publishTimeView = (TextView) findViewById(R.id.publish_time);
        likeButton = (CheckBox) findViewById(R.id.like_button);

        // This fires for every check change, including the setChecked calls in bindWork. Changes
        // made while binding a work are not passed on to the listener.
        likeButton.setOnCheckedChangeListener((buttonView, isChecked) -> onLikeCheckChanged(buttonView, isChecked));
    }

    private void onLikeCheckChanged(CompoundButton buttonView, boolean isChecked) {
        if (likeCheckChangedListener != null && !bindingWork) {
            // The listener receives likeButton itself, which is the same box that fired the
            // change.
            likeCheckChangedListener.onLikeChanged(likeButton, isChecked);
        }
    }

    /**
     * For a blocked work: only the author is shown, the work cannot be liked.
     */
    public void setBlockedMode() {
        likeButton.setVisibility(GONE);
    }

    /**
     * For a published work: the like toggle and its count are shown.
     */
    public void setNormalMode() {
        likeButton.setVisibility(VISIBLE);
    }

    public void playLikeAnimation() {
        ViewUtils.playAnimation(likeButton);
    }

    public void stopLikeAnimation() {
        ViewUtils.stopAnimation(likeButton);
    }

    public void bindWork(Work work) {

        // A null work blanks the avatar, name and time and shows 0 as the count. It leaves the
        // check state and clickability as they were.
        if (work == null) {
            avatarView.setImageDrawable(null);
            userNameView.setText("");
            publishTimeView.setText("");
            likeButton.setText(String.valueOf(0));

            return;
        }

        bindingWork = true;
        // A liked work is checked and made unclickable, so the user cannot take the like back
        // here. An unliked work is unchecked and clickable again.
        if (work.getHasLiked()) {
            likeButton.setClickable(false);
            likeButton.setChecked(true);
        } else {
            likeButton.setClickable(true);
            likeButton.setChecked(false);
        }
        bindingWork = false;

        DubbingUser author = work.getAuthor();

        // Without an author, the previous avatar and name stay on screen. The author's gender is
        // passed to the loader as the placeholder choice.
        if (author != null) {
            ImageLoader.with(getContext())
                    .load(author.getAvatarUrl())
                    .genderPlaceholder(author.getGender())
                    .into(avatarView);

            userNameView.setText(author.getName());
        }
        publishTimeView.setText(DateUtils2.formatTime(work.getCreatedAt()));
        likeButton.setText(work.getLikeCountText());
    }

    public OnLikeCheckChangedListener getOnLikeCheckChangedListener() {
        return likeCheckChangedListener;
    }

    public void setOnLikeCheckChangedListener(OnLikeCheckChangedListener likeCheckChangedListener) {
        this.likeCheckChangedListener = likeCheckChangedListener;
    }
}
