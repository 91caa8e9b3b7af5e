/*
 * Walks the help and feedback screens, starting from the main activity's mine tab: the question
 * list and an answer's votes, the feedback form with its time dialogs and photo picker, system
 * detection, and the tools that upload logs and repair local data. Every path starts at openHelp,
 * and openDetection, openFeedbackForm and openTool branch off the help screen it returns. Results
 * are read from the screens, from the latest toast or dialog, and from backend table snapshots
 * such as feedback_issues, uploads and feedback_faq_votes. Where a fresh row is expected, the
 * tests take the last element of the snapshot.
 */
package com.anyang.android.student;

import static com.anyang.android.student.ProgramDriver.follow;
import static com.anyang.android.student.ProgramDriver.signIn;
import static com.anyang.android.student.ProgramDriver.useBackend;
import static com.anyang.android.student.ProgramDriver.visibleTexts;
import static com.anyang.android.student.ProgramDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.library.web.activity.UniversalWebViewActivity;
import com.alvivel.android.student.App;
import com.alvivel.android.student.activity.MainActivity;
import com.alvivel.android.student.activity.PhotoPreviewActivity;
import com.alvivel.android.student.feedback.activity.FAQActivity;
import com.alvivel.android.student.feedback.activity.FAQDetailActivity;
import com.alvivel.android.student.feedback.activity.FAQFixDataActivity;
import com.alvivel.android.student.feedback.activity.FAQPushLogActivity;
import com.alvivel.android.student.feedback.activity.ProblemCategoryActivity;
import com.alvivel.android.student.feedback.activity.ProblemFeedbackActivity;
import com.alvivel.android.student.feedback.activity.SystemDetectionActivity;
import com.alvivel.android.student.manager.RecommendExerciseManager;
import com.alvivel.android.student.model.RecommendExercise;
import com.alvivel.android.student.util.TermsConfigUtil;
import com.alvivel.android.student.util.UserSession;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.alvivel.logcollector.LogCollector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import backendstub.StandInBackend;
import sessiondata.SessionInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 67 to 70: the FAQ and its votes, feedback with photos, system detection, logs and repair. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackJobsTest {

    /**
     * The one account for every test: signed in before each test and typed into the feedback
     * form's phone field.
     */
    private static final String PHONE = "13800000001";

    private StandInBackend backend;

    @Before
    public void signedIn() throws Exception {
        // Returns the backend whose tables the tests snapshot later.
        backend = ProgramDriver.signedIn(PHONE, "study2026");
    }

    /** Job 67: the mine tab's feedback entry lists the questions; each answer takes one vote. */
    @Test
    public void faqOpensAnAnswerAndTakesTheVote() {
        Activity faq = openHelp();
        // The list counts as loaded once a known question shows. A second title must then be
        // absent from the visible texts.
        waitFor("the questions", () -> visibleTexts(faq.getWindow().getDecorView())
                .contains("Why can't my teacher hear me?"));
        assertFalse(visibleTexts(faq.getWindow().getDecorView()).contains("New year timetable"));

        // viewWithText searches depth-first, so the tap lands on the visible text view itself.
        viewWithText(faq.getWindow().getDecorView(), "How do I join a live lesson?").performClick();
        Activity answer = follow(FAQDetailActivity.class);
        WebView page = answer.findViewById(R.id.web_view);
        // Only the prefix is compared, so anything appended after the answer's address is ignored.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://help.example/faqs/21"));

        // Votes solved, then unsolved. vote() returns the first row for this question and user, so
        // it turns FALSE only if that row itself changes. The table is pinned at 3 rows after both
        // clicks.
        answer.findViewById(R.id.vote_inuse_view).performClick();
        waitFor("the solved vote", () -> vote("21") == Boolean.TRUE);
        answer.findViewById(R.id.vote_unuse_view).performClick();
        waitFor("the vote changed to unsolved", () -> vote("21") == Boolean.FALSE);
        assertEquals(3, backend.snapshot("feedback_faq_votes").size());
    }

    /**
     * Job 68: a feedback under a scene, with its time, description and two photos; an empty
     * description is refused before anything is sent.
     */
    @Test
    public void feedbackWithTwoPhotosReachesTheBackend() throws Exception {
        // The scene is picked by its visible name. The issue sent below records it as scene 2.
        Activity form = openFeedbackForm("Homework");
        // Before anything is typed, the phone and time hints both show.
        assertTrue(visibleTexts(form.getWindow().getDecorView()).containsAll(List.of(
                form.getString(R.string.input_phone_num), form.getString(R.string.select_occured_time))));
        pickTime(form);
        // A time is set but no description is typed, so submitting must raise the description
        // toast as the latest toast.
        ProgramDriver.tap(form.findViewById(R.id.btn_submit));
        assertEquals(form.getString(R.string.fill_problem_description), ShadowToast.getTextOfLatestToast());

        // Two files go through the system picker, and the counter must read the formatted string
        // for 2.
        pickPhotos(form, photo("page1.jpg"), photo("page2.jpg"));
        TextView count = form.findViewById(R.id.tv_pic_count);
        waitFor("two photos", () -> count.getText().toString().equals(form.getString(R.string.feedback_pic_count, 2)));
        form.<EditText>findViewById(R.id.text_box).setText("The listening task does not play.");
        form.<EditText>findViewById(R.id.et_phone).setText(PHONE);
        ProgramDriver.tap(form.findViewById(R.id.btn_submit));

        // The form finishing marks a successful submit. Only then are the toast and the backend
        // read.
        waitFor("the submitted feedback", form::isFinishing);
        assertEquals(form.getString(R.string.submit_success), ShadowToast.getTextOfLatestToast());
        JsonArray issues = backend.snapshot("feedback_issues");
        // The last feedback_issues row is the issue just sent. User 1001 is the signed-in account.
        JsonObject issue = issues.get(issues.size() - 1).getAsJsonObject();
        assertEquals("1001", issue.get("user_id").getAsString());
        assertEquals("2", issue.get("scene").getAsString());
        assertEquals("The listening task does not play.", issue.get("content").getAsString());
        assertEquals(2, issue.getAsJsonArray("images").size());
        // Each image address must match an upload row with a positive size, so every photo was
        // actually uploaded.
        for (JsonElement url : issue.getAsJsonArray("images")) {
            assertTrue(upload(url.getAsString()).get("size").getAsLong() > 0);
        }
    }

    /** The form takes four photos at most: the picker is asked for what is left, then no more. */
    @Test
    public void photoPickerStopsAtFourPhotos() throws Exception {
        Activity form = openFeedbackForm("Live lessons");
        // Three photos plus the add cell make four adapter items.
        pickPhotos(form, photo("a.jpg"), photo("b.jpg"), photo("c.jpg"));
        RecyclerView grid = form.findViewById(R.id.rv_picture);
        waitFor("three photos and the add cell", () -> grid.getAdapter().getItemCount() == 4);

        // With one slot left, the picker request no longer allows multiple selection. Two files
        // are handed back anyway, and the count must stop at 4.
        Intent picker = pickPhotos(form, photo("d.jpg"), photo("e.jpg"));
        assertFalse(picker.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, true));
        TextView count = form.findViewById(R.id.tv_pic_count);
        waitFor("four photos", () -> count.getText().toString().equals(form.getString(R.string.feedback_pic_count, 4)));
        // Four items holding four photos means the add cell is gone once the limit is reached.
        assertEquals(4, grid.getAdapter().getItemCount());

        // Position 3 is now a photo rather than the add cell, so tapping it opens the photo
        // preview.
        tapCell(form, 3);
        follow(PhotoPreviewActivity.class);
    }

    /**
     * Job 69: with camera and microphone allowed, every service answers; the report is uploaded
     * and the classroom service passes the device.
     */
    @Test
    public void systemDetectionPassesAndUploadsItsReport() {
        // Camera and microphone are both granted, so every permission row can pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        Activity detection = openDetection();
        TextView status = detection.findViewById(R.id.tv_detect_status);
        // There are two waits: the status text marks the report as uploaded, then the hint appears
        // with the verdict.
        waitFor("the uploaded report", () -> detection.getString(R.string.detected_complete).contentEquals(status.getText()));
        TextView hint = detection.findViewById(R.id.tooltips_text);
        waitFor("the verdict", hint::isShown);

        assertEquals("Your device is ready for live lessons.", hint.getText().toString());
        // The normal tooltip colour, not the error colour, goes with a passing device.
        assertEquals(detection.getColor(R.color.system_detection_tooltips_text_normal), hint.getCurrentTextColor());
        // No devices button is offered when the device passes.
        assertFalse(detection.findViewById(R.id.tooltips_button).isShown());
        View camera = detection.findViewById(R.id.item_camera_permission);
        // Each row must be reachable and show exactly its two texts, in this order.
        ProgramDriver.assertReachable(camera);
        assertEquals(List.of("Camera", "Allowed"), visibleTexts(camera));
        View account = detection.findViewById(R.id.item_account_api);
        ProgramDriver.assertReachable(account);
        assertEquals(List.of("Account service", "Completed"), visibleTexts(account));
        JsonArray issues = backend.snapshot("feedback_issues");
        JsonObject report = issues.get(issues.size() - 1).getAsJsonObject();
        // The report is the last feedback_issues row, with classify 5. Its content is a JSON
        // string whose networkConnect object holds one entry per service, ten here, and each must
        // equal the success string. The service name is the assertion message.
        assertEquals(5, report.get("classify").getAsInt());
        JsonObject network = JsonParser.parseString(report.get("content").getAsString()).getAsJsonObject()
                .getAsJsonObject("networkConnect");
        assertEquals(10, network.size());
        for (String service : network.keySet()) {
            assertEquals(service, detection.getString(R.string.success), network.get(service).getAsString());
        }
    }

    /** Without the camera the classroom service fails the device and offers the devices page. */
    @Test
    public void systemDetectionFailsWithoutTheCamera() {
        // The microphone is granted and the camera denied, so only the camera check can fail.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        Activity detection = openDetection();
        TextView hint = detection.findViewById(R.id.tooltips_text);
        waitFor("the verdict", hint::isShown);

        assertEquals("Allow the camera so your teacher can see you.", hint.getText().toString());
        // A failing device gets the error colour for the hint.
        assertEquals(detection.getColor(R.color.system_detection_tooltips_text_error), hint.getCurrentTextColor());
        TextView devices = detection.findViewById(R.id.tooltips_button);
        assertEquals("Recommended devices", devices.getText().toString());
        // The devices button opens the web view screen, and the address it loads must start with
        // the devices page.
        devices.performClick();
        Activity page = follow(UniversalWebViewActivity.class);
        assertTrue(shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl()
                .startsWith("https://help.example/devices"));
    }

    /**
     * Job 70: the tools below the questions upload the program's own logs to a pre-signed
     * address, and repair the local data once the user confirms (a cancel leaves it).
     */
    @Test
    public void toolsUploadTheLogsAndRepairTheLocalData() {
        // Started before the wait on the collector's directory. The upload needs at least one log
        // file there.
        App.getInstance().startAnalytics();
        Activity faq = openHelp();
        File logs = new File(LogCollector.getLogFilePath());
        waitFor("the program's logs", () -> logs.listFiles() != null && logs.listFiles().length > 0);
        // openTool scrolls the help list until the named tool shows, then taps it.
        Activity push = openTool(faq, faq.getString(R.string.log_push), FAQPushLogActivity.class);
        push.findViewById(R.id.fix_data_btn).performClick();
        // The push screen finishes when the upload completes, and only then are the toast and the
        // uploads table checked.
        waitFor("the uploaded logs", push::isFinishing);
        assertEquals(push.getString(R.string.log_push_success), ShadowToast.getTextOfLatestToast());
        JsonArray uploads = backend.snapshot("uploads");
        JsonObject zip = uploads.get(uploads.size() - 1).getAsJsonObject();
        assertEquals("ZOOM_LOG", zip.get("type").getAsString());
        // The key must be four, two and two digits joined by dashes, then a slash, the fixed
        // prefix 1001001_ and one or more digits.
        assertTrue(zip.get("key").getAsString().matches("\\d{4}-\\d{2}-\\d{2}/1001001_\\d+"));
        assertTrue(zip.get("size").getAsLong() > 0);

        // A local row is stored first so that the repair has something to clear.
        RecommendExercise exercise = new RecommendExercise();
        exercise.setId("rx-1");
        RecommendExerciseManager.getInstance().createOrUpdate(exercise);
        Activity repair = openTool(faq, faq.getString(R.string.help_feedback_fix_data), FAQFixDataActivity.class);
        repair.findViewById(R.id.fix_data_btn).performClick();
        // The left button cancels, so exactly the one stored row must remain.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
        assertEquals(1, RecommendExerciseManager.getInstance().fetchRecommendExercise().blockingFirst().size());
        repair.findViewById(R.id.fix_data_btn).performClick();
        // The right button confirms. Afterwards the fetch may either fail or return an empty list;
        // onErrorReturnItem turns a failure into an empty list, so both count as cleared.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        waitFor("the repair", repair::isFinishing);
        assertEquals(repair.getString(R.string.help_feedback_fix_data_success), ShadowToast.getTextOfLatestToast());
        assertTrue(RecommendExerciseManager.getInstance().fetchRecommendExercise().onErrorReturnItem(List.of())
                .blockingFirst().isEmpty());
    }

    /** Scrolls the help list to its tools and taps the one named. */
    private static Activity openTool(Activity faq, String name, Class<? extends Activity> tool) {
        // The tools sit at the end of the list, after the questions. Each poll scrolls to the last
        // item again, because the count can grow while the questions load.
        RecyclerView list = faq.findViewById(R.id.help_recyclerview);
        waitFor(name, () -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return visibleTexts(list).contains(name);
        });
        viewWithText(list, name).performClick();
        return follow(tool);
    }

    private Activity openDetection() {
        Activity faq = openHelp();
        // The first bottom button opens system detection. The wait makes sure it is shown before
        // it is tapped.
        View check = faq.findViewById(R.id.bottomview_first);
        waitFor("the system check button", check::isShown);
        check.performClick();
        return follow(SystemDetectionActivity.class);
    }

    private Activity openFeedbackForm(String scene) {
        Activity faq = openHelp();
        // The second bottom button leads to the scene list, and the scene is picked by its visible
        // name.
        View feedback = faq.findViewById(R.id.bottomview_second);
        waitFor("the feedback button", feedback::isShown);
        feedback.performClick();
        Activity scenes = follow(ProblemCategoryActivity.class);
        waitFor("the scenes", () -> visibleTexts(scenes.getWindow().getDecorView()).contains(scene));
        viewWithText(scenes.getWindow().getDecorView(), scene).performClick();
        return follow(ProblemFeedbackActivity.class);
    }

    /** Picks the occurrence time in the date dialog, then the time dialog. */
    private static void pickTime(Activity form) {
        // The time dialog opens only after the date is confirmed, so the test waits for the latest
        // dialog to become a TimePickerDialog before casting it.
        ProgramDriver.tap(form.findViewById(R.id.item_time));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2026, 11, 14);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the time dialog", () -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(18, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Taps the add cell with the photo permissions granted; the system picker (a host) hands back
     * the files. Returns the picker's request.
     */
    private static Intent pickPhotos(Activity form, File... files) {
        // Grants both storage permissions and the newer image permission, passed by its string
        // name, so the add cell's permission check passes whichever of them it asks for.
        shadowOf(form.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, "android.permission.READ_MEDIA_IMAGES");
        RecyclerView grid = form.findViewById(R.id.rv_picture);
        // The add cell is taken to be the last adapter position.
        tapCell(form, grid.getAdapter().getItemCount() - 1);
        Intent[] request = new Intent[1];
        // Each poll pops the next activity started for a result, and any intent that is not a
        // GET_CONTENT request is dropped. The matching request is kept for the reply.
        waitFor("the system picker", () -> {
            ShadowActivity.IntentForResult next = shadowOf(form).getNextStartedActivityForResult();
            request[0] = next == null ? null : next.intent;
            return request[0] != null && Intent.ACTION_GET_CONTENT.equals(request[0].getAction());
        });
        Intent answer = new Intent();
        // The first file seeds the ClipData and the rest are added as items, so at least one file
        // must be passed or files[0] throws.
        ClipData clip = ClipData.newRawUri("photos", Uri.fromFile(files[0]));
        for (int i = 1; i < files.length; i++) {
            clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
        }
        answer.setClipData(clip);
        // Delivers RESULT_OK against the captured request, as the system picker would.
        shadowOf(form).receiveResult(request[0], Activity.RESULT_OK, answer);
        return request[0];
    }

    private static void tapCell(Activity form, int position) {
        RecyclerView grid = form.findViewById(R.id.rv_picture);
        // Waits until the position is bound to a holder, then taps its item view.
        waitFor("cell " + position, () -> grid.findViewHolderForAdapterPosition(position) != null);
        ProgramDriver.tap(grid.findViewHolderForAdapterPosition(position).itemView);
    }

    /** A small JPEG in the device's pictures, as the gallery has it. */
    private static File photo(String name) throws IOException {
        // Written under the app's external Pictures folder, which is created if missing. The image
        // is 64 by 48 and its blue channel is the name length times 20: 'a.jpg' gives 100 and
        // 'page1.jpg' gives 180.
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("Pictures"), name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 120, name.length() * 20));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * Finds the upload row whose access_url equals the address. An AssertionError makes a missing
     * upload fail the test.
     */
    private JsonObject upload(String accessUrl) {
        for (JsonElement e : backend.snapshot("uploads")) {
            if (accessUrl.equals(e.getAsJsonObject().get("access_url").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("Not uploaded: " + accessUrl);
    }

    private Activity openHelp() {
        // Every call builds and starts a new main activity, switches to the mine tab and waits for
        // the feedback entry before tapping it.
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_me_layout).performClick();
        View entry = main.findViewById(R.id.menu_feedback);
        waitFor("the mine tab's menu", entry::isShown);
        entry.performClick();
        return follow(FAQActivity.class);
    }

    /** The signed-in student's vote on the question; null for none. */
    private Boolean vote(String faqId) {
        // Returns the useful flag of the first row matching both the question and user 1001.
        for (JsonElement e : backend.snapshot("feedback_faq_votes")) {
            JsonObject v = e.getAsJsonObject();
            if (faqId.equals(v.get("faq_id").getAsString()) && "1001".equals(v.get("user_id").getAsString())) {
                return v.get("useful").getAsBoolean();
            }
        }
        return null;
    }

    /** The visible text view showing the text, to tap it as a user does; fails when none does. */
    private static View viewWithText(View root, String text) {
        // Searches depth-first and skips subtrees that are not VISIBLE. A miss under one child
        // throws AssertionError, which the loop catches so it can try the next sibling, so the
        // error escapes only when nothing below matches.
        if (root.getVisibility() == View.VISIBLE && root instanceof TextView
                && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup && root.getVisibility() == View.VISIBLE) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                try {
                    return viewWithText(group.getChildAt(i), text);
                } catch (AssertionError notHere) {
                    // look on
                }
            }
        }
        throw new AssertionError("No view shows \"" + text + "\"");
    }
}
