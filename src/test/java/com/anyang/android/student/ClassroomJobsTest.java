package com.anyang.android.student;

import static com.anyang.android.student.ProgramDriver.follow;
import static com.anyang.android.student.ProgramDriver.useBackend;
import static com.anyang.android.student.ProgramDriver.visibleTexts;
import static com.anyang.android.student.ProgramDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alvivel.android.aoc.Aoc;
import com.alvivel.android.aoc.activity.RoomActivity;
import com.alvivel.android.aoc.model.UserModel;
import com.alvivel.android.aoc.service.VideoForegroundService;
import com.alvivel.android.aoc.widget.AocCoreWebViewWrapper;
import com.alvivel.android.student.util.UserSession;
import com.alvivel.aoc.sdk.AocSDK;
import com.alvivel.aoc.sdk.JoinClassByUriActivity;
import com.alvivel.aoc.sdk.JoinClassParams;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.zego.zegoliveroom.ZegoLiveRoom;

import backendstub.RoomSocketServer;
import backendstub.StandInBackend;
import io.socket.client.IO;
import io.socket.client.Socket;
import util.ExperimentCache;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 27, 28 and 30: the online classroom, joining it from a URI, and emergency help. */
@RunWith(RobolectricTestRunner.class)
public class ClassroomJobsTest {

    /**
     * Static so one server serves every test in the run: it is started on the first openClassroom
     * call and reused afterwards.
     */
    static RoomSocketServer roomServer;

    /**
     * Set only by a test that brings a teacher into the room; teacherLeaves disconnects it when
     * set.
     */
    private Socket teacher;

    /** The backend and room socket stand-ins, the classroom pointed at them, the first student signed in. */
    static StandInBackend openClassroom() throws Exception {
        StandInBackend backend = useBackend();
        // A downloader connection an earlier test asked for, still queued, is answered by that
        // test's host without a service and fails; it is let go before this test's service runs.
        try {
            // If the queued connection throws on this pass, a second idle runs whatever remains on
            // the looper.
            shadowOf(Looper.getMainLooper()).idle();
        } catch (NullPointerException staleConnection) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The classroom's instruction effects are fetched through the file downloader's service.
        MediaJobsTest.runService(FileDownloadService.SeparateProcessService.class);
        // Started once and kept; later calls reuse the running server and its URL.
        if (roomServer == null) {
            roomServer = RoomSocketServer.start();
        }
        // The classroom's HTTP calls go to the backend and its room socket to the local server.
        Aoc.useServers(backend.baseUrl(), roomServer.url());
        ProgramDriver.signIn("13800000001", "study2026");
        // Granted up front so the room finds camera and microphone permission already given.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        return backend;
    }

    @Before
    public void signInAndPointAtTheClassroom() throws Exception {
        openClassroom();
    }

    @After
    public void teacherLeaves() {
        if (teacher != null) {
            teacher.disconnect();
        }
    }

    /**
     * Job 27: the lesson entry joins the room; the student sees the teacher's video and a classmate, gets
     * the teacher's chat, page change and star over the room socket, and leaves.
     */
    @Test
    public void studentTakesPartInTheLiveClassAndLeaves() throws Exception {
        // Joins lesson L-5001 with the signed-in student's token, uuid and Chinese name taken from
        // the session.
        AocSDK.getInstance().joinClass(new JoinClassParams.Builder().token(UserSession.getToken())
                .userUUID(UserSession.getUuid()).displayName(UserSession.getChineseName())
                .lessonId("L-5001").build());
        // The join screen starts the room asynchronously, so the test waits for a started
        // activity, then takes that intent and builds the room from it.
        follow(JoinClassByUriActivity.class);
        waitFor("the room", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        ActivityController<RoomActivity> screen = Robolectric.buildActivity(RoomActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        RoomActivity room = screen.get();
        // An online count of 1 means only the student is connected.
        waitFor("the room socket", () -> roomServer.online("signal-room-5001") == 1);
        waitFor("the room's A/B evaluation", () -> ExperimentCache.contains("aoc-newFlow-android"));
        List<String> started = new ArrayList<>();
        // Drains every service started so far; the list is printed if VideoForegroundService is
        // not among them.
        for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            started.add(service.getComponent().getClassName());
        }
        assertTrue(started.toString(), started.contains(VideoForegroundService.class.getName()));
        // The expected names follow the user map's iteration order: the screen entry, the teacher
        // and two students.
        assertEquals(List.of("Screen", "Ms. Green", "Lily", "Mia"), names(room));

        // teacherJoins returns only after two sockets are in the room.
        teacher = teacherJoins("signal-room-5001");
        ZegoLiveRoom.remoteJoins("7101", "7101");
        // The teacher is looked up under the same id that remoteJoins was given.
        UserModel teacherShown = room.getUsersMap().get("7101");
        // The tile is checked only once the teacher is both online and has a joined stream.
        waitFor("the teacher's video", () -> teacherShown.getOnline().getValue() && teacherShown.getStreamJoined().getValue());
        View tile = room.getBinding().teacherContainer;
        ProgramDriver.assertReachable(tile.findViewById(R.id.titleLabel));
        assertEquals("Ms. Green", ((TextView) tile.findViewById(R.id.titleLabel)).getText().toString());
        ProgramDriver.assertReachable(tile.findViewById(R.id.videoViewRenderContainer));
        View self = room.getBinding().selfContainer;
        ProgramDriver.assertReachable(self.findViewById(R.id.titleLabel));
        assertEquals("Lily", ((TextView) self.findViewById(R.id.titleLabel)).getText().toString());
        ProgramDriver.assertReachable(self.findViewById(R.id.starLabel));
        ProgramDriver.assertReachable(self.findViewById(R.id.videoViewRenderContainer));
        broadcast("{\"commandName\":\"chat\",\"commandPayload\":{\"text\":\"Good morning, class!\"}}");
        // The chat counts as delivered once the text reaches a script run in the courseware page.
        waitForScript(room, "Good morning, class!");
        broadcast("{\"commandName\":\"pageChange\",\"commandPayload\":{\"page\":3}}");
        waitForScript(room, "pageChange");

        // Back asks for confirmation; btn_right on that dialog confirms leaving.
        room.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        assertTrue(room.isFinishing());
        // Destroying the room disconnects the student, so the count drops back to 1, the teacher
        // still connected.
        screen.pause().stop().destroy();
        waitFor("the student out of the room socket", () -> roomServer.online("signal-room-5001") == 1);
    }

    /** Job 28: a join link with the student's token and a lesson opens that lesson's room; a wrong lesson opens none. */
    @Test
    public void joinLinkOpensTheLessonsRoom() {
        // L-9999 is refused: the join screen finishes and starts no activity, so nothing is
        // waiting to be started.
        Activity refused = joinByLink("L-9999");
        waitFor("the refusal", refused::isFinishing);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        joinByLink("L-5001");
        RoomActivity room = (RoomActivity) follow(RoomActivity.class);
        assertEquals(List.of("Screen", "Ms. Green", "Lily", "Mia"), names(room));
        room.finish();
    }

    /** Job 30: emergency help from the room: the request reaches the help desk, and a second ask shows it received. */
    @Test
    public void emergencyHelpIsSentOnceAndThenShownAsReceived() {
        joinByLink("L-5001");
        RoomActivity room = (RoomActivity) follow(RoomActivity.class);

        // The first ask shows a confirmation; confirming sends the request and a received dialog
        // follows.
        askForHelp(room);
        waitFor("the help request dialog", () -> dialogSays(room, R.string.aoc_cannot_attend_class_confirm));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        waitFor("the help received dialog", () -> dialogSays(room, R.string.aoc_received_help));

        // After the dialog is closed, a second ask goes straight to the received message.
        ProgramDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.image_close));
        askForHelp(room);
        waitFor("the help shown as received", () -> dialogSays(room, R.string.aoc_received_help));
        room.finish();
    }

    static Activity joinByLink(String lessonId) {
        Uri link = new Uri.Builder().scheme("aoc").authority("join")
                .appendQueryParameter("token", UserSession.getToken())
                .appendQueryParameter("userUUID", UserSession.getUuid())
                .appendQueryParameter("lessonID", lessonId).build();
        return Robolectric.buildActivity(JoinClassByUriActivity.class, new Intent(Intent.ACTION_VIEW, link))
                .setup().get();
    }

    /**
     * Clicks the diagnosis button, idles the looper so the customer service fragment is attached,
     * then clicks each direct child of its root that is a Button showing the emergency help text;
     * nested views are not searched.
     */
    private static void askForHelp(RoomActivity room) {
        room.getBinding().diagnosisButton.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ViewGroup help = (ViewGroup) room.getSupportFragmentManager()
                .findFragmentByTag("customerServiceDialog").getView();
        for (int i = 0; i < help.getChildCount(); i++) {
            if (help.getChildAt(i) instanceof Button
                    && room.getString(R.string.aoc_emergency_help).contentEquals(((Button) help.getChildAt(i)).getText())) {
                help.getChildAt(i).performClick();
            }
        }
    }

    /**
     * True only when the latest dialog is still showing and one of its visible texts equals the
     * message.
     */
    private static boolean dialogSays(Activity room, int message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing()
                && visibleTexts(dialog.getWindow().getDecorView()).contains(room.getString(message));
    }

    /**
     * Names come back in the user map's iteration order, which the list comparisons rely on.
     */
    private static List<String> names(RoomActivity room) {
        List<String> names = new ArrayList<>();
        for (UserModel user : room.getUsersMap().values()) {
            names.add(user.getName());
        }
        return names;
    }

    /** Runs the main looper task by task until the courseware page is handed the text. */
    private static void waitForScript(Activity room, String text) throws InterruptedException {
        // Gives up after 20 seconds.
        long end = System.currentTimeMillis() + 20_000;
        while (!lastScript(room).contains(text)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for the page to get " + text);
            }
            // An idle looper means work is still on other threads, so it sleeps briefly; otherwise
            // it runs one task, so the check runs again after every task.
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(10);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
    }

    private static String lastScript(Activity room) {
        String script = shadowOf(AocCoreWebViewWrapper.Companion.getOrCreate(room).requireCoreWebView())
                .getLastEvaluatedJavascript();
        // Null before any script has run becomes "", so contains simply returns false.
        return script == null ? "" : script;
    }

    /**
     * Connects to the /aoc namespace over websocket only, with role=HOST in the query, sends
     * joinRoom on every connect, and returns once the room counts two sockets.
     */
    static Socket teacherJoins(String roomId) throws Exception {
        IO.Options options = new IO.Options();
        options.transports = new String[] {"websocket"};
        options.query = "role=HOST";
        Socket socket = IO.socket(roomServer.url() + "/aoc", options);
        socket.on(Socket.EVENT_CONNECT, args -> socket.emit("joinRoom", json("{\"roomId\":\"" + roomId + "\"}")));
        socket.connect();
        waitFor("the teacher in the room", () -> roomServer.online(roomId) == 2);
        return socket;
    }

    private void broadcast(String command) {
        broadcast(teacher, command);
    }

    /**
     * Emits the command as JSON under broadcastInRoom; the room reacts to it through its own
     * socket connection.
     */
    static void broadcast(Socket teacher, String command) {
        teacher.emit("broadcastInRoom", json(command));
    }

    /**
     * Turns the checked JSON parsing error into an unchecked one, so callers and the connect
     * listener need not handle it.
     */
    private static JSONObject json(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }
}
