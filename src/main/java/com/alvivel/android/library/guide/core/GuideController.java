package com.alvivel.android.library.guide.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alvivel.android.library.guide.model.HighLight;

import java.util.ArrayList;
import java.util.List;

import guide.view.GuideViewBuilder;
import prefs.PrefsUtil;

/**
 * Shows the pages of a guide one after another over a root FrameLayout. Each page dims the screen
 * except for its highlights, adds its own layout and the guide views of its highlights; a tap
 * anywhere (or on one of the page's dismiss views) goes to the next page. Once the last page is
 * gone the guide's key is stored, so a guide with a key shows only once.
 */
public class GuideController {

    /**
     * One page of a guide.
     */
    public interface Page {

        /**
         * Layout shown over the whole page, or 0 for none.
         */
        int getLayoutRes();

        /**
         * Ids of views in the page layout whose click goes to the next page; null or empty when
         * any tap does.
         */
        int[] getDismissIds();

        List<HighLight> getHighLights();
    }

    /**
     * Told when the guide is gone, after its last page or through {@link #remove()}.
     */
    public interface OnGuideDismissListener {
        void onGuideDismissed(GuideController controller);
    }

    private static final int DIM_COLOR = 0xB3000000;
    private static final String PREFS_PREFIX = "guide_shown_";

    private final ViewGroup root;
    private final String key;
    private final List<Page> pages;
    private OnGuideDismissListener dismissListener;
    private GuideLayout current;
    private int pageIndex = -1;

    public GuideController(ViewGroup root, String key, List<Page> pages) {
        this.root = root;
        this.key = key;
        this.pages = new ArrayList<>(pages);
    }

    public void setOnGuideDismissListener(OnGuideDismissListener listener) {
        this.dismissListener = listener;
    }

    public static boolean isShown(String key) {
        return !TextUtils.isEmpty(key) && PrefsUtil.getBoolean(PREFS_PREFIX + key, false);
    }

    /**
     * Shows the first page once the root is laid out; does nothing when there are no pages or
     * the guide's key says it was shown already.
     */
    public void show() {
        if (pages.isEmpty() || isShown(key) || pageIndex >= 0) {
            return;
        }
        pageIndex = 0;
        root.post(new Runnable() {
            @Override
            public void run() {
                if (pageIndex == 0) {
                    showPage(0);
                }
            }
        });
    }

    public boolean isShowing() {
        return current != null;
    }

    /**
     * Replaces the current page with the next one, or ends the guide after the last page.
     */
    public void next() {
        removeCurrent();
        pageIndex++;
        if (pageIndex < pages.size()) {
            showPage(pageIndex);
        } else {
            finish();
        }
    }

    /**
     * Ends the guide at once, whatever page is showing.
     */
    public void remove() {
        removeCurrent();
        pageIndex = pages.size();
        finish();
    }

    private void finish() {
        if (!TextUtils.isEmpty(key)) {
            PrefsUtil.putBoolean(PREFS_PREFIX + key, true);
        }
        if (dismissListener != null) {
            dismissListener.onGuideDismissed(this);
        }
    }

    private void removeCurrent() {
        if (current != null) {
            root.removeView(current);
            current = null;
        }
    }

    private void showPage(int index) {
        Page page = pages.get(index);
        GuideLayout layout = new GuideLayout(root.getContext(), page.getHighLights());
        root.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        current = layout;
        if (page.getLayoutRes() != 0) {
            View content = LayoutInflater.from(root.getContext()).inflate(page.getLayoutRes(), layout, false);
            layout.addView(content);
        }
        if (page.getHighLights() != null) {
            for (HighLight highLight : page.getHighLights()) {
                for (GuideViewBuilder builder : highLight.getViewBuilders()) {
                    builder.highLight = highLight;
                    layout.addView(builder.inflateView(layout, this));
                }
            }
        }
        int[] dismissIds = page.getDismissIds();
        View.OnClickListener nextListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        };
        boolean anyDismissView = false;
        if (dismissIds != null) {
            for (int id : dismissIds) {
                View target = layout.findViewById(id);
                if (target != null) {
                    target.setOnClickListener(nextListener);
                    anyDismissView = true;
                }
            }
        }
        if (anyDismissView) {
            layout.setClickable(true);
        } else {
            layout.setOnClickListener(nextListener);
        }
    }

    /**
     * Dims its area except for the highlights, whose shapes are cut out.
     */
    @SuppressLint("ViewConstructor")
    private static class GuideLayout extends FrameLayout {

        private final List<HighLight> highLights;
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        GuideLayout(Context context, List<HighLight> highLights) {
            super(context);
            this.highLights = highLights != null ? highLights : new ArrayList<HighLight>();
            clearPaint.setColor(Color.TRANSPARENT);
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            setWillNotDraw(false);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(DIM_COLOR);
            for (HighLight highLight : highLights) {
                RectF bounds = highLight.getBounds(this);
                switch (highLight.getShape()) {
                    case CIRCLE:
                        canvas.drawCircle(bounds.centerX(), bounds.centerY(), highLight.getRadius(this), clearPaint);
                        break;
                    case OVAL:
                        canvas.drawOval(bounds, clearPaint);
                        break;
                    case ROUND_RECTANGLE:
                        float radius = Math.min(bounds.width(), bounds.height()) / 4f;
                        canvas.drawRoundRect(bounds, radius, radius, clearPaint);
                        break;
                    default:
                        canvas.drawRect(bounds, clearPaint);
                        break;
                }
                if (highLight.drawer != null) {
                    highLight.drawer.draw(canvas, bounds);
                }
            }
            super.onDraw(canvas);
        }
    }
}
