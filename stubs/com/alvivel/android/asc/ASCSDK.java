// Stand-in for the unserved classroom SDK (com.alvivel.android.asc): its entry point. No real
// classroom is opened; written from the app's calls, not from the SDK's source.
package com.alvivel.android.asc;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import java.util.Map;

import app.player.event.SessionListener;

/**
 * Holds the SDK settings (environment, backend address, timeouts, credentials) and takes the
 * requests to open a classroom. Opening records the session and its credentials and reports the
 * session as started and ended at once, since there is no classroom to show.
 */
public final class ASCSDK {

    private static final String TAG = "ASCSDK";

    public enum Env {
        DEV,
        TEST,
        PROD
    }

    /**
     * Backend settings; the address is supplied by the host app.
     */
    public static final class Config {
        private String baseUrl;

        public String getBaseUrl() {
            return baseUrl;
        }

        public void setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
        }
    }

    /**
     * The user the SDK's requests are made for.
     */
    public static final class Credentials {
        public final String userId;
        public final String token;

        public Credentials(String userId, String token) {
            this.userId = userId;
            this.token = token;
        }
    }

    /**
     * Read, connect and write timeout of the SDK's requests.
     */
    public static long timeoutMillis = 30000L;

    private static Context context;
    private static Env env = Env.PROD;
    private static final Config config = new Config();
    private static final Gson gson = new Gson();
    private static volatile Credentials credentials = new Credentials(null, "");
    private static volatile String customUserAgent;
    private static volatile ASCSession startedSession;

    private ASCSDK() {
    }

    /**
     * The application context given to the last open call; before one, the running application
     * when it can be found.
     */
    public static Context getContext() {
        if (context == null) {
            context = currentApplication();
        }
        return context;
    }

    public static Env getEnv() {
        return env;
    }

    public static void setEnv(Env environment) {
        env = environment == null ? Env.PROD : environment;
    }

    public static Config getConfig() {
        return config;
    }

    public static Gson getGson() {
        return gson;
    }

    public static Credentials getCredentials() {
        return credentials;
    }

    /**
     * The "user-agent" extra of the last open call, null before any.
     */
    public static String getCustomUserAgent() {
        return customUserAgent;
    }

    /**
     * The session the classroom was last opened with, null before any: what the host program
     * was started with.
     */
    public static ASCSession getStartedSession() {
        return startedSession;
    }

    public static void start(Context context, ASCSession session, SessionListener listener,
                             Map<String, String> extras) {
        open(context, session, listener, extras);
    }

    public static void startLesson(Context context, ASCSession session, SessionListener listener,
                                   Map<String, String> extras) {
        open(context, session, listener, extras);
    }

    public static void enterLesson(Context context, ASCSession session, SessionListener listener,
                                   Map<String, String> extras) {
        open(context, session, listener, extras);
    }

    public static void joinLesson(Context context, ASCSession session, SessionListener listener,
                                  Map<String, String> extras) {
        open(context, session, listener, extras);
    }

    public static void enterClassroom(Context context, ASCSession session, SessionListener listener,
                                      Map<String, String> extras) {
        open(context, session, listener, extras);
    }

    /**
     * A session without a room is ignored. Otherwise its credentials and the extras' user agent
     * become current and the listener, if any, sees the session start and end.
     */
    private static void open(Context host, ASCSession session, SessionListener listener,
                             Map<String, String> extras) {
        if (host != null) {
            context = host.getApplicationContext();
        }
        if (session == null || session.getRoomId() == null || session.getRoomId().trim().isEmpty()) {
            Log.w(TAG, "No room to open: " + session);
            return;
        }
        credentials = new Credentials(session.getUserId(),
                session.getToken() == null ? "" : session.getToken());
        if (extras != null && extras.containsKey("user-agent")) {
            customUserAgent = extras.get("user-agent");
        }
        startedSession = session;
        Log.i(TAG, "Classroom requested: " + session);
        if (listener != null) {
            listener.onSessionStart(session);
            listener.onSessionEnd(session);
        }
    }

    private static Context currentApplication() {
        try {
            Object app = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return app instanceof Application ? (Application) app : null;
        } catch (Exception e) {
            return null;
        }
    }
}
