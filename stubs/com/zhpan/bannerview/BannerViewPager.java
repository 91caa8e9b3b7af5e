// Stand-in for the unserved BannerViewPager library (com.zhpan.bannerview): a ViewPager2-based
// banner with only the members the app calls.
package com.zhpan.bannerview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner: pages from a {@link BaseBannerAdapter} in a ViewPager2, an indicator of dots (or
 * dashes) at the bottom, optional endless looping and auto-play every interval. Auto-play pauses
 * while the banner is touched, detached or its lifecycle is paused. Configure with the setters,
 * then call create().
 */
public class BannerViewPager<T> extends FrameLayout {

    /**
     * Told when a page is tapped, with the page's position in the data.
     */
    public interface OnPageClickListener {
        void onPageClick(View clickedView, int position);
    }

    public static final int INDICATOR_STYLE_CIRCLE = 0;
    public static final int SLIDE_MODE_NORMAL = 0;
    public static final int SLIDE_MODE_SMOOTH = 2;

    private final ViewPager2 viewPager;
    private final IndicatorView indicatorView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ViewPager2.OnPageChangeCallback> pageCallbacks = new ArrayList<>();
    private final Runnable loopRunnable = new Runnable() {
        @Override
        public void run() {
            if (looping) {
                scrollToNextPage();
                handler.postDelayed(this, interval);
            }
        }
    };

    private BaseBannerAdapter<T> adapter;
    private boolean autoPlay;
    private boolean canLoop = true;
    private boolean looping;
    private boolean created;
    private int interval = 3000;
    private int scrollDuration;
    private int roundCorner;
    private OnPageClickListener pageClickListener;
    private Lifecycle lifecycle;
    private LifecycleEventObserver lifecycleObserver;

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager2(context);
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicatorView = new IndicatorView(context);
        LayoutParams indicatorParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        indicatorParams.bottomMargin = dp(10);
        addView(indicatorView, indicatorParams);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                int realPosition = realPosition(position);
                indicatorView.onPageScrolled(realPosition, positionOffset);
                for (ViewPager2.OnPageChangeCallback callback : pageCallbacks) {
                    callback.onPageScrolled(realPosition, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                int realPosition = realPosition(position);
                indicatorView.onPageSelected(realPosition);
                for (ViewPager2.OnPageChangeCallback callback : pageCallbacks) {
                    callback.onPageSelected(realPosition);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                for (ViewPager2.OnPageChangeCallback callback : pageCallbacks) {
                    callback.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public BannerViewPager<T> setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        if (!autoPlay) {
            stopLoop();
        }
        return this;
    }

    public BannerViewPager<T> setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        if (adapter != null) {
            adapter.setCanLoop(canLoop);
        }
        return this;
    }

    public BannerViewPager<T> setInterval(int interval) {
        this.interval = Math.max(1, interval);
        return this;
    }

    /**
     * Duration in milliseconds of the auto-play page change; 0 keeps ViewPager2's own.
     */
    public BannerViewPager<T> setScrollDuration(int scrollDuration) {
        this.scrollDuration = Math.max(0, scrollDuration);
        return this;
    }

    public BannerViewPager<T> setRoundCorner(int radius) {
        this.roundCorner = Math.max(0, radius);
        if (roundCorner > 0) {
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), roundCorner);
                }
            });
            setClipToOutline(true);
        } else {
            setClipToOutline(false);
        }
        return this;
    }

    public BannerViewPager<T> setIndicatorStyle(int style) {
        indicatorView.style = style;
        indicatorView.requestLayout();
        return this;
    }

    public BannerViewPager<T> setIndicatorSlideMode(int slideMode) {
        indicatorView.slideMode = slideMode;
        indicatorView.invalidate();
        return this;
    }

    public BannerViewPager<T> setIndicatorSliderRadius(int radius) {
        indicatorView.radius = Math.max(1, radius);
        indicatorView.requestLayout();
        return this;
    }

    public BannerViewPager<T> setIndicatorSliderGap(int gap) {
        indicatorView.gap = Math.max(0, gap);
        indicatorView.requestLayout();
        return this;
    }

    public BannerViewPager<T> setIndicatorSliderColor(int normalColor, int checkedColor) {
        indicatorView.normalColor = normalColor;
        indicatorView.checkedColor = checkedColor;
        indicatorView.invalidate();
        return this;
    }

    public BannerViewPager<T> setIndicatorVisibility(int visibility) {
        indicatorView.setVisibility(visibility);
        return this;
    }

    public BannerViewPager<T> setAdapter(BaseBannerAdapter<T> adapter) {
        this.adapter = adapter;
        return this;
    }

    public BaseBannerAdapter<T> getAdapter() {
        return adapter;
    }

    /**
     * Auto-play stops while the lifecycle is paused and for good once it is destroyed.
     */
    public BannerViewPager<T> setLifecycleRegistry(Lifecycle lifecycle) {
        if (this.lifecycle != null && lifecycleObserver != null) {
            this.lifecycle.removeObserver(lifecycleObserver);
        }
        this.lifecycle = lifecycle;
        lifecycleObserver = new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_RESUME) {
                    startLoop();
                } else if (event == Lifecycle.Event.ON_PAUSE) {
                    stopLoop();
                } else if (event == Lifecycle.Event.ON_DESTROY) {
                    stopLoop();
                    source.getLifecycle().removeObserver(this);
                }
            }
        };
        lifecycle.addObserver(lifecycleObserver);
        return this;
    }

    public BannerViewPager<T> setOnPageClickListener(OnPageClickListener listener) {
        this.pageClickListener = listener;
        if (adapter != null) {
            adapter.setPageClickListener(listener);
        }
        return this;
    }

    public BannerViewPager<T> registerOnPageChangeCallback(ViewPager2.OnPageChangeCallback callback) {
        if (callback != null && !pageCallbacks.contains(callback)) {
            pageCallbacks.add(callback);
        }
        return this;
    }

    public void create() {
        create(null);
    }

    /**
     * Puts the adapter in place, with these pages when the list is not null.
     */
    public void create(List<? extends T> data) {
        if (adapter == null) {
            throw new IllegalStateException("setAdapter must be called before create");
        }
        adapter.setCanLoop(canLoop);
        adapter.setPageClickListener(pageClickListener);
        if (data != null) {
            adapter.setData(data);
        }
        viewPager.setAdapter(adapter);
        created = true;
        resetPages();
    }

    /**
     * Replaces the pages and starts again from the first.
     */
    public void refreshData(List<? extends T> data) {
        if (adapter == null) {
            return;
        }
        if (!created) {
            create(data);
            return;
        }
        stopLoop();
        adapter.setData(data);
        resetPages();
    }

    public List<T> getData() {
        return adapter != null ? adapter.getData() : new ArrayList<T>();
    }

    /**
     * The current page's position in the data.
     */
    public int getCurrentItem() {
        return realPosition(viewPager.getCurrentItem());
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        if (adapter == null || adapter.getListSize() == 0) {
            return;
        }
        int current = viewPager.getCurrentItem();
        int target = current - realPosition(current) + Math.max(0, Math.min(item, adapter.getListSize() - 1));
        viewPager.setCurrentItem(target, smoothScroll);
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    public void startLoop() {
        if (looping || !autoPlay || adapter == null || adapter.getListSize() <= 1 || !created) {
            return;
        }
        looping = true;
        handler.postDelayed(loopRunnable, interval);
    }

    public void stopLoop() {
        looping = false;
        handler.removeCallbacks(loopRunnable);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            stopLoop();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startLoop();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (lifecycle == null || lifecycle.getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            startLoop();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopLoop();
        super.onDetachedFromWindow();
    }

    private void resetPages() {
        int size = adapter.getListSize();
        indicatorView.setPageCount(size);
        int start = adapter.isLooping() ? size * (BaseBannerAdapter.LOOP_PAGE_COUNT / 2) : 0;
        viewPager.setCurrentItem(start, false);
        indicatorView.onPageSelected(0);
        startLoop();
    }

    private int realPosition(int position) {
        return adapter != null ? adapter.getRealPosition(position) : position;
    }

    private void scrollToNextPage() {
        if (adapter == null || adapter.getItemCount() <= 1) {
            return;
        }
        int next = viewPager.getCurrentItem() + 1;
        if (next >= adapter.getItemCount()) {
            viewPager.setCurrentItem(0, false);
            return;
        }
        int width = viewPager.getWidth();
        // In this stub, the scroll duration only times these auto-play steps, which are made by a
        // fake drag, and setCurrentItem scrolls at ViewPager2's own speed, whereas the library
        // applies the duration to ViewPager2's smooth scrolls.
        if (scrollDuration <= 0 || width <= 0 || viewPager.isFakeDragging() || !viewPager.beginFakeDrag()) {
            viewPager.setCurrentItem(next, true);
            return;
        }
        final ValueAnimator animator = ValueAnimator.ofInt(0, width);
        final int[] dragged = {0};
        animator.setDuration(scrollDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                if (viewPager.isFakeDragging()) {
                    viewPager.fakeDragBy(-(value - dragged[0]));
                }
                dragged[0] = value;
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (viewPager.isFakeDragging()) {
                    viewPager.endFakeDrag();
                }
            }
        });
        animator.start();
    }

    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * Dots (style 0) or dashes, one per page, the current one in the checked color; in smooth
     * slide mode the checked mark follows the swipe.
     */
    private class IndicatorView extends View {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF rect = new RectF();
        int style = INDICATOR_STYLE_CIRCLE;
        int slideMode = SLIDE_MODE_NORMAL;
        int radius = dp(3);
        int gap = dp(6);
        int normalColor = Color.parseColor("#80FFFFFF");
        int checkedColor = Color.WHITE;
        private int pageCount;
        private int current;
        private float offset;

        IndicatorView(Context context) {
            super(context);
        }

        void setPageCount(int count) {
            pageCount = count;
            setVisibility(count > 1 ? VISIBLE : GONE);
            requestLayout();
        }

        void onPageSelected(int position) {
            current = position;
            offset = 0f;
            invalidate();
        }

        void onPageScrolled(int position, float positionOffset) {
            // In this stub, any slide mode other than smooth behaves like normal, and the checked
            // mark only jumps on page selection, whereas the library's indicator has further slide
            // modes.
            if (slideMode == SLIDE_MODE_SMOOTH) {
                current = position;
                offset = positionOffset;
                invalidate();
            }
        }

        private int markWidth() {
            // In this stub, any style other than circle draws the same dash, 4×radius wide,
            // whereas the library offers several indicator styles with their own widths.
            return style == INDICATOR_STYLE_CIRCLE ? radius * 2 : radius * 4;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = pageCount <= 0 ? 0 : pageCount * markWidth() + (pageCount - 1) * gap;
            setMeasuredDimension(width, radius * 2);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int markWidth = markWidth();
            float corner = radius;
            for (int i = 0; i < pageCount; i++) {
                float left = i * (markWidth + gap);
                rect.set(left, 0, left + markWidth, radius * 2);
                paint.setColor(normalColor);
                canvas.drawRoundRect(rect, corner, corner, paint);
            }
            if (pageCount > 0) {
                float position = current + (current == pageCount - 1 ? 0f : offset);
                float left = position * (markWidth + gap);
                rect.set(left, 0, left + markWidth, radius * 2);
                paint.setColor(checkedColor);
                canvas.drawRoundRect(rect, corner, corner, paint);
            }
        }
    }
}
