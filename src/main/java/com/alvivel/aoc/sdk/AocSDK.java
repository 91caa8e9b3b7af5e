package com.alvivel.aoc.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alvivel.android.aoc.Aoc;
import com.alvivel.android.aoc.ENV;
import com.alvivel.android.utils.Utils;

import java.util.UUID;

/**
 * Entry point of the classroom SDK: holds its init parameters and the join callback, and opens the join screen.
 */
public class AocSDK {
    /**
     * Replaced by a new random UUID on every joinClass that passes its checks, so it identifies
     * the current join attempt rather than the process.
     */
    public static String sessionId = UUID.randomUUID().toString();

    private static final AocSDK INSTANCE = new AocSDK();

    private InitParams initParams = new InitParams();
    private IJoinClassCallback joinClassCallback;
    private JoinState joinState = JoinState.JOIN_STATE_IDLE;
    private boolean initialized;

    private AocSDK() {
    }

    public static AocSDK getInstance() {
        return INSTANCE;
    }

    public static boolean isLite() {
        return INSTANCE.initParams.lite;
    }

    public static boolean isBeta() {
        return INSTANCE.initParams.env != ENV.production;
    }

    /**
     * A null params falls back to defaults (production env, not lite, empty appId), and Aoc.init
     * gets the application context so no activity is held.
     */
    public synchronized void init(Context context, InitParams params) {
        initParams = params == null ? new InitParams() : params;
        Aoc.init(context.getApplicationContext(), initParams.env);
        initialized = true;
    }

    public InitParams getInitParams() {
        return initParams;
    }

    public void registerJoinClassCallback(IJoinClassCallback callback) {
        this.joinClassCallback = callback;
    }

    public IJoinClassCallback getJoinClassCallback() {
        return joinClassCallback;
    }

    /**
     * A null params or empty lesson id is reported as error 92 before the token is checked, so a
     * request missing both reports 92; neither failure changes sessionId or starts anything.
     */
    public void joinClass(JoinClassParams params) {
        if (params == null || TextUtils.isEmpty(params.getLessonId())) {
            notifyError(92);
            return;
        }
        if (TextUtils.isEmpty(params.getToken())) {
            notifyError(91);
            return;
        }
        // This is the Application, not an activity, which is why FLAG_ACTIVITY_NEW_TASK is added
        // below; starting an activity from a non-activity context needs that flag.
        Context context = Utils.getApp();
        if (!initialized) {
            init(context, initParams);
        }
        sessionId = UUID.randomUUID().toString();
        joinState = JoinState.JOIN_STATE_JOINING;
        Uri.Builder uri = new Uri.Builder().scheme("aoc").authority("join");
        appendParam(uri, "token", params.getToken());
        appendParam(uri, "userUUID", params.getUserUUID());
        appendParam(uri, "phoneNumber", params.getPhoneNumber());
        appendParam(uri, "lessonID", params.getLessonId());
        appendParam(uri, "displayName", params.getDisplayName());
        Intent intent = new Intent(context, JoinClassByUriActivity.class);
        intent.setData(uri.build());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static void appendParam(Uri.Builder uri, String name, String value) {
        if (value != null) {
            uri.appendQueryParameter(name, value);
        }
    }

    public void notifyState(JoinState state) {
        joinState = state;
    }

    public void notifyError(int errorCode) {
        joinState = JoinState.JOIN_STATE_FAILED;
        if (joinClassCallback != null) {
            joinClassCallback.onError(errorCode);
        }
    }

    public void leaveClass() {
        JoinState previous = joinState;
        joinState = JoinState.JOIN_STATE_IDLE;
        // onLeaveClass fires only when the join had reached SUCCESS, which only notifyState sets
        // here; leaving from JOINING or FAILED just resets the state silently.
        if (previous == JoinState.JOIN_STATE_SUCCESS && joinClassCallback != null) {
            joinClassCallback.onLeaveClass();
        }
    }

    public enum JoinState {
        JOIN_STATE_IDLE,
        JOIN_STATE_JOINING,
        JOIN_STATE_SUCCESS,
        JOIN_STATE_FAILED
    }

    /**
     * Settings the SDK is started with.
     */
    public static class InitParams {
        public String appId = "";
        public boolean lite;
        public ENV env = ENV.production;
    }
}
