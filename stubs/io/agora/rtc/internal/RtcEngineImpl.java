// Stand-in for Agora's RTC SDK (its served build needs a native engine the JVM cannot load): the engine RtcEngine.create makes, with
// its audio effects, each kept with its path, volume and position; no audio output.
package io.agora.rtc.internal;

import android.content.Context;
import android.os.SystemClock;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.util.HashMap;
import java.util.Map;

public class RtcEngineImpl extends RtcEngine {

    private static final class Effect {
        String path;
        double volume;
        long position;
        long startedAt = -1;
    }

    private final Map<Integer, Effect> effects = new HashMap<>();

    public RtcEngineImpl(Context context, String appId, IRtcEngineEventHandler handler) {
        super(context, appId, handler);
    }

    /**
     * loopCount, pitch, pan and publish are ignored in this stub, unlike Agora, which loops,
     * shifts, pans and publishes the effect as asked; here an effect is only recorded, and its
     * position keeps growing with elapsed time with no end of file.
     */
    public int playEffect(int soundId, String filePath, int loopCount, double pitch, double pan, double gain,
            boolean publish, int startPos) {
        if (filePath == null || filePath.isEmpty()) {
            return -2;
        }
        Effect effect = new Effect();
        effect.path = filePath;
        effect.volume = gain;
        effect.position = Math.max(0, startPos);
        effect.startedAt = SystemClock.elapsedRealtime();
        effects.put(soundId, effect);
        return 0;
    }

    public int stopEffect(int soundId) {
        effects.remove(soundId);
        return 0;
    }

    public int stopAllEffects() {
        effects.clear();
        return 0;
    }

    public int pauseEffect(int soundId) {
        Effect effect = effects.get(soundId);
        if (effect != null && effect.startedAt >= 0) {
            effect.position = position(effect);
            effect.startedAt = -1;
        }
        return 0;
    }

    public int pauseAllEffects() {
        for (Integer id : effects.keySet()) {
            pauseEffect(id);
        }
        return 0;
    }

    public int resumeEffect(int soundId) {
        Effect effect = effects.get(soundId);
        if (effect != null && effect.startedAt < 0) {
            effect.startedAt = SystemClock.elapsedRealtime();
        }
        return 0;
    }

    public int resumeAllEffects() {
        for (Integer id : effects.keySet()) {
            resumeEffect(id);
        }
        return 0;
    }

    public int setEffectsVolume(double volume) {
        for (Effect effect : effects.values()) {
            effect.volume = volume;
        }
        return 0;
    }

    public int setVolumeOfEffect(int soundId, double volume) {
        Effect effect = effects.get(soundId);
        if (effect == null) {
            return -2;
        }
        effect.volume = volume;
        return 0;
    }

    public int getEffectCurrentPosition(int soundId) {
        Effect effect = effects.get(soundId);
        return effect == null ? -1 : (int) position(effect);
    }

    public int setEffectPosition(int soundId, int pos) {
        Effect effect = effects.get(soundId);
        if (effect == null || pos < 0) {
            return -2;
        }
        effect.position = pos;
        if (effect.startedAt >= 0) {
            effect.startedAt = SystemClock.elapsedRealtime();
        }
        return 0;
    }

    /** No media is decoded, so an effect that is loaded lasts 0 ms; an unknown one gives -1. */
    public int getEffectDuration(String filePath) {
        for (Effect effect : effects.values()) {
            if (effect.path.equals(filePath)) {
                return 0;
            }
        }
        return -1;
    }

    private static long position(Effect effect) {
        if (effect.startedAt >= 0) {
            return effect.position + (SystemClock.elapsedRealtime() - effect.startedAt);
        }
        return effect.position;
    }
}
