package playback;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alvivel.android.student.App;
import com.alvivel.android.student.audio.MusicController;

/**
 * Playback facts shared by the audio screens: what the music service is playing now, and the last
 * track that started, which is kept across launches so the player can be reopened on it.
 */
public abstract class AudioUtils {

    private static final String PREFS_NAME = "audio_playback";
    private static final String KEY_MODULE_TYPE = "last_module_type";
    private static final String KEY_ALBUM_ID = "last_album_id";
    private static final String KEY_ENTITY_ID = "last_entity_id";

    /**
     * Remembers the track that has just started playing.
     */
    public static void recordPlay(String moduleType, String albumId, String entityId) {
        prefs().edit()
                .putString(KEY_MODULE_TYPE, moduleType)
                .putString(KEY_ALBUM_ID, albumId)
                .putString(KEY_ENTITY_ID, entityId)
                .apply();
    }

    /**
     * The album id and entity id of the last recorded play, in that order; each is "" when
     * nothing has been recorded.
     */
    public static String[] getDefaultIds() {
        SharedPreferences prefs = prefs();
        return new String[]{
                prefs.getString(KEY_ALBUM_ID, ""),
                prefs.getString(KEY_ENTITY_ID, "")
        };
    }

    /**
     * True when a play has been recorded, so getDefaultIds() can reopen it.
     */
    public static boolean hasCurrentAudio() {
        String[] ids = getDefaultIds();
        return !TextUtils.isEmpty(ids[0]) && !TextUtils.isEmpty(ids[1]);
    }

    /**
     * The album of the music service's current track, or "" when no service or track is there.
     * Never null.
     */
    public static String getPlayingAlbumId() {
        String albumId = MusicController.getAlbumId();
        return albumId == null ? "" : albumId;
    }

    public static boolean isPlaying() {
        return MusicController.isPlaying();
    }

    private static SharedPreferences prefs() {
        return App.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
