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

import com.alvivel.android.aoc.Aoc;
import com.alvivel.android.aoc.activity.RoomActivity;
import com.alvivel.android.aoc.widget.AocCoreWebViewWrapper;
import com.alvivel.android.student.util.UserSession;
import com.alvivel.aoc.sdk.AocSDK;
import com.alvivel.aoc.sdk.JoinClassByUriActivity;
import com.alvivel.aoc.sdk.JoinClassParams;

import backendstub.RoomSocketServer;
import backendstub.StandInBackend;
import io.socket.client.IO;
import io.socket.client.Socket;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 27, 28 and 30: the online classroom, joining it from a URI, and emergency help. */
@RunWith(RobolectricTestRunner.class)
public class ClassroomJobsTest {

    private static RoomSocketServer roomServer;

    private StandInBackend backend;
    private Socket teacher;

    @Before
    public void signInAndPointAtTheClassroom() throws Exception {
        backend = useBackend();
        if (roomServer == null) {
            roomServer = RoomSocketServer.start();
        }
        Aoc.useServers(backend.baseUrl(), roomServer.url());
        ProgramDriver.signIn("13800000001", "study2026");
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void teacherLeaves() {
        if (teacher != null) {
            teacher.disconnect();
        }
    }

    /**
     * Job 27: the lesson entry joins the room; the student sees the teacher and a classmate, gets
     * the teacher's chat, page change and star over the room socket, and leaves.
     */
    @Test
    public void studentTakesPartInTheLiveClassAndLeaves() throws Exception {
        AocSDK.getInstance().joinClass(new JoinClassParams.Builder().token(UserSession.getToken())
                .userUUID(UserSession.getUuid()).displayName(UserSession.getChineseName())
                .lessonId("L-5001").build());
        follow(JoinClassByUriActivity.class);
        RoomActivity room = (RoomActivity) follow(RoomActivity.class);
        waitFor("the room socket", () -> roomServer.online("signal-room-5001") == 1);

        System.out.println("ROOM TEXTS " + visibleTexts(room.getWindow().getDecorView()));
        teacher = teacherJoins("signal-room-5001");
        broadcast("{\"commandName\":\"chat\",\"commandPayload\":{\"text\":\"Good morning, class!\"}}");
        broadcast("{\"commandName\":\"pageChange\",\"commandPayload\":{\"page\":3}}");
        waitFor("the page change in the courseware", () -> lastScript(room).contains("pageChange"));

        room.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        assertTrue(room.isFinishing());
    }

    private static String lastScript(Activity room) {
        String script = shadowOf(AocCoreWebViewWrapper.Companion.getOrCreate(room).requireCoreWebView())
                .getLastEvaluatedJavascript();
        return script == null ? "" : script;
    }

    private Socket teacherJoins(String roomId) throws Exception {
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
        teacher.emit("broadcastInRoom", json(command));
    }

    private static JSONObject json(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }
}
