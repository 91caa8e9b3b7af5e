/*
 * Fades the given views in or out over 300ms, skipping null entries. A view that is shown is made
 * visible before it fades in, and a view that is hidden becomes GONE only after its fade ends.
 */
package anim;

import android.view.View;

/**
 * Fades the score views of a dubbing card in or out together.
 */
public final class ScoreAnimator {

    private static final long DURATION_MS = 300;

    private ScoreAnimator() {
    }

    public static void show(View... views) {
        for (View view : views) {
            if (view == null) {
                continue;
            }
            // Cancels an unfinished hide so its end action does not set the view GONE after this
            // fade-in.
            view.animate().cancel();
            // Starting from transparent makes every show run the full fade, even on a view that is
            // already visible.
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
            view.animate().alpha(1f).setDuration(DURATION_MS).start();
        }
    }

    public static void hide(View... views) {
        for (final View view : views) {
            if (view == null) {
                continue;
            }
            view.animate().cancel();
            // The view is hidden only once the fade ends, and its alpha stays at 0 until the next
            // show resets it.
            view.animate().alpha(0f).setDuration(DURATION_MS).withEndAction(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.GONE);
                }
            }).start();
        }
    }
}
