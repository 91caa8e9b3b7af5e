/*
 * Bottom navigation bar with three tabs (course, self-study, me), each a Lottie icon over a label.
 * A tap or a call to setSelectedItemId notifies the listener, records the chosen tab id and
 * restyles all three tabs. The chosen icon plays and its label takes the selected color, while the
 * other icons rewind to their first frame and take the unselected color. Icon animations load
 * asynchronously, so each finished load re-applies the style if its tab is the selected one,
 * letting the initial selection play once its animation is ready. The self-study tab is hidden
 * unless AppUtil.isChinese() is true.
 */
package com.alvivel.android.student.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.alvivel.android.student.util.AppUtil;
import com.anyang.android.student.R;

import app.log.AppLog;

import ui.ViewUtils;

public class BottomTabView extends LinearLayout {

    /**
     * Notified on every selection, including repeated taps on the current tab and programmatic
     * calls.
     */
    private BottomTabListener tabListener;

    ConstraintLayout courseTab;
    ConstraintLayout selfstudyTab;
    View redDot;
    ConstraintLayout meTab;

    LottieAnimationView courseIcon;
    TextView courseLabel;
    LottieAnimationView selfstudyIcon;
    TextView selfstudyLabel;
    LottieAnimationView meIcon;
    TextView meLabel;

    private int selectedColor;
    private int unselectedColor;

    /**
     * Id of the selected tab layout, course by default; the asynchronous loaders read it to decide
     * whether to restyle.
     */
    private int selectedItemId = R.id.tab_course_layout;

    public BottomTabView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates with this view as parent, so the lookups below search the inflated children.
        View rootView = LayoutInflater.from(context).inflate(R.layout.bottom_tab_layout, this);

        courseTab = rootView.findViewById(R.id.tab_course_layout);
        selfstudyTab = rootView.findViewById(R.id.tab_selfstudy_layout);
        redDot = rootView.findViewById(R.id.red_dot);
        meTab = rootView.findViewById(R.id.tab_me_layout);
        courseIcon = rootView.findViewById(R.id.lottie_tab_course);
        courseLabel = rootView.findViewById(R.id.tv_tab_course);
        selfstudyIcon = rootView.findViewById(R.id.lottie_tab_selfstudy);
        selfstudyLabel = rootView.findViewById(R.id.tv_tab_selfstudy);
        meIcon = rootView.findViewById(R.id.lottie_tab_me);
        meLabel = rootView.findViewById(R.id.tv_tab_me);

        // Listeners sit on the tab layouts, so the clicked view's id is the layout id that
        // setSelectedItemId switches on.
        courseTab.setOnClickListener(this::onCourseTabClick);
        selfstudyTab.setOnClickListener(this::onSelfstudyTabClick);
        meTab.setOnClickListener(this::onMeTabClick);

        // The view is not attached yet and has no parent here, so getRootView() returns this
        // layout itself.
        getRootView().setBackgroundColor(ContextCompat.getColor(context, com.alvivel.android.dubbing.R.color.bottom_tab_color));
        selectedColor = ContextCompat.getColor(getContext(), com.alvivel.android.dubbing.R.color.alo7_color_primary);
        unselectedColor = ContextCompat.getColor(getContext(), R.color.main_bottom_tab_text_color);

        loadLottieAnimation(courseIcon, R.raw.kecheng);
        loadLottieAnimation(selfstudyIcon, R.raw.faxian);
        loadLottieAnimation(meIcon, R.raw.wode);

        if(!AppUtil.isChinese()){
            ViewUtils.hide(selfstudyTab);
        }
    }

    private void onCourseTabClick(View view) {
        selectTabByView(view);
    }
    private void onSelfstudyTabClick(View view) {
        selectTabByView(view);
    }
    private void onMeTabClick(View view) {
        selectTabByView(view);
    }

    private static void logError(Throwable throwable) {
        AppLog.error(throwable.getMessage());
    }

    /**
     * Starts the icon only when it is not already running, so re-selecting a tab mid-animation
     * does not restart it; any exception is logged and swallowed.
     */
    private void playLottieAnimation(LottieAnimationView lottieAnimationView) {
        try {
            if(!lottieAnimationView.isAnimating()){
                lottieAnimationView.playAnimation();
            }
        } catch (Exception e) {
            AppLog.error(e.getMessage());
        }
    }

    private void applyCourseTabStyle() {
        playLottieAnimation(courseIcon);
        setLottieProgressToZero(selfstudyIcon);
        setLottieProgressToZero(meIcon);

        courseLabel.setTextColor(selectedColor);
        selfstudyLabel.setTextColor(unselectedColor);
        meLabel.setTextColor(unselectedColor);
    }

    private void applySelfstudyTabStyle() {
        playLottieAnimation(selfstudyIcon);
        setLottieProgressToZero(courseIcon);
        setLottieProgressToZero(meIcon);

        courseLabel.setTextColor(unselectedColor);
        selfstudyLabel.setTextColor(selectedColor);
        meLabel.setTextColor(unselectedColor);
    }

    private void applyMeTabStyle() {
        playLottieAnimation(meIcon);
        setLottieProgressToZero(courseIcon);
        setLottieProgressToZero(selfstudyIcon);

        courseLabel.setTextColor(unselectedColor);
        selfstudyLabel.setTextColor(unselectedColor);
        meLabel.setTextColor(selectedColor);
    }

    /**
     * On success, the view drops any running animation and takes the new composition, and if its
     * tab is selected it restyles so the icon plays; on failure only the message is logged.
     */
    private void loadLottieAnimation(final LottieAnimationView animationView, int animationId)  {
        LottieCompositionFactory.fromRawRes(getContext(), animationId)
                .addListener(new LottieListener<LottieComposition>() {
                    @Override
                    public void onResult(LottieComposition composition) {
                        animationView.cancelAnimation();
                        animationView.setComposition(composition);
                        // Refresh the style of the selected tab once its animation is loaded
                        if (animationView.getId() == R.id.lottie_tab_course && selectedItemId == R.id.tab_course_layout) {
                            applyCourseTabStyle();
                        } else if (animationView.getId() == R.id.lottie_tab_selfstudy && selectedItemId == R.id.tab_selfstudy_layout) {
                            applySelfstudyTabStyle();
                        } else if (animationView.getId() == R.id.lottie_tab_me && selectedItemId == R.id.tab_me_layout) {
                            applyMeTabStyle();
                        }
                    }
                })
                .addFailureListener(throwable -> logError(throwable));
    }

    /**
     * Stops a running icon and rewinds it to progress 0, the unselected look; errors are logged
     * and ignored.
     */
    private void setLottieProgressToZero(LottieAnimationView lottieAnimationView){
        try {
            if(lottieAnimationView.isAnimating()) {
                lottieAnimationView.cancelAnimation();
            }
            lottieAnimationView.setProgress(0);
        } catch (Exception e) {
            AppLog.error(e.getMessage());
        }
    }

    /**
     * Resolves the tab by the view's id, so only the three tab layouts produce a style change.
     */
    protected void selectTabByView(View view) {
        setSelectedItemId(view.getId());
    }

    public void setOnBottomTabClickListener(BottomTabListener tabListener){
        this.tabListener = tabListener;
    }

    /**
     * GONE rather than INVISIBLE, so the dot takes no space when hidden.
     */
    public void setRedDotVisible(boolean visible){
        redDot.setVisibility(visible? VISIBLE: GONE);
    }

    /**
     * The listener hears the id before the state changes. An id outside the three tabs is still
     * reported and stored, but it leaves every tab styled as before, and later animation loads
     * then restyle nothing.
     */
    public void setSelectedItemId(int tabId) {
        if(tabListener != null) {
            tabListener.onTabSelected(tabId);
        }
        selectedItemId = tabId;
        switch (tabId) {
            case R.id.tab_course_layout:
                applyCourseTabStyle();
                break;
            case R.id.tab_selfstudy_layout:
                applySelfstudyTabStyle();
                break;
            case R.id.tab_me_layout:
                applyMeTabStyle();
                break;
        }
    }

    public interface BottomTabListener {
        void onTabSelected(int tabId);
    }
}
