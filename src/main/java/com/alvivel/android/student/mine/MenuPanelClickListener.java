/*
 * Connects taps on the "mine" menu panel to page navigation. bindMenuPanel finds the panel inside
 * the given parent view, hides the test entry and registers this one listener on every entry.
 * onClick then routes by view id and opens each target page through the host's permission helper.
 * For every entry except the test one, it records a tracker click after navigation starts.
 */
package com.alvivel.android.student.mine;

import android.view.View;

import com.alvivel.android.student.demo.MainTestListActivity;
import com.alvivel.android.student.feedback.activity.FAQActivity;
import com.alvivel.android.student.mine.activity.ClazzListActivity;
import com.alvivel.android.student.mine.activity.ErrorBankActivity;
import com.alvivel.android.student.mine.activity.OperationCenterActivity;
import com.alvivel.android.student.mine.activity.VisaListActivity;
import com.anyang.android.student.R;

import base.ActivityView;

import app.databinding.MenuBinding;

import tracker.MineTracker;

import ui.ViewUtils;

class MenuPanelClickListener implements View.OnClickListener {

    /**
     * Source of the permission helper used for every navigation; set once through create.
     */
    private ActivityView host;

    private MenuPanelClickListener(ActivityView host) {
        this.host = host;
    }

    public static MenuPanelClickListener create(ActivityView host) {
        return new MenuPanelClickListener(host);
    }

    public void bindMenuPanel(View parent) {
        // The panel is looked up under parent, so parent must contain the mine_fragment_menu_panel
        // view.
        MenuBinding menuPanelBinding = MenuBinding.bind(parent.findViewById(R.id.mine_fragment_menu_panel));

        // The test entry is hidden but still gets the listener below; while GONE it cannot be
        // tapped.
        menuPanelBinding.menuTest.setVisibility(View.GONE);
        menuPanelBinding.menuActivity.setOnClickListener(this);
        menuPanelBinding.menuClass.setOnClickListener(this);
        menuPanelBinding.menuVisa.setOnClickListener(this);
        menuPanelBinding.menuMistakeBook.setOnClickListener(this);
        menuPanelBinding.menuFeedback.setOnClickListener(this);
        menuPanelBinding.menuTest.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Runs on the tapped view before routing, with 1000 passed as the repeat-click interval.
        ViewUtils.preventRepeatClick(v, 1000);

        switch (v.getId()) {
            case R.id.menu_activity://活动
                host.getPermissionHelper().to(OperationCenterActivity.class).start();
                MineTracker.trackActivityClick();
                break;
            case R.id.menu_class://班课
                host.getPermissionHelper().to(ClazzListActivity.class).start();
                MineTracker.trackClassClick();
                break;
            case R.id.menu_visa://签证
                host.getPermissionHelper().to(VisaListActivity.class).start();
                MineTracker.trackVisaClick();
                break;
            case R.id.menu_mistake_book://错题本
                // Only this entry passes a request code, 16, so its result comes back through the
                // host's onActivityResult.
                host.getPermissionHelper().to(ErrorBankActivity.class).requestCode(16).start();
                MineTracker.trackMistakeBookClick();
                break;
            case R.id.menu_feedback://意见反馈
                host.getPermissionHelper().to(FAQActivity.class).start();
                MineTracker.trackFeedbackClick();
                break;
            case R.id.menu_test://开发者工具
                host.getPermissionHelper().to(MainTestListActivity.class).start();
                break;
            default:
                break;
        }
    }

}
