/*
 * Exercises audio albums, scanned unit listening, video albums and the video player under
 * Robolectric, signed in against a StandInBackend. Setup marks the terms valid, signs in, makes
 * every media source report a TRACK_MS-long track, reports a connected Wi-Fi network and creates
 * MusicService so player screens have a service to bind to. Tests open screens by ARouter route
 * through open, move to the next screen with follow, and tap rows by their visible text, scrolling
 * lists until the text is shown. Playback advances by idling the main looper for TRACK_MS, after
 * which the next item or unit is expected to be playing.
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
import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Environment;
import android.os.IInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alvivel.android.commonlib.activity.VideoPlayActivity;
import com.alvivel.android.library.media.Alo7MediaPlayer;
import com.alvivel.android.library.view.DropDownButton;
import com.alvivel.android.student.activity.AudioAlbumIntroductionActivity;
import com.alvivel.android.student.activity.AudioAlbumListActivity;
import com.alvivel.android.student.activity.AudioItemListActivity;
import com.alvivel.android.student.activity.MainActivity;
import com.alvivel.android.student.activity.ReadingAlbumListActivity;
import com.alvivel.android.student.activity.VideoItemDetailActivity;
import com.alvivel.android.student.activity.VideoItemListActivity;
import com.alvivel.android.student.activity.VideoItemPlayActivity;
import com.alvivel.android.student.activity.WatchingAlbumListActivity;
import com.alvivel.android.student.audio.ListenService;
import com.alvivel.android.student.audio.MusicController;
import com.alvivel.android.student.audio.activity.ListenActivity;
import com.alvivel.android.student.audio.MusicService;
import com.alvivel.android.student.audio.activity.AudioItemDetailActivity;
import com.alvivel.android.student.mine.activity.VisaAddActivity;
import com.alvivel.android.student.util.TermsConfigUtil;

import backendstub.StandInBackend;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ServiceController;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Jobs 46-49: audio albums with background playback, unit listening, video albums and player. */
@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest {

    /** Every file on the stand-in's media/ plays for a minute (Robolectric's media shadow). */
    static final int TRACK_MS = 60_000;

    /**
     * Backend for the current test, used here for its base URL when building expected media
     * addresses.
     */
    private StandInBackend backend;
    /**
     * MusicService created in setup, read for the playing entity id and its last foreground
     * notification.
     */
    private MusicService music;

    @Before
    public void signInWithAPlayer() throws Exception {
        backend = useBackend();
        TermsConfigUtil.markTermsValid();
        signIn("13800000001", "study2026");
        // Every data source reports a duration of TRACK_MS, so idling the looper for that long
        // finishes a track and lets the next one start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(TRACK_MS, 0));
        // Makes ConnectivityManager report a connected Wi-Fi network as the active one.
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Created before any player screen opens, so a later bind to MusicService is answered with
        // this instance.
        music = runService(MusicService.class);
    }

    /** Job 46: an album's free item plays in the background service and the next one follows. */
    @Test
    public void audioAlbumPlaysAFreeItemAndTheNextFollows() {
        Activity albums = open("/global/audio/albums", AudioAlbumListActivity.class);
        tap(albums, "Bedtime Stories");
        Activity items = follow(AudioItemListActivity.class);
        tap(items, "The Sleepy Bear");
        Activity player = follow(AudioItemDetailActivity.class);

        // Playback alone is not enough; the service must report the tapped item's entity id.
        waitFor("the first item playing", () -> MusicController.isPlaying() && "7011".equals(music.getEntityId()));
        ProgramDriver.assertReachable(player.findViewById(R.id.music_multiple));
        // The foreground notification is titled with the album's name, not the item's.
        Notification playing = shadowOf(music).getLastForegroundNotification();
        assertEquals("Bedtime Stories", shadowOf(playing).getContentTitle());
        // Advancing the looper by one full track ends the first item.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TRACK_MS));
        waitFor("the next item playing", () -> MusicController.isPlaying() && "7012".equals(music.getEntityId()));
    }

    /** Job 46: a paid item of an unpaid album leads to the album's introduction with its purchase bar. */
    @Test
    public void audioAlbumPaidItemShowsThePurchasePath() {
        // Opens the album directly by route with its entityId extra, skipping the album list.
        Activity items = open("/global/audio/album", AudioItemListActivity.class, "entityId", "701");
        DropDownButton keywords = items.findViewById(R.id.btn_album_menu);
        waitFor("the keyword menu", keywords::isShown);
        // The first tap opens the keyword menu and checks it; the second closes it again so the
        // album description can be reached.
        ProgramDriver.tap(keywords);
        assertTrue(keywords.isChecked());
        ProgramDriver.tap(keywords);
        ProgramDriver.assertReachable(items.findViewById(R.id.tv_album_describe));
        tap(items, "The Owl's Secret");
        // The started intent is peeked, not removed, so its purchase-bar extra can be checked
        // after follow opens the screen.
        Intent intro = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        follow(AudioAlbumIntroductionActivity.class);
        assertTrue(intro.getBooleanExtra("key_should_show_purchase_bar", false));
        // A null entity id shows the paid item never reached the music service.
        assertEquals(null, music.getEntityId());
    }

    /** Job 47: a scanned unit of a course plays in the listen service, then the course's next unit. */
    @Test
    public void scannedUnitListeningPlaysItsTracksInTurn() {
        // Setup creates only MusicService, so the listen service is created here for this test.
        ListenService listen = runService(ListenService.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // MainActivity is built and set up here; tapping tab_me_layout switches to the tab that
        // holds the scan button.
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_me_layout).performClick();

        // An unknown course is answered with a toast and no listening screen.
        scanUnit(main, "9999", "3305");
        waitFor("the unknown course refused", () -> ShadowToast.getLatestToast() != null);
        scanUnit(main, "201", "3306");
        Activity screen = follow(ListenActivity.class);
        View root = screen.getWindow().getDecorView();
        // Playing is taken as the listen service's state reading 0 while the scanned unit's title
        // is visible.
        waitFor("the scanned unit playing",
                () -> listen.getState() == 0 && visibleTexts(root).contains("Unit 6: The Weather"));
        ProgramDriver.assertReachable(screen.findViewById(R.id.play_speed));
        ProgramDriver.assertReachable(screen.findViewById(R.id.cover_indicator));
        // After one full track the course's next unit is expected, here Unit 5 after the scanned
        // Unit 6.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TRACK_MS));
        waitFor("the course's first unit playing next",
                () -> listen.getState() == 0 && visibleTexts(root).contains("Unit 5: At the Zoo"));

        // The playlist is a DialogFragment tagged "show"; its texts are searched in the dialog's
        // own window, not the activity's.
        ProgramDriver.tap(screen.findViewById(R.id.music_list));
        waitFor("the playlist", () -> {
            androidx.fragment.app.DialogFragment list = (androidx.fragment.app.DialogFragment)
                    ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("show");
            return list != null && list.getDialog() != null
                    && visibleTexts(list.getDialog().getWindow().getDecorView())
                            .containsAll(java.util.List.of("Unit 5: At the Zoo", "Unit 6: The Weather"));
        });
    }

    /**
     * Job 48: the reading albums list theirs (the watching ones apart); a free video plays in the
     * player, a theatre video of an unpaid album shows the purchase mask, whose button offers a visa.
     */
    @Test
    public void videoAlbumsPlayFreeVideosAndOfferPaidOnes() {
        Activity watching = open("/global/video/albums/watching", WatchingAlbumListActivity.class);
        waitFor("the watching albums", () -> visibleTexts(watching.getWindow().getDecorView()).contains("Science for Kids"));
        // The reading album must not appear among the watching albums.
        assertFalse(visibleTexts(watching.getWindow().getDecorView()).contains("Read Along Cartoons"));

        Activity albums = open("/global/video/albums/reading", ReadingAlbumListActivity.class);
        tap(albums, "Read Along Cartoons");
        tap(follow(VideoItemListActivity.class), "A Day at the Farm");
        Alo7MediaPlayer player = follow(VideoItemPlayActivity.class).findViewById(R.id.video_play_media);
        // The player's current URL is the backend base URL plus the video's media path, showing
        // the free video went straight to the player.
        assertEquals(backend.baseUrl() + "media/video/7112.mp4", player.jzDataSource.getCurrentUrl().toString());

        // The reading album list opened earlier is reused for a second album.
        tap(albums, "Little Theatre");
        tap(follow(VideoItemListActivity.class), "Cinderella Act One");
        Activity detail = follow(VideoItemDetailActivity.class);
        waitFor("the purchase mask", () -> detail.findViewById(R.id.require_purchase_mask).isShown());
        detail.findViewById(R.id.btn_subscribe).performClick();
        follow(VisaAddActivity.class);
    }

    /** Job 49: the video player saves its video through the download manager; a blank address closes it. */
    @Test
    public void videoPlayerDownloadsItsVideo() {
        String url = backend.baseUrl() + "media/video/7111.mp4";
        // A sourceUrl of a single space counts as blank: the screen finishes at once.
        Activity blank = open("/singdance/video", VideoPlayActivity.class, "sourceUrl", " ", "support_download", true);
        assertTrue(blank.isFinishing());

        Activity screen = open("/singdance/video", VideoPlayActivity.class, "sourceUrl", url, "support_download", true);
        tap(screen, screen.getString(R.string.save));
        DownloadManager downloads = screen.getSystemService(DownloadManager.class);
        // Exactly one download request is queued by the save tap.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        DownloadManager.Request request = shadowOf(downloads).getRequest(0);
        assertEquals(url, shadowOf(request).getUri().toString());
        // The destination ends in the Movies directory with the file name taken from the URL.
        assertTrue(shadowOf(request).getDestination().getPath().endsWith(Environment.DIRECTORY_MOVIES + "/7111.mp4"));

        // Simulates the download manager finishing; the screen answers with the saved hint toast.
        screen.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        waitFor("the saved hint", () -> screen.getString(R.string.saved_picture_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps the mine tab's scan button; the scanner answers with a course unit's listening code. */
    private static void scanUnit(FragmentActivity main, String courseId, String unitId) {
        // The scan view can be absent until the mine tab is laid out, hence the null check before
        // isShown.
        waitFor("the scan button", () -> main.findViewById(R.id.scan) != null && main.findViewById(R.id.scan).isShown());
        main.findViewById(R.id.scan).performClick();
        // getNextStartedActivity removes the scanner intent, which receiveResult then answers as
        // the scanner's result.
        Intent scanner = shadowOf(main).getNextStartedActivity();
        // The result carries the entity type, the course id under "entity_id" and the unit id
        // under "entityId".
        Intent scanned = new Intent().putExtra("entity_type", "unit.listeningAudio")
                .putExtra("entity_id", courseId).putExtra("entityId", unitId);
        shadowOf(main).receiveResult(scanner, Activity.RESULT_OK, scanned);
    }

    // ---- helpers

    /** Creates the service as the system would and hands its binder to whoever binds to it. */
    static <T extends android.app.Service> T runService(Class<T> type) {
        // Until create() runs, a bind is answered by the placeholder binder below, whose
        // queryLocalInterface asks the service's onBind only when called.
        ServiceController<T> controller = Robolectric.buildService(type);
        Application app = RuntimeEnvironment.getApplication();
        // A bind asked for before the service is created is answered while it is created.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, type), new ComponentName(app, type),
                new Binder() {
                    @Override
                    public IInterface queryLocalInterface(String descriptor) {
                        // Calls onBind at query time, so the lookup reaches the service once the
                        // controller has created it.
                        return controller.get().onBind(null).queryLocalInterface(descriptor);
                    }
                });
        T service = controller.create().get();
        // After creation the service's own binder replaces the placeholder for later binds.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, type),
                new ComponentName(app, type), service.onBind(null));
        return service;
    }

    /** Opens a screen by its route with text or flag extras (name, value, ...), as the program's links do. */
    static Activity open(String route, Class<? extends Activity> screen, Object... extras) {
        Postcard postcard = ARouter.getInstance().build(route);
        // Extras come in name and value pairs: for ("sourceUrl", url, "support_download", true)
        // the first pair goes in as a string and the second as a boolean; an odd count or a value
        // of another type throws.
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Boolean) {
                postcard.withBoolean((String) extras[i], (Boolean) extras[i + 1]);
            } else {
                postcard.withString((String) extras[i], (String) extras[i + 1]);
            }
        }
        // Navigates with the application context; follow then returns the screen that was started.
        postcard.navigation(RuntimeEnvironment.getApplication());
        return follow(screen);
    }

    /** Taps the text with a finger where it is drawn, once the screen shows it, scrolling its lists to it. */
    static void tap(Activity screen, String text) {
        View root = screen.getWindow().getDecorView();
        // Every poll that misses the text scrolls all RecyclerViews, so rows further down are
        // bound by later polls.
        waitFor("\"" + text + "\" on " + screen.getClass().getSimpleName(), () -> {
            if (visibleTexts(root).contains(text)) {
                return true;
            }
            scrollLists(root);
            return false;
        });
        // Taps the first shown TextView with exactly this text, in depth-first order.
        ProgramDriver.tap(findText(root, text));
    }

    private static void scrollLists(View view) {
        if (view instanceof RecyclerView) {
            // Scrolls down by half the list's height; a list with zero height does not move.
            view.scrollBy(0, view.getHeight() / 2);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                scrollLists(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static View findText(View view, String text) {
        // isShown skips hidden views carrying the same text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
