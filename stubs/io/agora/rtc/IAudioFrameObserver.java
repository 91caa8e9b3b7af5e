// Stand-in for Agora's RTC SDK (its served build needs a native engine the JVM cannot load): the observer of raw audio frames.
package io.agora.rtc;

public interface IAudioFrameObserver {

    boolean onRecordFrame(byte[] samples, int numOfSamples, int bytesPerSample, int channels, int samplesPerSec);

    boolean onPlaybackFrame(byte[] samples, int numOfSamples, int bytesPerSample, int channels, int samplesPerSec);

    boolean onPlaybackFrameBeforeMixing(byte[] samples, int numOfSamples, int bytesPerSample, int channels,
            int samplesPerSec, int uid);

    boolean onMixedFrame(byte[] samples, int numOfSamples, int bytesPerSample, int channels, int samplesPerSec);

    boolean isMultipleChannelFrameWanted();

    boolean onPlaybackFrameBeforeMixingEx(byte[] samples, int numOfSamples, int bytesPerSample, int channels,
            int samplesPerSec, int uid, String channelId);
}
