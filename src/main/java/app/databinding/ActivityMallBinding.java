/*
 * Binds the activity_mall layout, rooted at a CoordinatorLayout, to twelve typed fields covering
 * the app bar, collapsing toolbar, coin display, tab strip and ViewPager. inflate() builds the
 * tree and passes it to bind(), which walks the required ids in alphabetical order, each lookup
 * nested inside the previous success, and constructs the holder only when every one is found. The
 * tab strip comes from an included layout, so bind() wraps it in a nested TabLayoutBinding instead
 * of storing the raw view. Any absent id ends the walk and becomes the subject of the thrown
 * NullPointerException.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ButtonBarLayout;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.anyang.android.student.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import tabs.TabLayoutBinding;

public final class ActivityMallBinding implements ViewBinding {
    public final AppBarLayout appBar;
    public final ImageView ivGoldIcon;
    public final ImageView ivHeader;
    public final LinearLayout llCoin;
    public final ButtonBarLayout playButton;
    private final CoordinatorLayout rootView;
    /**
     * Holds the nested binding of the included tab layout rather than a View, so callers reach the
     * tab widgets through this object.
     */
    public final TabLayoutBinding tabInclude;
    public final CollapsingToolbarLayout toolbarLayout;
    public final Toolbar toolbarMall;
    public final TextView tvCoinCount;
    public final TextView tvCoinGuide;
    public final TextView tvRecordView;
    public final ViewPager viewPager;

    private ActivityMallBinding(CoordinatorLayout coordinatorLayout, AppBarLayout appBarLayout, ImageView imageView, ImageView imageView2, LinearLayout linearLayout, ButtonBarLayout buttonBarLayout, TabLayoutBinding tabLayoutBinding, CollapsingToolbarLayout collapsingToolbarLayout, Toolbar toolbar, TextView textView, TextView textView2, TextView textView3, ViewPager viewPager) {
        this.rootView = coordinatorLayout;
        this.appBar = appBarLayout;
        this.ivGoldIcon = imageView;
        this.ivHeader = imageView2;
        this.llCoin = linearLayout;
        this.playButton = buttonBarLayout;
        this.tabInclude = tabLayoutBinding;
        this.toolbarLayout = collapsingToolbarLayout;
        this.toolbarMall = toolbar;
        this.tvCoinCount = textView;
        this.tvCoinGuide = textView2;
        this.tvRecordView = textView3;
        this.viewPager = viewPager;
    }

    public static ActivityMallBinding inflate(LayoutInflater layoutInflater) {
        // Inflates with no parent and without attaching; the caller places getRoot() itself, for
        // example through setContentView.
        return inflate(layoutInflater, null, false);
    }

    public static ActivityMallBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // The parent is used only to resolve LayoutParams during inflation; attaching happens
        // through addView, so a null viewGroup is acceptable only when attachToParent is false.
        View inflate = layoutInflater.inflate(R.layout.activity_mall, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static ActivityMallBinding bind(View view) {
        View tabView;
        // id always names the lookup in progress, so the exception at the end can report which id
        // stopped the walk.
        int id = R.id.app_bar;
        AppBarLayout appBarLayout = (AppBarLayout) ViewBindings.findChildViewById(view, id);
        if (appBarLayout != null) {
            id = R.id.iv_gold_icon;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
            if (imageView != null) {
                id = R.id.iv_header;
                ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, id);
                if (imageView2 != null) {
                    id = R.id.ll_coin;
                    LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
                    if (linearLayout != null) {
                        id = R.id.playButton;
                        ButtonBarLayout buttonBarLayout = (ButtonBarLayout) ViewBindings.findChildViewById(view, id);
                        // playButton and tab_include share one condition: id switches to
                        // tab_include only if playButton was found, so a missing playButton is
                        // reported under its own id rather than under tab_include.
                        if (buttonBarLayout != null && (tabView = ViewBindings.findChildViewById(view, (id = R.id.tab_include))) != null) {
                            // The included layout's root is handed to TabLayoutBinding.bind, so
                            // any failure while binding inside the include surfaces from that
                            // call, not from this method's message.
                            TabLayoutBinding bind = TabLayoutBinding.bind(tabView);
                            id = R.id.toolbar_layout;
                            CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) ViewBindings.findChildViewById(view, id);
                            if (collapsingToolbarLayout != null) {
                                id = R.id.toolbar_mall;
                                Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(view, id);
                                if (toolbar != null) {
                                    id = R.id.tv_coin_count;
                                    TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
                                    if (textView != null) {
                                        id = R.id.tv_coin_guide;
                                        TextView textView2 = (TextView) ViewBindings.findChildViewById(view, id);
                                        if (textView2 != null) {
                                            id = R.id.tv_record_view;
                                            TextView textView3 = (TextView) ViewBindings.findChildViewById(view, id);
                                            if (textView3 != null) {
                                                id = R.id.view_pager;
                                                ViewPager viewPager = (ViewPager) ViewBindings.findChildViewById(view, id);
                                                if (viewPager != null) {
                                                    // Arguments are positional and follow the
                                                    // constructor's parameter list. Both ImageViews and
                                                    // all three TextViews share types, so swapping
                                                    // imageView and imageView2 would still compile but
                                                    // would bind ivGoldIcon and ivHeader to each other's
                                                    // views.
                                                    return new ActivityMallBinding((CoordinatorLayout) view, appBarLayout, imageView, imageView2, linearLayout, buttonBarLayout, bind, collapsingToolbarLayout, toolbar, textView, textView2, textView3, viewPager);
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
        // Reached from whichever level of the nesting failed. For example, if tv_coin_guide is
        // missing, id was last set to tv_coin_guide, and getResourceName turns it into the full
        // resource name used in the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public CoordinatorLayout getRoot() {
        return this.rootView;
    }
}
