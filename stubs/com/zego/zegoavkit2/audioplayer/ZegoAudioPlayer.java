// Stand-in for the unserved Zego media kit: an effect player that keeps per-effect state and position; no audio output.
package com.zego.zegoavkit2.audioplayer;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public class ZegoAudioPlayer {

    private static final class Effect {
        String path;
        int loopCount;
        int volume = 100;
        long position;
        long startedAt = -1;
    }

    private final Map<Integer, Effect> effects = new HashMap<>();
    private IZegoAudioPlayerCallback callback;
    private int allVolume = 100;

    public void setCallback(IZegoAudioPlayerCallback callback) {
        this.callback = callback;
    }

    public void playEffect(String path, int soundId, int loopCount, boolean publish) {
        Effect effect = new Effect();
        effect.path = path;
        effect.loopCount = loopCount;
        effect.volume = allVolume;
        effect.startedAt = SystemClock.elapsedRealtime();
        effects.put(soundId, effect);
        if (callback != null) {
            callback.onPlayEffect(soundId, path == null || path.isEmpty() ? -1 : 0);
        }
    }

    public void stopEffect(int soundId) {
        if (effects.remove(soundId) != null && callback != null) {
            callback.onPlayEnd(soundId);
        }
    }

    public void pauseEffect(int soundId) {
        Effect effect = effects.get(soundId);
        if (effect != null && effect.startedAt >= 0) {
            effect.position = position(effect);
            effect.startedAt = -1;
        }
    }

    public void resumeEffect(int soundId) {
        Effect effect = effects.get(soundId);
        if (effect != null && effect.startedAt < 0) {
            effect.startedAt = SystemClock.elapsedRealtime();
        }
    }

    public void setVolume(int soundId, int volume) {
        Effect effect = effects.get(soundId);
        if (effect != null) {
            effect.volume = volume;
        }
    }

    public void setVolumeAll(int volume) {
        allVolume = volume;
        for (Effect effect : effects.values()) {
            effect.volume = volume;
        }
    }

    public int seekTo(int soundId, int timestamp) {
        Effect effect = effects.get(soundId);
        if (effect == null || timestamp < 0) {
            return -1;
        }
        effect.position = timestamp;
        if (effect.startedAt >= 0) {
            effect.startedAt = SystemClock.elapsedRealtime();
        }
        return 0;
    }

    public long getCurrentDuration(int soundId) {
        Effect effect = effects.get(soundId);
        return effect == null ? -1 : position(effect);
    }

    /**
     * Gives 0 for every loaded effect, whereas the real player gives the effect file's total
     * length in milliseconds.
     */
    public long getDuration(int soundId) {
        return effects.containsKey(soundId) ? 0 : -1;
    }

    public void pauseAll() {
        for (Integer id : effects.keySet()) {
            pauseEffect(id);
        }
    }

    public void resumeAll() {
        for (Integer id : effects.keySet()) {
            resumeEffect(id);
        }
    }

    public void stopAll() {
        for (Integer id : effects.keySet().toArray(new Integer[0])) {
            stopEffect(id);
        }
    }

    public void destroyAudioPlayer() {
        effects.clear();
        callback = null;
    }

    /**
     * The position is only the time passed since start or resume, so it grows past the end of any
     * file and ignores loopCount, whereas the real player's position stays within the file being
     * played.
     */
    private static long position(Effect effect) {
        if (effect.startedAt >= 0) {
            return effect.position + (SystemClock.elapsedRealtime() - effect.startedAt);
        }
        return effect.position;
    }
}
