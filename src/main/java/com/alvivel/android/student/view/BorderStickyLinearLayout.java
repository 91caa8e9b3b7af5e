/*
 * Lets the user resize the first of its two children by dragging vertically anywhere over the
 * layout. The height stays between the height that child had at the first layout pass and a
 * minimum set by setMinStickyHeight, which is 0 until set. dispatchTouchEvent records the press
 * and follows vertical moves by writing the child's layout height directly. On release it either
 * stops at a border or animates to the border in the drag direction through animateHeight. The
 * listener hears when an expanding drag moves and when the child reaches the minimum, and touches
 * that never become a drag reach the children unchanged.
 */
package com.alvivel.android.student.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class BorderStickyLinearLayout extends LinearLayout {

    /**
     * First child, captured in the first onLayout; touch handling reads it, so it must exist
     * before any touch arrives.
     */
    private View stickyView;
    /**
     * Press position and the child's height at press time; each move measures its offset from
     * here, not from the previous move.
     */
    private int downX;
    private int downY;
    private int startHeight;
    /**
     * Upper border: the child's height at the first layout, never updated afterwards.
     */
    private int maxStickyHeight;
    private int minStickyHeight;
    /**
     * Y of the latest move, used on release to choose the snap direction.
     */
    private int lastTouchY;
    /**
     * Set once a move actually changes the height; decides whether the release is handled here or
     * dispatched normally.
     */
    private boolean isDragging;
    private boolean initialized;
    private BorderStickyListener stickyListener;

    private ValueAnimator heightAnimator = new ValueAnimator();

    public BorderStickyLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BorderStickyLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Animates the child's layout height between two values over 250 ms, cancelling any animation
     * already running; equal values leave nothing to animate.
     */
    private void animateHeight(int from, int to) {
        if(heightAnimator.isRunning()) {
            heightAnimator.cancel();
            heightAnimator = null;
        }

        if(from == to){
            return;
        }

        heightAnimator = ValueAnimator.ofInt(from, to);
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if(animation.getAnimatedValue() != null) {
                    int currentValue = (Integer)animation.getAnimatedValue();
                    // A collapse animation reports onCollapsed when it reaches the minimum,
                    // matching the report made by a release that ends exactly at the minimum.
                    if(to == minStickyHeight && currentValue == minStickyHeight && stickyListener != null){
                        stickyListener.onCollapsed();
                    }

                    // Skips a layout request when the child already has this height.
                    if(currentValue == stickyView.getHeight()) {
                        return;
                    }

                    ViewGroup.LayoutParams params = stickyView.getLayoutParams();
                    params.height = currentValue;
                    stickyView.setLayoutParams(params);
                }
            }
        });
        heightAnimator.setDuration(250);
        heightAnimator.start();
    }



    /**
     * Handles the gesture before children see it: moves that resize the child are consumed and
     * return true, while all other events fall through to the normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if(heightAnimator.isRunning()) {
                    heightAnimator.cancel();
                }
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                startHeight = stickyView.getHeight();
                isDragging = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int currentX = (int) ev.getX();
                int currentY = (int) ev.getY();
                lastTouchY = currentY;
                int dx = currentX - downX;
                int dy = currentY - downY;
                // Only vertical drags of at least 50px resize the sticky view
                if(Math.abs(dy) < Math.abs(dx) || Math.abs(dy) < 50) {
                    break;
                }
                // The offset is applied in full, the 50px threshold included: start 300 and a drag
                // up of 60 give 240, which is then clamped to the minimum if lower.
                int newHeight = startHeight + dy;
                ViewGroup.LayoutParams params = stickyView.getLayoutParams();
                // Dragging up shrinks the child; once the height already sits at the minimum, the
                // move is dispatched to the children instead.
                if(dy < 0) {
                    if(params.height != minStickyHeight){
                        newHeight = newHeight > minStickyHeight? newHeight: minStickyHeight;
                    } else {
                        break;
                    }
                } else {
                    // Dragging down grows the child up to the maximum; onExpandStart fires on
                    // every such move, not only the first.
                    if(params.height != maxStickyHeight){
                        newHeight = newHeight > maxStickyHeight? maxStickyHeight: newHeight;
                        if (stickyListener != null) {
                            stickyListener.onExpandStart();
                        }
                    } else {
                        break;
                    }
                }
                isDragging = true;
                params.height = newHeight;
                stickyView.setLayoutParams(params);
                return true;
            }
            case MotionEvent.ACTION_UP: {

                // A plain tap, or a move that never resized the child, is dispatched normally.
                if(!isDragging) {
                    break;
                }
                int currentHeight = stickyView.getLayoutParams().height;
                if(currentHeight == minStickyHeight ){
                    if (stickyListener != null) {
                        stickyListener.onCollapsed();
                    }
                    // The release is turned into a cancel before dispatch, so children that saw
                    // the press do not treat it as a click.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    break;
                }
                if(currentHeight == maxStickyHeight) {
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    break;
                }

                // Snap to the border in the direction of the last drag
                int dy = lastTouchY - downY;
                int targetHeight;
                if(dy < 0) {
                    targetHeight = minStickyHeight;
                } else {
                    targetHeight = maxStickyHeight;
                }
                // For example, released at 180 between min 100 and max 300 after dragging up: the
                // target is 100 and the animation later reports onCollapsed. Returning true keeps
                // the release from the children.
                animateHeight(currentHeight, targetHeight);
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Captures the child and the maximum only once, so later layouts, including those caused by
     * resizing, don't reset the maximum to a smaller current height.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if(initialized) {
            return;
        }
        stickyView = getChildAt(0);
        maxStickyHeight = stickyView.getHeight();
        initialized=true;
    }

    /**
     * Enforces exactly two children on every measure; any other count throws.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(getChildCount() != 2) {
            throw new IllegalStateException("must keep two child in your container");
        }
    }

    public void setMinStickyHeight(int minStickyHeight) {
        this.minStickyHeight = minStickyHeight;
    }

    public void setOnBorderStickyListener(BorderStickyListener listener) {
        this.stickyListener = listener;
    }

    public interface BorderStickyListener {
        void onExpandStart();
        void onCollapsed();
    }
}
