/*
 * Bound service that plays an album playlist through a MediaPlayerHolder around an AudioPlayer and
 * posts each playback state as a PlaybackEvent on the default EventBus. Clients get it through
 * MusicBinder and call playAlbum to load items and an index. playItemAt first checks the item URL
 * with a HEAD request, then records the play and prepares the player, and onPrepared starts
 * playback, brings the service to the foreground and counts the play. Completion advances by
 * repeat mode, and a failed URL check reloads the album. resolveLocalUrl separately downloads a
 * file and caches its local path per URL.
 */
package com.alvivel.android.student.audio;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.core.app.NotificationCompat;

import com.alvivel.android.library.downloader.MultiFileDownloader;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.student.audio.activity.AudioItemDetailActivity;
import com.alvivel.android.student.audio.view.LrcStyle;
import com.alvivel.android.student.helper.AudioAlbumHelper;
import com.alvivel.android.student.model.MediaAlbum;
import com.alvivel.android.student.model.MediaItem;
import com.anyang.android.student.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import compat.ChannelSupport;
import compat.NotificationChannelFactory;

import config.ApiConfig;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import playback.AudioUtils;
import lyric.MusicCallback;
import playback.PlaybackEvent;

import player.AudioPlayer;
import player.DefaultAudioPlayer;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import io.reactivex.Completable;

import io.reactivex.schedulers.Schedulers;

import subscriber.ActionSubscriber;

import io.reactivex.android.schedulers.AndroidSchedulers;

import common.LoadingTransformer;
import com.alvivel.android.utils.NetworkUtil;
import common.SchedulerProvider;
import utils.StorageUtil;

public class MusicService extends Service {

    private final String className = getClass().getName();

    private MediaPlayerHolder player;
    /**
     * Maps a remote URL to the local file path resolveLocalUrl downloaded for it; onDestroy sets
     * it to null and resolveLocalUrl recreates it when needed.
     */
    private ArrayMap<String, String> urlCache = new ArrayMap<>();

    private IBinder binder = new MusicBinder(this);

    private String albumId;
    private String albumName;
    private String description = "";
    private String entityId;
    private String itemName;
    private String sortBy;
    private String sortOrder;
    private String url;

    /**
     * playAlbum and onDestroy change the contents of this one list, so the reference returned by
     * getPlaylist reflects later albums until onDestroy sets the field to null.
     */
    private List<MediaItem> playlist = Collections.synchronizedList(new ArrayList<>(50));

    /**
     * Stays -1 until an album is loaded; playNext, playPrevious and onTrackFinished do nothing
     * while it is outside the playlist.
     */
    private int currentIndex = -1;
    private MusicRepeatMode repeatMode = MusicRepeatMode.REPEAT_ALL;

    // support relative [0.75, 1, 1.25, 1.5]
    private final float[] speedOptions = new float[]{0.75f, 1f, 1.25f, 1.5f};
    /**
     * -1 means no speed has been chosen; prepare applies a speed only when it is positive, so
     * until then the player keeps its own default.
     */
    private float speed = -1;

    private LrcStyle lrcStyle = LrcStyle.LRC_TEXT;

    /**
     * Only asks AudioAlbumHelper to raise the play count of the current entityId; onPrepared calls
     * it once per prepared track.
     */
    private void loadLyric() {
        AudioAlbumHelper.getInstance()
                .increaseAudioPlayCount(entityId)
                .compose(LoadingTransformer.create())
                .subscribe(SchedulerProvider.get());
    }

    /**
     * Fetches the album again with the stored sort options and replays it from currentIndex
     * through playAlbum with autoplay and init set, so the playlist is replaced and the track is
     * checked and prepared again; a failed fetch posts state 6.
     */
    private void loadAlbum() {
        AudioAlbumHelper.getInstance()
                .fetchSingleAudioAlbumWithFilter(albumId, null, null, null, sortBy, sortOrder)
                .subscribe(new ActionSubscriber<MediaAlbum>(null) {
                    @Override
                    public void onFailure(ApiError error) {
                        postState(6);
                    }

                    @Override
                    public void onSuccess(MediaAlbum album) {
                        List<MediaItem> resources = album.getResources();
                        // A null player means onDestroy ran while the request was in flight, so
                        // the result is dropped.
                        if (player == null || resources == null || resources.isEmpty()) {
                            return;
                        }
                        playAlbum(true, album.getName(), album.getDescriptionUrl(), resources, currentIndex, true, sortBy, sortOrder);
                    }
                });
    }

    /**
     * With REPEAT_ALL the search starts one past the current track and wraps; in any other mode it
     * starts at currentIndex itself, so the same track is played again. For example, with 3 items,
     * current 2 and REPEAT_ALL, index 3 is out of range, 4 wraps to 0, and item 0 plays.
     */
    private void onTrackFinished() {
        if (playlist.isEmpty() || currentIndex < 0 || currentIndex >= playlist.size()) {
            return;
        }

        int nextIndex = currentIndex;
        if (repeatMode == MusicRepeatMode.REPEAT_ALL) {
            nextIndex = nextIndex + 1;
        }

        // Stops on a playable index, or returns after coming back round to currentIndex when that
        // item has no URL either; if only the current item has a URL, REPEAT_ALL plays it again.
        while (!isPlayableAt(nextIndex)) {
            if (repeatMode == MusicRepeatMode.REPEAT_ALL) {
                nextIndex++;
                if (nextIndex >= playlist.size()) {
                    nextIndex = 0;
                }
            }
            if (nextIndex == currentIndex && !isPlayableAt(nextIndex)) {
                return;
            }
        }
        // State 4 is posted when the next track starts, the same code playNext uses.
        playItemAt(nextIndex, 4);
    }

    /**
     * Out-of-range indexes return false instead of throwing, which the search loops rely on when
     * they step past either end of the list.
     */
    public boolean isPlayableAt(int i) {
        if (i < 0 || i >= playlist.size()) {
            return false;
        }
        return !TextUtils.isEmpty(playlist.get(i).getUrl());
    }

    private void postState(int state) {
        EventBus.getDefault().post(new PlaybackEvent(state));
    }

    /**
     * The service fields switch to the new item only after the HEAD check succeeds, so a failed
     * check leaves the previous track's index and metadata in place. The given state is posted
     * before prepare, which then posts -1 itself.
     */
    private void playItemAt(int index, int state) {
        MediaItem item = playlist.get(index);
        validateUrl(item.getUrl()).subscribe(new Action() {
            @Override
            public void run() {
                currentIndex = index;
                url = item.getUrl();
                albumId = item.getAlbumId();
                entityId = item.getId();
                itemName = item.getName();
                AudioUtils.recordPlay(item.getModuleType(), albumId, entityId);
                postState(state);
                if (player != null) {
                    player.prepare(url, speed);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // A failed check reloads the album, which plays from currentIndex, and that index
                // still holds its value from before this call.
                if (player != null) {
                    loadAlbum();
                }
            }
        });
    }

    private void startForegroundNotification() {
        startForeground(hashCode(), buildNotification());
    }

    private Completable validateUrl(String itemUrl) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiConfig.BASE_URL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        HeadApiService headApiService = retrofit.create(HeadApiService.class);
        return headApiService.validateHead(itemUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private Notification buildNotification() {
        String title = getAlbumName();
        String text = getItemName();
        Intent intent = new Intent(this, AudioItemDetailActivity.class);
        intent.putExtra("albumId", getAlbumId());
        intent.putExtra("entityId", getEntityId());
        // SINGLE_TOP reuses the detail screen when it is already on top instead of stacking
        // another copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // From API 31 a PendingIntent must declare its mutability, so FLAG_MUTABLE is added there;
        // older versions take UPDATE_CURRENT alone.
        PendingIntent pending =
                PendingIntent.getActivity(
                        this, 0, intent, Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
        // The channel id is className, the same id createNotificationChannel registers.
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this, className)
                        .setSmallIcon(R.mipmap.student_icon)
                        .setContentIntent(pending)
                        .setContentTitle(title)
                        .setContentText(text)
                        .setVisibility(1);
        return builder.build();
    }

    private void createNotificationChannel() {
        // Notification channels exist only from Android O; on older versions the channel id passed
        // to the builder is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ChannelSupport.prepare();
            // Low importance keeps the ongoing playback notification silent.
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel =
                    NotificationChannelFactory.create(className, getString(R.string.audio_play), importance);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    public float getSpeed() {
        return speed;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns 0 until onPrepared has marked the player prepared, and while it is in error, so
     * callers can poll it at any time.
     */
    public int getDuration() {
        if (player.isPrepared() && !player.isErrored()) {
            return player.getDuration();
        }
        return 0;
    }

    public String getEntityId() {
        return entityId;
    }

    public LrcStyle getLrcStyle() {
        return lrcStyle;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public MusicRepeatMode getRepeatMode() {
        return repeatMode;
    }

    public String getSortBy() {
        return sortBy;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public float[] getSpeedOptions() {
        return speedOptions;
    }

    public boolean isPlaying() {
        if (!player.isErrored()) {
            return player.isPlaying();
        }
        return false;
    }

    /**
     * Unlike onTrackFinished, it always advances and wraps, whatever the repeat mode. For example,
     * with 3 items and current 2, index 3 is out of range, 4 wraps to 0, and item 0 plays if it
     * has a URL.
     */
    public void playNext() {
        if (playlist.isEmpty() || currentIndex < 0 || currentIndex >= playlist.size()) {
            return;
        }

        int nextIndex = currentIndex + 1;
        while (!isPlayableAt(nextIndex)) {
            nextIndex++;
            if (nextIndex >= playlist.size()) {
                nextIndex = 0;
            }
            if (nextIndex == currentIndex && !isPlayableAt(nextIndex)) {
                return;
            }
        }
        playItemAt(nextIndex, 4);
    }

    /**
     * Stepping below 0 resets the index to playlist.size(), which is out of range, so the next
     * pass lands on the last item. For example, with 3 items and current 0, -1 fails, -2 becomes
     * 3, which fails, then 2 plays. State 3 marks a backward move.
     */
    public void playPrevious() {
        if (playlist.isEmpty() || currentIndex < 0 || currentIndex >= playlist.size()) {
            return;
        }

        int previousIndex = currentIndex - 1;
        while (!isPlayableAt(previousIndex)) {
            previousIndex = previousIndex - 1;
            if (previousIndex < 0) {
                previousIndex = playlist.size();
            }
            if (previousIndex == currentIndex && !isPlayableAt(previousIndex)) {
                return;
            }
        }
        playItemAt(previousIndex, 3);
    }

    /**
     * Nothing changes when items is null or index lies outside it. autoplay always replaces the
     * playlist. Without it, the playlist is replaced only when the size or any item id at the same
     * position differs, so reopening the same album keeps the existing list. Metadata,
     * currentIndex and sort options are updated either way, and only init starts playback.
     */
    public void playAlbum(boolean autoplay, String albumTitle, String albumDesc, List<MediaItem> items,
                          int index, boolean init, String sortBy, String sortOrder) {
        if (items == null) {
            return;
        }

        if (index < 0 || index >= items.size()) {
            return;
        }
        // The items are copied, so later changes to the caller's list do not reach the playlist.
        List<MediaItem> list = new ArrayList<>(items);
        int listSize = list.size();

        boolean shouldUseList = true;
        if (autoplay) {
            playlist.clear();
            for (MediaItem item : list) {
                playlist.add(item);
            }
        } else {
            // Lists of different sizes skip the comparison and keep shouldUseList true, so the
            // playlist is replaced.
            if (playlist.size() == listSize) {
                // should validate list is same
                shouldUseList = false;
                int i = 0;
                while (i < listSize) {
                    if (!list.get(i).getId().equals(playlist.get(i).getId())) {
                        // not same album
                        shouldUseList = true;
                        break;
                    }
                    i++;
                }
            }
            if (shouldUseList) {
                playlist.clear();
                playlist.addAll(list);
            }
        }

        albumName = albumTitle;
        description = albumDesc;
        currentIndex = index;
        this.sortBy = sortBy;
        this.sortOrder = sortOrder;
        if (init) {
            String itemUrl = playlist.get(index).getUrl();
            if (!TextUtils.isEmpty(itemUrl)) {
                // A track without a URL is not started; currentIndex and metadata still point at
                // it.
                playItemAt(index, -1);
            }
        }
    }

    /**
     * State 2 is posted only when the player was actually playing, so repeated pauses post
     * nothing.
     */
    public void pause() {
        if (isPlaying()) {
            player.pause();
            postState(2);
        }
    }

    /**
     * Reports in this order: a cached path, error 0 for an empty URL, error 1 without a network
     * connection, and otherwise onStart followed by a download into the "/story" storage
     * directory.
     */
    public void resolveLocalUrl(String url, final MusicCallback callback) {
        // onDestroy sets urlCache to null; it is rebuilt here if the method is called after that.
        if (urlCache == null) {
            urlCache = new ArrayMap<>();
        }

        if (urlCache.containsKey(url)) {
            callback.onSuccess(urlCache.get(url));
            return;
        }

        if (TextUtils.isEmpty(url)) {
            callback.onError(0);
            return;
        }

        if (!NetworkUtil.isConnected()) {
            callback.onError(1);
            return;
        }

        callback.onStart();

        MultiFileDownloader.download(Collections.singletonList(url), new MultiFileDownloader.Callback() {
            @Override
            public void onResult(MultiFileDownloader.Status searchType, List<String> url2FilePathList) {
                // An empty result reports error 0. A non-empty result whose status is not
                // COMPLETED produces no callback, so a caller that received onStart gets no
                // further call.
                if (url2FilePathList.isEmpty()) {
                    callback.onError(0);
                    return;
                }

                if (searchType == MultiFileDownloader.Status.COMPLETED) {
                    // Checked again because onDestroy may have cleared the cache before the
                    // download finished.
                    if (urlCache != null) {
                        urlCache.put(url, url2FilePathList.get(0));
                    }
                    callback.onSuccess(url2FilePathList.get(0));
                }
            }
        }, StorageUtil.getDirPath(getApplicationContext(), "/story"));
    }

    /**
     * Seeks are ignored until the track is prepared and while it is in error.
     */
    public void seekTo(int position) {
        if (player.isPrepared() && !player.isErrored()) {
            player.seekTo(position);
        }
    }

    public void setLrcStyle(LrcStyle lrcStyle) {
        this.lrcStyle = lrcStyle;
    }

    public void setRepeatMode(MusicRepeatMode repeatMode) {
        this.repeatMode = repeatMode;
    }

    /**
     * ready is true only after prepare reached prepareAsync without throwing; otherwise the speed
     * is dropped rather than stored for later.
     */
    public void setSpeed(float speed) {
        if (player.isReady()) {
            this.speed = speed;
            player.setSpeed(speed);
        }
    }

    /**
     * Each successful call rebuilds the notification from the current album and item names and
     * passes it to startForeground, which uses the service's hashCode as id so repeated calls
     * replace one notification.
     */
    public void play() {
        if (player.isPrepared() && !player.isErrored()) {
            player.startPlayer();
            startForegroundNotification();
            postState(1);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The channel is created before any notification is built, so play finds it in place.
        createNotificationChannel();
        player = new MediaPlayerHolder(this);
    }

    @Override
    public void onDestroy() {
        // After this, player, urlCache and playlist are null; the pending callbacks in loadAlbum,
        // playItemAt and the download check player or urlCache before using them.
        super.onDestroy();
        player.release();
        player = null;
        urlCache.clear();
        urlCache = null;
        playlist.clear();
        playlist = null;
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public List<MediaItem> getPlaylist() {
        return playlist;
    }

    public String getItemName() {
        return itemName;
    }

    public int getPosition() {
        if (!player.isErrored()) {
            return player.getPosition();
        }
        return 0;
    }

    /**
     * Holds the service weakly, so getService returns null once the service has been
     * garbage-collected.
     */
    public static final class MusicBinder extends Binder {
        private final WeakReference<MusicService> serviceRef;

        private MusicBinder(MusicService service) {
            serviceRef = new WeakReference<>(service);
        }

        public MusicService getService() {
            return serviceRef.get();
        }
    }

    /**
     * Wraps the AudioPlayer and tracks three flags, each reset by prepare: ready once prepareAsync
     * was issued, prepared after onPrepared, and errored after onError. It reaches the service
     * through a weak reference to post states and trigger the next steps.
     */
    private static final class MediaPlayerHolder implements AudioPlayer.OnPreparedListener,
            AudioPlayer.OnCompletionListener, AudioPlayer.OnErrorListener {
        private boolean errored;
        private boolean prepared;

        private boolean ready;

        private final WeakReference<MusicService> serviceRef;
        private AudioPlayer mediaPlayer = new DefaultAudioPlayer();

        private MediaPlayerHolder(MusicService service) {
            serviceRef = new WeakReference<>(service);
        }

        private void startPlayer() {
            mediaPlayer.start();
        }

        private int getPosition() {
            return (int) mediaPlayer.getCurrentPosition();
        }

        private int getDuration() {
            return (int) mediaPlayer.getDuration();
        }

        private boolean isErrored() {
            return errored;
        }

        private boolean isReady() {
            return ready;
        }

        private boolean isPlaying() {
            return mediaPlayer.isPlaying();
        }

        private boolean isPrepared() {
            return prepared;
        }

        private void pause() {
            mediaPlayer.pause();
        }

        private void release() {
            mediaPlayer.release();
        }

        private int seekTo(int position) {
            mediaPlayer.seekTo(position);
            return position;
        }

        /**
         * Posts -1, clears the flags and resets the player, then runs init, setDataSource and, for
         * a positive speed, setSpeed before prepareAsync. The listeners are registered whether or
         * not that setup threw.
         */
        private void prepare(String url, float speed) {
            serviceRef.get().postState(-1);
            prepared = false;
            errored = false;
            ready = false;
            mediaPlayer.reset();
            try {
                mediaPlayer.init();
                mediaPlayer.setDataSource(url);
                if (speed > 0) {
                    mediaPlayer.setSpeed(speed);
                }
                mediaPlayer.prepareAsync();
                // Set only when every setup call succeeded; setSpeed on the service checks it.
                ready = true;
            } catch (Exception e) {
                ready = false;
                e.printStackTrace();
            }
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnErrorListener(this);
        }

        private void setSpeed(float speed) {
            mediaPlayer.setSpeed(speed);
        }

        @Override
        public void onPrepared(AudioPlayer mp) {
            // Posts 0, then the service's play posts 1 and goes to the foreground; loadLyric then
            // counts the play.
            prepared = true;
            serviceRef.get().postState(0);
            serviceRef.get().play();

            serviceRef.get().loadLyric();
        }

        @Override
        public void onCompletion(AudioPlayer mp) {
            // A completion that follows an error is ignored, so a failed track neither posts 5 nor
            // moves the playlist on.
            if (!errored) {
                // on complete
                serviceRef.get().postState(5);
                serviceRef.get().onTrackFinished();
            }
        }

        @Override
        public boolean onError(AudioPlayer mp, int what, int extra) {
            errored = true;
            // For what equal to 100 the player is released and replaced, and the service's current
            // url is prepared again at the current speed. Any other value posts state 6 and leaves
            // errored set, which blocks seekTo, getDuration and play until the next prepare.
            if (what == 100) {
                mediaPlayer.release();
                mediaPlayer = new DefaultAudioPlayer();
                prepare(serviceRef.get().url, serviceRef.get().speed);
            } else {
                serviceRef.get().postState(6);
            }
            return true;
        }
    }

}
