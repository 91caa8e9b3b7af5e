package com.anyang.android.student;

import static com.anyang.android.student.MediaJobsTest.open;
import static com.anyang.android.student.MediaJobsTest.tap;
import static com.anyang.android.student.ProgramDriver.follow;
import static com.anyang.android.student.ProgramDriver.settle;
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
import android.app.Application;
import android.media.AudioRecord;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import backendstub.StandInBackend;
import com.alvivel.android.alo7share.platform.WeChatSessionPlatform;
import com.alvivel.android.dubbing.activity.AlbumVideoListActivity;
import com.alvivel.android.dubbing.activity.DubbingActivity;
import com.alvivel.android.dubbing.activity.DubbingShowListActivity;
import com.alvivel.android.dubbing.activity.DubbingVideoDetailActivity;
import com.alvivel.android.commonlib.report.ReportPickerFragment;
import com.alvivel.android.dubbing.activity.DubbingWorkDetailActivity;
import com.alvivel.android.dubbing.activity.DubbingWorkListActivity;
import com.alvivel.android.dubbing.activity.DubbingWorkPreviewActivity;
import com.alvivel.android.dubbing.activity.DubbingWorkShareActivity;
import com.alvivel.android.dubbing.sign.DubbingSignActivity;
import com.alvivel.android.dubbing.sign.DubbingSignRankingActivity;
import com.alvivel.android.dubbing.starshow.StarShowAlbumListActivity;
import com.alvivel.android.dubbing.starshow.StarShowDubbingActivity;
import com.alvivel.android.dubbing.starshow.StarShowVideoAlbumActivity;
import com.alvivel.android.dubbing.starshow.StarShowVideoDetailActivity;
import com.alvivel.android.dubbing.starshow.StarShowWorkListActivity;
import com.alvivel.android.dubbing.starshow.StarShowWorkPreviewActivity;
import com.alvivel.android.dubbing.starshow.StarShowWorkShareActivity;
import com.alvivel.android.library.downloader.MultiFileDownloader;
import com.alvivel.android.student.util.TermsConfigUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import router.RouterHelper;
import storage.DubbingStorage;
import wechathost.WeChatApp;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

/** Jobs 50-53: dubbing a clip, the works and their details, the check-in campaign, star-show dubbing. */
@RunWith(RobolectricTestRunner.class)
public class DubbingJobsTest {

    /**
     * Backend handle used to read back uploads, works and reports.
     */
    private StandInBackend backend;
    /**
     * The WeChat API that the platform singleton held before the test, saved so a swapped-in fake
     * can be undone.
     */
    private IWXAPI weChat;

    @Before
    public void signedIn() throws Exception {
        backend = useBackend();
        TermsConfigUtil.markTermsValid();
        signIn("13800000001", "study2026");
        // Saved after sign-in, so it is the API the app itself set up.
        weChat = WeChatSessionPlatform.getInstance().mWxApi;
    }

    /** The WeChat app a test put on the phone is taken away again. */
    @After
    public void weChatAsItWas() {
        // Restores the singleton's API, because the platform object outlives a single test.
        WeChatSessionPlatform.getInstance().mWxApi = weChat;
    }

    /**
     * Job 50: a clip's detail downloads its files; each of its two lines is recorded on the
     * dubbing screen, the preview uploads the merged recording to its pre-signed address and
     * publishes the work, which the share screen sends to WeChat and my works then list.
     */
    @Test
    public void dubAClipPublishAndShareIt() {
        readyToDub(backend);
        Activity dubbing = startDubbing(open("/dubbing/item", DubbingVideoDetailActivity.class, "entityId", "501"), DubbingActivity.class);
        dubLines(dubbing, "Look, it is snowing!", "Let us build a snowman.");
        tap(dubbing, dubbing.getString(R.string.dubbing_preview_btn_text));
        follow(DubbingWorkPreviewActivity.class).findViewById(R.id.preview_publish).performClick();

        Activity share = follow(DubbingWorkShareActivity.class);
        // Fake WeChat app that records every request sent to it, so the share can be checked
        // without the real app.
        WeChatApp phone = new WeChatApp(RuntimeEnvironment.getApplication(), "wx-open-1001");
        WeChatSessionPlatform.getInstance().mWxApi = phone;
        share.findViewById(R.id.we_chat).performClick();
        waitFor("the work shared", () -> phone.requests().size() == 1);
        // The first upload row is the merged recording that the preview sent to its pre-signed
        // address.
        JsonObject upload = backend.snapshot("uploads").get(0).getAsJsonObject();
        JsonObject work = newest(backend, "dubbing_works");
        assertEquals("released", work.get("status").getAsString());
        // The published work must point at the very address the upload was stored under.
        assertEquals(upload.get("access_url"), work.get("voice_track_url"));
        assertTrue(upload.get("size").getAsInt() > 44);
        // The web page shared to WeChat is the work's own share page, built from the new work's
        // id.
        assertEquals("https://share.example/works/" + work.get("id").getAsString(),
                ((WXWebpageObject) ((SendMessageToWX.Req) phone.requests().get(0)).message.mediaObject).webpageUrl);

        Activity mine = open("/dubbing/mine", DubbingWorkListActivity.class);
        // The list must show "Snow Day" exactly twice once the new work is listed.
        waitFor("the new work among mine", () -> Collections.frequency(visibleTexts(mine.getWindow().getDecorView()), "Snow Day") == 2);
    }

    /**
     * Job 51: my works list with their likes (a saved one offers publishing); an album's works
     * open their detail, where a like counts once and the work is reported for a reason picked.
     */
    @Test
    public void myWorksAndAnAlbumWorkLikedOnce() {
        readyToDub(backend);
        Activity mine = open("/dubbing/mine", DubbingWorkListActivity.class);
        View list = mine.getWindow().getDecorView();
        waitFor("my works", () -> visibleTexts(list).contains("Snow Day") && visibleTexts(list).contains("At the Zoo")
                && visibleTexts(list).contains("Likes: 12"));
        // The list ends with its end footer, so all of the student's works were loaded.
        HomeJobsTest.assertEndFooter(mine.findViewById(R.id.video_grid_list));

        Activity album = open("/dubbing/worklist", DubbingShowListActivity.class, "entityId", "recommend_works");
        waitFor("the album's works", () -> visibleTexts(album.getWindow().getDecorView()).containsAll(Arrays.asList("2 works", "The Lost Kitten")));
        // The album's title and work count must be reachable on screen.
        for (int id : new int[] {R.id.list_title, R.id.video_number}) {
            ProgramDriver.assertReachable(album.findViewById(id));
        }
        ProgramDriver.assertReachable(((RecyclerView) album.findViewById(R.id.video_grid_list)).getChildAt(1));
        tap(album, "Snow Day");
        Activity detail = follow(DubbingWorkDetailActivity.class);
        waitFor("the work's likes", () -> detail.findViewById(R.id.like_button) != null
                && "12".contentEquals(((CheckBox) detail.findViewById(R.id.like_button)).getText()));
        CheckBox like = detail.findViewById(R.id.like_button);

        // The like raises the count from 12 to 13 and makes the box unclickable, so a second tap
        // cannot count again.
        like.performClick();
        waitFor("the like counted", () -> "13".contentEquals(like.getText()));
        assertFalse(like.isClickable());

        // The work's files, its own voice track last, are at hand: dubbing is offered; the work is
        // reported with a reason picked.
        View start = ((View) detail.findViewById(R.id.btn_left).getParent()).findViewById(R.id.btn_right);
        waitFor("dubbing offered", start::isEnabled);
        detail.findViewById(R.id.top_right_icon).performClick();
        // The top-right icon opens a popup whose report entry opens the reason picker sheet.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_report).performClick();
        FragmentManager sheets = ((FragmentActivity) detail).getSupportFragmentManager();
        String sheet = ReportPickerFragment.class.getName();
        // Waits until the sheet's list has laid out all four of its rows before any is clicked.
        waitFor("the reasons", () -> sheets.findFragmentByTag(sheet) != null
                && ((RecyclerView) sheets.findFragmentByTag(sheet).getView()).getChildCount() == 4);
        RecyclerView reasons = (RecyclerView) sheets.findFragmentByTag(sheet).getView();
        reasons.getChildAt(1).performClick();
        reasons.getChildAt(reasons.getChildCount() - 1).performClick();
        waitFor("the work reported", () -> backend.snapshot("work_reports").toString().contains("\"reason\":\"Copyright\""));
    }

    /**
     * Job 52: the running check-in campaign shows the student's check-in days and its ranking, and
     * its button leads to the album's clips to dub.
     */
    @Test
    public void checkInCampaignShowsDaysAndRanking() {
        Activity campaign = open("/punchactivity/dubbing", DubbingSignActivity.class, "entityId", "61");
        View page = campaign.getWindow().getDecorView();
        waitFor("the check-in days", () -> visibleTexts(page).contains("Days checked in: 1"));

        // The check-in progress bar must be reachable on the campaign page.
        ProgramDriver.assertReachable(campaign.findViewById(R.id.dubbing_sign_progress_bar));
        ProgramDriver.tap(campaign.findViewById(R.id.iv_ranking));
        Activity ranking = follow(DubbingSignRankingActivity.class);
        View board = ranking.getWindow().getDecorView();
        // The ranking shows the student's place as 2 and both work names, formatted by the app's
        // own strings.
        waitFor("my place in the ranking", () -> visibleTexts(board).contains(ranking.getString(R.string.dubbing_sign_rank, "2"))
                && visibleTexts(board).contains(ranking.getString(R.string.dubbing_work_name, "At the Zoo"))
                && visibleTexts(board).contains(ranking.getString(R.string.dubbing_work_name, "The Lost Kitten")));
        HomeJobsTest.assertEndFooter(ranking.findViewById(R.id.recycler_view));

        RecyclerView places = ranking.findViewById(R.id.recycler_view);
        // Both the first row's avatar and the third row's work name must be reachable.
        ProgramDriver.assertReachable(places.getChildAt(0).findViewById(R.id.avatar_view));
        ProgramDriver.assertReachable(places.getChildAt(2).findViewById(R.id.tv_work_name));
        Button checkIn = campaign.findViewById(R.id.btn_sign);
        assertTrue(checkIn.isEnabled());
        ProgramDriver.tap(checkIn);
        follow(AlbumVideoListActivity.class);
        // The campaign's clip list must also end with its footer.
        HomeJobsTest.assertEndFooter(campaign.findViewById(R.id.recycler_view));
    }

    /**
     * Job 53: the star show's albums of the student's level (opened by the show's link) lead to a
     * clip, whose lines are dubbed with a voice for 0.7 s each and scored by how much of each line
     * was spoken (70 and 64); the preview shows their mean, publishes the work and my works of that
     * star show (opened by their link) list it, and only that show's works: the student's other
     * works, of the same clip or a check-in, are not among them.
     */
    @Test
    public void starShowDubbingScoredAndPublished() {
        readyToDub(backend);
        // Holds one source per AudioRecord, so each new recording gets a fresh voice(700) whose
        // sample count starts at 0 and plays 0.7 s of tone again.
        Map<AudioRecord, ShadowAudioRecord.AudioRecordSource> microphone = new ConcurrentHashMap<>();
        ShadowAudioRecord.setSourceProvider(record -> microphone.computeIfAbsent(record, r -> voice(700)));
        // Opens the albums through the show's link with its entity id 65, as an outside link
        // would.
        RouterHelper.navigate(RuntimeEnvironment.getApplication(), Uri.parse("/dubbing/starshow/albums?entityId=65"));
        Activity albums = follow(StarShowAlbumListActivity.class);
        tap(albums, "Starter stars");
        ProgramDriver.assertReachable(albums.findViewById(R.id.tv_type));
        HomeJobsTest.assertEndFooter(albums.findViewById(R.id.recycler_view));
        tap(follow(StarShowVideoAlbumActivity.class), "Snow Day");
        Activity dubbing = startDubbing(follow(StarShowVideoDetailActivity.class), StarShowDubbingActivity.class);
        RecyclerView list = dubbing.findViewById(R.id.subtitle_recyclerview);
        dubLines(dubbing, "Look, it is snowing!");
        // The first line scores 70 after being spoken for 0.7 s.
        waitFor("the first line's score", () -> "70".contentEquals(
                ((TextView) card(list, "Look, it is snowing!").findViewById(R.id.recorded_audio_score)).getText()));
        dubLines(dubbing, "Let us build a snowman.");
        waitFor("the second line's score", () -> "64".contentEquals(
                ((TextView) card(list, "Let us build a snowman.").findViewById(R.id.recorded_audio_score)).getText()));

        tap(dubbing, dubbing.getString(R.string.dubbing_preview_btn_text));
        Activity preview = follow(StarShowWorkPreviewActivity.class);
        // The preview shows the mean of the two line scores: (70 + 64) / 2 = 67.
        waitFor("the work's score", () -> visibleTexts(preview.getWindow().getDecorView())
                .contains(preview.getString(R.string.dubbing_work_score, "67")));
        preview.findViewById(R.id.dubbing_submit).performClick();
        follow(StarShowWorkShareActivity.class);
        JsonObject work = newest(backend, "dubbing_works");
        // The new work is released, belongs to show 65 from the link, and carries the mean score
        // 67.
        assertEquals(Arrays.asList("released", "65", "67"), Arrays.asList(work.get("status").getAsString(),
                work.get("source_id").getAsString(), work.get("score").getAsString()));

        RouterHelper.navigate(RuntimeEnvironment.getApplication(), Uri.parse("/dubbing/starshow/mine?sourceId=65"));
        Activity mine = follow(StarShowWorkListActivity.class);
        // Waits until exactly one "Snow Day" shows, then lets the list settle and counts again, so
        // a page that loads late with another work would still fail the check.
        waitFor("the new work alone among mine", () -> Collections.frequency(visibleTexts(mine.getWindow().getDecorView()), "Snow Day") == 1);
        settle("the list");
        assertEquals(1, Collections.frequency(visibleTexts(mine.getWindow().getDecorView()), "Snow Day"));
        assertFalse(visibleTexts(mine.getWindow().getDecorView()).contains("At the Zoo"));
    }

    /** What a microphone hears in one recording: a 440 Hz voice for its first ms, then silence. */
    static ShadowAudioRecord.AudioRecordSource voice(int ms) {
        // The sample counter sits in a one-element array so the anonymous source can advance it,
        // and it keeps counting across reads of the same recording.
        int[] sample = {0};
        return new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Writes one 16-bit sample per two bytes; i + 1 < size leaves a trailing odd byte
                // unwritten.
                for (int i = 0; i + 1 < size; i += 2, sample[0]++) {
                    // At 44100 samples a second, ms = 700 gives 44100 * 700 / 1000 = 30870 samples
                    // of sine at amplitude 10000; every later sample is 0.
                    short s = sample[0] < 44100 * ms / 1000 ? (short) (10000 * Math.sin(2 * Math.PI * 440 * sample[0] / 44100)) : 0;
                    // Low byte first, then the high byte, giving little-endian 16-bit PCM.
                    data[offset + i] = (byte) s;
                    data[offset + i + 1] = (byte) (s >> 8);
                }
                // Reports the whole requested size as read, so a read never comes up short.
                return size;
            }
        };
    }

    /**
     * A phone on WiFi whose microphone may be used, and whose media shadows play the videos and
     * read the downloaded clips' length (5 s).
     */
    static void readyToDub(StandInBackend backend) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Every video played is reported as 5000 ms long.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        for (String clip : new String[] {"snow-day", "zoo"}) {
            // Works out the local file each clip is downloaded to, using the downloader's own path
            // rule, so the duration metadata below is keyed to the path the app reads.
            String file = MultiFileDownloader.getLocalPath(backend.baseUrl() + "media/dubbing/" + clip + ".mp4",
                    DubbingStorage.getDirPath(app));
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(Uri.fromFile(new File(file)).toString()),
                    MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        }
        // Sets the active network to a connected WiFi network.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
    }

    /** Waits for the clip's files on its detail and starts dubbing; the dubbing screen's guide is tapped through. */
    static Activity startDubbing(Activity detail, Class<? extends Activity> dubbingScreen) {
        View start = detail.findViewById(R.id.btn_start_dubbing);
        // The start button turns enabled only once the clip's files are downloaded.
        waitFor("the clip's files", start::isEnabled);
        ProgramDriver.tap(start);
        Activity dubbing = follow(dubbingScreen);
        // The guide has two pages, and each one is shown as a mask image that must be tapped away.
        for (int page = 0; page < 2; page++) {
            waitFor("the guide", () -> dubbing.getWindow().getDecorView().findViewById(R.id.mask_image) != null);
            ProgramDriver.tap(dubbing.getWindow().getDecorView().findViewById(R.id.mask_image));
        }
        // Checks that the guide is gone and the title bar's back button is reachable again.
        ProgramDriver.assertReachable(dubbing.findViewById(R.id.lib_title_left_layout));
        return dubbing;
    }

    /** Taps each line's card to make it the current one and records it. */
    static void dubLines(Activity dubbing, String... lines) {
        RecyclerView list = dubbing.findViewById(R.id.subtitle_recyclerview);
        for (String line : lines) {
            // Tapping the line's text makes its card the current one, which shows its recording
            // controls.
            tap(dubbing, line);
            waitFor("the line to record", () -> card(list, line).findViewById(R.id.dubbing_bottom_layout).isShown());
            ProgramDriver.tap(card(list, line).findViewById(R.id.record_audio));
            // The line counts as recorded once its completion indicator shows.
            waitFor("the line recorded", () -> card(list, line).findViewById(R.id.dubbing_complete_indicator).isShown());
        }
    }

    /** The row a table got last. */
    static JsonObject newest(StandInBackend backend, String table) {
        JsonArray rows = backend.snapshot(table);
        // Takes the last element of the snapshot; an empty table makes this throw an index error.
        return rows.get(rows.size() - 1).getAsJsonObject();
    }

    /** The card of a subtitle line on the dubbing screen. */
    static View card(RecyclerView lines, String line) {
        // Only the children currently attached to the RecyclerView are searched, so a line
        // scrolled off screen is not found.
        for (int i = 0; i < lines.getChildCount(); i++) {
            TextView text = lines.getChildAt(i).findViewById(R.id.foreign_subtitle);
            if (text != null && line.contentEquals(text.getText())) {
                return lines.getChildAt(i);
            }
        }
        throw new AssertionError("No card shows " + line);
    }
}
