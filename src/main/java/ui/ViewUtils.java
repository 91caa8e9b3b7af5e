package ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.widget.CompoundButtonCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.anyang.android.student.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * View helpers: visibility, click guards, backgrounds, the soft keyboard and view snapshots. All
 * methods must be called on the main thread, except saveViewToFile.
 */
public final class ViewUtils {

    /**
     * Window used by the click guards called without a duration.
     */
    public static final int DEFAULT_CLICK_INTERVAL = 1000;

    /**
     * Pending re-enable actions of the click guards, so a new guard or reset replaces the old one.
     */
    private static final Map<View, Runnable> PENDING_ENABLES = new WeakHashMap<>();

    /**
     * Runs the re-enable actions. Unlike View.postDelayed it also runs them for detached views, so
     * no entry outlives its window.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Text size each view had before adjustTextView first scaled it.
     */
    private static final Map<TextView, Float> BASE_TEXT_SIZES = new WeakHashMap<>();

    private ViewUtils() {
    }

    /**
     * Sets every non-null view to VISIBLE.
     */
    public static void show(View... views) {
        setVisibility(View.VISIBLE, views);
    }

    /**
     * Sets every non-null view to GONE, so it gives up its space in the layout.
     */
    public static void hide(View... views) {
        setVisibility(View.GONE, views);
    }

    public static void visible(View view) {
        setVisibility(View.VISIBLE, view);
    }

    public static void gone(View view) {
        setVisibility(View.GONE, view);
    }

    /**
     * INVISIBLE keeps the view's space in the layout.
     */
    public static void invisible(View view) {
        setVisibility(View.INVISIBLE, view);
    }

    public static void setVisible(View view) {
        setVisibility(View.VISIBLE, view);
    }

    public static void setGone(View view) {
        setVisibility(View.GONE, view);
    }

    public static void setInvisible(View view) {
        setVisibility(View.INVISIBLE, view);
    }

    private static void setVisibility(int visibility, View... views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    /**
     * Click guard: disables the view for intervalMillis, so further clicks on it in that window are
     * dropped, then restores the enabled state it had before the guard. Calling it again while a
     * guard runs restarts the window.
     */
    public static void preventRepeatClick(View view, int intervalMillis) {
        if (view == null) {
            return;
        }
        Runnable previous = PENDING_ENABLES.remove(view);
        boolean enabledBefore = view.isEnabled();
        if (previous instanceof EnableRestore) {
            MAIN_HANDLER.removeCallbacks(previous);
            enabledBefore = ((EnableRestore) previous).enabled;
        }
        view.setEnabled(false);
        EnableRestore restore = new EnableRestore(view, enabledBefore);
        PENDING_ENABLES.put(view, restore);
        MAIN_HANDLER.postDelayed(restore, Math.max(0, intervalMillis));
    }

    private static final class EnableRestore implements Runnable {
        private final View view;
        private final boolean enabled;

        EnableRestore(View view, boolean enabled) {
            this.view = view;
            this.enabled = enabled;
        }

        @Override
        public void run() {
            if (PENDING_ENABLES.get(view) == this) {
                PENDING_ENABLES.remove(view);
            }
            view.setEnabled(enabled);
        }
    }

    public static void preventRepeatClick(View view) {
        preventRepeatClick(view, DEFAULT_CLICK_INTERVAL);
    }

    public static void preventDoubleClick(View view, int intervalMillis) {
        preventRepeatClick(view, intervalMillis);
    }

    public static void preventDoubleClick(View view) {
        preventRepeatClick(view, DEFAULT_CLICK_INTERVAL);
    }

    public static void preventRepeatedClick(View view, int intervalMillis) {
        preventRepeatClick(view, intervalMillis);
    }

    public static void preventRapidClick(View view, int intervalMillis) {
        preventRepeatClick(view, intervalMillis);
    }

    public static void throttleClick(View view, int intervalMillis) {
        preventRepeatClick(view, intervalMillis);
    }

    public static void throttle(View view, int intervalMillis) {
        preventRepeatClick(view, intervalMillis);
    }

    public static void debounceClick(View view, int intervalMillis) {
        preventRepeatClick(view, intervalMillis);
    }

    public static void disableFor(View view, int intervalMillis) {
        preventRepeatClick(view, intervalMillis);
    }

    public static void setClickDelay(View view, int intervalMillis) {
        preventRepeatClick(view, intervalMillis);
    }

    /**
     * Ends a running click guard at once and enables the view. Without a guard it only enables
     * the view.
     */
    public static void reset(View view) {
        if (view == null) {
            return;
        }
        Runnable pending = PENDING_ENABLES.remove(view);
        if (pending != null) {
            MAIN_HANDLER.removeCallbacks(pending);
        }
        view.setEnabled(true);
    }

    /**
     * Marks the view clickable and focusable and, from Android M, gives it the theme's
     * selectableItemBackground as foreground, so touches show feedback over its own background.
     */
    public static void setupClickable(View view) {
        if (view == null) {
            return;
        }
        view.setClickable(true);
        view.setFocusable(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TypedValue value = new TypedValue();
            if (view.getContext().getTheme()
                    .resolveAttribute(android.R.attr.selectableItemBackground, value, true)
                    && value.resourceId != 0) {
                view.setForeground(view.getContext().getDrawable(value.resourceId));
            }
        }
    }

    /**
     * Applies the clickable item style of setupClickable.
     */
    public static void apply(View view) {
        setupClickable(view);
    }

    /**
     * Replaces the background with a drawable resource and keeps the view's current padding, which
     * setBackgroundResource would otherwise take from the drawable.
     */
    public static void setBackground(View view, int drawableRes) {
        if (view == null) {
            return;
        }
        int left = view.getPaddingLeft();
        int top = view.getPaddingTop();
        int right = view.getPaddingRight();
        int bottom = view.getPaddingBottom();
        view.setBackgroundResource(drawableRes);
        view.setPadding(left, top, right, bottom);
    }

    /**
     * Replaces the background with the drawable and keeps the view's current padding.
     */
    public static void setBackground(View view, Drawable drawable) {
        if (view == null) {
            return;
        }
        int left = view.getPaddingLeft();
        int top = view.getPaddingTop();
        int right = view.getPaddingRight();
        int bottom = view.getPaddingBottom();
        view.setBackground(drawable);
        view.setPadding(left, top, right, bottom);
    }

    public static void setCardBackground(View card, int drawableRes) {
        setBackground(card, drawableRes);
    }

    /**
     * Gives a card the enabled card background.
     */
    public static void applyCardBackground(View card) {
        setCardBackground(card, R.drawable.bg_card_enable);
    }

    /**
     * Looks the id up below parent only. A null parent gives null.
     */
    public static <T extends View> T obtainView(View parent, int id) {
        if (parent == null) {
            return null;
        }
        return parent.findViewById(id);
    }

    /**
     * Shows the Lottie view and starts its animation unless it is already running.
     */
    public static void showAnimation(LottieAnimationView animationView) {
        if (animationView == null) {
            return;
        }
        animationView.setVisibility(View.VISIBLE);
        if (!animationView.isAnimating()) {
            animationView.playAnimation();
        }
    }

    /**
     * Stops the Lottie animation and hides the view (GONE).
     */
    public static void hideAnimation(LottieAnimationView animationView) {
        if (animationView == null) {
            return;
        }
        animationView.cancelAnimation();
        animationView.setVisibility(View.GONE);
    }

    /**
     * Starts the check box's animated drawable (button drawable first, then background), taking
     * the current state's drawable of a selector.
     */
    public static void playAnimation(CheckBox checkBox) {
        Animatable animatable = findAnimatable(checkBox);
        if (animatable != null) {
            animatable.start();
        }
    }

    public static void stopAnimation(CheckBox checkBox) {
        Animatable animatable = findAnimatable(checkBox);
        if (animatable != null && animatable.isRunning()) {
            animatable.stop();
        }
    }

    private static Animatable findAnimatable(CheckBox checkBox) {
        if (checkBox == null) {
            return null;
        }
        Drawable[] candidates = {CompoundButtonCompat.getButtonDrawable(checkBox), checkBox.getBackground()};
        for (Drawable drawable : candidates) {
            if (drawable == null) {
                continue;
            }
            Drawable current = drawable.getCurrent();
            if (current instanceof Animatable) {
                return (Animatable) current;
            }
            if (drawable instanceof Animatable) {
                return (Animatable) drawable;
            }
        }
        return null;
    }

    /**
     * Hides the soft keyboard opened for the window the view belongs to.
     */
    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm =
                (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideSoftInput(View view) {
        hideKeyboard(view);
    }

    /**
     * Scales the text size with the screen: the size set in the layout is meant for a 360 dp wide
     * phone, and wider or narrower screens (by smallest width) get it in proportion.
     */
    public static void adjustTextView(Activity activity, TextView textView) {
        if (activity == null || textView == null) {
            return;
        }
        int smallestWidthDp = activity.getResources().getConfiguration().smallestScreenWidthDp;
        if (smallestWidthDp <= 0) {
            return;
        }
        float scale = smallestWidthDp / 360f;
        Float baseSize = BASE_TEXT_SIZES.get(textView);
        if (baseSize == null) {
            baseSize = textView.getTextSize();
            BASE_TEXT_SIZES.put(textView, baseSize);
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSize * scale);
    }

    /**
     * Draws the view as it is laid out now and writes it as a PNG to the app's cache directory
     * (external when available). Returns null when the view has no size or writing fails.
     */
    public static File saveViewToFile(View view) {
        if (view == null) {
            return null;
        }
        int width = view.getWidth() > 0 ? view.getWidth() : view.getMeasuredWidth();
        int height = view.getHeight() > 0 ? view.getHeight() : view.getMeasuredHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
            return writePng(view.getContext(), bitmap);
        } finally {
            bitmap.recycle();
        }
    }

    /**
     * Measures the view with the given specs, lays it out at (0, 0) and saves it like
     * saveViewToFile(View). For views that are not attached to a window.
     */
    public static File saveViewToFile(View view, int widthMeasureSpec, int heightMeasureSpec) {
        if (view == null) {
            return null;
        }
        view.measure(widthMeasureSpec, heightMeasureSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return saveViewToFile(view);
    }

    private static File writePng(Context context, Bitmap bitmap) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        File shareDir = new File(dir, "share");
        if (!shareDir.exists() && !shareDir.mkdirs()) {
            return null;
        }
        File file = new File(shareDir, "view_" + System.currentTimeMillis() + ".png");
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                return null;
            }
            out.flush();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // nothing left to release
                }
            }
        }
    }
}
