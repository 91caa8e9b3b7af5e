package com.anyang.android.student;

import static com.anyang.android.student.MallJobsTest.LI_LEI;
import static com.anyang.android.student.MallJobsTest.drawnTexts;
import static com.anyang.android.student.MallJobsTest.mineTab;
import static com.anyang.android.student.MallJobsTest.signIn;
import static com.anyang.android.student.ProgramDriver.follow;
import static com.anyang.android.student.ProgramDriver.useBackend;
import static com.anyang.android.student.ProgramDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alvivel.android.student.mine.activity.ClazzListActivity;
import com.alvivel.android.student.mine.activity.VisaListActivity;

import java.util.List;

import backendstub.StandInBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 60 to 66: the mine tab and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

    private StandInBackend backend;

    @Before
    public void pointAtBackend() throws Exception {
        backend = useBackend();
    }

    /**
     * Job 60: the mine tab's panels show the student, the gold, the study report, the badges and
     * the works; its menu opens the student's classes and visas.
     */
    @Test
    public void showsTheProfileOverview() {
        backend.setGold("1001", 120);
        signIn(LI_LEI);
        FragmentActivity main = mineTab();
        int[] panels = {R.id.student_name, R.id.coin_text, R.id.study_duration, R.id.study_answers,
                R.id.study_correct_rate, R.id.badge_panel_more, R.id.dubbing_panel_more};
        List<String> shown = List.of("Li Lei", "120", "43", "64", "86%", "2 badges", "2 works");
        waitFor("the panels", () -> shown.equals(texts(main, panels)));

        main.findViewById(R.id.menu_class).performClick();
        follow(ClazzListActivity.class);
        main.findViewById(R.id.menu_visa).performClick();
        follow(VisaListActivity.class);
    }

    private static List<String> texts(Activity screen, int... ids) {
        List<String> texts = new java.util.ArrayList<>();
        for (int id : ids) {
            texts.add(((TextView) screen.findViewById(id)).getText().toString());
        }
        return texts;
    }
}
