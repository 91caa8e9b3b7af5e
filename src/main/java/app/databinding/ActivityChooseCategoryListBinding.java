/*
 * Binds the activity_choose_category_list layout, pairing a DefaultPage and a ViewPager with a
 * nested TabLayoutBinding built from an included view. inflate() creates the tree and delegates to
 * bind(), which throws a NullPointerException naming the first required id it cannot find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.alvivel.android.library.view.DefaultPage;
import com.anyang.android.student.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import tabs.TabLayoutBinding;

public final class ActivityChooseCategoryListBinding implements ViewBinding {
    public final DefaultPage defaultPage;
    private final RelativeLayout rootView;
    public final TabLayoutBinding tabLayoutCategory;
    public final ViewPager viewPager;

    private ActivityChooseCategoryListBinding(RelativeLayout relativeLayout, DefaultPage defaultPage, TabLayoutBinding tabLayoutBinding, ViewPager viewPager) {
        this.rootView = relativeLayout;
        this.defaultPage = defaultPage;
        this.tabLayoutCategory = tabLayoutBinding;
        this.viewPager = viewPager;
    }

    public static ActivityChooseCategoryListBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ActivityChooseCategoryListBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.activity_choose_category_list, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static ActivityChooseCategoryListBinding bind(View view) {
        View tabView;
        int id = R.id.default_page;
        DefaultPage defaultPage = (DefaultPage) ViewBindings.findChildViewById(view, id);
        // The assignment inside the condition moves id to tab_layout_category only after
        // defaultPage is found. If defaultPage is null, short-circuiting leaves id at default_page
        // and the message names it; if only the tab view is missing, the message names
        // tab_layout_category.
        if (defaultPage != null && (tabView = ViewBindings.findChildViewById(view, (id = R.id.tab_layout_category))) != null) {
            // The included view is passed to TabLayoutBinding.bind and the resulting binding is
            // stored, not the raw view, so callers reach the tab widgets through
            // tabLayoutCategory.
            TabLayoutBinding bind = TabLayoutBinding.bind(tabView);
            id = R.id.view_pager;
            ViewPager viewPager = (ViewPager) ViewBindings.findChildViewById(view, id);
            if (viewPager != null) {
                return new ActivityChooseCategoryListBinding((RelativeLayout) view, defaultPage, bind, viewPager);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }
}
