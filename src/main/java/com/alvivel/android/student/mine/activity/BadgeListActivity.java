/*
 * Shows the student's badge wall: an avatar header, a row of monthly badges, a grid of accumulated
 * badges and, when any is earned, a grid of operator badges. loadBadges fetches the list once
 * behind a loading indicator and writes the total-count hint. It then sorts the list and builds
 * the month row and the sections, filtering on each badge's type string. Each cell comes from
 * createBadgeView, which grays out badges with a zero count and caps the displayed count. Tapping
 * a cell opens ClaimBadgeActivity with that badge.
 */
package com.alvivel.android.student.mine.activity;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import app.databinding.BadgeListBinding;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alvivel.android.student.helper.BadgeHelper;
import com.alvivel.android.student.model.BadgeType;
import com.alvivel.android.student.util.ImageUtil;
import com.alvivel.android.student.util.UserSession;
import com.alvivel.android.student.util.AppUtil;
import com.anyang.android.student.R;
import com.google.android.flexbox.FlexboxLayout;

import java.util.List;

import avatar.AvatarLoader;

import subscriber.ActionSubscriber;

import common.LoadingTransformer;

import app.page.ViewBindingActivity;

import com.alvivel.android.aoc.utils.DisplayUtils;
import screen.ScreenUtil;
import collection.CollectionUtils;

@Route(path = "/mine/honor")
public class BadgeListActivity extends ViewBindingActivity<BadgeListBinding> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarVisibility(View.GONE);
        AvatarLoader.getInstance().load(UserSession.getAvatarUrl())
                .placeholder(ImageUtil.getPortraitRes(UserSession.getGender()))
                .error(UserSession.getAvatarBox())
                .into(getBinding().studentIcon);

        getBinding().toolbar.setTitle(getString(R.string.badge_wall));
        getBinding().toolbar.setupWithHeader(getBinding().headerLayout);
        getBinding().toolbar.setNavigationOnClickListener(view -> goBack(view));
        loadBadges();
    }

    /**
     * Inflates one badge cell. The count label is filled only when showBadgeCount is true and the
     * count is above 1, and above 999 it reads "999+". For example, 5 shows "5" in the badge_count
     * format, 1500 shows "999+", and 1 shows no count. Only a count of exactly 0 grays the icon.
     */
    private View createBadgeView(ViewGroup parent, String iconUrl, String badgeName, int badgeCount,
                                 boolean showBadgeCount) {
        View view = LayoutInflater.from(this).inflate(R.layout.badge_item, parent, false);
        ImageView icon = view.findViewById(R.id.badge_icon);
        TextView name = view.findViewById(R.id.badge_name);
        if (badgeCount > 1 && showBadgeCount) {
            TextView count = view.findViewById(R.id.count_view);
            count.setBackground(ContextCompat.getDrawable(this, R.drawable.badge_count_bg));
            String badgeCountStr = String.valueOf(badgeCount);
            if (badgeCount > 999) {
                badgeCountStr = "999+";
            }
            count.setText(String.format(getString(R.string.badge_count), badgeCountStr));
        }
        name.setText(badgeName);
        if (badgeCount == 0) {
            setGrayscale(icon);
        }

        ImageUtil.loadImageWithConfigSized(iconUrl, icon, Bitmap.Config.ARGB_8888, R.drawable.badge_loading_big,
                R.drawable.badge_loading_big);
        return view;
    }

    /**
     * A full-width band, 10dp tall, in the background color, set between sections.
     */
    private View createDividerView() {
        View divider = new View(this);
        divider.setBackgroundColor(ContextCompat.getColor(this, com.alvivel.android.commonlib.R.color.alo7_background));
        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.MATCH_PARENT,
                DisplayUtils.dp2px(10));
        divider.setLayoutParams(params);

        return divider;
    }

    /**
     * Bold 14sp title with the same padding on every side, spanning a full flexbox row.
     */
    private TextView createSectionTitleView(@StringRes int titleStringId) {
        TextView textView = new TextView(this);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setText(titleStringId);
        int padding = getResources().getDimensionPixelSize(com.alvivel.android.dubbing.R.dimen.alo7_content_big);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextColor(ContextCompat.getColor(this, R.color.course_page_title_color));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.MATCH_PARENT,
                FlexboxLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(params);

        return textView;
    }

    /**
     * True only if some badge has type "operator" and a count above zero; this decides whether the
     * operator section is added at all.
     */
    private boolean hasOperatorBadge(List<BadgeType> badges) {
        for (BadgeType badgeType : badges) {
            if ("operator".equals(badgeType.getType()) && badgeType.getBadgeCount() > 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Views are appended after whatever badgeList already holds, so this must run once per screen;
     * loadBadges calls it once per result.
     */
    private void populateBadgeSections(@NonNull List<BadgeType> badges) {
        getBinding().badgeList.addView(createDividerView());
        getBinding().badgeList.addView(createSectionTitleView(R.string.total_badge));
        // Accumulated badges are built with their count hidden.
        addBadgesOfType(badges, "accumulate", false);

        if (hasOperatorBadge(badges)) {
            getBinding().badgeList.addView(createDividerView());
            getBinding().badgeList.addView(createSectionTitleView(R.string.operator_badge));
            addBadgesOfType(badges, "operator", true);
        }
    }

    /**
     * 添加相同类型的勋章到列表
     *
     * @param badges 待添加到列表中的数据项
     * @param type   勋章的类型
     * @param noEarnedShow 是否显示勋章数量
     */
    private void addBadgesOfType(@NonNull List<BadgeType> badges, String type, boolean noEarnedShow) {
        // Each cell takes a third of the screen width through integer division; a 1080px or 1081px
        // screen both give 360px cells.
        int badgeItemWidth = ScreenUtil.getScreenWidth() / 3;
        for (int index = 0; index < badges.size(); index++) {
            BadgeType badgeType = badges.get(index);
            int badgeCount = badgeType.getBadgeCount();
            // Operator badges with no count are skipped whatever type is requested; this only
            // affects the operator pass.
            if ("operator".equals(badgeType.getType()) && badgeCount <= 0) {
                continue;
            }
            if (type.equals(badgeType.getType())) {
                // Icon variant 3 on a tablet, 1 otherwise.
                View badgeCardView = createBadgeView(getBinding().badgeList, badgeType.getIconUrl(AppUtil.isPad() ?
                                3 : 1),
                        badgeType.getChineseName(),
                        badgeType.getBadgeCount(),
                        noEarnedShow);
                badgeCardView.setOnClickListener(view -> openBadgeDetail(badgeType, view));
                FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(badgeItemWidth,
                        FlexboxLayout.LayoutParams.WRAP_CONTENT);

                getBinding().badgeList.addView(badgeCardView, params);
            }
        }
    }

    /**
     * Month badges go into a LinearLayout with width 0 and weight 1, so they share the row evenly
     * however many there are, and their counts are shown.
     */
    private void populateMonthBadges(@NonNull List<BadgeType> badges) {
        getBinding().monthBadgeTitle.setText(getString(R.string.month_badge));

        for (int index = 0; index < badges.size(); index++) {
            BadgeType badgeType = badges.get(index);
            if ("month".equals(badgeType.getType())) {
                View badgeCardView = createBadgeView(getBinding().monthBadgeLayout, badgeType.getIconUrl(AppUtil.isPad() ?
                                3 : 1),
                        badgeType.getChineseName(),
                        badgeType.getBadgeCount(),
                        true);
                badgeCardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClaimBadgeActivity.launchDetail(BadgeListActivity.this,
                                "badge_detail_action", BadgeType.transform(badgeType, false));
                    }
                });
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.weight = 1.0f;
                getBinding().monthBadgeLayout.addView(badgeCardView, params);
            }
        }
    }

    /**
     * An empty result leaves the hint and sections unbuilt. The total is taken before sorting.
     * sortItem's return value is unused, so the builders rely on it reordering the list itself.
     */
    private void loadBadges() {
        BadgeHelper.getInstance().fetchBadgeList()
                .compose(LoadingTransformer.withLoading(this, true)).
                subscribe(new ActionSubscriber<List<BadgeType>>(this) {
                    @Override
                    public void onResult(List<BadgeType> badges) {
                        if (CollectionUtils.isEmpty(badges)) {
                            return;
                        }

                        BadgeListActivity.this.getBinding().totalBadgeHint.setText(String.format(
                                BadgeListActivity.this.getString(R.string.total_badge_hint),
                                BadgeType.getBadgeCount(badges)));

                        BadgeType.sortItem(badges);
                        populateMonthBadges(badges);
                        populateBadgeSections(badges);
                    }
                });
    }

    /**
     * Opens the same detail screen as a month-badge tap, passing the badge through
     * BadgeType.transform with false.
     */
    private void openBadgeDetail(BadgeType badgeType, View view) {
        ClaimBadgeActivity.launchDetail(this, "badge_detail_action",
                BadgeType.transform(badgeType, false));
    }

    private void goBack(View view) {
        onBackPressed();
    }

    /**
     * Saturation 0 renders the icon in gray. The filter stays on the ImageView, so it also applies
     * to the image loaded into it afterwards.
     */
    private void setGrayscale(ImageView imageView) {
        final float saturation = 0;

        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(saturation);
        ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(colorMatrix);

        imageView.setColorFilter(colorMatrixColorFilter);
    }

    @Override
    protected BadgeListBinding createViewBinding() {
        return BadgeListBinding.inflate(getLayoutInflater());
    }
}
