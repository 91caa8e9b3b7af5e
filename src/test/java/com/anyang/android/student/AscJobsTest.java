/*
 * Robolectric tests that sign in a student, open the /asc/join route through ARouter with a room
 * id and an integer lesson type, and read back the session the ASC SDK was asked to start. The
 * join helper performs the navigation, names AscTransferActivity as the screen that opens, checks
 * that it is already finishing, and returns ASCSDK's started session, so each assertion looks at
 * what the transfer screen handed to the classroom.
 */
package com.anyang.android.student;

import static com.anyang.android.student.ProgramDriver.follow;
import static com.anyang.android.student.ProgramDriver.useBackend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alvivel.android.asc.ASCLessonMode;
import com.alvivel.android.asc.ASCSDK;
import com.alvivel.android.asc.ASCSession;
import com.alvivel.android.student.asc.AscTransferActivity;
import com.alvivel.android.student.util.AppUtil;
import com.alvivel.android.student.util.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 29: the ASC classroom entry hands each lesson mode to the classroom program. */
@RunWith(RobolectricTestRunner.class)
public class AscJobsTest {

    @Before
    public void signIn() throws Exception {
        useBackend();
        ProgramDriver.signIn("13800000002", "reading42");
    }

    /** Job 29: /asc/join opens the classroom with the lesson's room, its mode and the student's session. */
    @Test
    public void joinRouteOpensEachLessonModeInTheClassroom() {
        // The array's index is the entityType sent: 0 is NORMAL through 4 is PLAN_REPLAY, so
        // modes[type] is the mode expected for that type.
        ASCLessonMode[] modes = {ASCLessonMode.NORMAL, ASCLessonMode.VOD, ASCLessonMode.REPLAY,
                ASCLessonMode.PLAN, ASCLessonMode.PLAN_REPLAY};
        for (int type = 0; type < modes.length; type++) {
            ASCSession session = join(ARouter.getInstance().build("/asc/join")
                    .withString("entityId", "asc-room-" + type).withInt("entityType", type));
            assertEquals("asc-room-" + type, session.getRoomId());
            assertEquals(modes[type], session.getLessonMode());
            // The session carries the signed-in student's uuid and token, which setUp obtained by
            // signing in.
            assertEquals(UserSession.getUuid(), session.getUserId());
            assertEquals(UserSession.getToken(), session.getToken());
        }
        assertEquals(AppUtil.getUserAgent(), ASCSDK.getCustomUserAgent());
    }

    /** A link without a lesson type, or with one the app does not know, joins the live lesson. */
    @Test
    public void unknownOrMissingTypeJoinsTheLiveLesson() {
        // Type 7 lies outside 0 to 4, and the second link has no entityType at all; both fall back
        // to NORMAL.
        assertEquals(ASCLessonMode.NORMAL, join(ARouter.getInstance().build("/asc/join")
                .withString("entityId", "asc-room-7").withInt("entityType", 7)).getLessonMode());
        assertEquals(ASCLessonMode.NORMAL, join(ARouter.getInstance().build("/asc/join")
                .withString("entityId", "asc-room-8")).getLessonMode());
    }

    private static ASCSession join(Postcard link) {
        link.navigation(RuntimeEnvironment.getApplication());
        Activity transfer = follow(AscTransferActivity.class);
        // The transfer screen only hands the lesson over and finishes, so it is already finishing
        // when followed.
        assertTrue(transfer.isFinishing());
        return ASCSDK.getStartedSession();
    }
}
