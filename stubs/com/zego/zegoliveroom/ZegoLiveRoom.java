// Stand-in for the unserved Zego live-room SDK: keeps room, preview and stream state and answers with the SDK's callbacks
// (another user's entry and stream too, when a run reports it with remoteJoins); no media.
package com.zego.zegoliveroom;

import android.app.Application;
import android.view.View;

import com.zego.zegoliveroom.callback.IZegoAudioRecordCallback2;
import com.zego.zegoliveroom.callback.IZegoInitSDKCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback2;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.callback.IZegoLogHookCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.callback.im.IZegoIMCallback;
import com.zego.zegoliveroom.constants.ZegoAvConfig;
import com.zego.zegoliveroom.constants.ZegoConstants;
import com.zego.zegoliveroom.entity.ZegoAudioRecordConfig;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;
import com.zego.zegoliveroom.entity.ZegoUserState;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ZegoLiveRoom {

    public interface SDKContext {
        String getSoFullPath();

        String getLogPath();

        Application getAppContext();
    }

    public interface SDKContextEx extends SDKContext {
        long getLogFileSize();

        String getSubLogFolder();

        IZegoLogHookCallback getLogHookCallback();
    }

    private static boolean testEnv;
    private static SDKContextEx sdkContext;
    private static final Map<String, String> configs = new HashMap<>();
    private static String userId;
    private static String userName;
    private static int audioDeviceMode;
    /** The live room logged in to last, which remoteJoins reports to. */
    private static ZegoLiveRoom current;

    private boolean initialized;
    private String roomId;
    private String token;
    private boolean previewing;
    private String publishingStreamId;
    private boolean audioMuted;
    private boolean videoMuted;
    private boolean aec;
    private int previewViewMode;
    private int appOrientation;
    private View previewView;
    private ZegoAvConfig avConfig;
    private ZegoAudioRecordConfig audioRecordConfig;
    private final Map<String, View> playingStreams = new LinkedHashMap<>();
    private final Map<String, Boolean> activeAudio = new HashMap<>();
    private final Map<String, Integer> viewModes = new HashMap<>();
    private IZegoRoomCallback roomCallback;
    private IZegoLivePlayerCallback2 playerCallback;
    private IZegoLivePublisherCallback publisherCallback;
    private IZegoIMCallback imCallback;
    private IZegoAudioRecordCallback2 audioRecordCallback;

    public static void setTestEnv(boolean test) {
        testEnv = test;
    }

    public static boolean setSDKContext(SDKContextEx context) {
        sdkContext = context;
        return context != null;
    }

    public static void setConfig(String config) {
        if (config == null) {
            return;
        }
        int eq = config.indexOf('=');
        if (eq > 0) {
            configs.put(config.substring(0, eq).trim(), config.substring(eq + 1).trim());
        }
    }

    public static boolean setUser(String id, String name) {
        if (id == null || id.isEmpty()) {
            return false;
        }
        userId = id;
        userName = name;
        return true;
    }

    public static void setAudioDeviceMode(int mode) {
        audioDeviceMode = mode;
    }

    /**
     * Calls onInitSDK inside this call on the caller's thread, and treats any non-empty appSign as
     * success, whereas the real SDK reports the init result asynchronously.
     */
    public boolean initSDK(long appId, byte[] appSign, IZegoInitSDKCompletionCallback callback) {
        initialized = appSign != null && appSign.length > 0;
        if (callback != null) {
            callback.onInitSDK(initialized ? 0 : -1);
        }
        return initialized;
    }

    public boolean unInitSDK() {
        logoutRoom();
        initialized = false;
        return true;
    }

    /**
     * Both flags are ignored here, so remoteJoins reports the joining user whatever
     * userStateUpdate was set to, whereas the real SDK sends onUserUpdate only after
     * userStateUpdate was set true.
     */
    public void setRoomConfig(boolean audienceCreateRoom, boolean userStateUpdate) {
    }

    public void setZegoRoomCallback(IZegoRoomCallback callback) {
        roomCallback = callback;
    }

    public void setZegoLivePlayerCallback(IZegoLivePlayerCallback2 callback) {
        playerCallback = callback;
    }

    public void setZegoLivePublisherCallback(IZegoLivePublisherCallback callback) {
        publisherCallback = callback;
    }

    public void setZegoIMCallback(IZegoIMCallback callback) {
        imCallback = callback;
    }

    public void setZegoAudioRecordCallback(IZegoAudioRecordCallback2 callback) {
        audioRecordCallback = callback;
    }

    public boolean setCustomToken(String token) {
        this.token = token;
        return true;
    }

    /**
     * onLoginCompletion runs inside this call and always gets an empty stream list, whereas the
     * real SDK calls back later, after the server answers, with the streams already in the room.
     */
    public boolean loginRoom(String roomId, int role, IZegoLoginCompletionCallback callback) {
        if (!initialized || roomId == null || userId == null) {
            if (callback != null) {
                callback.onLoginCompletion(-1, new ZegoStreamInfo[0]);
            }
            return false;
        }
        this.roomId = roomId;
        current = this;
        if (callback != null) {
            callback.onLoginCompletion(0, new ZegoStreamInfo[0]);
        }
        return true;
    }

    /**
     * Another user (the teacher, a classmate) enters the room this side is in and publishes a
     * stream: reported as the SDK reports it, the user added, then the stream added.
     */
    public static void remoteJoins(String userId, String streamId) {
        ZegoLiveRoom room = current;
        if (room == null || room.roomId == null) {
            return;
        }
        ZegoUserState user = new ZegoUserState();
        user.userID = userId;
        user.updateFlag = 1;
        if (room.imCallback != null) {
            room.imCallback.onUserUpdate(new ZegoUserState[] {user}, 0);
        }
        ZegoStreamInfo stream = new ZegoStreamInfo();
        stream.userID = userId;
        stream.streamID = streamId;
        if (room.roomCallback != null) {
            room.roomCallback.onStreamUpdated(ZegoConstants.StreamUpdateType.Added, new ZegoStreamInfo[] {stream}, room.roomId);
        }
    }

    public boolean logoutRoom() {
        for (String streamId : playingStreams.keySet().toArray(new String[0])) {
            stopPlayingStream(streamId);
        }
        stopPublishing();
        roomId = null;
        return true;
    }

    public boolean enableAEC(boolean enable) {
        aec = enable;
        return true;
    }

    public boolean setPreviewViewMode(int mode) {
        previewViewMode = mode;
        return true;
    }

    public int setAppOrientation(int orientation) {
        appOrientation = orientation;
        return 0;
    }

    public boolean setPreviewView(View view) {
        previewView = view;
        return true;
    }

    public boolean startPreview() {
        previewing = initialized && previewView != null;
        return previewing;
    }

    public boolean stopPreview() {
        previewing = false;
        return true;
    }

    public boolean setAVConfig(ZegoAvConfig config) {
        avConfig = config;
        return config != null;
    }

    /**
     * onPublishStateUpdate with state 0 fires inside this call, whereas the real SDK reports the
     * publish state asynchronously once the stream is up.
     */
    public boolean startPublishing(String streamId, String title, int flag) {
        if (roomId == null || streamId == null) {
            return false;
        }
        publishingStreamId = streamId;
        if (publisherCallback != null) {
            publisherCallback.onPublishStateUpdate(0, streamId, new HashMap<String, Object>());
        }
        return true;
    }

    public boolean stopPublishing() {
        publishingStreamId = null;
        return true;
    }

    public boolean muteAudioPublish(boolean mute) {
        audioMuted = mute;
        return true;
    }

    public boolean muteVideoPublish(boolean mute) {
        videoMuted = mute;
        return true;
    }

    public boolean enableSelectedAudioRecord(ZegoAudioRecordConfig config) {
        audioRecordConfig = config;
        return config != null;
    }

    public boolean startPlayingStream(String streamId, View view) {
        if (roomId == null || streamId == null) {
            return false;
        }
        playingStreams.put(streamId, view);
        if (playerCallback != null) {
            playerCallback.onPlayStateUpdate(0, streamId);
        }
        return true;
    }

    public boolean stopPlayingStream(String streamId) {
        activeAudio.remove(streamId);
        viewModes.remove(streamId);
        return playingStreams.remove(streamId) != null;
    }

    public int activateAudioPlayStream(String streamId, boolean active) {
        activeAudio.put(streamId, active);
        return 0;
    }

    public boolean setViewMode(int mode, String streamId) {
        viewModes.put(streamId, mode);
        return playingStreams.containsKey(streamId);
    }
}
