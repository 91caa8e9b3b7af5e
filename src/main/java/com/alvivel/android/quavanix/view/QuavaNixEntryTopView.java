/*
 * Builds, in code, one vertical column for the sing-dance pages. It holds a header row of two link
 * images, an "activity ended" notice, the featured work's play card or a no-works layout in its
 * place, a record button, a share description with its button, and an "all works" link. The
 * visibility of the header, the notice, the card and the no-works layout comes from four flags
 * that updateViews applies, and each mode setter calls it after changing them. The share views and
 * the all-works link are shown or hidden only by their own setters. Clicks are passed to one
 * EntryTopListener, and video calls go to the play card's inner video view.
 */
package com.alvivel.android.quavanix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivel.android.quavanix.QuavaNixResources;
import com.alvivel.android.quavanix.R;
import com.alvivel.android.quavanix.model.WorkUnit;
import com.alvivel.android.quavanix.model.WorkUri;

/**
 * Top part of the sing-dance pages: the activity links (prize directions, ranking), the featured
 * work's player card, the record and share buttons and the "all works" link. Built in code.
 */
public class QuavaNixEntryTopView extends LinearLayout {

    private final LinearLayout headerLayout;
    private final ImageView prizeDirectionsView;
    private final ImageView rankingView;
    private final TextView activityEndedView;
    private final QuavaNixPlayView playView;
    private final View noWorksView;
    private final TextView recordButton;
    private final TextView shareDescriptionView;
    private final TextView shareButton;
    private final TextView allWorksView;

    /**
     * Null until setOnViewAllClickListener is called; every click handler checks for null, so
     * clicks before that are dropped.
     */
    private EntryTopListener listener;
    /**
     * Sent unchanged to onRecordButtonClick; it stays "record_me" until setRecordButtonType
     * replaces it.
     */
    private String recordButtonType = "record_me";
    /**
     * The four flags are read only by updateViews and all start false, so the view first shows no
     * header, no ended notice, and the no-works layout instead of the play card.
     */
    private boolean activityMode;
    private boolean rankingVisible;
    private boolean haveWorks;
    private boolean activityEnded;

    public QuavaNixEntryTopView(Context context) {
        this(context, null);
    }

    public QuavaNixEntryTopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuavaNixEntryTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);

        headerLayout = new LinearLayout(context);
        headerLayout.setOrientation(HORIZONTAL);
        prizeDirectionsView = new ImageView(context);
        prizeDirectionsView.setId(R.id.iv_prize_directions);
        prizeDirectionsView.setImageResource(R.drawable.entry_icon);
        prizeDirectionsView.setContentDescription(context.getString(R.string.prize_directions));
        rankingView = new ImageView(context);
        rankingView.setId(R.id.iv_ranking);
        rankingView.setImageResource(R.drawable.entry_icon);
        rankingView.setContentDescription(context.getString(R.string.ranking));
        headerLayout.addView(prizeDirectionsView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        headerLayout.addView(rankingView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        activityEndedView = createText(context, R.string.activity_is_end);
        addView(activityEndedView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Built with null attributes, so only the layout params given to addView below set its
        // size.
        playView = new QuavaNixPlayView(context, null);
        addView(playView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Inflated without a parent from the layout QuavaNixResources names; the params of the
        // next addView size it.
        noWorksView = inflate(context, QuavaNixResources.getNoWorksLayout(), null);
        addView(noWorksView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        recordButton = createText(context, R.string.join_active);
        recordButton.setId(R.id.btn_start_record);
        recordButton.setBackgroundResource(QuavaNixResources.getOrangeBigButtonBackground());
        addView(recordButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        shareDescriptionView = createText(context, R.string.work_describe);
        addView(shareDescriptionView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        shareButton = createText(context, R.string.share);
        shareButton.setId(R.id.btn_share);
        shareButton.setBackgroundResource(QuavaNixResources.getShareBackground());
        addView(shareButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        allWorksView = createText(context, R.string.show_all);
        allWorksView.setId(R.id.tv_all_works);
        addView(allWorksView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Listeners are attached before anything is shown.
        setupViews();
        // The share views start hidden and updateViews never touches them; only
        // setShareDescription and setShareButtonVisible show them.
        shareDescriptionView.setVisibility(GONE);
        shareButton.setVisibility(GONE);
        updateViews();
    }

    /**
     * Centered text from a string resource; callers set an id only on the views that take clicks.
     */
    private static TextView createText(Context context, int textRes) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setText(textRes);
        return textView;
    }

    /**
     * Wires the clicks of the links, buttons and like view to the listener.
     */
    public void setupViews() {
        // One handler serves three views: prize directions, ranking and all works all call
        // onAllWorksClickListener with the clicked view, so the receiver tells them apart by the
        // view's id.
        OnClickListener linkClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAllWorksClickListener(v);
                }
            }
        };
        prizeDirectionsView.setOnClickListener(linkClick);
        rankingView.setOnClickListener(linkClick);
        allWorksView.setOnClickListener(linkClick);
        recordButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The type is read at click time, so a setRecordButtonType call made after
                    // setup still takes effect.
                    listener.onRecordButtonClick(recordButtonType);
                }
            }
        });
        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onShareButtonClickListener(v);
                }
            }
        });
        // A like on the play card reaches the listener as onPraiseClick.
        playView.setOnWorksLikeClickListener(new QuavaNixPlayView.WorksLikeListener() {
            @Override
            public void onWorksLikeClick() {
                if (listener != null) {
                    listener.onPraiseClick();
                }
            }
        });
    }

    /**
     * Shows or hides the parts that depend on the mode, the works and the activity state.
     */
    public void updateViews() {
        // The header shows when either of its images does: showNormalEntry(false) hides the whole
        // row, while showActivityEntry(false) shows it with only the prize directions image.
        headerLayout.setVisibility(activityMode || rankingVisible ? VISIBLE : GONE);
        prizeDirectionsView.setVisibility(activityMode ? VISIBLE : GONE);
        rankingView.setVisibility(rankingVisible ? VISIBLE : GONE);
        activityEndedView.setVisibility(activityEnded ? VISIBLE : GONE);
        // The play card and the no-works layout are exclusive; exactly one of them is visible.
        playView.setVisibility(haveWorks ? VISIBLE : GONE);
        noWorksView.setVisibility(haveWorks ? GONE : VISIBLE);
        // After the activity ends the record button stays on screen but is disabled, so Android
        // delivers no clicks to it.
        recordButton.setEnabled(!activityEnded);
    }

    /**
     * Activity mode: prize directions shown, ranking link shown when asked.
     */
    public void showActivityEntry(boolean showRanking) {
        activityMode = true;
        rankingVisible = showRanking;
        updateViews();
    }

    /**
     * Normal mode: no prize directions, ranking link shown when asked.
     */
    public void showNormalEntry(boolean showRanking) {
        activityMode = false;
        rankingVisible = showRanking;
        updateViews();
    }

    /**
     * No method here sets the flag back to false.
     */
    public void showActivityEnded() {
        activityEnded = true;
        updateViews();
    }

    /**
     * Shows the featured work's card with its cover, video not yet playing.
     */
    public void showWorkInfo() {
        // Sets the flag and also asks the card to show its video part before the views are
        // refreshed.
        haveWorks = true;
        playView.showVideo(true);
        updateViews();
    }

    /**
     * False swaps the play card for the no-works layout.
     */
    public void setHaveWorks(boolean haveWorks) {
        this.haveWorks = haveWorks;
        updateViews();
    }

    /**
     * This one listener receives every click of the view, not only the all-works link; a new call
     * replaces the old listener.
     */
    public void setOnViewAllClickListener(EntryTopListener listener) {
        this.listener = listener;
    }

    /**
     * Goes straight to the inner video view, not through EntryTopListener.
     */
    public void setOnVideoStartClickListener(QuavaNixVideoPlayView.OnVideoStartPlayClickListener listener) {
        playView.getVideoView().setOnVideoStartPlayClickListener(listener);
    }

    public void setRecordButtonType(String type) {
        recordButtonType = type;
    }

    public void setViewAllVisible(boolean visible) {
        allWorksView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setShareButtonVisible(boolean visible) {
        shareButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setShareButtonText(String text) {
        shareButton.setText(text);
    }

    /**
     * Setting a description also makes it visible; no call here hides it again.
     */
    public void setShareDescription(String description) {
        shareDescriptionView.setText(description);
        shareDescriptionView.setVisibility(VISIBLE);
    }

    public void setAuthor(WorkUnit workUnit) {
        playView.setAuthor(workUnit);
    }

    public void setWorkUnit(WorkUnit workUnit) {
        playView.setWorkUnit(workUnit);
    }

    public void setHasLikedWork(boolean hasLiked) {
        playView.setHasLikedWork(hasLiked);
    }

    public void setLikeCount(int count) {
        playView.setLikeCount(count);
    }

    public void setCover(String coverUrl) {
        playView.getVideoView().setCover(coverUrl);
    }

    public void setVideoUri(WorkUri uri) {
        // The card's video part is shown before the url is handed over.
        playView.showVideo(true);
        playView.getVideoView().setVideoUrl(uri);
    }

    public void startVideo() {
        playView.getVideoView().startPlayback();
    }

    public void setVideoLoading(boolean loading) {
        playView.getVideoView().setLoadingState(loading);
    }

    public void setInvalidWork(boolean invalid) {
        playView.getVideoView().setInvalidWork(invalid);
    }

    public boolean isPlaying() {
        return playView.getVideoView().isPlaying();
    }

    public void pause() {
        playView.getVideoView().pausePlayback();
    }

    /**
     * Stops playback on the inner video view.
     */
    public void release() {
        playView.getVideoView().stopPlayback();
    }

    /**
     * Clicks on the top view's links and buttons.
     */
    public interface EntryTopListener {

        /**
         * Receives the current recordButtonType.
         */
        void onRecordButtonClick(String type);

        void onPraiseClick();

        /**
         * Called for the prize directions, ranking and all-works views alike.
         */
        void onAllWorksClickListener(View view);

        void onShareButtonClickListener(View view);
    }
}
