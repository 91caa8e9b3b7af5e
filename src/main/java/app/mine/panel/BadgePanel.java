/*
 * Renders the badge section of the mine screen in three states: a placeholder with the content
 * switcher hidden, an empty view (switcher child 0) whose count reads 0, and a row of square badge
 * tiles (child 1). The title and more labels open the badge list through the fragment's permission
 * helper in every state. The panel itself is clickable only in the empty and placeholder states,
 * because showBadges clears that listener. Each tile opens its own badge's detail screen.
 */
package app.mine.panel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.alvivel.android.student.mine.activity.BadgeListActivity;
import com.alvivel.android.student.mine.activity.ClaimBadgeActivity;
import com.alvivel.android.student.model.BadgeType;
import com.anyang.android.student.R;
import com.google.android.flexbox.FlexboxLayout;

import java.util.List;

import analytics.Tracker;
import base.ActivityView;
import screen.ScreenUtil;
import util.NumberFormatUtil;
import com.alvivel.android.student.util.ImageLoader;
import ui.ViewUtils;

public class BadgePanel implements Panel, View.OnClickListener {

    private ActivityView fragment;
    private View panel;
    private TextView titleText;
    private TextView moreText;
    private ViewSwitcher switcher;
    private FlexboxLayout contentLayout;

    public BadgePanel(ActivityView fragment, View view) {
        this.fragment = fragment;
        bindViews(view);
    }

    /**
     * Rebuilds parent from scratch with at most itemNumber tiles, skipping badges whose count is
     * zero or below without using up a slot. For counts [0, 2, 1, 3] and itemNumber 2, the tiles
     * show the second and third badges.
     */
    private void fillBadges(List<BadgeType> badges, int itemNumber, ViewGroup parent) {
        parent.removeAllViews();
        for (int i = 0, len = badges.size(), count = 0; i < len; i++) {
            final BadgeType badgeType = badges.get(i);
            int badgeCount = badgeType.getBadgeCount();
            if (badgeCount <= 0) {
                continue;
            }
            count++;
            // count is raised before this check, so an itemNumber of zero or less shows no tile.
            if (count > itemNumber) {
                break;
            }

            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            final View view = layoutInflater.inflate(R.layout.mine_fragment_badge_panel_item, parent, false);
            ImageView iconView = view.findViewById(R.id.badge_icon);
            TextView countText = view.findViewById(R.id.badge_count);
            // A count of 1 leaves the count label as the layout inflates it; only larger counts
            // get the badge background and the formatted number.
            if (badgeCount > 1) {
                countText.setBackground(androidx.core.content.ContextCompat.getDrawable(countText.getContext(), R.drawable.badge_count_bg));
                countText.setText(String.format(fragment.getContext().getString(R.string.badge_count), NumberFormatUtil.formatCount(badgeCount)));
            }
            ImageLoader.with(fragment.getContext())
                    .load(badgeType.getIconUrl(0))
                    .error(R.drawable.badge_loading_big)
                    .placeholder(R.drawable.badge_loading_big)
                    .into(iconView);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewUtils.preventRepeatClick(v, 1000);
                    ClaimBadgeActivity.launchDetail(fragment.getContext(), "badge_detail_action", BadgeType.transform(badgeType, false));
                    Tracker.trackBadgeItemClick(badgeType.getChineseName());
                }
            });
            // The cast holds because the only caller passes the FlexboxLayout contentLayout, and
            // inflating against that parent yields its params type.
            FlexboxLayout.LayoutParams layoutParams = (FlexboxLayout.LayoutParams) view.getLayoutParams();
            // Tile side is the screen width less four page margins, split evenly. With a 1080 px
            // screen, a 30 px margin and 4 items, (1080 - 120) / 4 = 240 px, and integer division
            // drops any remainder.
            int lengthPerView = (int) (ScreenUtil.getScreenWidth() - fragment.getContext().getResources().getDimension(com.alvivel.android.dubbing.R.dimen.page_horizontal_margin) * 4) / itemNumber;
            layoutParams.height = layoutParams.width = lengthPerView;
            view.setLayoutParams(layoutParams);
            parent.addView(view);
        }
    }

    private void bindViews(View view) {
        panel = view.findViewById(R.id.mine_fragment_badge_panel);
        titleText = view.findViewById(R.id.badge_panel_title);
        moreText = view.findViewById(R.id.badge_panel_more);
        switcher = view.findViewById(R.id.badge_panel_switcher);
        contentLayout = view.findViewById(R.id.badge_panel_content);
        titleText.setOnClickListener(this);
        moreText.setOnClickListener(this);
    }

    @Override
    public void showEmpty() {
        clearClickListener();
        panel.setOnClickListener(this);
        switcher.setVisibility(View.VISIBLE);
        moreText.setText(String.format(fragment.getContext().getString(R.string.badge_number_placeholder), 0));
        switcher.setDisplayedChild(0);
    }

    @Override
    public void showPlaceholder() {
        clearClickListener();
        panel.setOnClickListener(this);
        switcher.setVisibility(View.GONE);
    }

    @Override
    public void bindData(Object data) {
        // A value that is not a List throws ClassCastException here; a list of another element
        // type fails later, when its items are read.
        showBadges((List<BadgeType>) data);
    }

    public void showBadges(List<BadgeType> badges) {
        clearClickListener();
        switcher.setVisibility(View.VISIBLE);
        switcher.setDisplayedChild(1);
        moreText.setText(String.format(fragment.getContext().getString(R.string.badge_number_placeholder),
                BadgeType.getBadgeCount(badges)));

        // The tile count comes from an integer resource, so it can differ per resource
        // configuration.
        int badgeNumber = fragment.getContext().getResources().getInteger(R.integer.mine_fragment_badges);
        fillBadges(badges, badgeNumber, contentLayout);

    }

    public void clearClickListener() {
        panel.setOnClickListener(null);
    }

    @Override
    public void onClick(View view) {
        ViewUtils.preventRepeatClick(view, 1000);
        int viewId = view.getId();
        if (viewId == R.id.badge_panel_more || viewId == R.id.badge_panel_title
                || viewId == R.id.mine_fragment_badge_panel) {
            fragment.getPermissionHelper()
                    .target(BadgeListActivity.class)
                    .start();
            Tracker.trackBadgePanelClick();
        }
    }
}
