/*
 * Renders the dubbing-works section of the mine screen in one of three states. The placeholder
 * leads to login when the panel is tapped, the empty view (switcher child 0) hides the count, and
 * the filled view (child 1) shows a row of rounded cover images from a server response. The title
 * and more labels get their listeners only once works are shown and keep them afterwards; they
 * open the user's own dubbing screen for a result. The find button is wired only when
 * AppUtil.isChinese() is true and is made invisible otherwise. Tapping a cover routes by path
 * through ARouter to that work.
 */
package app.mine.panel;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alvivel.android.dubbing.model.Work;
import com.alvivel.android.library.model.BaseJsonResponse;
import com.alvivel.android.student.activity.LoginActivity;
import com.alvivel.android.student.util.AppUtil;
import com.anyang.android.student.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.flexbox.FlexboxLayout;

import java.util.List;

import analytics.Tracker;
import base.ActivityView;
import com.alvivel.android.aoc.utils.DisplayUtils;
import screen.ScreenUtil;
import ui.ViewUtils;

public class DubbingPanel implements Panel, View.OnClickListener {

    private ActivityView fragment;
    private View panel;
    private ViewSwitcher switcher;
    private TextView titleText;
    private TextView moreText;
    private Button findButton;
    private FlexboxLayout contentLayout;

    public DubbingPanel(ActivityView fragment, View view) {
        this.fragment = fragment;
        bindViews(view);
    }

    /**
     * Shows the first itemNumber works in list order. count moves together with i, so unlike the
     * badge row nothing is skipped.
     */
    private void fillWorks(List<Work> works, int itemNumber, ViewGroup parent) {
        parent.removeAllViews();
        for (int i = 0, len = works.size(), count = 0; i < len; i++, count++) {
            final Work work = works.get(i);
            // count + 1 > itemNumber is the same as count >= itemNumber, so a list shorter than
            // itemNumber shows every work it has.
            if (count + 1 > itemNumber) {
                break;
            }
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.mine_fragment_dubbing_panel_item, parent, false);
            ImageView item = view.findViewById(R.id.dubbing_item);
            TextView metaText = view.findViewById(R.id.dubbing_meta);
            Glide.with(fragment.getContext())
                    .load(work.getCoverUrl())
                    .apply(new RequestOptions().transform(
                            new RoundedCorners(item.getContext().getResources().getDimensionPixelSize(com.alvivel.android.commonlib.R.dimen.common_corner_radius))))
                    .into(item);

            // Only blacklisted works get text and a background on the meta label; the others keep
            // the layout's defaults.
            if (work.isInBlacklist()) {
                metaText.setText(parent.getContext().getString(com.alvivel.android.library.R.string.video_baned));
                metaText.setBackground(androidx.core.content.ContextCompat.getDrawable(parent.getContext(), R.drawable.bg_dubbing_meta));
            }


            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewUtils.preventRepeatClick(v, 1000);
                    ARouter.getInstance().build("/dubbing/work").withString("entityId", work.getId())
                            .withInt("from", 1)
                            .navigation(fragment.getContext());
                    Tracker.trackDubbingWorkClick(work.getId());
                }
            });

            FlexboxLayout.LayoutParams layoutParams = (FlexboxLayout.LayoutParams) view.getLayoutParams();
            // The space left out is four page margins plus a 10 dp gap between each pair of tiles.
            // With a 1080 px screen, a 30 px margin, 3 items and 10 dp as 30 px, that is 120 + 60
            // = 180, so each width is (1080 - 180) / 3 = 300 px.
            float escapeLength = fragment.getContext().getResources().getDimension(com.alvivel.android.dubbing.R.dimen.page_horizontal_margin) * 4 + (itemNumber - 1) * DisplayUtils.dp2px(10);
            layoutParams.width = (int) (ScreenUtil.getScreenWidth() - escapeLength) / itemNumber;
            view.setLayoutParams(layoutParams);
            // This edits the same params object just stored on the view, so addView still picks up
            // the margin. Every tile except the itemNumber-th gets the 10 dp gap on its right.
            layoutParams.rightMargin = count + 1 == itemNumber ? 0 : DisplayUtils.dp2px(10);
            parent.addView(view);
        }
    }

    private void bindViews(View view) {
        panel = view.findViewById(R.id.mine_fragment_dubbing_panel);
        switcher = view.findViewById(R.id.dubbing_panel_switcher);
        titleText = view.findViewById(R.id.dubbing_panel_title);
        moreText = view.findViewById(R.id.dubbing_panel_more);
        findButton = view.findViewById(R.id.dubbing_panel_find);
        contentLayout = view.findViewById(R.id.dubbing_panel_content);
        if (AppUtil.isChinese()) {
            findButton.setOnClickListener(this);
        } else {
            findButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * completion resolves the route path to its activity class, so an explicit Intent can be
     * started through the fragment and its result returns with request code 17.
     */
    private void openDubbingMine() {
        Postcard postcard = ARouter.getInstance().build("/dubbing/mine");
        LogisticsCenter.completion(postcard);
        Intent intent = new Intent(fragment.getContext(), postcard.getDestination());
        fragment.startActivityForResult(intent, 17);
    }

    @Override
    public void showEmpty() {
        clearClickListener();
        moreText.setVisibility(View.INVISIBLE);
        switcher.setVisibility(View.VISIBLE);
        switcher.setDisplayedChild(0);
        Tracker.trackDubbingPanelShow();
    }

    @Override
    public void showPlaceholder() {
        clearClickListener();
        panel.setOnClickListener(this);
        moreText.setVisibility(View.VISIBLE);
        switcher.setVisibility(View.GONE);
    }

    @Override
    public void bindData(Object data) {
        showWorks((BaseJsonResponse<List<Work>>) data);
    }

    public void showWorks(BaseJsonResponse<List<Work>> baseJsonResponse) {
        moreText.setVisibility(View.VISIBLE);
        // The meta total must arrive as a Double; 12.0, for example, shows as 12 in the label. A
        // missing key fails on unboxing and another type fails on the cast. Either failure is
        // swallowed, so the label keeps its previous text.
        if (baseJsonResponse.getMeta() != null) {
            try {
                double totalWorks = (Double) baseJsonResponse.getMeta().get("totalWorks");
                moreText.setText(String.format(fragment.getContext().getString(R.string.dubbing_number_placeholder), (int) totalWorks));
            } catch (Exception e) {
                // ignore
            }
        }
        titleText.setOnClickListener(this);
        moreText.setOnClickListener(this);
        switcher.setVisibility(View.VISIBLE);
        switcher.setDisplayedChild(1);
        int dubbingNumber = fragment.getContext().getResources().getInteger(R.integer.mine_fragment_dubbing);
        fillWorks(baseJsonResponse.getData(), dubbingNumber, contentLayout);
    }

    public void clearClickListener() {
        panel.setOnClickListener(null);
    }

    @Override
    public void onClick(View view) {
        ViewUtils.preventRepeatClick(view, 1000);
        switch (view.getId()) {
            case R.id.dubbing_panel_more:
            case R.id.dubbing_panel_title:
                openDubbingMine();
                Tracker.trackDubbingMoreClick();
                break;
            case R.id.dubbing_panel_find:
                ARouter.getInstance().build("/dubbing/home").navigation(fragment.getContext());
                Tracker.trackDubbingFindClick();
                break;
            case R.id.mine_fragment_dubbing_panel:
                // Reached only while showPlaceholder has set the panel listener; showEmpty removes
                // it.
                fragment.getPermissionHelper()
                        .target(LoginActivity.class)
                        .start();
                break;
            default:
                break;
        }
    }
}
