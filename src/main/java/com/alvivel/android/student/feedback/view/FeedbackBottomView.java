/*
 * Provides a bottom bar with a vertical layout, two buttons, a divider view between them and an
 * optional top area loaded from a ViewStub. The constructor inflates the bar's layout into itself,
 * and onFinishInflate then looks up the children and wires both buttons to this view's onClick. A
 * single FeedbackClickListener receives each tap as Pos.FIRST or Pos.SECOND. The only constructors
 * take AttributeSet, so the view is meant to be declared in XML. The child fields stay null until
 * onFinishInflate has run.
 */
package com.alvivel.android.student.feedback.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.anyang.android.student.R;

import com.alvivel.android.aoc.utils.DisplayUtils;

import ui.ViewUtils;

public class FeedbackBottomView extends LinearLayout implements View.OnClickListener {

    private ViewStub topContainer;

    private Button firstButton;
    private Button secondButton;
    private View middleView;

    /**
     * These fields are initialised before the constructor body runs, so they are ready when
     * setPadding uses them: 16 dp on the sides and 10 dp top and bottom.
     */
    private int paddingLeft = DisplayUtils.dpToPx(16.0F);
    private int paddingTop = DisplayUtils.dpToPx(10.0F);
    private int paddingRight = DisplayUtils.dpToPx(16.0F);
    private int paddingBottom = DisplayUtils.dpToPx(10.0F);

    private FeedbackClickListener clickListener;

    public enum Pos {
        /**
         * 按钮的位置
         */
        FIRST,
        SECOND
    }

    public interface FeedbackClickListener {

        /**
         * 按钮点击时回调
         */
        void onPositionClick(Pos pos);

    }

    public FeedbackBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedbackBottomView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setBackground(ContextCompat.getDrawable(context, R.drawable.layer_list_bg_f7f7f7_top_offset_black));
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        // The layout is inflated into this view, and the children it adds are the ones
        // onFinishInflate later looks up by id.
        inflate(context, R.layout.view_feed_back_bottomview, this);
    }

    /**
     * 加载顶部控件
     *
     * @param layoutResId 顶部控件的布局
     */
    public View inflateTopContainer(int layoutResId) {
        // A ViewStub removes itself from its parent when it inflates. The check passes only while
        // the stub is still a direct child of this view, so a second call finds index -1 and
        // throws.
        if (indexOfChild(topContainer) == -1) {
            throw new IllegalStateException(
                    "you can't set it twice because it's container is ViewStub");
        }
        topContainer.setLayoutResource(layoutResId);
        // The view returned is the inflated layout that now replaces the stub, not the stub
        // itself.
        View inflate = topContainer.inflate();
        return inflate;
    }

    @Override
    public void onClick(View v) {
        // If no listener is set, the tap is ignored and the repeat-click guard is not called
        // either.
        if (null == clickListener) {
            return;
        }
        // The guard is applied to the whole bar before dispatch, with the argument 1000.
        ViewUtils.preventRepeatClick(this, 1000);
        if (v.getId() == R.id.bottomview_first) {
            clickListener.onPositionClick(Pos.FIRST);
        } else if (v.getId() == R.id.bottomview_second) {
            clickListener.onPositionClick(Pos.SECOND);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These lookups must happen before any other method here touches the fields, because
        // setJustOne and inflateTopContainer would otherwise dereference null.
        topContainer = this.findViewById(R.id.bottomview_top_container);
        firstButton = findViewById(R.id.bottomview_first);
        secondButton = findViewById(R.id.bottomview_second);
        middleView = findViewById(R.id.bottomview_middle);

        firstButton.setOnClickListener(this);
        secondButton.setOnClickListener(this);
    }

    /**
     * 设置只显示一个按钮，并隐藏中间视图
     *
     * @param pos 只显示的按钮的位置
     */
    public void setJustOne(Pos pos) {
        // This method can only hide views, and nothing in this class shows them again. Calling it
        // with FIRST and then SECOND hides both buttons.
        middleView.setVisibility(View.GONE);
        if (pos == Pos.FIRST) {
            secondButton.setVisibility(View.GONE);
        } else if (pos == Pos.SECOND) {
            firstButton.setVisibility(View.GONE);
        }
    }

    /**
     * 设置按钮的点击监听
     *
     * @param clickListener listener
     */
    public void setOnFeedbackClickListener(FeedbackClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
