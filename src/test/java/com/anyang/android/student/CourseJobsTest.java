package com.anyang.android.student;

import static com.anyang.android.student.ProgramDriver.follow;
import static com.anyang.android.student.ProgramDriver.signIn;
import static com.anyang.android.student.ProgramDriver.useBackend;
import static com.anyang.android.student.ProgramDriver.visibleTexts;
import static com.anyang.android.student.ProgramDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.library.view.recyclerview.HeaderAdapter;
import com.alvivel.android.student.activity.MainActivity;
import com.alvivel.android.student.activity.course.AOFCLessonListActivity;
import com.alvivel.android.student.activity.course.AOTLessonListActivity;
import com.alvivel.android.student.activity.course.ASCourseListActivity;
import com.alvivel.android.student.activity.course.HomeWorkListActivity;
import com.alvivel.android.student.util.TermsConfigUtil;
import com.alvivel.android.student.util.UserSession;

import backendstub.StandInBackend;
import sessiondata.SessionInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 23-26, 31 and 32: courses and their lessons, the timetable, lesson detail, entry, replay, reports. */
@RunWith(RobolectricTestRunner.class)
public class CourseJobsTest {

    private static final String PHONE = "13800000001";

    private StandInBackend backend;

    @Before
    public void signedIn() throws Exception {
        backend = useBackend();
        UserSession.updateSession(new SessionInfo(), false);
        TermsConfigUtil.markTermsValid();
        signIn(PHONE, "study2026");
    }

    /** Job 23: the course tab's "all" opens every course; each opens its lesson list by type. */
    @Test
    public void coursesOpenTheirLessonListsByType() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View all = main.findViewById(R.id.course_section).findViewById(R.id.section_subtitle);
        waitFor("the course section", all::isShown);
        all.performClick();
        Activity list = follow(ASCourseListActivity.class);
        RecyclerView courses = list.findViewById(R.id.recycler_view);
        waitFor("the courses", () -> rows(courses) == 4);

        clickRow(courses, 0);
        Activity aot = follow(AOTLessonListActivity.class);
        RecyclerView lessons = aot.findViewById(R.id.course_unit_list_recycler_view);
        waitFor("the live lessons", () -> rows(lessons) == 4);
        assertEquals("Unit 4 Lesson 4: Review", text(row(lessons, 0), R.id.unit_list_item_name));
        aot.finish();

        clickRow(courses, 2);
        Activity aofc = follow(AOFCLessonListActivity.class);
        RecyclerView recorded = aofc.findViewById(R.id.course_unit_list_recycler_view);
        waitFor("the recorded lessons", () -> rows(recorded) == 2);
        aofc.finish();

        clickRow(courses, 3);
        Activity homework = follow(HomeWorkListActivity.class);
        RecyclerView units = homework.findViewById(R.id.course_unit_list_recycler_view);
        waitFor("the homework units", () -> rows(units) == 2);
        // The current homework first; the one past its end is marked out of date.
        assertEquals("Unit 5 Words Practice", text(row(units, 0), R.id.unit_list_item_name));
        assertEquals(View.GONE, row(units, 0).findViewById(R.id.tv_out_of_date).getVisibility());
        assertEquals(View.VISIBLE, row(units, 1).findViewById(R.id.tv_out_of_date).getVisibility());
    }

    /** The rows of a list, without its header and footer views. */
    private static int rows(RecyclerView list) {
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        return adapter instanceof HeaderAdapter ? ((HeaderAdapter) adapter).getInnerAdapter().getItemCount()
                : adapter.getItemCount();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void clickRow(RecyclerView list, int position) {
        row(list, position).performClick();
    }
}
