package com.anyang.android.student;

import static com.anyang.android.student.MallJobsTest.LI_LEI;
import static com.anyang.android.student.MallJobsTest.mineTab;
import static com.anyang.android.student.MallJobsTest.signIn;
import static com.anyang.android.student.ProgramDriver.started;
import static com.anyang.android.student.ProgramDriver.useBackend;
import static com.anyang.android.student.ProgramDriver.waitFor;
import static com.anyang.android.student.ProgramDriver.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.content.Intent;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.library.web.activity.UniversalWebViewActivity;
import com.alvivel.android.student.mine.activity.AbilityEvaluationEntryActivity;
import com.alvivel.android.student.mine.activity.AbilityEvaluationReportActivity;
import com.alvivel.android.student.mine.activity.StudyRankListActivity;
import com.alvivel.android.student.mine.activity.StudyReportActivity;
import com.alvivel.android.student.util.UserSession;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

import com.alvivel.android.alo7dialog.Alo7Dialog;
import com.alvivel.android.student.activity.MainActivity;
import com.alvivel.android.student.activity.selfstudy.UnitListActivity;
import com.alvivel.android.student.mine.activity.BadgeListActivity;
import com.alvivel.android.student.mine.activity.ClaimBadgeActivity;
import com.alvivel.android.student.mine.activity.ScanQrCodeActivity;

import backendstub.StandInBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import prefs.PrefsUtil;

/** Jobs 61, 64, 65 and 66: scanning a code, badges, the study rank list and report, the ability evaluation. */
@RunWith(RobolectricTestRunner.class)
public class MineMoreJobsTest {

    private StandInBackend backend;

    @Before
    public void pointAtBackend() throws Exception {
        backend = useBackend();
    }

    /**
     * Job 61: a course's code scanned on the mine tab opens the course's units; a course that
     * needs a visa the student lacks is refused with the no-visa notice.
     */
    @Test
    public void scannedCourseCodeOpensItsCourse() {
        signIn(LI_LEI);
        FragmentActivity main = mineTab();
        scan(main, "https://qr.example.com/c/3101");
        started(UnitListActivity.class);
        assertEquals("3101", PrefsUtil.getString("key_last_learn_course", null));

        scan(main, "https://qr.example.com/c/3102");
        waitFor("the visa notice", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ProgramDriver.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                        .contains(main.getString(R.string.no_visa_notice)));
        assertEquals("3101", PrefsUtil.getString("key_last_learn_course", null));
    }

    /**
     * Job 64: a new badge pops up on the course tab and is claimed (the stand-in hears it read);
     * the mine tab's badge wall shows the month and accumulated badges and the operator badge now
     * earned, and the earned badge's page shares a picture of it.
     */
    @Test
    @Config(qualifiers = "+zh-rCN")
    public void badgesAreClaimedShownOnTheWallAndShared() {
        backend.awardBadge("1003", "64", "Read five winter books");
        ProgramDriver.signIn("13800000003", "change2026");
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Back on the course tab (under Robolectric the pager marks its first tab shown only then).
        main.findViewById(R.id.tab_me_layout).performClick();
        main.findViewById(R.id.tab_course_layout).performClick();
        Activity claim = follow(ClaimBadgeActivity.class);
        Button receive = claim.findViewById(R.id.receive_btn);
        assertEquals("Claim badges (1)", receive.getText().toString());
        waitFor("the badge reported read", () -> !backend.snapshot("student_badges").toString().contains("\"is_changed\":true"));
        ProgramDriver.tap(receive);
        assertFalse(receive.isEnabled());

        mineTab().findViewById(R.id.badge_panel_more).performClick();
        Activity wall = follow(BadgeListActivity.class);
        waitFor("the wall", () -> badge(wall, "Winter Challenge") != null);
        assertTrue(badge(wall, "December Star") != null && badge(wall, "Reading Explorer") != null);
        ProgramDriver.assertReachable(badge(wall, "December Star"));
        ProgramDriver.tap(badge(wall, "Winter Challenge"));
        Activity detail = follow(ClaimBadgeActivity.class);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.share_view).getVisibility());
        ProgramDriver.assertReachable(detail.findViewById(R.id.img_avatar));
        ProgramDriver.tap(detail.findViewById(R.id.share_view));
        waitFor("the share sheet", () -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(3, ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCount());
    }

    /**
     * Job 65: the mine tab's rank opens the rank list of the student's class, by study time and by
     * gold; the study panel opens the student's study report page.
     */
    @Test
    public void rankListAndStudyReport() {
        signIn(LI_LEI);
        FragmentActivity main = mineTab();
        main.findViewById(R.id.rank_text).performClick();
        Activity ranks = follow(StudyRankListActivity.class);
        ProgramDriver.tap(ranks.findViewById(R.id.drop_menu));
        ListView classes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.menu_list);
        waitFor("the class menu", () -> classes.getChildCount() > 1);
        ProgramDriver.tap(classes.getChildAt(1));
        RecyclerView rows = ranks.findViewById(R.id.rank_recycler_view);
        waitFor("the class's study time", () -> shownRows(rows).equals(List.of("Li Lei", "43 min", "Han Mei", "10 min")));
        ProgramDriver.tap(((TabLayout) ranks.findViewById(R.id.tab_layout)).getTabAt(1).view);
        waitFor("the class's gold", () -> shownRows(rows).equals(List.of("Li Lei", "120", "Han Mei", "40")));

        waitFor("the study report", () -> main.findViewById(R.id.study_panel_switcher).hasOnClickListeners());
        ProgramDriver.tap(main.findViewById(R.id.study_panel_switcher));
        Activity report = follow(StudyReportActivity.class);
        waitFor("the report page", () -> shadowOf((WebView) report.findViewById(R.id.web_view)).getLastLoadedUrl() != null);
        assertEquals("https://reports.example/study-report?student=u-1001&token=" + UserSession.getToken(),
                shadowOf((WebView) report.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    /**
     * Job 66: the ability evaluation: a student with an earlier one and no visa is offered a visa;
     * with one, a new evaluation's page opens, and the last report opens its page; a student
     * evaluated ten days ago waits for the period's end.
     */
    @Test
    public void abilityEvaluationEntryAndReport() {
        signIn(LI_LEI);
        Activity entry = Robolectric.buildActivity(AbilityEvaluationEntryActivity.class).setup().get();
        waitFor("the visa lock", () -> entry.findViewById(R.id.btn_start_evaluation).hasOnClickListeners()
                && entry.findViewById(R.id.vip_icon).getVisibility() == View.VISIBLE);
        entry.findViewById(R.id.btn_start_evaluation).performClick();
        waitFor("the visa offered", () -> ShadowDialog.getLatestDialog() instanceof Alo7Dialog && ShadowDialog.getLatestDialog().isShowing());

        backend.grantVisa("1001");
        Activity granted = Robolectric.buildActivity(AbilityEvaluationEntryActivity.class).setup().get();
        waitFor("the visa seen", () -> granted.findViewById(R.id.vip_icon).getVisibility() == View.INVISIBLE);
        granted.findViewById(R.id.btn_start_evaluation).performClick();
        assertEquals("https://evaluation.example.com/start?student=1001",
                started(UniversalWebViewActivity.class).getStringExtra("sourceUrl"));
        Activity again = Robolectric.buildActivity(AbilityEvaluationEntryActivity.class).setup().get();
        waitFor("the history", () -> again.findViewById(R.id.layout_view_evaluation_history).getVisibility() == View.VISIBLE);
        again.findViewById(R.id.btn_view_evaluation_history).performClick();
        Activity report = follow(AbilityEvaluationReportActivity.class);
        waitFor("the report page", () -> String.valueOf(shadowOf((WebView) report.findViewById(R.id.web_view)).getLastLoadedUrl())
                .startsWith("https://evaluation.example.com/reports/91?"));

        signIn(MallJobsTest.HAN_MEI);
        Activity waiting = Robolectric.buildActivity(AbilityEvaluationEntryActivity.class).setup().get();
        Button start = waiting.findViewById(R.id.btn_start_evaluation);
        waitFor("the wait", () -> !start.isEnabled());
        assertTrue(start.getText().toString().matches("Available in 2[01] days"));
    }

    /** The names and values of the list's rows as it lays them out. */
    private static List<String> shownRows(RecyclerView list) {
        List<String> texts = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            for (int id : new int[] {R.id.name_view, R.id.value_view}) {
                texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
            }
        }
        return texts;
    }

    /** The wall's badge of the name, or null. */
    private static View badge(Activity wall, String name) {
        for (ViewGroup group : new ViewGroup[] {wall.findViewById(R.id.month_badge_layout), wall.findViewById(R.id.badge_list)}) {
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView label = group.getChildAt(i).findViewById(R.id.badge_name);
                if (label != null && name.contentEquals(label.getText())) {
                    return group.getChildAt(i);
                }
            }
        }
        return null;
    }

    /**
     * Opens the scanner from the mine tab; the camera stand-in hands the scanner view's delegate
     * the decoded text, and the scanner's result goes back to the tab.
     */
    static void scan(FragmentActivity main, String text) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.findViewById(R.id.scan).performClick();
        Intent request = started(ScanQrCodeActivity.class);
        ScanQrCodeActivity scanner = Robolectric.buildActivity(ScanQrCodeActivity.class, request).setup().get();
        scanner.onScanQRCodeSuccess(text);
        waitFor("the scan's result", scanner::isFinishing);
        shadowOf(main).receiveResult(request, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }
}
