/*
 * Builds a video list item in code: a vertical LinearLayout whose top is a FrameLayout stacking
 * the cover with a work tag in its top-start corner and a reading count in its bottom-end corner,
 * followed by a title of at most two lines. One 4 dp padding value spaces the root, the badges and
 * the title.
 */
package app.dubbing.binding;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

/**
 * Binds a video list item built in code: a cover with a work tag and reading count over it, and a title below.
 */
public final class VideoViewHolderBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView cover;

    @NonNull
    public final TextView readingCount;

    @NonNull
    public final TextView workTag;

    @NonNull
    public final TextView title;

    private VideoViewHolderBinding(@NonNull LinearLayout rootView, @NonNull ImageView cover, @NonNull TextView readingCount,
            @NonNull TextView workTag, @NonNull TextView title) {
        this.rootView = rootView;
        this.cover = cover;
        this.readingCount = readingCount;
        this.workTag = workTag;
        this.title = title;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VideoViewHolderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        Context context = inflater.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        // At density 3.0 this is 12 px, reused as root padding, badge side padding and the title's
        // top gap.
        int padding = (int) (4 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // Width matches the parent; height wraps the cover and title.
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.setPadding(padding, padding, padding, padding);

        FrameLayout coverFrame = new FrameLayout(context);
        ImageView cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cover.setAdjustViewBounds(true);
        coverFrame.addView(cover, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView workTag = new TextView(context);
        workTag.setPadding(padding, 0, padding, 0);
        // Added after the cover, so the FrameLayout draws it on top; the gravity pins it to the
        // top-start corner.
        coverFrame.addView(workTag, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.START));

        TextView readingCount = new TextView(context);
        readingCount.setPadding(padding, 0, padding, 0);
        // Same overlay rule, pinned to the bottom-end corner instead.
        coverFrame.addView(readingCount, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END));
        root.addView(coverFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView title = new TextView(context);
        // The title is capped at two lines, and its top padding is the only gap between cover and
        // title.
        title.setMaxLines(2);
        title.setPadding(0, padding, 0, 0);
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // With attachToParent true, parent must be non-null.
        if (attachToParent) {
            parent.addView(root);
        }
        // The cover frame is not kept as a field; only the root and the four content views are.
        return new VideoViewHolderBinding(root, cover, readingCount, workTag, title);
    }
}
