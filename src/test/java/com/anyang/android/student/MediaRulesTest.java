package com.anyang.android.student;

import static com.anyang.android.student.MediaJobsTest.TRACK_MS;
import static com.anyang.android.student.MediaJobsTest.open;
import static com.anyang.android.student.MediaJobsTest.runService;
import static com.anyang.android.student.MediaJobsTest.tap;
import static com.anyang.android.student.ProgramDriver.follow;
import static com.anyang.android.student.ProgramDriver.signIn;
import static com.anyang.android.student.ProgramDriver.useBackend;
import static com.anyang.android.student.ProgramDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alvivel.android.student.activity.AudioAlbumIntroductionActivity;
import com.alvivel.android.student.activity.AudioItemListActivity;
import com.alvivel.android.student.audio.MusicController;
import com.alvivel.android.student.audio.MusicRepeatMode;
import com.alvivel.android.student.audio.MusicService;
import com.alvivel.android.student.audio.activity.AudioItemDetailActivity;
import com.alvivel.android.student.helper.ApiServiceFactory;
import com.alvivel.android.student.model.MediaAlbum;
import com.alvivel.android.student.util.TermsConfigUtil;

import java.time.Duration;

import backendstub.StandInBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The rules the audio jobs rest on: the music service's playlist (unpaid items skipped, wrapping
 * both ways), its repeat modes, and the album's paid flag deciding between playing and buying.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaRulesTest {

    private MusicService music;

    @Before
    public void aPlayer() throws Exception {
        useBackend();
        TermsConfigUtil.markTermsValid();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(TRACK_MS, 0));
        music = runService(MusicService.class);
        // The activities bind to the service; here the controller is handed it as a binding would.
        MusicController.service = music;
    }

    /** Next skips the unpaid third item and wraps to the first; previous from the first wraps to the second. */
    @Test
    public void playlistSkipsUnpaidItemsAndWraps() {
        signIn("13800000001", "study2026");
        playAlbum("701", 1);
        playing("7012");

        MusicController.playNext();
        playing("7011");
        MusicController.playPrevious();
        playing("7012");
    }

    /** Repeat-all moves on when a track ends; repeat-current plays the same track again. */
    @Test
    public void repeatModeDecidesWhatFollowsTheEnd() {
        signIn("13800000001", "study2026");
        playAlbum("701", 0);
        playing("7011");

        MusicController.setRepeatMode(MusicRepeatMode.REPEAT_CURRENT);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TRACK_MS));
        playing("7011");

        MusicController.setRepeatMode(MusicRepeatMode.REPEAT_ALL);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TRACK_MS));
        playing("7012");
    }

    /** With a visa the album is paid: its paid item plays and the introduction offers no purchase. */
    @Test
    public void aPaidAlbumPlaysItsPaidItems() throws Exception {
        StandInBackend backend = useBackend();
        backend.grantVisa("1002");
        try {
            playPaidItem();
        } finally {
            backend.revokeVisa("1002");
        }
    }

    private void playPaidItem() {
        signIn("13800000002", "reading42");
        Activity items = open("/global/audio/album", AudioItemListActivity.class, "entityId", "701");
        waitFor("the album", () -> items.findViewById(R.id.tv_album_describe).isShown());
        items.findViewById(R.id.tv_album_describe).performClick();
        Intent intro = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        follow(AudioAlbumIntroductionActivity.class);
        assertFalse(intro.getBooleanExtra("key_should_show_purchase_bar", true));

        tap(items, "The Owl's Secret");
        follow(AudioItemDetailActivity.class);
        playing("7013");
    }

    /** Hands the album's items to the service from the index, as the player screen does. */
    private static void playAlbum(String albumId, int index) {
        MediaAlbum album = ApiServiceFactory.getApiService()
                .getSingleAudioAlbum(albumId, null, null, null, null, null).blockingFirst();
        MusicController.playEntities(album.getName(), album.getDescriptionUrl(), album.getResources(), index,
                albumId, album.getResources().get(index).getId());
    }

    private void playing(String itemId) {
        waitFor("item " + itemId + " playing", () -> MusicController.isPlaying() && itemId.equals(music.getEntityId()));
        assertEquals(itemId, MusicController.getEntityId());
    }
}
