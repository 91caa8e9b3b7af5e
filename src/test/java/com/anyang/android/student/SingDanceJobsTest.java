package com.anyang.android.student;

import static com.anyang.android.student.MediaJobsTest.open;
import static com.anyang.android.student.MediaJobsTest.tap;
import static com.anyang.android.student.ProgramDriver.follow;
import static com.anyang.android.student.ProgramDriver.signIn;
import static com.anyang.android.student.ProgramDriver.useBackend;
import static com.anyang.android.student.ProgramDriver.visibleTexts;
import static com.anyang.android.student.ProgramDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backendstub.StandInBackend;
import com.alvivel.android.quavanix.activity.QuavaNixEntryActivity;
import com.alvivel.android.quavanix.activity.QuavaNixRankActivity;
import com.alvivel.android.quavanix.activity.QuavaNixRecordingActivity;
import com.alvivel.android.quavanix.activity.QuavaNixVideoListActivity;
import com.alvivel.android.quavanix.activity.QuavaNixWorkPreviewActivity;
import com.alvivel.android.quavanix.activity.SingingDancingActivity;
import com.alvivel.android.library.view.AudioGridItem;
import com.alvivel.android.student.util.TermsConfigUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/** Job 54: the sing-dance show, its works and likes, its ranking. */
@RunWith(RobolectricTestRunner.class)
public class SingDanceJobsTest {

    private StandInBackend backend;

    @Before
    public void signedIn() throws Exception {
        backend = useBackend();
        // Done in setup, before any screen opens.
        TermsConfigUtil.markTermsValid();
    }

    /**
     * The show lists its works, most liked first, under its top work (ranked first); a like on
     * another's work counts once; the ranking shows the student's place; a work recorded along
     * with one of the show's videos uploads its cover and video, publishes and joins the list; the
     * sing-dance page lists the videos.
     */
    @Test
    public void theShowListsItsWorksTakesALikeAndRanksThem() {
        signIn("13800000001", "study2026");
        Activity show = open("/quavanix/home", QuavaNixEntryActivity.class);
        View root = show.getWindow().getDecorView();
        waitFor("the show's works", () -> visibleTexts(root).contains("Shake It Out"));
        waitFor("the top work's place", () -> visibleTexts(root).contains(show.getString(R.string.center_show_ranking, "1")));
        // Finds the like button of the first grid item whose visible texts include this title.
        View like = likeOf(root, "Shake It Out");
        ProgramDriver.tap(like);
        // The first tap should raise the shown count to 2.
        waitFor("the like counted", () -> "2".equals(((TextView) like).getText().toString()));
        // A second tap on the same work must leave both the label and the backend's liked_by list
        // at 2.
        ProgramDriver.tap(like);
        assertEquals("2", ((TextView) like).getText().toString());
        assertEquals(2, likes("8102"));

        ProgramDriver.tap(show.findViewById(R.id.iv_ranking));
        Activity rank = follow(QuavaNixRankActivity.class);
        String twoLikes = rank.getString(R.string.praise_count, "2");
        // The ranking row must show the work together with its formatted like count.
        waitFor("the student's place", () -> visibleTexts(rank.getWindow().getDecorView())
                .containsAll(Arrays.asList("Shake It Out", twoLikes)));
        ProgramDriver.assertReachable(rank.findViewById(R.id.share_view));
        RecyclerView ranked = rank.findViewById(R.id.recycler_view);
        // Each poll scrolls to position 1 so that the row is bound before its texts are read.
        waitFor("the ranked works under it", () -> {
            ranked.scrollToPosition(1);
            return visibleTexts(ranked).contains("Mia");
        });
        rank.finish();

        DubbingJobsTest.readyToDub(backend);
        // The row count before recording, used to expect exactly one more row afterwards.
        int shown = worksListed(show);
        ProgramDriver.tap(show.findViewById(R.id.btn_start_record));
        tap(follow(QuavaNixVideoListActivity.class), "Head and Shoulders");
        Activity recording = follow(QuavaNixRecordingActivity.class);
        recordAWork(recording);
        ProgramDriver.tap(recording.findViewById(R.id.btn_publish));
        follow(QuavaNixWorkPreviewActivity.class);
        // The newest dancing_works row should hold the first upload's access_url as its cover and
        // the second upload's as its media, so the cover must be uploaded before the video.
        JsonObject work = DubbingJobsTest.newest(backend, "dancing_works");
        JsonArray uploads = backend.snapshot("uploads");
        assertEquals(Arrays.asList(uploads.get(0).getAsJsonObject().get("access_url"), uploads.get(1).getAsJsonObject().get("access_url")),
                Arrays.asList(work.get("cover_url"), work.get("media_url")));

        // Opened again so that the list loads afresh and includes the published work.
        Activity again = open("/quavanix/home", QuavaNixEntryActivity.class);
        waitFor("the new work in the show", () -> worksListed(again) == shown + 1);
        HomeJobsTest.assertEndFooter(again.findViewById(R.id.rv_center_show_list));

        View songs = open("/quavanix//singdance", SingingDancingActivity.class).getWindow().getDecorView();
        waitFor("the songs to sing and dance to", () -> visibleTexts(songs).containsAll(Arrays.asList("Head and Shoulders", "Shake It Out")));
        HomeJobsTest.assertEndFooter(songs.findViewById(R.id.rv_singing_dancing));
    }

    /**
     * Sings along with the video in front of the phone's one camera: the camera's picture comes
     * up, the recording runs until the video ends, and the phone's recorder leaves its video file,
     * whose picture becomes the work's cover.
     */
    private static void recordAWork(Activity recording) {
        Application app = RuntimeEnvironment.getApplication();
        // One front camera at id 0, plus a high-quality profile for it: 5 s, MPEG-4/H.264 at
        // 2,000,000 bit/s, 30 fps, 480x360, and AAC at 96,000 bit/s, 44,100 Hz, one channel.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH, ShadowCamcorderProfile.createProfile(
                5, CamcorderProfile.QUALITY_HIGH, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264,
                2_000_000, 30, 480, 360, MediaRecorder.AudioEncoder.AAC, 96_000, 44100, 1));
        View goToRecord = recording.findViewById(R.id.btn_goto_record);
        waitFor("the video to sing along with", goToRecord::isShown);
        ProgramDriver.tap(goToRecord);
        TextureView camera = recording.findViewById(R.id.texture_view_camera_preview);
        // The listener is called directly to report a 360 wide by 480 high surface as ready for
        // the camera preview.
        camera.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 360, 480);
        ProgramDriver.tap(recording.findViewById(R.id.btn_start_record));
        waitFor("the recording", recording.findViewById(R.id.recording_progress)::isShown);
        // The file the recording is expected to leave behind; 2048 zero bytes are enough for it to
        // exist.
        File video = new File(app.getFilesDir(), "quavanix/work.mp4");
        try {
            Files.write(video.toPath(), new byte[2048]);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // The duration is 5000 ms, and the frame is placed at 2,500,000 µs, which is 2.5 s, the
        // midpoint of that duration, from which the cover is taken.
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "480");
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        ShadowMediaMetadataRetriever.addFrame(video.getAbsolutePath(), 2_500_000, Bitmap.createBitmap(480, 360, Bitmap.Config.ARGB_8888));
        // The publish button appears only once the recording has finished.
        waitFor("the work recorded", recording.findViewById(R.id.btn_publish)::isShown);
    }

    /** How many rows the show's list holds. */
    private static int worksListed(Activity show) {
        // Counts every row the adapter reports.
        return ((RecyclerView) show.findViewById(R.id.rv_center_show_list)).getAdapter().getItemCount();
    }

    /** The like button of the first listed work of that title. */
    static View likeOf(View view, String title) {
        // Depth-first in child order: a matching AudioGridItem returns its own like view without
        // searching deeper, and null means no match anywhere below.
        if (view instanceof AudioGridItem && visibleTexts(view).contains(title)) {
            return view.findViewById(R.id.tv_audio_grid_like);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = likeOf(((ViewGroup) view).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private int likes(String workId) {
        // Scans the dancing_works table for the id, compared as a string, and returns the size of
        // that work's liked_by array; an unknown id fails the test.
        for (JsonElement w : backend.snapshot("dancing_works")) {
            JsonObject work = w.getAsJsonObject();
            if (workId.equals(work.get("id").getAsString())) {
                return work.getAsJsonArray("liked_by").size();
            }
        }
        throw new AssertionError("No work " + workId);
    }
}
