package com.alvivel.android.library.view.behavior;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.alvivel.android.library.R;

/**
 * Title bar over a page header: a centred title, a back button once a navigation listener is set,
 * and on the right a text button and a container (id tool_bar_right_container) for extra views.
 *
 * <p>Set up with a header view ({@link #setupWithHeader}) or a header height
 * ({@link #setHeaderHeight}), the bar starts transparent over the header and turns opaque, title
 * included, as the header scrolls up under it. A header view is followed by its position on
 * screen; with a height only, the bar follows the nested scrolling of its CoordinatorLayout.
 */
public class Alo7Toolbar extends Toolbar implements CoordinatorLayout.AttachedBehavior {

    private TextView titleView;
    private TextView rightTextView;
    private FrameLayout rightContainer;

    private boolean fadeWithHeader;
    private View header;
    private int headerHeight;
    /**
     * How far the content has scrolled up, from nested scrolling; used when there is no header
     * view.
     */
    private int contentScrollY;

    private final ViewTreeObserver.OnScrollChangedListener scrollChangedListener = this::updateBackground;

    public Alo7Toolbar(Context context) {
        super(context);
        init(context);
    }

    public Alo7Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Alo7Toolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setContentInsetsRelative(0, 0);

        titleView = new TextView(context);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextColor(ContextCompat.getColor(context, R.color.black_alpha_75));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.title_text_size));
        addView(titleView, new Toolbar.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        rightContainer = new FrameLayout(context);
        rightContainer.setId(R.id.tool_bar_right_container);
        int padding = getResources().getDimensionPixelSize(R.dimen.padding_normal);
        rightContainer.setPaddingRelative(padding, 0, padding, 0);
        addView(rightContainer, new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));

        rightTextView = new TextView(context);
        rightTextView.setGravity(Gravity.CENTER_VERTICAL);
        rightTextView.setTextColor(ContextCompat.getColor(context, R.color.alo7_blue));
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.alo7_content_small));
        rightTextView.setVisibility(GONE);
        rightContainer.addView(rightTextView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER_VERTICAL));

        // A title given in XML was set on the toolbar's own title view before ours existed.
        CharSequence xmlTitle = super.getTitle();
        if (!TextUtils.isEmpty(xmlTitle)) {
            super.setTitle(null);
            titleView.setText(xmlTitle);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        if (titleView == null) {
            // Called by Toolbar's constructor; init moves it to the centred title.
            super.setTitle(title);
            return;
        }
        titleView.setText(title);
    }

    @Override
    public CharSequence getTitle() {
        return titleView != null ? titleView.getText() : super.getTitle();
    }

    /**
     * Also shows the back icon when the toolbar has none.
     */
    @Override
    public void setNavigationOnClickListener(OnClickListener listener) {
        if (getNavigationIcon() == null) {
            setNavigationIcon(R.drawable.ic_back);
        }
        super.setNavigationOnClickListener(listener);
    }

    public void setRightTextVisible(boolean visible) {
        rightTextView.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Drawables around the right text; each needs its bounds set, as for
     * TextView.setCompoundDrawables.
     */
    public void setRightTextCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        rightTextView.setCompoundDrawables(left, top, right, bottom);
    }

    public void setOnRightTextClickListener(OnClickListener listener) {
        rightTextView.setOnClickListener(listener);
    }

    /**
     * Fades the bar in as this header view scrolls up under it.
     */
    public void setupWithHeader(View header) {
        this.header = header;
        enableFade();
    }

    /**
     * Fades the bar in over the first headerHeight pixels the content scrolls, for a header that
     * is not a view of its own.
     */
    public void setHeaderHeight(int headerHeight) {
        this.headerHeight = headerHeight;
        enableFade();
    }

    private void enableFade() {
        fadeWithHeader = true;
        if (getBackground() == null) {
            setBackground(new ColorDrawable(Color.WHITE));
        }
        updateBackground();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updateBackground();
    }

    private void onContentScrolled(int dy, boolean atTop) {
        contentScrollY = atTop ? 0 : Math.max(0, contentScrollY + dy);
        updateBackground();
    }

    private void updateBackground() {
        if (!fadeWithHeader) {
            return;
        }
        float progress = getHeaderProgress();
        Drawable background = getBackground();
        if (background != null) {
            background.mutate().setAlpha(Math.round(progress * 255));
        }
        titleView.setAlpha(progress);
    }

    /**
     * 0 while the header shows in full below the bar, 1 once it has scrolled up under it.
     */
    private float getHeaderProgress() {
        if (header == null) {
            int range = headerHeight - getHeight();
            return range <= 0 ? 1f : clamp(contentScrollY / (float) range);
        }
        if (header.getHeight() == 0) {
            // Not laid out yet: the page starts with the header in view.
            return 0f;
        }
        if (!header.isAttachedToWindow()) {
            // A list drops header rows that scrolled out of sight.
            return 1f;
        }
        int[] headerLocation = new int[2];
        int[] barLocation = new int[2];
        header.getLocationInWindow(headerLocation);
        getLocationInWindow(barLocation);
        int visibleBelowBar = headerLocation[1] + header.getHeight() - (barLocation[1] + getHeight());
        int range = header.getHeight() - getHeight();
        if (range <= 0) {
            return visibleBelowBar > 0 ? 0f : 1f;
        }
        return clamp(1f - visibleBelowBar / (float) range);
    }

    private static float clamp(float value) {
        return Math.max(0f, Math.min(1f, value));
    }

    @Override
    public CoordinatorLayout.Behavior getBehavior() {
        return new ScrollBehavior();
    }

    /**
     * Passes the vertical scrolling of the bar's siblings on to the bar when it fades over a
     * header height.
     */
    static class ScrollBehavior extends CoordinatorLayout.Behavior<Alo7Toolbar> {

        @Override
        public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, Alo7Toolbar child,
                View directTargetChild, View target, int axes, int type) {
            return child.fadeWithHeader && child.header == null
                    && (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
        }

        @Override
        public void onNestedScroll(CoordinatorLayout coordinatorLayout, Alo7Toolbar child,
                View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
                int type, int[] consumed) {
            child.onContentScrolled(dyConsumed, !target.canScrollVertically(-1));
        }
    }
}
