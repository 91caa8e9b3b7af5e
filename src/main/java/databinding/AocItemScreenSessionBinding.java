package databinding;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.alvivel.android.aoc.view.BaseBackgroundImg;

/**
 * Binding for the teacher screen tile; its children are built in code inside the inflated root.
 */
public final class AocItemScreenSessionBinding implements ViewBinding {
    @NonNull
    private final ViewGroup rootView;

    @NonNull
    public final FrameLayout videoContainer;

    @NonNull
    public final BaseBackgroundImg backgroundImg;

    @NonNull
    public final TextView classOverCountView;

    @NonNull
    public final TextView videoHint;

    private AocItemScreenSessionBinding(@NonNull ViewGroup rootView) {
        this.rootView = rootView;
        Context context = rootView.getContext();
        videoContainer = new FrameLayout(context);
        backgroundImg = new BaseBackgroundImg(context, null);
        classOverCountView = new TextView(context);
        classOverCountView.setGravity(Gravity.CENTER);
        classOverCountView.setVisibility(View.GONE);
        videoHint = new TextView(context);
        videoHint.setVisibility(View.INVISIBLE);
        rootView.addView(backgroundImg, match());
        rootView.addView(videoContainer, match());
        rootView.addView(classOverCountView, wrap());
        rootView.addView(videoHint, wrap());
    }

    private static ViewGroup.LayoutParams match() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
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
    public static AocItemScreenSessionBinding bind(@NonNull View rootView) {
        return new AocItemScreenSessionBinding((ViewGroup) rootView);
    }
}
