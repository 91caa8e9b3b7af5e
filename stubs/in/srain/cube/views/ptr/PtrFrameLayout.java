// Stands in for the unserved load-more fork of ultra-ptr (in.srain.cube.views.ptr); written from
// the app's calls, not from the library's source.
package in.srain.cube.views.ptr;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A pull-to-refresh and pull-to-load-more container.
 *
 * <p>Children: an optional header (setHeaderView), the content (the first other child) and an
 * optional footer. Pulling the content down while the handler's checkCanDoRefresh allows it, and
 * releasing it past the header's height, starts a refresh (PtrHandler.onRefreshBegin); pulling it
 * up at the bottom while the PtrHandler2's checkCanDoLoadMore allows it starts a load more
 * (PtrHandler2.onLoadMoreBegin). The mode says which of the two pulls are allowed.
 * refreshComplete() ends either and moves the content back.
 */
public class PtrFrameLayout extends ViewGroup {

    /** Which pulls the frame allows. */
    public enum Mode {
        NONE, REFRESH, LOAD_MORE, BOTH
    }

    private static final int IDLE = 0;
    private static final int DRAGGING = 1;
    private static final int REFRESHING = 2;
    private static final int LOADING_MORE = 3;
    private static final int RETURNING = 4;

    /** The content moves half as far as the finger. */
    private static final float DRAG_RATIO = 0.5f;
    private static final int SETTLE_MILLIS = 200;
    private static final int DEFAULT_THRESHOLD_DP = 64;

    private final int touchSlop;
    private final List<PtrUIHandler> uiHandlers = new ArrayList<>();

    private Mode mode = Mode.BOTH;
    private PtrHandler handler;
    private View header;
    private View footer;

    private int state = IDLE;
    /** Content offset: positive when pulled down (header showing), negative when pulled up. */
    private int offset;
    /** Whether the current or last pull is a pull up, which the footer follows. */
    private boolean pullingUp;

    private float downX;
    private float downY;
    private float dragStartY;
    private ValueAnimator animator;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    // ---- API used by the app ----

    public void setMode(Mode mode) {
        this.mode = mode == null ? Mode.NONE : mode;
    }

    public Mode getMode() {
        return mode;
    }

    public void setPtrHandler(PtrHandler handler) {
        this.handler = handler;
    }

    public void addPtrUIHandler(PtrUIHandler uiHandler) {
        if (uiHandler != null && !uiHandlers.contains(uiHandler)) {
            uiHandlers.add(uiHandler);
        }
    }

    /** Replaces the header; a header without PtrFrameLayout.LayoutParams gets match-parent width. */
    public void setHeaderView(View view) {
        if (header != null && header != view) {
            removeView(header);
        }
        header = view;
        if (view != null && view.getParent() != this) {
            addView(view, 0, view.getLayoutParams() != null ? view.getLayoutParams()
                    : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public View getHeaderView() {
        return header;
    }

    /** The first child that is neither header nor footer, or null. */
    public View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                return child;
            }
        }
        return null;
    }

    /** True while a refresh or a load more is under way. */
    public boolean isRefreshing() {
        return state == REFRESHING || state == LOADING_MORE;
    }

    /**
     * Starts a refresh as a pull down would, when the mode allows refreshing and no pull or refresh
     * is under way.
     */
    public void autoRefresh() {
        if (!allowsRefresh() || (state != IDLE && state != RETURNING)) {
            return;
        }
        if (state == RETURNING) {
            cancelAnimator();
            setOffset(0);
            finishReturn();
        }
        pullingUp = false;
        notifyPrepare();
        beginRefresh();
    }

    /** Ends the refresh or load more under way and moves the content back; otherwise nothing. */
    public final void refreshComplete() {
        if (!isRefreshing()) {
            return;
        }
        state = RETURNING;
        for (PtrUIHandler h : activeUIHandlers()) {
            h.onUIRefreshComplete(this);
        }
        settleTo(0);
    }

    // ---- footer, for PtrClassicFrameLayout ----

    void setFooterView(View view) {
        if (footer != null && footer != view) {
            removeView(footer);
        }
        footer = view;
        if (view != null && view.getParent() != this) {
            addView(view, view.getLayoutParams() != null ? view.getLayoutParams()
                    : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    // ---- pulls ----

    private boolean allowsRefresh() {
        return mode == Mode.REFRESH || mode == Mode.BOTH;
    }

    private boolean allowsLoadMore() {
        return mode == Mode.LOAD_MORE || mode == Mode.BOTH;
    }

    private boolean canPullDown() {
        return allowsRefresh() && handler != null
                && handler.checkCanDoRefresh(this, getContentView(), header);
    }

    private boolean canPullUp() {
        return allowsLoadMore() && handler instanceof PtrHandler2
                && ((PtrHandler2) handler).checkCanDoLoadMore(this, getContentView(), footer);
    }

    /** Starts a drag if the finger has moved far enough, vertically, in an allowed direction. */
    private boolean tryStartDrag(float x, float y) {
        float dy = y - downY;
        if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(x - downX)) {
            return false;
        }
        if (dy > 0 && canPullDown()) {
            pullingUp = false;
        } else if (dy < 0 && canPullUp()) {
            pullingUp = true;
        } else {
            return false;
        }
        state = DRAGGING;
        dragStartY = y;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        notifyPrepare();
        return true;
    }

    private boolean acceptsTouch() {
        return isEnabled() && mode != Mode.NONE && handler != null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!acceptsTouch()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                return state == DRAGGING || (state == IDLE && tryStartDrag(ev.getX(), ev.getY()));
            default:
                return state == DRAGGING;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!acceptsTouch()) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // No child took the touch: follow it ourselves, so a plain content can be pulled.
                downX = ev.getX();
                downY = ev.getY();
                return state == IDLE;
            case MotionEvent.ACTION_MOVE:
                if (state == IDLE) {
                    tryStartDrag(ev.getX(), ev.getY());
                }
                if (state == DRAGGING) {
                    int next = (int) ((ev.getY() - dragStartY) * DRAG_RATIO);
                    setOffset(pullingUp ? Math.min(0, next) : Math.max(0, next));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == DRAGGING) {
                    release(ev.getActionMasked() == MotionEvent.ACTION_UP);
                }
                return true;
            default:
                return true;
        }
    }

    private void release(boolean mayTrigger) {
        if (mayTrigger && !pullingUp && offset >= threshold(header)) {
            beginRefresh();
        } else if (mayTrigger && pullingUp && -offset >= threshold(footer)) {
            beginLoadMore();
        } else {
            state = RETURNING;
            settleTo(0);
        }
    }

    private void beginRefresh() {
        state = REFRESHING;
        notifyBegin();
        settleTo(extent(header));
        // Last: the handler may call refreshComplete() at once.
        if (handler != null) {
            handler.onRefreshBegin(this);
        }
    }

    private void beginLoadMore() {
        state = LOADING_MORE;
        notifyBegin();
        settleTo(-extent(footer));
        if (handler instanceof PtrHandler2) {
            ((PtrHandler2) handler).onLoadMoreBegin(this);
        }
    }

    private void finishReturn() {
        state = IDLE;
        for (PtrUIHandler h : activeUIHandlers()) {
            h.onUIReset(this);
        }
    }

    // ---- UI handlers ----

    /** Pulls down notify the added handlers; pulls up notify the footer, if it is a handler. */
    private List<PtrUIHandler> activeUIHandlers() {
        List<PtrUIHandler> list = new ArrayList<>();
        if (pullingUp) {
            if (footer instanceof PtrUIHandler) {
                list.add((PtrUIHandler) footer);
            }
        } else {
            for (PtrUIHandler h : uiHandlers) {
                if (h != footer) {
                    list.add(h);
                }
            }
        }
        return list;
    }

    private void notifyPrepare() {
        for (PtrUIHandler h : activeUIHandlers()) {
            h.onUIRefreshPrepare(this);
        }
    }

    private void notifyBegin() {
        for (PtrUIHandler h : activeUIHandlers()) {
            h.onUIRefreshBegin(this);
        }
    }

    // ---- moving the content ----

    /** The height a header or footer takes up, margins included; 0 when absent or gone. */
    private static int extent(View view) {
        if (view == null || view.getVisibility() == GONE) {
            return 0;
        }
        MarginLayoutParams lp = (MarginLayoutParams) view.getLayoutParams();
        return view.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
    }

    /** How far the content must be pulled to trigger: the view's extent, or 64dp without one. */
    private int threshold(View view) {
        int size = extent(view);
        return size > 0 ? size : (int) (DEFAULT_THRESHOLD_DP * getResources().getDisplayMetrics().density);
    }

    private void setOffset(int next) {
        int delta = next - offset;
        if (delta == 0) {
            return;
        }
        offset = next;
        View content = getContentView();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == header || child == footer || child == content) {
                child.offsetTopAndBottom(delta);
            }
        }
        invalidate();
    }

    private void cancelAnimator() {
        if (animator != null) {
            ValueAnimator running = animator;
            animator = null;
            running.removeAllListeners();
            running.cancel();
        }
    }

    /** Moves the content to target; a return to rest ends with finishReturn(). */
    private void settleTo(int target) {
        cancelAnimator();
        if (offset == target || !isAttachedToWindow()) {
            setOffset(target);
            onSettled();
            return;
        }
        final ValueAnimator anim = ValueAnimator.ofInt(offset, target);
        anim.setDuration(SETTLE_MILLIS);
        anim.addUpdateListener(a -> setOffset((Integer) a.getAnimatedValue()));
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator a) {
                if (animator == anim) {
                    animator = null;
                    onSettled();
                }
            }
        });
        animator = anim;
        anim.start();
    }

    private void onSettled() {
        if (state == RETURNING) {
            finishReturn();
        }
    }

    /** Where the content rests in the current state. */
    private int restingOffset() {
        if (state == REFRESHING) {
            return extent(header);
        } else if (state == LOADING_MORE) {
            return -extent(footer);
        }
        return 0;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            cancelAnimator();
            setOffset(restingOffset());
            onSettled();
        }
    }

    // ---- measuring and layout ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        View content = getContentView();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            if (child == content) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                width = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                height = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            }
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View content = getContentView();
        int top = getPaddingTop();
        int bottom = b - t - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int left = getPaddingLeft() + lp.leftMargin;
            int childTop;
            if (child == header) {
                // Just above the content: hidden above the frame until pulled down.
                childTop = top + offset - extent(child) + lp.topMargin;
            } else if (child == footer) {
                // Just below the frame: shown as the content is pulled up.
                childTop = bottom + offset + lp.topMargin;
            } else if (child == content) {
                childTop = top + offset + lp.topMargin;
            } else {
                childTop = top + lp.topMargin;
            }
            child.layout(left, childTop, left + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
        }
        // A refresh begun before the header was measured (autoRefresh) now shows the header.
        if (animator == null && state != DRAGGING && offset != restingOffset()) {
            post(() -> {
                if (animator == null && state != DRAGGING && offset != restingOffset()) {
                    settleTo(restingOffset());
                }
            });
        }
    }

    // ---- layout params ----

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /** Margin layout params of the frame's children. */
    public static class LayoutParams extends MarginLayoutParams {

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            if (source instanceof MarginLayoutParams) {
                MarginLayoutParams m = (MarginLayoutParams) source;
                setMargins(m.leftMargin, m.topMargin, m.rightMargin, m.bottomMargin);
            }
        }
    }
}
