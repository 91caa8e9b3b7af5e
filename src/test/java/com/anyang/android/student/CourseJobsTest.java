/*
 * Drives the student app's course screens end to end in Robolectric, after ProgramDriver.signedIn
 * has signed in against the backend before each test. Each test starts from MainActivity, waits
 * with waitFor until data has loaded, taps or clicks views, and takes the next screen with follow
 * or only its intent with started. Private helpers open a lesson's detail by route, set the shared
 * server clock to five minutes before a lesson, tap calendar days, and count and fetch list rows.
 * The server clock is a singleton shared by all tests, so it is set back to now after each one.
 */
package com.anyang.android.student;

import static com.anyang.android.student.ProgramDriver.follow;
import static com.anyang.android.student.ProgramDriver.signIn;
import static com.anyang.android.student.ProgramDriver.started;
import static com.anyang.android.student.ProgramDriver.useBackend;
import static com.anyang.android.student.ProgramDriver.visibleTexts;
import static com.anyang.android.student.ProgramDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alvivel.android.asc.ASCSDK;
import com.alvivel.aoc.sdk.JoinClassByUriActivity;
import com.alvivel.android.library.web.activity.UniversalWebViewActivity;
import com.alvivel.android.student.activity.videolesson.AOCLessonReplayActivity;
import com.alvivel.android.student.activity.videolesson.AwjLessonDetailActivity;
import com.alvivel.android.student.activity.videolesson.LessonVideoPlayActivity;
import com.alvivel.android.student.activity.videolesson.CourseReportActivity;
import com.alvivel.android.student.activity.videolesson.LessonPreviewActivity;
import com.alvivel.android.student.activity.videolesson.TamicPreviewActivity;
import com.alvivel.android.student.activity.videolesson.TeacherInfoActivity;
import com.alvivel.android.student.view.IconTextCard;
import com.alvivel.android.library.view.recyclerview.HeaderAdapter;
import com.alvivel.android.student.activity.MainActivity;
import com.alvivel.android.student.activity.ReportListActivity;
import com.alvivel.android.student.activity.homework.AOFCLessonDetailActivity;
import com.alvivel.android.student.activity.homework.AOFCLessonReportActivity;
import com.alvivel.android.student.activity.course.AOFCLessonListActivity;
import com.alvivel.android.student.activity.course.AOTLessonListActivity;
import com.alvivel.android.student.activity.course.ASCourseListActivity;
import com.alvivel.android.student.activity.course.HomeWorkListActivity;
import com.alvivel.android.student.activity.course.StudyPlanLessonListActivity;
import com.alvivel.android.student.activity.videolesson.AOTLessonTimeTableActivity;
import com.alvivel.android.student.util.TermsConfigUtil;
import com.alvivel.android.student.util.UserSession;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.time.Duration;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import app.util.AppUtils;
import backendstub.StandInBackend;
import prefs.Preferences;
import time.ServerClock;

import org.joda.time.DateTime;
import org.json.JSONObject;
import sessiondata.SessionInfo;
import util.DateUtils2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 23-26, 31 and 32: courses and their lessons, the timetable, lesson detail, entry, replay, reports. */
@RunWith(RobolectricTestRunner.class)
public class CourseJobsTest {

    /**
     * Account most tests run as; two tests switch to a second account partway through.
     */
    private static final String PHONE = "13800000001";

    private StandInBackend backend;

    @Before
    public void signedIn() throws Exception {
        // Kept for seedTime and baseUrl, which turn the backend's seeded times and address into
        // expected values.
        backend = ProgramDriver.signedIn(PHONE, "study2026");
    }

    /** Job 23: the course tab's "all" opens every course; each opens its lesson or study-plan list by type. */
    @Test
    public void coursesOpenTheirLessonListsByType() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View all = main.findViewById(R.id.course_section).findViewById(R.id.section_subtitle);
        // The link gets its click listener only after the section has loaded, so a bare visibility
        // check would tap too early.
        waitFor("the course section", () -> all.isShown() && all.hasOnClickListeners());
        all.performClick();
        Activity list = follow(ASCourseListActivity.class);
        RecyclerView courses = list.findViewById(R.id.recycler_view);
        // Four courses, one per list type: row 0 opens AOTLessonListActivity, 1
        // StudyPlanLessonListActivity, 2 AOFCLessonListActivity and 3 HomeWorkListActivity; each
        // list is closed before the next row is clicked.
        waitFor("the courses", () -> rows(courses) == 4);
        ProgramDriver.assertReachable(row(courses, 1).findViewById(R.id.tv_course_name));
        ProgramDriver.assertReachable(row(courses, 0).findViewById(R.id.tv_course_name));

        ProgramDriver.tap(row(courses, 0));
        Activity aot = follow(AOTLessonListActivity.class);
        RecyclerView lessons = aot.findViewById(R.id.course_unit_list_recycler_view);
        waitFor("the live lessons", () -> rows(lessons) == 5);
        assertEquals("Unit 4 Lesson 4: Review", text(row(lessons, 0), R.id.unit_list_item_name));
        ProgramDriver.assertReachable(row(lessons, 4).findViewById(R.id.unit_list_item_time));
        ProgramDriver.assertReachable(aot.findViewById(R.id.course_unit_list_time));
        ProgramDriver.tap(row(lessons, 0));
        // The first live-lesson row hands its lesson id to the detail page under
        // key_awj_lesson_id.
        assertEquals("3299", started(AwjLessonDetailActivity.class).getStringExtra("key_awj_lesson_id"));
        aot.finish();

        clickRow(courses, 1);
        Activity plans = follow(StudyPlanLessonListActivity.class);
        RecyclerView planUnits = plans.findViewById(R.id.course_unit_list_recycler_view);
        waitFor("the study plans", () -> rows(planUnits) == 3);
        assertEquals("Picture Stories Week 3", text(row(planUnits, 0), R.id.unit_list_item_name));
        ProgramDriver.assertReachable(row(planUnits, 0).findViewById(R.id.unit_list_item_name));
        ProgramDriver.assertReachable(row(planUnits, 2).findViewById(R.id.unit_list_item_index));
        plans.finish();

        clickRow(courses, 2);
        Activity aofc = follow(AOFCLessonListActivity.class);
        RecyclerView recorded = aofc.findViewById(R.id.course_unit_list_recycler_view);
        waitFor("the recorded lessons", () -> rows(recorded) == 2);
        ProgramDriver.assertReachable(row(recorded, 1).findViewById(R.id.unit_list_item_name));
        aofc.finish();

        clickRow(courses, 3);
        Activity homework = follow(HomeWorkListActivity.class);
        RecyclerView units = homework.findViewById(R.id.course_unit_list_recycler_view);
        waitFor("the homework units", () -> rows(units) == 2);
        // The current homework first; the one past its end is marked out of date.
        assertEquals("Unit 5 Words Practice", text(row(units, 0), R.id.unit_list_item_name));
        assertEquals(View.GONE, row(units, 0).findViewById(R.id.tv_out_of_date).getVisibility());
        assertEquals(View.VISIBLE, row(units, 1).findViewById(R.id.tv_out_of_date).getVisibility());
        ProgramDriver.assertReachable(row(units, 1).findViewById(R.id.tv_out_of_date));
        ProgramDriver.assertReachable(row(units, 0).findViewById(R.id.unit_list_item_name));
    }

    /** Job 24: the timetable shows the tapped day's lessons, or none. */
    @Test
    public void timetableShowsTheLessonsOfTheTappedDay() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View timetableEntry = main.findViewById(R.id.tv_course_table);
        // The home placeholder must also be gone, since it covers the page until the lessons load.
        waitFor("the timetable entry", () -> timetableEntry.isShown() && timetableEntry.hasOnClickListeners()
                && !main.findViewById(R.id.home_placeholder).isShown());
        ProgramDriver.tap(timetableEntry);
        Activity timetable = follow(AOTLessonTimeTableActivity.class);
        ProgramDriver.assertReachable(timetable.findViewById(R.id.lesson_list_calendar_previous));
        ProgramDriver.assertReachable(timetable.findViewById(R.id.lesson_list_calendar_next));
        RecyclerView lessons = timetable.findViewById(R.id.lesson_list_recycler);
        // The seeded lesson time is converted to the test machine's zone, so 19:00 at +08:00 may
        // fall on a different local date, and that date is the day tapped.
        LocalDate day = backend.seedTime("2026-12-15T19:00:00+08:00").atZoneSameInstant(ZoneId.systemDefault()).toLocalDate();
        // Waits until no progress HUD is still showing, so that the first load is over before a
        // day is tapped.
        waitFor("today's lessons", () -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(shown -> shown instanceof com.alvivel.android.utils.view.ProgressHUD && shown.isShowing()));
        if (!day.equals(LocalDate.now())) { // today's cell says so instead of its number, and is selected
            tapDay(timetable, day);
        }
        waitFor("the day's lesson", () -> rows(lessons) == 1
                && "Unit 5 Lesson 2: At the Zoo".equals(text(row(lessons, 0), R.id.lesson_name)));

        // Two days on has the next lesson; the day in between checks the empty case, which must
        // leave zero rows.
        tapDay(timetable, day.plusDays(2));
        waitFor("the lesson two days on", () -> rows(lessons) == 1
                && "Unit 5 Lesson 3: My Favourite Animal".equals(text(row(lessons, 0), R.id.lesson_name)));

        tapDay(timetable, day.plusDays(1));
        waitFor("a day without lessons", () -> rows(lessons) == 0);
    }

    /**
     * Job 25: a past lesson's detail shows its teacher and opens its preview, courseware, comment,
     * report and teacher pages (with the teacher's certificates); an expired comment is marked out
     * of date and opens nothing; an unknown lesson closes the page.
     */
    @Test
    public void lessonDetailOpensItsCards() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the app has stored the comment_teacher switch as "on"; reading with a
        // default of "off" treats a switch not yet stored as off.
        waitFor("the app's switches", () -> "on".equals(Preferences.getString("comment_teacher", "off")));

        Activity detail = openLesson(main, "3300");
        assertEquals("Ms. Green", text(detail, R.id.teacher_name_view));
        // Parallel arrays: clicking cards[i] must start pages[i] with a sourceUrl containing
        // addresses[i], e.g. the preview card opens LessonPreviewActivity with a URL containing
        // points/3300.
        int[] cards = {R.id.lesson_task_preview, R.id.lesson_task_kj, R.id.lesson_task_evaluate, R.id.lesson_task_report};
        Class<?>[] pages = {LessonPreviewActivity.class, TamicPreviewActivity.class, UniversalWebViewActivity.class,
                CourseReportActivity.class};
        String[] addresses = {"https://courseware.example.com/points/3300", "cw-3300-2",
                "https://reports.example.com/lessons/3300/comment", "https://reports.example.com/lessons/3300"};
        for (int i = 0; i < cards.length; i++) {
            detail.findViewById(cards[i]).performClick();
            Intent next = started(pages[i].asSubclass(Activity.class));
            String url = next.getStringExtra("sourceUrl");
            assertTrue(addresses[i], url.contains(addresses[i]));
            // Only for the courseware card (i == 1) must the URL also start with the backend's
            // courseware/tamic page and carry unitDataHost set to its api/v1/units address; for
            // the other cards i != 1 makes the check pass.
            assertTrue(url, i != 1 || url.startsWith(backend.baseUrl() + "courseware/tamic/index.html?")
                    && (backend.baseUrl() + "api/v1/units").equals(Uri.parse(url).getQueryParameter("unitDataHost")));
            // Advances the main looper two seconds so that work delayed by one click runs before
            // the next card is clicked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        detail.findViewById(R.id.teacher_icon).performClick();
        RecyclerView certificates = follow(TeacherInfoActivity.class).findViewById(R.id.recycler_view);
        waitFor("the teacher's certificates", () -> certificates.getChildCount() > 0);

        // Lesson 3299's comment has expired: the card must show the out_of_date text, and clicking
        // it must start nothing.
        Activity expired = openLesson(main, "3299");
        IconTextCard comment = expired.findViewById(R.id.lesson_task_evaluate);
        assertTrue(visibleTexts(comment).contains(expired.getString(R.string.out_of_date)));
        comment.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Lesson 9999 is unknown to the backend, so the detail page must close itself.
        ARouter.getInstance().build("/aoc/home").withString("entityId", "9999").navigation(main);
        Activity unknown = follow(AwjLessonDetailActivity.class);
        waitFor("the page to close", unknown::isFinishing);
    }

    /**
     * Job 26: entering a live class goes by the lesson's platform, five minutes before it starts:
     * an AOC lesson is handed to the classroom's join screen, an ASC lesson opens its room, an ASC
     * lesson without a room is refused.
     */
    @Test
    public void enteringALiveClassGoesByPlatform() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lesson 3303 counts as entered once any activity has started; its intent must then be the
        // join screen, with lessonID "L-3303" in its data URI.
        enterFiveMinutesBefore(main, "3303", backend.seedTime("2026-12-24T19:00:00+08:00"),
                () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent join = started(JoinClassByUriActivity.class);
        assertEquals("L-3303", join.getData().getQueryParameter("lessonID"));

        String noRoom = main.getString(R.string.asc_room_id_not_exist);
        // Lesson 3301 has no room, so entering it ends in the asc_room_id_not_exist toast instead
        // of a screen.
        enterFiveMinutesBefore(main, "3301", backend.seedTime("2026-12-15T19:00:00+08:00"), () -> noRoom.equals(ShadowToast.getTextOfLatestToast()));

        signIn("13800000002", "reading42");
        // After switching accounts, lesson 3311 must start an ASCSDK session whose room id is
        // "room-3311".
        enterFiveMinutesBefore(main, "3311", backend.seedTime("2026-12-24T16:00:00+08:00"), () -> ASCSDK.getStartedSession() != null
                && "room-3311".equals(ASCSDK.getStartedSession().getRoomId()));
    }

    /**
     * Job 31: an AOC lesson's replay plays its recording with the overlay script's windows and
     * switches to the game report; another student's ASC lesson plays in the lesson video player.
     */
    @Test
    public void replaysPlayWithTheirOverlayAndReport() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity detail = openLesson(main, "3300");
        // For a past lesson, the action row offers the replay instead of entering.
        assertEquals(detail.getString(R.string.plan_task_awjlesson_enter_replay), text(detail, R.id.item_action));
        detail.findViewById(R.id.task_item).performClick();
        Activity replay = follow(AOCLessonReplayActivity.class);
        ViewGroup overlay = replay.findViewById(R.id.danmu);
        // The overlay's script is expected to open two windows in the replay.
        waitFor("the overlay's windows", () -> overlay.getChildCount() == 2);
        View report = replay.findViewById(R.id.game_report);
        assertTrue(report.isShown());
        report.performClick();
        String reportUrl = shadowOf((WebView) replay.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The game report loads in the replay's own web view, with lang=en and an access token in
        // the query.
        assertTrue(reportUrl, reportUrl.startsWith("https://reports.example.com/lessons/3300/games?lang=en&accessToken="));

        signIn("13800000002", "reading42");
        Activity other = openLesson(main, "3309");
        other.findViewById(R.id.task_item).performClick();
        Activity video = follow(LessonVideoPlayActivity.class);
        // Lesson 3309 belongs to the second account and plays its mp4 in LessonVideoPlayActivity.
        assertEquals("https://media.example.com/lessons/3309.mp4", video.getIntent().getStringExtra("sourceUrl"));
    }

    /**
     * Job 32: the report center lists the student's reports and opens one (a type the app does not
     * know asks for an update); a lesson's report page loads its report; a recorded lesson's detail
     * opens its report, another one's its key points.
     */
    @Test
    public void reportsOpenFromTheCourseTabAndTheLessons() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View more = main.findViewById(R.id.report_view_more);
        // The section's "more" gets its action with the reports, not when the layout shows it.
        // The course tab's placeholder covers the page until its lessons load.
        waitFor("the report section", () -> more.isShown() && !main.findViewById(R.id.home_placeholder).isShown()
                && rows(main.findViewById(R.id.report_section).findViewById(R.id.recycler_view)) > 0);
        // A report's time reads as the app's other times, not as the server's string (with nanoseconds).
        String time = DateUtils2.formatTime(main, backend.seedTime("2026-12-13T20:00:00+08:00").toString(), false);
        ProgramDriver.assertReachable(main.findViewById(R.id.report_section));
        java.util.List<String> section = visibleTexts(main.findViewById(R.id.report_section));
        // Requiring a non-empty time stops an empty formatted time from matching an empty text on
        // the page.
        assertTrue(time + section, !time.isEmpty() && section.contains(time));
        more.performClick();
        Activity center = follow(ReportListActivity.class);
        RecyclerView reports = center.findViewById(R.id.recycler_view);
        // Three reports: row 0 opens the lesson's report page, and row 2, of a type the app does
        // not know, must bring up the update prompt instead.
        waitFor("the reports", () -> rows(reports) == 3);
        View filter = center.findViewById(R.id.filter_img);
        waitFor("the report filter", filter::isShown);
        ProgramDriver.assertReachable(filter);
        ProgramDriver.assertReachable(row(reports, 0));
        assertTrue(time + visibleTexts(reports), visibleTexts(reports).contains(time));
        clickRow(reports, 0);
        assertEquals("https://reports.example.com/lessons/3300",
                started(UniversalWebViewActivity.class).getStringExtra("sourceUrl"));
        clickRow(reports, 2);
        waitFor("the update prompt", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Dismissed so the prompt does not stay over the pages opened next.
        ShadowDialog.getLatestDialog().dismiss();

        Activity detail = openLesson(main, "3300");
        detail.findViewById(R.id.lesson_task_report).performClick();
        Activity report = follow(CourseReportActivity.class);
        assertEquals("https://reports.example.com/lessons/3300", loadedUrl(report));
        // Calls the page's getInitData with "{}"; the answer must be exactly a JSON object holding
        // the app's version name under appVersion.
        String initData = WebPageJobsTest.call(report.findViewById(R.id.web_view), "getInitData", "{}");
        assertEquals(new JSONObject().put("appVersion", AppUtils.getVersionName(report)).toString(), initData);

        // Recorded lesson 3401 opens its report from the report card; lesson 3402 opens its key
        // points from the preview card, through the same report activity.
        ARouter.getInstance().build("/aofc/home").withString("entityId", "3401").navigation(main);
        Activity recorded = follow(AOFCLessonDetailActivity.class);
        waitFor("the recorded lesson", () -> recorded.findViewById(R.id.lesson_detail_root).isShown());
        assertTrue(visibleTexts(recorded.findViewById(R.id.expandable_course_name)).contains("Short a、Cat and hat"));
        recorded.findViewById(R.id.report_point_card).performClick();
        assertEquals("https://reports.example.com/aofc/3401",
                started(AOFCLessonReportActivity.class).getStringExtra("sourceUrl"));
        ARouter.getInstance().build("/aofc/home").withString("entityId", "3402").navigation(main);
        Activity next = follow(AOFCLessonDetailActivity.class);
        waitFor("the next recorded lesson", () -> next.findViewById(R.id.lesson_detail_root).isShown());
        next.findViewById(R.id.lesson_task_preview).performClick();
        assertEquals("https://static.example.com/aofc/3402/points",
                started(AOFCLessonReportActivity.class).getStringExtra("sourceUrl"));
    }

    /** The address the page's web view was last told to load. */
    private static String loadedUrl(Activity activity) {
        // Breadth-first walk from the decor view that returns the first WebView it meets. The list
        // grows while it is being walked, which the index loop allows; the loop ends when no views
        // are left to visit.
        ArrayList<View> views = new ArrayList<>();
        views.add(activity.getWindow().getDecorView());
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (view instanceof WebView) {
                return shadowOf((WebView) view).getLastLoadedUrl();
            }
            if (view instanceof ViewGroup) {
                for (int c = 0; c < ((ViewGroup) view).getChildCount(); c++) {
                    views.add(((ViewGroup) view).getChildAt(c));
                }
            }
        }
        // Reached only when the window holds no WebView at all.
        throw new AssertionError("No web view");
    }

    /**
     * Opens the lesson five minutes before it starts, taps enter and answers yes to the
     * mobile-data and video-lesson tips until the entry is done.
     */
    private static void enterFiveMinutesBefore(Activity main, String lessonId, OffsetDateTime start, BooleanSupplier done) {
        // Waits through ProgramDriver before overriding the clock; the override puts server time
        // at the start minus five minutes, e.g. 19:00 +08:00 becomes 18:55 +08:00, passed as epoch
        // milliseconds to Joda's DateTime.
        ProgramDriver.waitForServerTime();
        ServerClock.getInstance().setServerTime(new DateTime(start.minusMinutes(5).toInstant().toEpochMilli()));
        Activity detail = openLesson(main, lessonId);
        // Five minutes before the start, the action row must already offer to enter the room.
        assertEquals(detail.getString(R.string.plan_task_awjlesson_enter_room), text(detail, R.id.item_action));
        ProgramDriver.assertReachable(detail.findViewById(R.id.teacher_name_view));
        ProgramDriver.tap(detail.findViewById(R.id.item_action));
        // Each poll presses the positive button of any AlertDialog that is showing, so each tip is
        // accepted as it appears, and polling ends only when done holds.
        waitFor("the entry of " + lessonId, () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
            return done.getAsBoolean();
        });
    }

    /**
     * Puts the singleton clock back to now, because one test's override would otherwise shift the
     * lesson states the next test sees.
     */
    @After
    public void serverClockBackToNow() {
        ServerClock.getInstance().setServerTime(DateTime.now());
    }

    /** Opens a lesson's detail page by its route, as links and lists do, once it has loaded. */
    private static Activity openLesson(Activity from, String lessonId) {
        // Uses the same route and entityId extra that links use; the page counts as loaded once
        // its content container is shown.
        ARouter.getInstance().build("/aoc/home").withString("entityId", lessonId).navigation(from);
        Activity detail = follow(AwjLessonDetailActivity.class);
        waitFor("the lesson", () -> detail.findViewById(R.id.lesson_content_container).isShown());
        return detail;
    }


    /** Taps the day's cell in the calendar's current page. */
    private static void tapDay(Activity activity, LocalDate day) {
        MaterialCalendarView calendar = activity.findViewById(R.id.lesson_list_calendar);
        // Turns at most one page forward, so the day must be in the shown month or the next one.
        if (day.getMonthValue() != calendar.getCurrentDate().getMonth()) {
            ProgramDriver.tap(activity.findViewById(R.id.lesson_list_calendar_next));
        }
        ArrayList<View> cells = new ArrayList<>();
        // Text search also matches cells that only contain the number, such as 15 when looking for
        // 5, so the exact-text check below picks the right cell; cells that are not enabled are
        // skipped.
        calendar.findViewsWithText(cells, String.valueOf(day.getDayOfMonth()), View.FIND_VIEWS_WITH_TEXT);
        for (View cell : cells) {
            if (cell.isEnabled() && text(cell).equals(String.valueOf(day.getDayOfMonth()))) {
                cell.performClick();
                return;
            }
        }
        throw new AssertionError("No cell for " + day);
    }

    /** The rows of a list, without its header and footer views. */
    private static int rows(RecyclerView list) {
        // Unwraps a HeaderAdapter so that only the inner adapter's items are counted, not header
        // or footer views.
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        return adapter instanceof HeaderAdapter ? ((HeaderAdapter) adapter).getInnerAdapter().getItemCount()
                : adapter.getItemCount();
    }

    private static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    private static String text(View view, int id) {
        return text(view.findViewById(id));
    }

    private static String text(View view) {
        // Assumes the view is a TextView; any other view fails the cast.
        return ((TextView) view).getText().toString();
    }

    private static View row(RecyclerView list, int position) {
        // RecyclerView only holds views for laid-out positions, so the list is scrolled there and
        // the test waits until a holder is bound.
        list.scrollToPosition(position);
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void clickRow(RecyclerView list, int position) {
        row(list, position).performClick();
    }
}
