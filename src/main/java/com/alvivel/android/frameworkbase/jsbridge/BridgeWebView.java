package com.alvivel.android.frameworkbase.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import bridge.EventMessage;
import bridge.MessageListener;
import webcontainer.IWebView;

/**
 * WebView with a two-way JS bridge. The page sees window.WebViewJavascriptBridge with
 * registerHandler(name, function(data, reply)) and callHandler(name, data, function(answer));
 * native code uses registerHandler and callHandler here. Messages are JSON objects
 * {handlerName, data, callbackId} for calls and {responseId, responseData} for answers; the page
 * sends them through the "AndroidBridge" JavaScript interface and receives them through
 * WebViewJavascriptBridge._handleMessageFromNative.
 *
 * <p>The page side is a script this view injects: loadBridgeScript() must run once each page has
 * finished loading (from the WebViewClient's onPageFinished), so that the page can call native
 * handlers; native calls inject it themselves when it is missing. The page is told through a
 * "WebViewJavascriptBridgeReady" document event.
 */
public class BridgeWebView extends WebView implements IWebView {

    private static final String TAG = "BridgeWebView";
    private static final String JS_INTERFACE = "AndroidBridge";

    private static final String BRIDGE_SCRIPT = "(function() {"
            + "if (window.WebViewJavascriptBridge) { return; }"
            + "var handlers = {};"
            + "var callbacks = {};"
            + "var uid = 0;"
            + "function send(message, callback) {"
            + "  if (callback) {"
            + "    var id = 'js_cb_' + (++uid) + '_' + new Date().getTime();"
            + "    callbacks[id] = callback;"
            + "    message.callbackId = id;"
            + "  }"
            + "  window." + JS_INTERFACE + ".send(JSON.stringify(message));"
            + "}"
            + "window.WebViewJavascriptBridge = {"
            + "  registerHandler: function(name, handler) { handlers[name] = handler; },"
            + "  callHandler: function(name, data, callback) {"
            + "    send({handlerName: name, data: data}, callback);"
            + "  },"
            + "  _handleMessageFromNative: function(json) {"
            + "    var message = JSON.parse(json);"
            + "    if (message.responseId) {"
            + "      var callback = callbacks[message.responseId];"
            + "      if (callback) { delete callbacks[message.responseId]; callback(message.responseData); }"
            + "      return;"
            + "    }"
            + "    var handler = handlers[message.handlerName];"
            + "    if (!handler) { return; }"
            + "    handler(message.data, function(data) {"
            + "      if (message.callbackId) { send({responseId: message.callbackId, responseData: data}); }"
            + "    });"
            + "  }"
            + "};"
            + "var event = document.createEvent('Events');"
            + "event.initEvent('WebViewJavascriptBridgeReady');"
            + "event.bridge = window.WebViewJavascriptBridge;"
            + "document.dispatchEvent(event);"
            + "})();";

    private static final EventMessage NO_REPLY = data -> {
    };

    private final Map<String, MessageListener> handlers = new ConcurrentHashMap<>();
    private final Map<String, EventMessage> responseCallbacks = new ConcurrentHashMap<>();
    private final AtomicLong callbackIds = new AtomicLong();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new JsEndpoint(), JS_INTERFACE);
    }

    @Override
    public View getActualView() {
        return this;
    }

    @Override
    public void registerHandler(String name, MessageListener listener) {
        if (name == null) {
            return;
        }
        if (listener == null) {
            handlers.remove(name);
        } else {
            handlers.put(name, listener);
        }
    }

    @Override
    public void callHandler(String name, String data, EventMessage callback) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", name);
            if (data != null) {
                message.put("data", data);
            }
            if (callback != null) {
                String callbackId = "native_cb_" + callbackIds.incrementAndGet();
                responseCallbacks.put(callbackId, callback);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            Log.e(TAG, "cannot build the message for " + name, e);
            return;
        }
        dispatchToPage(message);
    }

    /**
     * Injects the page side of the bridge into the current page; it does nothing on a page that
     * already has it.
     */
    public void loadBridgeScript() {
        runOnMainThread(() -> evaluateJavascript(BRIDGE_SCRIPT, null));
    }

    private void dispatchToPage(JSONObject message) {
        String script = BRIDGE_SCRIPT + "window.WebViewJavascriptBridge._handleMessageFromNative("
                + JSONObject.quote(message.toString()) + ");";
        runOnMainThread(() -> evaluateJavascript(script, null));
    }

    private void handleMessageFromPage(String json) {
        JSONObject message;
        try {
            message = new JSONObject(json);
        } catch (JSONException e) {
            Log.w(TAG, "ignoring a malformed bridge message: " + json, e);
            return;
        }
        String responseId = optString(message, "responseId");
        if (responseId != null) {
            EventMessage callback = responseCallbacks.remove(responseId);
            if (callback != null) {
                callback.reply(optString(message, "responseData"));
            }
            return;
        }
        String name = optString(message, "handlerName");
        MessageListener listener = name == null ? null : handlers.get(name);
        if (listener == null) {
            Log.w(TAG, "no native handler registered for " + name);
            return;
        }
        String callbackId = optString(message, "callbackId");
        EventMessage reply = callbackId == null ? NO_REPLY : data -> sendResponse(callbackId, data);
        listener.onMessage(optString(message, "data"), reply);
    }

    private void sendResponse(String callbackId, String data) {
        JSONObject response = new JSONObject();
        try {
            response.put("responseId", callbackId);
            if (data != null) {
                response.put("responseData", data);
            }
        } catch (JSONException e) {
            Log.e(TAG, "cannot build the answer to " + callbackId, e);
            return;
        }
        dispatchToPage(response);
    }

    /**
     * The value as a string (JSON text for objects and arrays), or null when absent or JSON null.
     */
    private static String optString(JSONObject message, String key) {
        return message.isNull(key) ? null : message.optString(key);
    }

    private void runOnMainThread(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            mainHandler.post(action);
        }
    }

    /**
     * Called by the page on a JavaScript thread; messages are handled on the main thread.
     */
    private final class JsEndpoint {

        @JavascriptInterface
        public void send(String message) {
            mainHandler.post(() -> handleMessageFromPage(message));
        }
    }
}
