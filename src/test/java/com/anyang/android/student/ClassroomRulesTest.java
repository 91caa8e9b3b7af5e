/*
 * Checks the classroom's rules in Robolectric against the backend that
 * ClassroomJobsTest.openClassroom returns before each test: the version gate on joining, which
 * video view each lesson's room builds, the star commands a teacher sends over the room socket,
 * the query string built from nested maps, and the volume of a muted class video. The join tests
 * lean on shared helpers: joinByLink starts a join, follow takes up the activity it started, and
 * waitFor polls a condition until it holds. Tests that raise the backend's required version or
 * register an SDK callback undo both in finally, so later joins pass the gate and report to no
 * stale list.
 */
package com.anyang.android.student;

import static com.anyang.android.student.ClassroomJobsTest.broadcast;
import static com.anyang.android.student.ClassroomJobsTest.joinByLink;
import static com.anyang.android.student.ClassroomJobsTest.roomServer;
import static com.anyang.android.student.ProgramDriver.follow;
import static com.anyang.android.student.ProgramDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.VideoView;

import com.alvivel.android.aoc.activity.RoomActivity;
import com.alvivel.android.aoc.model.Datas;
import com.alvivel.android.aoc.model.JsonParams;
import com.alvivel.android.aoc.model.UserModel;
import com.alvivel.android.student.util.UserSession;
import com.alvivel.aoc.sdk.AocSDK;
import com.alvivel.aoc.sdk.IJoinClassCallback;
import com.alvivel.aoc.sdk.JoinClassByUriActivity;
import com.alvivel.aoc.sdk.JoinClassParams;

import backendstub.StandInBackend;
import com.google.gson.internal.LinkedTreeMap;
import io.socket.client.Socket;
import videoplayer.VideoViewPlayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The rules the classroom rests on: the upgrade gate, the engine by vendor, the student list's updates. */
@RunWith(RobolectricTestRunner.class)
public class ClassroomRulesTest {

    /**
     * Package name the backend's version rules are keyed by.
     */
    private static final String APP = "com.anyang.android.student";

    private StandInBackend backend;

    @Before
    public void signInAndPointAtTheClassroom() throws Exception {
        backend = ClassroomJobsTest.openClassroom();
    }

    /** A class that asks for a newer app stops the join and tells the host which version is needed. */
    @Test
    public void joinNeedsTheVersionTheClassroomAsksFor() {
        // Collects the SDK's callbacks in the order they arrive; the expected outcome is exactly
        // two entries, so the wait below ends at size 2.
        List<String> told = new ArrayList<>();
        AocSDK.getInstance().registerJoinClassCallback(new IJoinClassCallback() {
            @Override
            public void onNeedUpdate(String force, String message) {
                told.add("update " + force);
            }

            @Override
            public void onLeaveClass() {
                told.add("left");
            }

            @Override
            public void onJoinClassSuccess() {
                told.add("joined");
            }

            @Override
            public void onError(int errorCode) {
                told.add("error " + errorCode);
            }
        });
        // Requiring 1.2.0 must yield onNeedUpdate with "1.2.0" as its first argument, then
        // onError(2), and no screen beyond the join screen.
        backend.requireAppVersion(APP, "1.2.0");
        try {
            AocSDK.getInstance().joinClass(new JoinClassParams.Builder().token(UserSession.getToken())
                    .userUUID(UserSession.getUuid()).lessonId("L-5001").build());
            follow(JoinClassByUriActivity.class);
            waitFor("the join's outcome", () -> told.size() == 2);
            assertEquals(List.of("update 1.2.0", "error 2"), told);
            // follow has already taken the join screen's intent, so any further start, such as the
            // room, would show up here.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        } finally {
            // 0.0.1 is the requirement the other tests join under; the null callback keeps later
            // joins from writing to this test's list.
            backend.requireAppVersion(APP, "0.0.1");
            AocSDK.getInstance().registerJoinClassCallback(null);
        }
    }

    /** An app named only in a list of exact versions to upgrade, not its own, joins as usual. */
    @Test
    public void anUpgradeListWithoutThisVersionLetsTheJoinThrough() {
        // The list names one exact version, and the test expects the app's own version not to be
        // it, so the join must reach the room.
        backend.requireUpgradeOf(APP, "9.9.9");
        try {
            joinByLink("L-5001");
            follow(RoomActivity.class).finish();
        } finally {
            backend.requireAppVersion(APP, "0.0.1");
        }
    }

    /** The room's vendor code picks the engine, Zego's for one lesson and Agora's for the other: on each the student's own video shows in that engine's view, the engine reports the student in its channel, and the room socket is joined. */
    @Test
    public void vendorCodePicksTheVideoEngine() {
        // Lesson 5001 must render the view tagged "1001" as a TextureView, and lesson 5002 as a
        // SurfaceView.
        joinsOnItsEngine("5001", TextureView.class);
        joinsOnItsEngine("5002", SurfaceView.class);
    }

    /** The teacher's stars go to the student they name, and a taken star comes off again. */
    @Test
    public void teachersStarsUpdateTheStudentList() throws Exception {
        joinByLink("L-5001");
        RoomActivity room = (RoomActivity) follow(RoomActivity.class);
        // The student must be in the room socket before the teacher broadcasts, or the stars could
        // be sent before anyone listens.
        waitFor("the room socket", () -> roomServer.online("signal-room-5001") == 1);
        Socket teacher = ClassroomJobsTest.teacherJoins("signal-room-5001");
        try {
            // Participant "4" gets two stars and "3" gets one; the wait checks both students by
            // name.
            broadcast(teacher, star("4", true));
            broadcast(teacher, star("4", true));
            broadcast(teacher, star("3", true));
            waitFor("the stars", () -> stars(room, "Mia") == 2 && stars(room, "Lily") == 1);
            // isIncrease false takes one star off, so 2 becomes 1, while the other student's count
            // must stay at 1.
            broadcast(teacher, star("4", false));
            waitFor("the star taken off", () -> stars(room, "Mia") == 1);
            assertEquals(1, stars(room, "Lily"));
        } finally {
            // Leaving the socket and closing the room lets the next test start with an empty room.
            teacher.disconnect();
            room.finish();
        }
    }

    /**
     * Builds the room from the started intent with its own controller rather than follow, so the
     * test can drive pause, stop and destroy and then check that the student is marked offline and
     * has left the socket. This leaves no one in the room when the next lesson is joined.
     */
    private static void joinsOnItsEngine(String lesson, Class<? extends View> videoView) {
        joinByLink("L-" + lesson);
        // Peeks without taking the intent; getNextStartedActivity then takes it to build the room.
        waitFor("the room", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        ActivityController<RoomActivity> screen = Robolectric.buildActivity(RoomActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        RoomActivity room = screen.get();
        // The session's own user model, kept so its online flag can still be read after the room
        // is destroyed.
        UserModel self = room.getUsersMap().get(room.getSessionId());
        waitFor("the room socket of lesson " + lesson, () -> roomServer.online("signal-room-" + lesson) == 1);
        assertEquals(Boolean.TRUE, self.getOnline().getValue());
        assertEquals(videoView, room.getWindow().getDecorView().findViewWithTag("1001").getClass());
        room.finish();
        // The controller runs the teardown callbacks that the offline and socket checks below rely
        // on.
        screen.pause().stop().destroy();
        assertEquals(Boolean.FALSE, self.getOnline().getValue());
        waitFor("the student out of the room socket", () -> roomServer.online("signal-room-" + lesson) == 0);
    }

    /**
     * Builds a star command, e.g. star("4", true) gives
     * {"commandName":"star","commandPayload":{"targetType":"participant","targetIds":["4"],"isIncrease":true}};
     * the boolean is concatenated unquoted.
     */
    private static String star(String participantId, boolean increase) {
        return "{\"commandName\":\"star\",\"commandPayload\":{\"targetType\":\"participant\",\"targetIds\":[\""
                + participantId + "\"],\"isIncrease\":" + increase + "}}";
    }

    /**
     * Returns the star count of the first user whose name matches, and throws if no one in the
     * room has that name.
     */
    private static int stars(RoomActivity room, String name) {
        for (UserModel user : room.getUsersMap().values()) {
            if (user.getName().equals(name)) {
                return user.getStarCount().getValue();
            }
        }
        throw new AssertionError("No " + name + " in the room");
    }

    /** A page's query string keeps each key's whole path, also for a key after a map nested two deep. */
    @Test
    public void queryStringKeepsTheParentPathAfterANestedMap() {
        // Traced: a maps to {b: {x: 1}, c: 2}, and d is 3. The expected string requires c to keep
        // its "a" prefix after the walk into b, and d at the top level to have no prefix.
        LinkedTreeMap<String, Object> inner = new LinkedTreeMap<>();
        inner.put("x", 1);
        LinkedTreeMap<String, Object> outer = new LinkedTreeMap<>();
        outer.put("b", inner);
        outer.put("c", 2);
        LinkedTreeMap<String, Object> params = new LinkedTreeMap<>();
        params.put("a", outer);
        params.put("d", 3);
        assertEquals("a[b][x]=1&a[c]=2&d=3", Datas.INSTANCE.buildQueryString(new JsonParams(params)));
    }

    /** A class video muted before it is prepared, or turned up while muted, stays silent until unmuted. */
    @Test
    public void aMutedClassVideoStaysSilentUntilUnmuted() {
        VideoView view = new VideoView(RuntimeEnvironment.getApplication());
        VideoViewPlayer player = new VideoViewPlayer(view);
        // Muting comes before the prepared callback, so the mute has to be applied when the player
        // is prepared.
        player.openVideo("https://example.com/lesson.mp4", 0, 80);
        player.mute(true);
        MediaPlayer media = new MediaPlayer();
        // Fires the view's prepared listener by hand with a fresh MediaPlayer, whose volume the
        // shadow records.
        shadowOf(view).getOnPreparedListener().onPrepared(media);
        assertEquals(0f, shadowOf(media).getLeftVolume(), 0f);
        player.adjustVolume(60);
        assertEquals(0f, shadowOf(media).getLeftVolume(), 0f);
        player.mute(false);
        // Unmuting restores the level set while muted: 60 becomes 0.6 on the player's 0 to 1
        // scale.
        assertEquals(0.6f, shadowOf(media).getLeftVolume(), 0.001f);
    }
}
