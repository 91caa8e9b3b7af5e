/*
 * bind casts the given view to a ViewGroup, and the private constructor creates seven child views
 * inside it in this order: avatar, video container, name, star count, animation, activated and
 * voice. Callers then reach each child through its public field. Only the video container
 * stretches to the parent's width; every other child wraps its content.
 */
package binding;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for a pad student video tile; its children are built in code inside the inflated root.
 */
public final class PadStudentVideoBinding implements ViewBinding {
    @NonNull
    private final ViewGroup rootView;

    @NonNull
    public final FrameLayout videoContainer;

    @NonNull
    public final ImageView avatarImage;

    @NonNull
    public final TextView nameLabel;

    @NonNull
    public final TextView starCountLabel;

    @NonNull
    public final TextView animationLabel;

    @NonNull
    public final TextView activatedLabel;

    @NonNull
    public final ImageView voiceImage;

    /**
     * Each construction adds a new set of children, so binding the same root twice leaves two sets
     * in it. The animation, activated and voice views start as GONE and take no space until they
     * are shown.
     */
    private PadStudentVideoBinding(@NonNull ViewGroup rootView) {
        this.rootView = rootView;
        Context context = rootView.getContext();
        avatarImage = new ImageView(context);
        videoContainer = new FrameLayout(context);
        nameLabel = new TextView(context);
        starCountLabel = new TextView(context);
        animationLabel = new TextView(context);
        animationLabel.setVisibility(View.GONE);
        activatedLabel = new TextView(context);
        activatedLabel.setVisibility(View.GONE);
        voiceImage = new ImageView(context);
        voiceImage.setVisibility(View.GONE);
        rootView.addView(avatarImage, wrap());
        rootView.addView(videoContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rootView.addView(nameLabel, wrap());
        rootView.addView(starCountLabel, wrap());
        rootView.addView(animationLabel, wrap());
        rootView.addView(activatedLabel, wrap());
        rootView.addView(voiceImage, wrap());
    }

    private static ViewGroup.LayoutParams wrap() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    @NonNull
    public ViewGroup getRoot() {
        return rootView;
    }

    @NonNull
    public static PadStudentVideoBinding bind(@NonNull View rootView) {
        // The cast throws ClassCastException when rootView is not a ViewGroup. The children are
        // created and added here rather than looked up by id.
        return new PadStudentVideoBinding((ViewGroup) rootView);
    }
}
