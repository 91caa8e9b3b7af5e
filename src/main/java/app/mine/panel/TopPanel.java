/*
 * Shows the user's coin count at the top of the mine screen and links its coin and rank labels.
 * Those listeners are set once and stay active in every state. The placeholder shows the coins
 * label text, the empty state shows 0, and bound data shows the given number. A coin tap goes to
 * the mall through the permission helper. A rank tap goes to the rank list for a signed-in
 * non-guest and to login otherwise, and the click is tracked either way.
 */
package app.mine.panel;

import android.view.View;
import android.widget.TextView;

import com.alvivel.android.student.activity.LoginActivity;
import com.alvivel.android.student.mall.activity.MallActivity;
import com.alvivel.android.student.mine.activity.StudyRankListActivity;
import com.alvivel.android.student.util.UserSession;
import com.anyang.android.student.R;

import analytics.Tracker;
import base.ActivityView;
import ui.ViewUtils;

public class TopPanel implements Panel, View.OnClickListener {

    private ActivityView fragment;
    private View panel;
    private TextView coinText;
    private TextView rankText;

    public TopPanel(ActivityView fragment, View view) {
        this.fragment = fragment;
        bindViews(view);
    }

    private void bindViews(View view) {
        panel = view.findViewById(R.id.mine_fragment_top_panel);
        coinText = view.findViewById(R.id.coin_text);
        rankText = view.findViewById(R.id.rank_text);
        coinText.setOnClickListener(this);
        rankText.setOnClickListener(this);
    }

    @Override
    public void showEmpty() {
        coinText.setText(String.valueOf(0));
    }

    @Override
    public void showPlaceholder() {
        coinText.setText(fragment.getContext().getString(R.string.coins));
    }

    @Override
    public void bindData(Object data) {
        // data must be an Integer. A null value fails when it is unboxed for setGold.
        setGold((Integer) data);
    }

    /**
     * Returns the panel's top edge relative to its parent, which is 0 until the panel has been
     * laid out.
     */
    public int getTopOffset() {
        return panel.getTop();
    }

    public void setGold(int gold) {
        coinText.setText(String.valueOf(gold));
    }

    @Override
    public void onClick(View view) {
        ViewUtils.preventRepeatClick(view, 1000);
        switch (view.getId()) {
            case R.id.coin_text:
                fragment.getPermissionHelper()
                        .target(MallActivity.class)
                        .start();
                Tracker.trackCoinClick();
                break;
            case R.id.rank_text:
                if (UserSession.isLoggedInNonGuest()) {
                    fragment.getPermissionHelper()
                            .target(StudyRankListActivity.class)
                            .start();
                } else {
                    fragment.getPermissionHelper()
                            .target(LoginActivity.class)
                            .start();
                }
                Tracker.trackRankClick();
                break;
            default:
                break;
        }
    }
}
