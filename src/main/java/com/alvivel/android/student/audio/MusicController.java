/*
 * Gives app screens static access to one bound MusicService. bind registers a ServiceProxy for
 * each Context and starts a binding, and the proxy writes the connected service into the shared
 * static field that every playback and query method forwards to. While that field is null (before
 * connection, after a disconnect, or after the last unbind), commands do nothing and queries
 * return fixed fallbacks. unbind removes the context's registration and clears the field once no
 * context remains registered, so each bind should be paired with an unbind using the returned
 * handle.
 */
package com.alvivel.android.student.audio;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.alvivel.android.student.audio.view.LrcStyle;
import com.alvivel.android.student.model.MediaItem;

import java.util.List;
import java.util.WeakHashMap;

import lyric.MusicCallback;

public abstract class MusicController {

    /**
     * Shared by every caller; this class sets it from ServiceProxy callbacks and clears it on
     * disconnect or when the last registration is removed.
     */
    public static MusicService service;
    /**
     * Weak keys let a Context that is garbage collected without unbinding drop out of the map;
     * each context holds at most one proxy.
     */
    private static final WeakHashMap<Context, ServiceProxy> contextBindings = new WeakHashMap<>();

    /**
     * Only the first bind for a context starts a binding, so later calls for the same context
     * return a fresh handle but their serviceConnection is never registered and gets no callbacks.
     */
    public static BindingHandle bind(Context context, ServiceConnection serviceConnection) {
        ContextWrapper contextWrapper = new ContextWrapper(context);
        ServiceProxy serviceProxy = new ServiceProxy(serviceConnection);
        if (!contextBindings.containsKey(context)) {
            contextBindings.put(context, serviceProxy);
            Intent intent = new Intent().setClass(contextWrapper, MusicService.class);
            contextWrapper.bindService(intent, serviceProxy, Context.BIND_AUTO_CREATE);
        }
        return new BindingHandle(contextWrapper);
    }

    public static void unbind(BindingHandle handle) {
        if (handle == null) {
            return;
        }
        // The map is keyed by the original context, so lookup uses the wrapper's base context; a
        // handle whose context was already unbound finds nothing and returns before unbindService.
        ContextWrapper context = BindingHandle.unwrap(handle);
        ServiceProxy serviceProxy = contextBindings.remove(context.getBaseContext());
        if (serviceProxy == null) {
            return;
        }
        context.unbindService(serviceProxy);
        // Clearing only when the map is empty keeps the service reachable for other contexts that
        // are still bound.
        if (contextBindings.isEmpty()) {
            service = null;
        }
    }

    public static void playEntities(String albumId, String subTitle,
                                    List entityIds, int playPos, String sortBy, String sortOrder) {
        if (service != null) {
            // The first flag is false and the sixth is true, and the caller's sortBy and sortOrder
            // fill the last two parameters.
            service.playAlbum(false, albumId, subTitle, entityIds, playPos, true, sortBy, sortOrder);
        }
    }

    public static void playAudio(String albumId, String subTitle,
                                 List entityIds, int playPos) {
        if (service != null) {
            // Unlike playEntities, the flags are true and false, and the last two parameters
            // receive the service's current album id and entity id.
            service.playAlbum(true, albumId, subTitle, entityIds, playPos, false, service.getAlbumId(), service.getEntityId());
        }
    }

    public static void playNext() {
        if (service != null) {
            service.playNext();
        }
    }

    public static void playPrevious() {
        if (service != null) {
            service.playPrevious();
        }
    }

    /**
     * key is the lyric url; the callback gets its local file once resolved.
     */
    public static void setCallback(String key, MusicCallback callback) {
        if (service != null) {
            service.resolveLocalUrl(key, callback);
        }
    }

    public static void seekTo(int position) {
        if (service != null) {
            service.seekTo(position);
        }
    }

    public static void setLrcStyle(LrcStyle lrcStyle) {
        if (service != null) {
            service.setLrcStyle(lrcStyle);
        }
    }

    public static void setRepeatMode(MusicRepeatMode musicRepeatMode) {
        if (service != null) {
            service.setRepeatMode(musicRepeatMode);
        }
    }

    public static void setSpeed(float speed) {
        if (service != null) {
            service.setSpeed(speed);
        }
    }

    public static void togglePlayPause() {
        if (service != null) {
            // Reads the current state first so that a single call either pauses or resumes.
            if (service.isPlaying()) {
                service.pause();
            } else {
                service.play();
            }

        }
    }

    public static boolean isPlaying() {
        return service == null ? false : service.isPlaying();
    }

    /**
     * The description url of the current album; callers open it as the album introduction.
     */
    public static String getDescriptionUrl() {
        return service == null ? "" : service.getDescription();
    }


    /**
     * Whether the playlist item at index has a url to play.
     */
    public static boolean isPlayableAt(int index) {
        return service == null ? false : service.isPlayableAt(index);
    }


    /**
     * The fallbacks -1 for speed options, current index and speed differ from the 0 used for
     * duration and position.
     */
    public static float[] getSpeedOptions() {
        return service == null ? new float[]{-1} : service.getSpeedOptions();
    }

    /**
     * The playlist index of the current item (-1 when none).
     */
    public static int getCurrentIndex() {
        return service == null ? -1 : service.getCurrentIndex();
    }

    /**
     * Duration of the current track in milliseconds, 0 until it is prepared.
     */
    public static int getDuration(){
        return service == null ? 0 : service.getDuration();
    }

    public static LrcStyle getLrcStyle(){
        // When unbound, the style falls back to LRC_TEXT.
        return service == null ? LrcStyle.LRC_TEXT : service.getLrcStyle();
    }

    public static List<MediaItem> getPlaylist(){
        // Returns null rather than an empty list when unbound, so callers must null-check.
        return service == null ? null : service.getPlaylist();
    }

    public static MusicRepeatMode getRepeatMode() {
        // When unbound, REPEAT_ALL is reported.
        return service == null ? MusicRepeatMode.REPEAT_ALL : service.getRepeatMode();
    }

    public static float getSpeed() {
        return service == null ? -1 : service.getSpeed();
    }

    /**
     * The playback position of the current track in milliseconds.
     */
    public static int getPosition() {
        return service == null ? 0 : service.getPosition();
    }

    /**
     * The name of the album being played.
     */
    public static String getAlbumName() {
        return service == null ? "" : service.getAlbumName();
    }

    public static String getAlbumId() {
        // Falls back to null, unlike getAlbumName, which falls back to an empty string.
        return service == null ? null : service.getAlbumId();
    }

    public static String getEntityId() {
        return service == null ? null : service.getEntityId();
    }

    /**
     * Opaque token from bind; the private constructor means only this class creates one, and only
     * code in this package can read the wrapper through unwrap.
     */
    public static final class BindingHandle {

        private ContextWrapper wrapper;

        private BindingHandle(ContextWrapper wrapper) {
            this.wrapper = wrapper;
        }

        static ContextWrapper unwrap(BindingHandle handle) {
            return handle.wrapper;
        }
    }

    /**
     * Wraps the caller's connection so that MusicController.service is updated before the delegate
     * runs, letting the delegate use MusicController methods from inside its own callbacks.
     */
    private static final class ServiceProxy implements ServiceConnection {

        private final ServiceConnection delegate;

        private ServiceProxy(ServiceConnection delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder must be a MusicService.MusicBinder; any other binder throws
            // ClassCastException here.
            MusicController.service = ((MusicService.MusicBinder) service).getService();
            if (this.delegate != null) {
                this.delegate.onServiceConnected(name, service);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The map entry is kept, so a later unbind for that context still finds its proxy and
            // calls unbindService.
            MusicController.service = null;
            if (this.delegate != null) {
                this.delegate.onServiceDisconnected(name);
            }
        }
    }

}
