package viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.student.audio.MusicController;
import com.alvivel.android.student.audio.NonMatchAudioIdException;
import com.alvivel.android.student.audio.model.MediaItemTask;
import com.alvivel.android.student.helper.AudioAlbumHelper;
import com.alvivel.android.student.model.MediaAlbum;
import com.alvivel.android.student.model.MediaItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Activity-scoped state of the audio player screen. loadAudio fetches the album, hands its items
 * to the music service at the requested track and reports which player layout the album needs;
 * the fragments of the screen share getPlayable() and getPlaybackStopped().
 */
public class AudioViewModel extends ViewModel {

    private final MutableLiveData<Boolean> playable = new MutableLiveData<>();
    private final MutableLiveData<Boolean> playbackStopped = new MutableLiveData<>();
    private final CompositeDisposable disposables = new CompositeDisposable();

    private String albumId;
    private String entityId;
    private List<MediaItemTask> playList = Collections.emptyList();

    /**
     * Loads one audio by its id alone: its detail gives the album, which is then loaded as in the
     * four-argument overload.
     */
    public LiveData<ViewModelResult> loadAudio(String entityId) {
        this.albumId = null;
        this.entityId = entityId;
        this.playList = Collections.emptyList();
        MutableLiveData<ViewModelResult> result = new MutableLiveData<>();
        Observable<?> detail = AudioAlbumHelper.getInstance().fetchAudioDetail(entityId);
        disposables.add(detail.subscribe(
                item -> {
                    MediaItem mediaItem = (MediaItem) item;
                    if (mediaItem == null || TextUtils.isEmpty(mediaItem.getAlbumId())) {
                        result.postValue(ViewModelResult.failure(new ApiError(new NonMatchAudioIdException())));
                        return;
                    }
                    albumId = mediaItem.getAlbumId();
                    fetchAlbum(albumId, entityId, null, -1, result);
                },
                throwable -> result.postValue(ViewModelResult.failure(new ApiError(throwable)))));
        return result;
    }

    /**
     * Loads the album and starts it at entityId. With entityIds (the study plan tasks the album's
     * items stand for), the track at entityIdsPlayPos starts instead and getPlayList() returns
     * them. A track that is not in the album fails with NonMatchAudioIdException.
     */
    @SuppressWarnings("unchecked")
    public LiveData<ViewModelResult> loadAudio(String albumId, String entityId, ArrayList entityIds,
                                               int entityIdsPlayPos) {
        this.albumId = albumId;
        this.entityId = entityId;
        this.playList = entityIds == null ? Collections.emptyList() : (List<MediaItemTask>) entityIds;
        MutableLiveData<ViewModelResult> result = new MutableLiveData<>();
        fetchAlbum(albumId, entityId, entityIds, entityIdsPlayPos, result);
        return result;
    }

    private void fetchAlbum(String albumId, String entityId, List<?> entityIds, int playPos,
                            MutableLiveData<ViewModelResult> result) {
        Observable<?> album = AudioAlbumHelper.getInstance().fetchSingleAudioAlbum(albumId, entityId, null, null);
        disposables.add(album.subscribe(
                value -> onAlbumLoaded((MediaAlbum) value, entityId, entityIds, playPos, result),
                throwable -> result.postValue(ViewModelResult.failure(new ApiError(throwable)))));
    }

    private void onAlbumLoaded(MediaAlbum album, String entityId, List<?> entityIds, int playPos,
                               MutableLiveData<ViewModelResult> result) {
        List<MediaItem> items = album == null ? null : album.getResources();
        int index = items == null ? -1 : findTrack(items, entityId, entityIds, playPos);
        if (index < 0) {
            result.postValue(ViewModelResult.failure(new ApiError(new NonMatchAudioIdException())));
            return;
        }
        MediaItem item = items.get(index);
        this.entityId = item.getId();
        // Starts the chosen track (a track without a URL is only selected), keeping the album and
        // track ids as the service's filter for reloading the album, as the playlist dialog does.
        MusicController.playEntities(album.getName(), album.getDescriptionUrl(), items, index,
                album.getId(), item.getId());
        // A track without a URL has not been bought yet.
        playable.postValue(!TextUtils.isEmpty(item.getUrl()));
        String type = album.getModuleType();
        result.postValue(ViewModelResult.success(TextUtils.isEmpty(type) ? "default" : type));
    }

    /**
     * The index to start at, or -1 when the requested track is not in the album. Without an
     * entity id the album starts at its first track.
     */
    private static int findTrack(List<MediaItem> items, String entityId, List<?> entityIds, int playPos) {
        if (items.isEmpty()) {
            return -1;
        }
        if (entityIds != null) {
            return playPos >= 0 && playPos < items.size() ? playPos : -1;
        }
        if (TextUtils.isEmpty(entityId)) {
            return 0;
        }
        for (int i = 0; i < items.size(); i++) {
            if (entityId.equals(items.get(i).getId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Whether the current track can be played; false sends the user to buy it.
     */
    public MutableLiveData<Boolean> getPlayable() {
        return playable;
    }

    /**
     * Set to true when playback of the current track stops because the service moved to another
     * one.
     */
    public MutableLiveData<Boolean> getPlaybackStopped() {
        return playbackStopped;
    }

    /**
     * The study plan tasks passed to the last loadAudio, in playlist order; empty without them.
     */
    public List<MediaItemTask> getPlayList() {
        return playList;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getEntityId() {
        return entityId;
    }

    @Override
    protected void onCleared() {
        disposables.clear();
        super.onCleared();
    }

    /**
     * The outcome of one loadAudio: the album's module type ("default", "tales", "phonics") or
     * the error.
     */
    public static class ViewModelResult {

        private final String type;
        private final ApiError error;

        private ViewModelResult(String type, ApiError error) {
            this.type = type;
            this.error = error;
        }

        static ViewModelResult success(String type) {
            return new ViewModelResult(type, null);
        }

        static ViewModelResult failure(ApiError error) {
            return new ViewModelResult(null, error);
        }

        public String getType() {
            return type;
        }

        public ApiError getError() {
            return error;
        }
    }
}
