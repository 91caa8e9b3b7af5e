// Stand-in for Agora's RTC SDK (its served build needs a native engine the JVM cannot load): the shared engine keeps its settings,
// the channel it joined, the local and remote streams' mute state and the canvases it was given, and answers with the event
// handler's callbacks (joining and leaving the channel, another user joining when a run reports it with remoteJoins, a remote
// user's video starting when it is asked for); no media.
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.internal.RtcEngineImpl;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class RtcEngine {

    private static final int ERR_INVALID_ARGUMENT = -2;
    private static final int ERR_NOT_INITIALIZED = -7;
    /** The reason a remote video starts when this side stops muting it. */
    private static final int REASON_LOCAL_UNMUTED = 4;

    private static RtcEngine shared;

    private final IRtcEngineEventHandler handler;
    private final Map<String, Object> settings = new HashMap<>();
    private boolean destroyed;
    private String channel;
    private int uid;
    private String token;
    private boolean previewing;
    private String recordingPath;
    private boolean localVideoMuted;
    private boolean localAudioMuted;
    private VideoCanvas localCanvas;
    private IAudioFrameObserver audioFrameObserver;
    private final Map<Integer, VideoCanvas> remoteCanvases = new HashMap<>();
    private final Map<Integer, Boolean> remoteAudioMuted = new HashMap<>();
    private final Set<Integer> remoteVideoMuted = new HashSet<>();
    private final Set<Integer> remoteVideoPlaying = new HashSet<>();

    protected RtcEngine(Context context, String appId, IRtcEngineEventHandler handler) {
        this.handler = handler;
        settings.put("context", context.getApplicationContext());
        settings.put("appId", appId);
    }

    /** Makes the shared engine, which reports to the given handler. */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        if (shared != null) {
            shared.destroyed = true;
        }
        shared = new RtcEngineImpl(context, appId, handler);
        return shared;
    }

    /** Destroys the shared engine: it leaves its channel without a callback and answers no join after. */
    public static synchronized void destroy() {
        if (shared != null) {
            shared.destroyed = true;
            shared.channel = null;
            shared.remoteVideoPlaying.clear();
            shared = null;
        }
    }

    /** Another user (the teacher, a classmate) joins the shared engine's channel: reported to its handler. */
    public static synchronized void remoteJoins(int uid) {
        if (shared != null && shared.channel != null) {
            shared.handler.onUserJoined(uid, 0);
        }
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    private int set(String name, Object value) {
        settings.put(name, value);
        return 0;
    }

    public int setLogFile(String path) {
        return set("logFile", path);
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        return set("videoEncoderConfiguration", config);
    }

    public int enableVideo() {
        return set("video", true);
    }

    public int enableLocalVideo(boolean enabled) {
        return set("localVideo", enabled);
    }

    public int setChannelProfile(int profile) {
        return set("channelProfile", profile);
    }

    public int setClientRole(int role) {
        return set("clientRole", role);
    }

    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        return set("audioVolumeIndication", new int[] {interval, smooth, reportVad ? 1 : 0});
    }

    public int enableWebSdkInteroperability(boolean enabled) {
        return set("webSdkInteroperability", enabled);
    }

    public int enableDualStreamMode(boolean enabled) {
        return set("dualStreamMode", enabled);
    }

    public int setAudioProfile(int profile, int scenario) {
        return set("audioProfile", new int[] {profile, scenario});
    }

    public int setRemoteDefaultVideoStreamType(int streamType) {
        return set("remoteDefaultVideoStreamType", streamType);
    }

    public int setRecordingAudioFrameParameters(int sampleRate, int channel, int mode, int samplesPerCall) {
        return set("recordingAudioFrameParameters", new int[] {sampleRate, channel, mode, samplesPerCall});
    }

    public int adjustPlaybackSignalVolume(int volume) {
        return set("playbackSignalVolume", volume);
    }

    public int setBeautyEffectOptions(boolean enabled, BeautyOptions options) {
        return set("beautyEffect", enabled ? options : null);
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        localCanvas = canvas;
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        remoteCanvases.put(canvas.uid, canvas);
        return 0;
    }

    public int renewToken(String token) {
        this.token = token;
        return 0;
    }

    /** Joins at once and reports it; remote users' videos start as this side unmutes them. */
    public int joinChannel(String token, String channelName, String optionalInfo, int uid) {
        if (destroyed) {
            return ERR_NOT_INITIALIZED;
        }
        if (channelName == null || channelName.isEmpty()) {
            return ERR_INVALID_ARGUMENT;
        }
        this.token = token;
        this.channel = channelName;
        this.uid = uid;
        handler.onJoinChannelSuccess(channelName, uid, 0);
        return 0;
    }

    public int leaveChannel() {
        if (channel != null) {
            channel = null;
            remoteVideoPlaying.clear();
            handler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats());
        }
        return 0;
    }

    public int startPreview() {
        previewing = localCanvas != null;
        return 0;
    }

    public int startAudioRecording(String filePath, int quality) {
        recordingPath = filePath;
        return 0;
    }

    public int stopAudioRecording() {
        recordingPath = null;
        return 0;
    }

    public int muteLocalVideoStream(boolean muted) {
        localVideoMuted = muted;
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return 0;
    }

    public int muteRemoteAudioStream(int uid, boolean muted) {
        remoteAudioMuted.put(uid, muted);
        return 0;
    }

    /** Unmuting a remote user's video in the channel starts it (decoding) the first time; muting stops it quietly. */
    public int muteRemoteVideoStream(int uid, boolean muted) {
        if (muted) {
            remoteVideoMuted.add(uid);
            remoteVideoPlaying.remove(uid);
        } else {
            remoteVideoMuted.remove(uid);
            if (channel != null && remoteVideoPlaying.add(uid)) {
                handler.onRemoteVideoStateChanged(uid, Constants.REMOTE_VIDEO_STATE_DECODING, REASON_LOCAL_UNMUTED, 0);
            }
        }
        return 0;
    }

    public int registerAudioFrameObserver(IAudioFrameObserver observer) {
        audioFrameObserver = observer;
        return 0;
    }
}
