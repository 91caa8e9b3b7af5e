/*
 * Connects a web page to a SpeechEvaluator. The constructor creates the evaluator, which stays
 * null if its arguments are rejected, and registers the three ss* handlers on the web view. A
 * start request goes through startWithPermission, which checks for the evaluator and, when the
 * activity is a PermissionRequester, waits for its answer first. Every handler replies once to the
 * page's callback with {errorCode, errorMessage}: 0 for success, -1 when scoring is not
 * configured, -2 without permission. Engine events are pushed separately through callHandler.
 * release drops the evaluator and the web view, after which late events and starts do nothing.
 */
package com.alvivel.android.singsound;

import android.app.Activity;
import android.util.Log;

import com.singsound.sdk.SpeechEvaluator;

import org.json.JSONException;
import org.json.JSONObject;

import bridge.EventMessage;
import bridge.MessageListener;
import webcontainer.IWebView;
import webcontainer.PermissionCallback;
import webcontainer.PermissionRequester;

/**
 * JS API for spoken-answer scoring with the singsound engine: "ssStartRecord" ({"coreType",
 * "refText"}), "ssStopRecord" and "ssCancelRecord". The page hears "ssOnVolume", "ssOnResult"
 * and "ssOnError". Recording asks the screen for the microphone permission first when the screen
 * is a PermissionRequester.
 */
public class SingSoundApi {

    private static final String TAG = "SingSoundApi";

    private Activity activity;
    private IWebView webView;
    private SpeechEvaluator evaluator;

    public SingSoundApi(Activity activity, IWebView webView, String cachePath, String appKey,
            String secretKey) {
        this.activity = activity;
        this.webView = webView;
        // A rejected key leaves the evaluator null, but the handlers are still registered, so a
        // start request gets a -1 reply.
        try {
            evaluator = new SpeechEvaluator(appKey, secretKey, cachePath);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "speech evaluation disabled: " + e.getMessage());
        }
        registerHandlers();
    }

    private void registerHandlers() {
        webView.registerHandler("ssStartRecord", new MessageListener() {
            @Override
            public void onMessage(String data, EventMessage callback) {
                // Null or empty data is parsed as {}, and malformed JSON is logged; in both cases
                // recording still starts with empty coreType and refText.
                String coreType = "";
                String refText = "";
                try {
                    JSONObject params = new JSONObject(data == null || data.isEmpty() ? "{}" : data);
                    coreType = params.optString("coreType", "");
                    refText = params.optString("refText", "");
                } catch (JSONException e) {
                    Log.w(TAG, "bad ssStartRecord data: " + data);
                }
                startWithPermission(coreType, refText, callback);
            }
        });
        webView.registerHandler("ssStopRecord", new MessageListener() {
            @Override
            public void onMessage(String data, EventMessage callback) {
                // Stop and cancel reply success even when no evaluator exists.
                if (evaluator != null) {
                    evaluator.stop();
                }
                reply(callback, 0, "success");
            }
        });
        webView.registerHandler("ssCancelRecord", new MessageListener() {
            @Override
            public void onMessage(String data, EventMessage callback) {
                if (evaluator != null) {
                    evaluator.cancel();
                }
                reply(callback, 0, "success");
            }
        });
    }

    private void startWithPermission(final String coreType, final String refText,
            final EventMessage callback) {
        // Checked before the permission prompt, so no prompt appears when scoring is off.
        if (evaluator == null) {
            reply(callback, -1, "speech evaluation is not configured");
            return;
        }
        // A screen that cannot request permissions starts recording without asking.
        if (!(activity instanceof PermissionRequester)) {
            start(coreType, refText, callback);
            return;
        }
        ((PermissionRequester) activity).requestPermission(new PermissionCallback() {
            @Override
            public void onResult(boolean granted) {
                if (granted) {
                    start(coreType, refText, callback);
                } else {
                    reply(callback, -2, "no audio permission");
                }
            }
        });
    }

    private void start(String coreType, String refText, EventMessage callback) {
        // Checked again because release may run while a permission answer is pending; in that case
        // no reply is sent.
        if (evaluator == null) {
            return;
        }
        evaluator.start(coreType, refText, new SpeechEvaluator.Listener() {
            @Override
            public void onVolume(int volume) {
                // Built by concatenation: a volume of 37 sends {"volume":37}.
                notifyPage("ssOnVolume", "{\"volume\":" + volume + "}");
            }

            @Override
            public void onResult(String resultJson) {
                // The engine's result JSON is passed to the page as it arrives.
                notifyPage("ssOnResult", resultJson);
            }

            @Override
            public void onError(int code, String message) {
                // If a put fails, the object built so far is still sent.
                JSONObject error = new JSONObject();
                try {
                    error.put("errorCode", code);
                    error.put("errorMessage", message);
                } catch (JSONException e) {
                    Log.w(TAG, "cannot build error", e);
                }
                notifyPage("ssOnError", error.toString());
            }
        });
        // Success means the start call was made; scores arrive later as ssOnResult or ssOnError.
        reply(callback, 0, "success");
    }

    private void notifyPage(String handler, String data) {
        // The web view is null after release, so engine events that arrive late are dropped.
        if (webView != null) {
            webView.callHandler(handler, data, null);
        }
    }

    private void reply(EventMessage callback, int code, String message) {
        // A null callback gets no reply; otherwise the reply looks like
        // {"errorCode":-2,"errorMessage":"no audio permission"}.
        if (callback == null) {
            return;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("errorCode", code);
            data.put("errorMessage", message);
        } catch (JSONException e) {
            Log.w(TAG, "cannot build reply", e);
        }
        callback.reply(data.toString());
    }

    /**
     * Each step checks for null, so a second call changes nothing further.
     */
    public void release() {
        if (evaluator != null) {
            evaluator.release();
            evaluator = null;
        }
        if (webView != null) {
            webView.registerHandler("ssStartRecord", null);
            webView.registerHandler("ssStopRecord", null);
            webView.registerHandler("ssCancelRecord", null);
        }
        webView = null;
        activity = null;
    }
}
