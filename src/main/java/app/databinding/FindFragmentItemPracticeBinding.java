/*
 * Binds the find_fragment_item_practice layout, rooted at a LinearLayout, to two practice panels
 * and a custom entry. Each panel is a RelativeLayout with a title, extra text and an image, and
 * panel one also has a select label; the custom entry has its own count and title. inflate() takes
 * a parent and an attach flag, builds the tree and hands it to bind(). bind() resolves thirteen
 * child ids in alphabetical order and throws a NullPointerException naming the first one missing.
 * The root is stored twice, as rootView and as container.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.anyang.android.student.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FindFragmentItemPracticeBinding implements ViewBinding {
    /**
     * Not looked up by id: bind() fills it with the root LinearLayout itself, so container and
     * getRoot() return the same object.
     */
    public final LinearLayout container;
    public final ImageView ivCustom;
    public final RelativeLayout practiceContainerOne;
    public final TextView practiceContainerOneExtra;
    public final ImageView practiceContainerOneImg;
    public final TextView practiceContainerOneSelect;
    public final TextView practiceContainerOneTitle;
    public final RelativeLayout practiceContainerTwo;
    public final TextView practiceContainerTwoExtra;
    public final ImageView practiceContainerTwoImg;
    public final TextView practiceContainerTwoTitle;
    private final LinearLayout rootView;
    public final RelativeLayout rlCustom;
    public final TextView tvCustomCount;
    public final TextView tvCustomTitle;

    /**
     * linearLayout2 receives the same root instance as linearLayout. The list interleaves panel
     * one and panel two views of identical types, so a positional mistake, such as swapping
     * imageView2 and imageView3, would compile and bind each panel's image to the other's field.
     */
    private FindFragmentItemPracticeBinding(LinearLayout linearLayout, ImageView imageView, RelativeLayout relativeLayout, TextView textView, ImageView imageView2, TextView textView2, TextView textView3, RelativeLayout relativeLayout2, TextView textView4, ImageView imageView3, TextView textView5, LinearLayout linearLayout2, RelativeLayout relativeLayout3, TextView textView6, TextView textView7) {
        this.rootView = linearLayout;
        this.ivCustom = imageView;
        this.practiceContainerOne = relativeLayout;
        this.practiceContainerOneExtra = textView;
        this.practiceContainerOneImg = imageView2;
        this.practiceContainerOneSelect = textView2;
        this.practiceContainerOneTitle = textView3;
        this.practiceContainerTwo = relativeLayout2;
        this.practiceContainerTwoExtra = textView4;
        this.practiceContainerTwoImg = imageView3;
        this.practiceContainerTwoTitle = textView5;
        this.container = linearLayout2;
        this.rlCustom = relativeLayout3;
        this.tvCustomCount = textView6;
        this.tvCustomTitle = textView7;
    }

    /**
     * Inflates against viewGroup so its LayoutParams apply, but attaches only through addView;
     * viewGroup may be null only when attachToParent is false.
     */
    public static FindFragmentItemPracticeBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.find_fragment_item_practice, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static FindFragmentItemPracticeBinding bind(View view) {
        // id tracks the lookup in progress, so the thrown message identifies exactly the child
        // that was missing.
        int id = R.id.iv_custom;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
        if (imageView != null) {
            id = R.id.practice_container_one;
            RelativeLayout relativeLayout = (RelativeLayout) ViewBindings.findChildViewById(view, id);
            if (relativeLayout != null) {
                id = R.id.practice_container_one_extra;
                TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
                if (textView != null) {
                    id = R.id.practice_container_one_img;
                    ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, id);
                    if (imageView2 != null) {
                        id = R.id.practice_container_one_select;
                        TextView textView2 = (TextView) ViewBindings.findChildViewById(view, id);
                        if (textView2 != null) {
                            id = R.id.practice_container_one_title;
                            TextView textView3 = (TextView) ViewBindings.findChildViewById(view, id);
                            if (textView3 != null) {
                                id = R.id.practice_container_two;
                                RelativeLayout relativeLayout2 = (RelativeLayout) ViewBindings.findChildViewById(view, id);
                                if (relativeLayout2 != null) {
                                    id = R.id.practice_container_two_extra;
                                    TextView textView4 = (TextView) ViewBindings.findChildViewById(view, id);
                                    if (textView4 != null) {
                                        id = R.id.practice_container_two_img;
                                        ImageView imageView3 = (ImageView) ViewBindings.findChildViewById(view, id);
                                        if (imageView3 != null) {
                                            id = R.id.practice_container_two_title;
                                            TextView textView5 = (TextView) ViewBindings.findChildViewById(view, id);
                                            if (textView5 != null) {
                                                // The root cast happens after the tenth lookup but
                                                // is used only at the return; a root that is not a
                                                // LinearLayout fails here with a ClassCastException
                                                // before rl_custom is checked.
                                                LinearLayout linearLayout = (LinearLayout) view;
                                                id = R.id.rl_custom;
                                                RelativeLayout relativeLayout3 = (RelativeLayout) ViewBindings.findChildViewById(view, id);
                                                if (relativeLayout3 != null) {
                                                    id = R.id.tv_custom_count;
                                                    TextView textView6 = (TextView) ViewBindings.findChildViewById(view, id);
                                                    if (textView6 != null) {
                                                        id = R.id.tv_custom_title;
                                                        TextView textView7 = (TextView) ViewBindings.findChildViewById(view, id);
                                                        if (textView7 != null) {
                                                            // linearLayout is passed twice, once for rootView
                                                            // and once for container.
                                                            return new FindFragmentItemPracticeBinding(linearLayout, imageView, relativeLayout, textView, imageView2, textView2, textView3, relativeLayout2, textView4, imageView3, textView5, linearLayout, relativeLayout3, textView6, textView7);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, if practice_container_two_img is missing, the eight earlier lookups
        // succeed, id becomes practice_container_two_img, its lookup returns null, and that name
        // goes into the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
