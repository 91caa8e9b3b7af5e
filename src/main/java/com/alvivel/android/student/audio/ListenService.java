/*
 * Bound service that wraps a ListenPlayer; clients reach it through ListenBinder, drive playback
 * through it and observe two subjects. The PlaybackCallback installed on bind turns player events
 * into PositionEvents on eventSubject and keeps the integer state in step with the player. Stop
 * and completion push state codes into stateSubject. The paused flag lets play() choose between
 * resume and start, and the seeking flag mutes position updates.
 */
package com.alvivel.android.student.audio;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import playback.PositionEvent;
import player.ListenPlayer;

public class ListenService extends Service {
    private final IBinder binder = new ListenBinder();
    private ListenPlayer player = new ListenPlayer();
    /**
     * Integer state code: -1 is the idle value that release, unbind and completion restore, and
     * onStateChanged overwrites it with the player's own codes.
     */
    private int state = -1;
    private Subject<Integer> stateSubject = PublishSubject.create();
    private Subject<PositionEvent> eventSubject = PublishSubject.create();
    /**
     * While true, position ticks from the player are dropped so they don't compete with a seek in
     * progress; toggled only through setSeeking.
     */
    private boolean seeking = false;
    // set by pause(), so play() knows to resume rather than start from the beginning
    private boolean paused = false;

    public void start() {
        paused = false;
        player.start();
    }

    public void pause() {
        paused = true;
        player.pause();
    }

    public void resume() {
        paused = false;
        player.resume();
    }

    /**
     * Starts the prepared source, or resumes it when it was paused.
     */
    public void play() {
        if (paused) {
            resume();
        } else {
            start();
        }
    }

    public void stop() {
        paused = false;
        player.stop();
        // Unlike release, stop publishes its state 2 to subscribers.
        state = 2;
        stateSubject.onNext(state);
    }

    /**
     * Called by the client before it unbinds for good: playback stops and the state goes back to
     * idle without notifying subscribers.
     */
    public void release() {
        paused = false;
        player.stop();
        state = -1;
    }

    public int getState() {
        return state;
    }

    public long getDuration() {
        return player.getDuration();
    }

    public Subject<PositionEvent> getEventSubject() {
        return eventSubject;
    }

    public Subject<Integer> getStateSubject() {
        return stateSubject;
    }

    public void setSource(String src) {
        player.setSource(src);
    }

    public void seekTo(int position) {
        player.seekTo(position);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The listener is installed on every bind, so player events only reach the subjects once a
        // client has bound.
        player.setListener(new PlaybackCallback());
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        state = -1;
        return super.onUnbind(intent);
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setSpeed(float speed) {
        player.setSpeed(speed);
    }

    public void setSeeking(boolean seeking) {
        this.seeking = seeking;
    }

    public class ListenBinder extends Binder {
        public ListenService getService() {
            return ListenService.this;
        }
    }

    public class PlaybackCallback implements ListenPlayer.Listener {
        @Override
        public void onBufferingUpdate(int percent) {
        }

        @Override
        public void onSeekCompleted(long position) {
            // Seek completions are sent as PositionEvent code 4, which keeps them apart from the
            // code 5 used for periodic position updates.
            eventSubject.onNext(new PositionEvent(4, position));
        }

        @Override
        public void onMediaChanged(String mediaId) {
        }

        @Override
        public void onCompleted() {
            // Completion is ignored while the state is 4; otherwise the stored state goes back to
            // -1, but subscribers receive 1 rather than the stored value.
            if (state != 4) {
                state = -1;
                stateSubject.onNext(1);
            }
        }

        @Override
        public void onPositionChanged(long pos) {
            // 播放中回调
            if (seeking) {
                return;
            }
            eventSubject.onNext(new PositionEvent(5, pos));
        }

        @Override
        public void onStateChanged(int newState) {
            state = newState;
        }
    }
}
