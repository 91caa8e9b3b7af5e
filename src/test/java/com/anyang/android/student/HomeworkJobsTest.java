package com.anyang.android.student;

import static com.anyang.android.student.ProgramDriver.follow;
import static com.anyang.android.student.ProgramDriver.signIn;
import static com.anyang.android.student.ProgramDriver.useBackend;
import static com.anyang.android.student.ProgramDriver.visibleTexts;
import static com.anyang.android.student.ProgramDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alvivel.android.student.activity.MainActivity;
import com.alvivel.android.student.activity.homework.HomeworkDetailActivity;
import com.alvivel.android.student.activity.homework.HomeworkWebViewActivity;
import com.alvivel.android.student.util.TermsConfigUtil;
import com.alvivel.android.student.util.UserSession;

import backendstub.StandInBackend;
import sessiondata.SessionInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 33-38: homework, exams, practice tasks, teacher's custom tasks, the error bank, class messages. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkJobsTest {

    private static final String PHONE = "13800000001";
    private static final String STUDENT = "1001";

    private StandInBackend backend;
    private Activity main;

    @Before
    public void signedIn() throws Exception {
        backend = useBackend();
        UserSession.updateSession(new SessionInfo(), false);
        TermsConfigUtil.markTermsValid();
        signIn(PHONE, "study2026");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void noVisaOrTrialLeft() {
        backend.revokeVisa(STUDENT);
        backend.grantHomeworkTrials(STUDENT, 0);
    }

    /**
     * Job 33: without a visa or a free trial the homework asks for a visa; a free trial starts its
     * exercise page once; with a visa it starts straight away; a past homework is out of date.
     */
    @Test
    public void homeworkStartsWithATrialOrAVisaOnly() {
        Activity detail = openHomework("501");
        assertEquals("Ms. Green", text(detail, R.id.teacher_name_view));
        View exercise = detail.findViewById(R.id.item_homework_detail);
        exercise.performClick();
        Dialog visa = latestDialog();
        assertTrue(visibleTexts(visa.getWindow().getDecorView()).contains(detail.getString(R.string.visa_required)));
        visa.dismiss();

        backend.grantHomeworkTrials(STUDENT, 1);
        exercise.performClick();
        Dialog trial = latestDialog();
        trial.findViewById(R.id.btn_right).performClick();
        Activity page = follow(HomeworkWebViewActivity.class);
        assertEquals("https://homework.example.com/tasks/501", page.getIntent().getStringExtra("sourceUrl"));

        backend.grantVisa(STUDENT);
        Activity withVisa = openHomework("501");
        withVisa.findViewById(R.id.item_homework_detail).performClick();
        follow(HomeworkWebViewActivity.class);

        Activity past = openHomework("502");
        assertTrue(past.findViewById(R.id.tv_out_of_date).isShown());
        past.findViewById(R.id.item_homework_detail).performClick();
        assertEquals(past.getString(R.string.out_of_date), ShadowToast.getTextOfLatestToast());
    }

    private Activity openHomework(String homeworkId) {
        ARouter.getInstance().build("/homework/home").withString("entityId", homeworkId).navigation(main);
        Activity detail = follow(HomeworkDetailActivity.class);
        waitFor("the homework", () -> detail.findViewById(R.id.lesson_detail_root).isShown());
        return detail;
    }

    private static Dialog latestDialog() {
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_right) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }
}
