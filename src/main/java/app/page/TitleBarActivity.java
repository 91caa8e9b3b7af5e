/*
 * Builds the frame every page shares. onCreate inflates a CoordinatorLayout template, makes it the
 * window content, binds the title bar views by id and installs the toolbar as the action bar.
 * Every setContentView overload then puts the page's view into the template's content area instead
 * of replacing the window content. The app bar gets a drag callback, so whether it can be dragged
 * follows canScroll(). The right side of the title bar starts hidden until a setter shows text or
 * an icon.
 */
package app.page;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;

import com.alvivel.android.library.R;
import com.google.android.material.appbar.AppBarLayout;

import ui.ViewUtils;

public abstract class TitleBarActivity extends LoadingBaseActivity {
    protected CoordinatorLayout rootLayout;

    protected AppBarLayout appBarLayout;

    protected RelativeLayout titleLayout;

    protected FrameLayout contentLayout;

    protected Toolbar toolbar;

    protected LinearLayout leftLayout;

    protected LinearLayout rightLayout;

    protected LinearLayout middleLayout;

    protected TextView leftText;

    protected ImageView leftIcon;

    protected TextView rightText;

    protected ImageView rightIcon;

    protected TextView middleText;

    /**
     * To get the expandable template, this and isExpandable() must both be true before onCreate
     * runs.
     */
    protected boolean expandable = false;

    /**
     * TitleBarDragCallback reads this on each drag attempt; false stops the app bar from being
     * dragged.
     */
    protected boolean scrollable = true;

    protected View titleDivider;

    /**
     * 0 means the right text's original colour hasn't been recorded yet; setRightEnabled fills it
     * in on first use.
     */
    private int rightTextColor = 0;

    public boolean canScroll() {
        return scrollable;
    }

    private int reserved = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The expandable template is used only when both the field and isExpandable() are true.
        rootLayout = (CoordinatorLayout) View.inflate(this, (expandable && isExpandable()) ? R.layout.lib_activity_title_expandable_template : R.layout.lib_activity_title_template, null);
        // The super call skips this class's own overrides, which would add into contentLayout, and
        // contentLayout is still null at this point.
        super.setContentView(rootLayout);
        // Must run before any setContentView override, because they all add into contentLayout.
        bindViews();

        appBarLayout = findViewById(R.id.appbar);

        toolbar = findViewById(R.id.toolbar);

        setupToolbar();

        attachAppBarBehavior();
    }

    protected void bindLeftClick() {
        leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    protected void attachAppBarBehavior() {
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        if(appBarLayout != null){
            // The behavior is attached later on the main thread, not during onCreate.
            appBarLayout.post(() -> attachScrollBehavior(layoutParams));
        }
    }

    // 让标题栏是否可拖动由 canScroll() 决定
    private void attachScrollBehavior(CoordinatorLayout.LayoutParams layoutParams){
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior)layoutParams.getBehavior();
        // When the layout declares no behavior, a default Behavior is created so the drag callback
        // has one to attach to.
        if (behavior == null) {
            behavior = new AppBarLayout.Behavior();
            layoutParams.setBehavior(behavior);
        }
        behavior.setDragCallback(new TitleBarDragCallback(this));
    }

    protected void bindViews() {
        titleLayout = findViewById(R.id.lib_title_layout);
        contentLayout = findViewById(R.id.lib_title_main_content_layout);
        leftLayout = findViewById(R.id.lib_title_left_layout);
        middleLayout = findViewById(R.id.lib_title_middle_layout);
        rightLayout = findViewById(R.id.lib_title_right_layout);
        leftIcon = findViewById(R.id.lib_title_left_icon);
        rightIcon = findViewById(R.id.lib_title_right_icon);
        leftText = findViewById(R.id.lib_title_left_text);
        rightText = findViewById(R.id.lib_title_right_text);
        middleText = findViewById(R.id.lib_title_middle_text);
        // INVISIBLE keeps the right side's space while it is hidden.
        rightLayout.setVisibility(View.INVISIBLE);
        rightIcon.setVisibility(View.GONE);
        middleText.setText("\u3000\u3000");
        titleDivider = findViewById(R.id.title_divider);
        // By default the left side goes back; clearLeftClick removes that.
        bindLeftClick();
    }

    protected void setupToolbar() {
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Both one-argument forms end in the three-argument override.
        setContentView(View.inflate(this, layoutResID, null), null);
    }

    @Override
    public void setContentView(View value) {
        setContentView(value, null);
    }

    protected boolean isExpandable(){
        return expandable;
    }

    @Override
    public void setContentView(View value, ViewGroup.LayoutParams params) {
        // The given params are ignored: the view always fills the content area and replaces
        // whatever was there.
        contentLayout.removeAllViews();
        contentLayout.addView(value, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    protected View findTitleView(int id) {
        return ViewUtils.obtainView(rightLayout, id);
    }

    protected void clearLeftClick() {
        if (leftLayout != null) {
            leftLayout.setOnClickListener(null);
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Exceptions from the default back handling are swallowed.
            super.onBackPressed();
        } catch (Exception ignored) {
        }

    }


    /**
     * 不可点击的时候，出现灰色的文字
     *
     * @param enabled
     */
    public void setRightEnabled(boolean enabled) {
        if (rightTextColor == 0) {
            // Records the first colour seen so re-enabling restores it; disabling and then
            // enabling brings back the original colour rather than the hint colour.
            rightTextColor = rightText.getTextColors().getDefaultColor();
        }
        rightText.setTextColor(enabled ? rightTextColor : ContextCompat.getColor(this, R.color.lib_text_hint));
        // A disabled right side is also unclickable and shows the gray arrow.
        rightLayout.setClickable(enabled);
        rightIcon.setImageResource(enabled ? R.drawable.lib_arrow_right_blue : R.drawable.lib_arrow_right_gray);
    }

    public void showRightIcon(int resId) {
        showIconOnly(rightLayout, rightText, rightIcon, resId);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams2.gravity = GravityCompat.END | Gravity.CENTER_VERTICAL;
        // These wrap-content params, aligned to the end and centred vertically, replace the 20 dp
        // ones that showIconOnly has just set.
        rightIcon.setLayoutParams(layoutParams2);
        rightText.setVisibility(View.GONE);
        rightLayout.setVisibility(View.VISIBLE);
        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setImageResource(resId);
    }

    private void showIconOnly(ViewGroup rightWrapper, TextView rightTitle, ImageView rightIcon, int resId) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rightIcon.getLayoutParams();
        // 20 dp from the dimension resource, as pixels.
        params.height = getResources().getDimensionPixelSize(R.dimen.dp_20);
        params.width = getResources().getDimensionPixelSize(R.dimen.dp_20);
        rightTitle.setVisibility(View.GONE);
        rightWrapper.setVisibility(View.VISIBLE);
        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setImageResource(resId);
        rightIcon.setLayoutParams(params);
    }
}
