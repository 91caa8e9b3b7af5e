package app.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.OvershootInterpolator;

/**
 * The class-end hint's entrance: the image drops in from above its place with a small overshoot while fading in.
 */
public final class EndHintAnimator {

    private static final long DURATION_MS = 600L;

    private EndHintAnimator() {
    }

    /**
     * Builds the entrance for a laid-out view; the caller starts it.
     */
    public static Animator animate(View view) {
        float distance = view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().density * 48f;
        ObjectAnimator drop = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, -distance, 0f);
        drop.setInterpolator(new OvershootInterpolator());
        ObjectAnimator fade = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(drop, fade);
        set.setDuration(DURATION_MS);
        return set;
    }
}
