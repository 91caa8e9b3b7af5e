/*
 * Base activity that keeps a music service bound while it lives and forwards playback events to
 * subclasses. onCreate binds through MusicController with the activity as its own
 * ServiceConnection and registers with EventBus. The connection callbacks write or clear the
 * static MusicController.service, which every screen shares, and onResume binds again when that
 * field is null. onDestroy unbinds and unregisters.
 */
package app.audio;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import app.page.PullRefreshActivity;

import com.alvivel.android.student.audio.MusicController;
import com.alvivel.android.student.audio.MusicService;

import playback.PlaybackEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class AudioServiceActivity extends PullRefreshActivity implements ServiceConnection {
    private MusicController.BindingHandle musicConnection;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        musicConnection = MusicController.bind(this, this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (musicConnection != null) {
            MusicController.unbind(musicConnection);
            musicConnection = null;
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        if (MusicController.service == null) {
            musicConnection = MusicController.bind(this, this);
        }
        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onAudioEvent(PlaybackEvent event) {
        onAudioMessage(event);
    }

    public void onAudioMessage(PlaybackEvent event) {
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        MusicController.service = null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The cast requires the bound service to hand out a MusicBinder; any other binder throws
        // ClassCastException.
        MusicService.MusicBinder playerBinder = (MusicService.MusicBinder) binder;
        MusicController.service = playerBinder.getService();
    }

    @Override
    public void onRefreshStarted() {

    }
}
