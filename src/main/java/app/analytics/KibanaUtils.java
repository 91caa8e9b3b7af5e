/*
 * Sends analytics events through the shared EventTracker instance, one static method per event.
 * Each method builds an event name, an optional value and optional string params, then calls
 * send(true). The session method compares the stored last-background time with the current time
 * from AppConfig and reports a new session only after a long enough gap. The web view methods
 * serialize their params to JSON with JsonHelper and send them as the event value.
 */
package app.analytics;

import android.os.Build;
import android.text.TextUtils;

import org.apache.commons.lang3.StringUtils;

import java.util.HashMap;
import java.util.Map;

import config.AppConfig;

import tracking.EventTracker;

import org.joda.time.DateTime;
import org.joda.time.Seconds;

import util.GenderFormatter;
import clock.TimeUtils;

import json.JsonHelper;

public abstract class KibanaUtils {

    private static final Seconds sessionTimeout = Seconds.seconds(30); // 如果30s内切换前后台，认为仍然是同一个session

    /**
     * The exception's message goes into params and the original string becomes the event value, so
     * the failing input and the reason arrive in one event.
     */
    public static void reportAccountTokenError(Exception e, String originString) {
        String eventName = "account_token_util_json_check_string";
        HashMap<String, String> params = new HashMap<>();
        params.put("exception_message", e.getMessage());
        EventTracker.getInstance().event(eventName)
                .setValue(originString)
                .setParams(params)
                .send(true);
    }

    public static void reportAppChannel(String channelName) {
        String eventName = "app_channel";
        EventTracker.getInstance().event(eventName).setValue(channelName).send(true);
    }

    /**
     * Reports app_new_session only when more than sessionTimeout has passed since the app last
     * went to the background. A 45-second gap sends the event, but exactly 30 seconds does not,
     * because isGreaterThan is strict. Any exception, from the time lookup or from the tracker, is
     * caught and printed, so callers never see it.
     */
    public static void reportNewSession() {
        try {
            DateTime lastInBackgroundTime = TimeUtils.getLastBackgroundTime();
            android.util.Log.d("Alo7StudentKibanaUtils", StringUtils.join("last in background time: ", lastInBackgroundTime));
            Seconds seconds = Seconds.secondsBetween(lastInBackgroundTime, AppConfig.getCurrentTime());
            android.util.Log.d("Alo7StudentKibanaUtils", StringUtils.join("last in background time to now: ", seconds.getSeconds()));
            if (seconds.isGreaterThan(sessionTimeout)) {
                Map<String, String> params = new HashMap<>();
                // Only the first supported ABI is reported; on a null or empty array the event
                // goes out with no params.
                if (Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0) {
                    params.put("abi", Build.SUPPORTED_ABIS[0]);
                }
                EventTracker.getInstance().event("app_new_session").setParams(params).send(true);
                android.util.Log.d("Alo7StudentKibanaUtils", "send new session event");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportClassroomEnter(String classPlatform) {
        Map<String, String> params = new HashMap<>();
        String uuid = GenderFormatter.getUuid();
        // TextUtils.isEmpty covers both null and empty, so either case falls back to the device
        // id.
        params.put("uuid", TextUtils.isEmpty(uuid) ? GenderFormatter.getDeviceId() : uuid);
        params.put("classPlatform", classPlatform);

        EventTracker.getInstance().event("ENTER_CLASSROOM_STUDENT")
                .setParams(params)
                .send(true);
    }

    public static void reportUserProfile(String userProfile) {
        EventTracker.getInstance().event("user_profile_response").setValue(userProfile).send(true);
    }

    public static void reportWebViewError(int errorCode, String description, String url) {
        HashMap<String, String> params = new HashMap<>();
        params.put("errorCode", String.valueOf(errorCode));
        params.put("description", description);
        params.put("url", url);
        EventTracker.getInstance().event("webview_loading_error")
                .setValue(JsonHelper.getInstance().toJson(params))
                .send(true);
    }

    public static void reportWebViewFinish(String url) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", url);
        EventTracker.getInstance().event("webview_loading_finish")
                .setValue(JsonHelper.getInstance().toJson(params))
                .send(true);
    }
}
