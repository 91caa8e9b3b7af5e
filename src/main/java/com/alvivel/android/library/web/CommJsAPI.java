/*
 * Bridges an embedded H5 page and the native app: the constructor registers named JS handlers on
 * the JsBridgeView, and each handler parses the page's JSON request, then either replies through
 * its EventMessage or delegates to the hosting Activity's H5Action. Sharing has three entry
 * points, the two JS share handlers and startShare from native code, and all of them resolve a
 * ShareModel (from page data, or from setShareContent defaults) and pass it to doShare, which
 * launches Alo7Share with this object as the engine listener. The engine then calls onComplete,
 * onCancel or onError, which forward to the embedder's ShareCallback, log completed shares and
 * post the outcome to the page as onShareResult. The shareData and shareModel fields hold the most
 * recent share and are read by the logging helpers. release drops queued main-thread posts and
 * nulls the activity, action handler, config and view, after which the notify methods do nothing.
 */
package com.alvivel.android.library.web;

import android.Manifest;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.alvivel.android.alo7share.Alo7Share;
import com.alvivel.android.alo7share.BaseShareResp;
import com.alvivel.android.alo7share.ShareEngineListener;
import com.alvivel.android.alo7share.SimpleShareEngineListener;
import com.alvivel.android.alo7share.model.CommonModel;
import com.alvivel.android.alo7share.model.QQModel;
import com.alvivel.android.alo7share.model.ShareModel;
import com.alvivel.android.alo7share.model.WechatModel;
import com.alvivel.android.alo7share.model.WechatMomentModel;
import com.alvivel.android.alo7share.platform.Platform;
import com.alvivel.android.library.R;
import com.alvivel.android.library.model.WebShareModel;
import com.alvivel.android.library.model.share.ChannelQQ;
import com.alvivel.android.library.model.share.ChannelWeChatMoment;
import com.alvivel.android.library.model.share.ChannelWeChatSession;
import com.alvivel.android.library.model.share.CommShareData;
import com.alvivel.android.library.model.share.ShareChannelData;
import com.alvivel.android.utils.NetworkUtil;
import com.alvivel.logcollector.LogCollector;
import com.alvivel.logcollector.model.LogDataMap;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import config.WebConfig;

import base.BaseActivity;
import bridge.EventMessage;
import core.JsBridgeView;
import bridge.MessageListener;
import webcontainer.PermissionCallback;

import device.DeviceIdProvider;

import util.GenderFormatter;
import helper.PermissionSettings;
import helper.ShareModelConverter;

import json.JsonHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import sysinfo.AppInfoUtil;
import util.PathUtil;
import screen.ScreenUtil.ScreenSize;
import screen.ScreenUtil;

/**
 * 所有H5通用的JS API
 */
public class CommJsAPI implements ShareEngineListener {

    /**
     * Uses the runtime class name, so a subclass logs under its own name rather than CommJsAPI.
     */
    protected final String logTag = this.getClass().getSimpleName();

    /**
     * Stored by the constructor and only cleared by release in this class; subclasses may read it.
     */
    protected WebConfig shareConfig;

    protected Activity activity;
    /**
     * Null when the Activity does not implement H5Action; most page-action handlers then return
     * without doing anything or, for takePicture, reply with a "Not implemented" error.
     */
    protected H5Action actionHandler;

    /**
     * Every register method calls registerHandler on this view, and the constructor runs them all,
     * so it must be non-null at construction time.
     */
    protected JsBridgeView webView;

    /** 向H5请求分享数据的emitter */
    protected ObservableEmitter emitter = null;

    /** 最近发起的唤起分享的Model */
    protected ShareModel shareModel;
    /** 最近发起的唤起分享的Data */
    protected CommShareData shareData;

    /** H5未设定分享数据时使用的分享数据 */
    protected String shareImageUrl;
    protected String shareTitle;
    protected String shareText;
    protected String shareUrl;

    /** Pending callback for JS */
    protected EventMessage pendingResult;

    /**
     * Replaced on every doShare call (even with null), so engine callbacks always reach the
     * embedder of the latest share only.
     */
    protected ShareCallback shareListener;

    /**
     * Bound to the main looper so JS calls posted from share-engine callbacks or startShare run on
     * the UI thread; release clears its queue.
     */
    protected Handler mainHandler;

    /**
     * Completes a takePicture request that is still waiting with an error payload such as
     * {"errorCode":-1,"errorMessage":"..."} and clears it, so the page gets exactly one reply;
     * when nothing is pending it is a no-op.
     */
    public void failPendingResult(int code, String message) {
        if (pendingResult == null) {
            return;
        }
        Map<String, Object> data = new HashMap<>();
        data.put("errorCode", code);
        data.put("errorMessage", message);

        pendingResult.reply(JsonHelper.getInstance().toJson(data));

        pendingResult = null;
    }

    /**
     * Set context
     * @param ctx context
     */
    public CommJsAPI(Activity ctx, JsBridgeView w, WebConfig cfg) {
        // The Activity is kept both as a plain Activity and, when it implements H5Action, as the
        // action handler; a non-implementing Activity is still accepted but only logged.
        activity = ctx;
        if (ctx instanceof H5Action) {
            actionHandler = (H5Action)ctx;
        } else {
            Log.w(logTag, ctx.getClass().getCanonicalName() + " does NOT implement interface H5Action");
        }
        webView = w;
        shareConfig = cfg;
        mainHandler = new Handler(Looper.getMainLooper());

        // Registration happens last, after the view, config and main handler are set, because the
        // handlers capture these fields and subclasses overriding registerHandlers may use them.
        registerHandlers();
    }

    /**
     * Lifecycle hooks for the host: they only forward to the page through notifyPause and
     * notifyResume.
     */
    public void pause() {
        notifyPause();
    }

    public void resume() {
        notifyResume();
    }

    /**
     * Intentionally empty; teardown of references happens in release.
     */
    public void destroy() { }

    /**
     * Passing null to removeCallbacksAndMessages removes every queued runnable, so pending
     * onShareResult or share-data requests never reach a view that is being discarded.
     */
    public void release() {
        // Remove any callbacks on post()
        mainHandler.removeCallbacksAndMessages(null);

        // After these are nulled, notifyPause, notifyResume and the posted runnables see a null
        // webView and return early.
        activity = null;
        actionHandler = null;
        shareConfig = null;
        webView = null;
    }

    /**
     * Register all handlers
     */
    protected void registerHandlers() {
        // Each handler is registered by its own protected method, so a subclass can override one
        // to change or drop a single JS API without touching the rest.
        registerInvokeNativeShare();
        registerGetAppInfo();
        registerAlo7InvokeNativeShare();
        registerGetScreenResolution();
        registerGetNetworkStat();
        registerGetDeviceInfo();
        registerClosePage();
        registerOpenPage();
        registerOpenAppStore();
        registerIsNativeShowingTitleBar();
        registerSetNativeTitle();
        registerNotifyLoadingFinished();
        registerOpenWxMiniApp();
        registerCheckUpdate();
        registerGetUserInfo();
        registerToggleNativeShareButton();
        registerSetNativeNavigationBarStyle();
        registerToggleNativeTitleBar();
        registerRequestPermission();
        registerCheckPermission();
        registerGotoPermissionSetting();
        registerClearWebViewCache();
        registerMoveToBackground();
        registerTakePicture();
    }

    /**
     * Register close page 'closePage'
     * H5 request to close page 'closePage'
     * Request: N/A, Response: N/A
     */
    protected void registerClosePage() {
        // Marks the Activity result as RESULT_OK before finishing so the caller that started the
        // page sees a normal close; nothing is sent back to the page.
        webView.registerHandler("closePage", new MessageListener() {
            @Override
            public void onMessage(String data, EventMessage callback) {
                Activity ctx = activity;
                if (ctx != null) {
                    ctx.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            }
        });
    }

    /**
     * Register open page 'openPage'
     * H5 request to open a page 'openPage'
     * Request: {"path":""}, Response: N/A
     */
    protected void registerOpenPage() {
        // Parse failures are only printed, leaving map null; the handler still calls openPage,
        // with a null path in that case.
        webView.registerHandler("openPage", new MessageListener() {
            @Override
            public void onMessage(String data, EventMessage callback) {
                if (actionHandler == null) {
                    return;
                }

                Map<String, String> map = null;
                try {
                    map = JsonHelper.getInstance().fromJson(data, new TypeToken<Map<String, String>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String path = null;
                if (map != null) {
                    path = map.get("path");
                }

                // The path may be null when the request had no "path" key or was not valid JSON;
                // handling that is up to the H5Action implementation.
                actionHandler.openPage(path);
            }
        });
    }

    /**
     * Register open page 'openAppStore'
     * H5 request to open appstore page 'openAppStore'
     * Request: {"appId":""}, Response: N/A
     */
    protected void registerOpenAppStore() {
        // Same pattern as openPage: the appId is null when missing or unparsable, and openAppStore
        // is called regardless.
        webView.registerHandler("openAppStore", new MessageListener() {
            @Override
            public void onMessage(String data, EventMessage callback) {
                if (actionHandler == null) {
                    return;
                }

                Map<String, String> map = null;
                try {
                    map = JsonHelper.getInstance().fromJson(data, new TypeToken<Map<String, String>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String appId = null;
                if (map != null) {
                    appId = map.get("appId");
                }

                actionHandler.openAppStore(appId);
            }
        });
    }

    /**
     * Register open page 'openWXMiniApp'
     * H5 request to open wx mini app 'openWXMiniApp'
     * Request: {"wxMiniAppId":"","wxMiniAppPath":"","wxMiniAppEnv":""}, Response: N/A
     */
    protected void registerOpenWxMiniApp() {
        // Unlike openPage, this returns silently when the JSON cannot be parsed or wxMiniAppId is
        // missing or empty, so the action handler never sees an empty id.
        webView.registerHandler("openWXMiniApp", new MessageListener() {
            @Override
            public void onMessage(String data, EventMessage callback) {
                if (actionHandler == null) {
                    return;
                }

                Map<String, Object> map = null;
                try {
                    map = JsonHelper.getInstance().fromJson(data, new TypeToken<Map<String, Object>>() {}.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (map == null) {
                    return;
                }

                String wxMiniAppId = (String)map.get("wxMiniAppId");
                if (wxMiniAppId == null || wxMiniAppId.length() <= 0) {
                    return;
                }

                String wxMiniAppPath = (String)map.get("wxMiniAppPath");

                // -1 marks "no environment given"; any other value comes straight from the page.
                int wxMiniAppEnv = -1;
                if (map.containsKey("wxMiniAppEnv")) {
                    // The cast to Number accepts whatever numeric type the JSON parser produced,
                    // so 2 and 2.0 both become 2 through intValue.
                    wxMiniAppEnv = ((Number)map.get("wxMiniAppEnv")).intValue();
                }

                actionHandler.openWxMiniApp(wxMiniAppId, wxMiniAppPath, wxMiniAppEnv);
            }
        });
    }

    /**
     * Register is native showing title bar 'isNativeShowingTitleBar'
     * H5 request to check if native show title bar 'isNativeShowingTitleBar'
     * Request: N/A, Response: {"showingTitleBar":""}
     */
    protected void registerIsNativeShowingTitleBar() {
        webView.registerHandler("isNativeShowingTitleBar", new MessageListener() {
            @Override
            public void onMessage(String data, EventMessage callback) {
                Map<String, Boolean> res = new HashMap<>();

                // Without an action handler the reply reports true, so the page assumes a native
                // title bar is shown.
                res.put("showingTitleBar", actionHandler == null || actionHandler.isShowingTitleBar());

                callback.reply(JsonHelper.getInstance().toJson(res));
            }
        });
    }

    /**
     * Register set native title 'setNativeTitle'
     * H5 request to set the title of native navigation bar 'setNativeTitle'
     * Request: {"title":""}、{"title":"","color":""}, Response: N/A
     */
    protected void registerSetNativeTitle() {
        // Accepts {"title":"..."} alone or with a "color" string; the title itself is not
        // validated and may be null.
        webView.registerHandler("setNativeTitle", new MessageListener() {
            @Override
            public void onMessage(String data, EventMessage callback) {
                if (actionHandler == null) {
                    return;
                }

                Map<String, String> map = null;
                try {
                    map = JsonHelper.getInstance().fromJson(data, new TypeToken<Map<String, String>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (map == null) {
                    return;
                }

                // Black is used when no color is given or when Color.parseColor rejects the
                // string; for example "#FF0000" yields red while "red!" falls back to black.
                int color = Color.BLACK;
                if (map.containsKey("color")) {
                    try {
                        color = Color.parseColor(map.get("color"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                String title = map.get("title");

                actionHandler.setNativeTitle(title, color);
            }
        });
    }

    /**
     * Register check update 'checkUpdate'
     * H5 request to check if native have a app update 'checkUpdate'
     * Request: N/A, Response: N/A
     */
    protected void registerCheckUpdate() {
        webView.registerHandler("checkUpdate", new MessageListener() {
            @Override
            public void onMessage(String data, EventMessage callback) {
                // No reply is sent; the update check runs with the web view's context.
                com.alvivel.android.library.update.UpdateChecker.check(webView.getContext());
            }
        });
    }

    /**
     * Register check check permission 'checkPermission'
     * H5 request to check if native have a permission 'checkPermission'
     * Request: {"permission":["camera", "microphone"]}, Response: {"permission":[true,true]}
     */
    protected void registerCheckPermission() {
        // Replies with one boolean per requested name, in request order; a request without a
        // usable "permission" list gets the single-element answer [false].
        webView.registerHandler("checkPermission", new MessageListener() {
            @Override
            public void onMessage(String data, EventMessage callback) {
                Map<String, List<String>> map = parsePermissionMap(data);
                // Covers unparsable JSON, a missing key and an explicit null list alike.
                if (map == null || !map.containsKey("permission") || map.get("permission") == null) {
                    Map<String, Object> res = new HashMap<>();
                    res.put("permission", Collections.singletonList(false));
                    callback.reply(JsonHelper.getInstance().toJson(res));
                    return;
                }
                List<String> permission = map.get("permission");
                handlePermissionResult(permission, callback);
            }
        });
    }

    /**
     * Register goto permission setting 'gotoPermissionSetting'
     * H5 request to go to permission setting 'gotoPermissionSetting'
     * Request: N/A, Response: N/A
     */
    protected void registerGotoPermissionSetting() {
        webView.registerHandler("gotoPermissionSetting", new MessageListener() {
            @Override
            public void onMessage(String data, EventMessage callback) {
                // Opens the system permission settings screen and sends no reply to the page.
                PermissionSettings.open(webView.getContext(), 0);
            }
        });
    }

    /**
     * Register get user info 'getUserInfo'
     * H5 request to get user info
     * Request: N/A, Response: {"uuid":"","role":"user"}
     */
    protected void registerGetUserInfo() {
        // The "uuid" key is left out entirely when no user id is available, while "role" is always
        // "user".
        webView.registerHandler("getUserInfo", new MessageListener() {
            @Override
            public void onMessage(String data, EventMessage callback) {
                Map<String, Object> res = new HashMap<>();
                if (!TextUtils.isEmpty(GenderFormatter.getUserId())) {
                    res.put("uuid", GenderFormatter.getUserId());
                }
                res.put("role", "user");

                callback.reply(JsonHelper.getInstance().toJson(res));
            }
        });
    }

    /**
     * Starts a photo capture whose result is delivered later through pendingResult; each failed
     * check replies immediately with errorCode -1 and a message.
     */
    protected void registerTakePicture() {
        webView.registerHandler("takePicture", new MessageListener() {
            @Override
            public void onMessage(String data, EventMessage callback) {
                Map<String, Object> res = new HashMap<>();

                // checkSelfPermission returns 0 (PERMISSION_GRANTED) only when the camera
                // permission is held; this handler never requests it, the page must use
                // requestPermission first.
                if (ContextCompat.checkSelfPermission(webView.getContext(), Manifest.permission.CAMERA) != 0) {
                    res.put("errorCode", -1);
                    res.put("errorMessage", "No permission");
                    callback.reply(JsonHelper.getInstance().toJson(res));
                    return;
                }

                // Checks run in order permission, handler, empty request, uploadUrl, so a page
                // without camera permission always sees "No permission" first.
                if (actionHandler == null) {
                    res.put("errorCode", -1);
                    res.put("errorMessage", "Not implemented");
                    callback.reply(JsonHelper.getInstance().toJson(res));
                    return;
                }

                if (TextUtils.isEmpty(data)) {
                    res.put("errorCode", -1);
                    res.put("errorMessage", "Parameter is empty");
                    callback.reply(JsonHelper.getInstance().toJson(res));
                    return;
                }

                // Do take picture
                Map<String, Object> map = JsonHelper.getInstance().fromJson(data, new TypeToken<Map<String, Object>>() {}.getType());
                // A non-string "uploadUrl" makes the cast throw, which is swallowed so the value
                // stays null and is reported as "Invalid parameter".
                String uploadUrl = null;
                try {
                    uploadUrl = (String)map.get("uploadUrl");
                } catch (Exception e) {
                }

                if (TextUtils.isEmpty(uploadUrl)) {
                    res.put("errorCode", -1);
                    res.put("errorMessage", "Invalid parameter");
                    callback.reply(JsonHelper.getInstance().toJson(res));
                    return;
                }

                // Save pending result
                pendingResult = callback;
                // Only one capture can be pending: a second takePicture before the first completes
                // overwrites this callback, and only the later one gets the reply.
                actionHandler.takePicture(uploadUrl);
            }
        });
    }

    /**
     * Register native share button api, toggle share button visible.
     * H5 request to togglue native share button
     * Request: {show:true/false}, Response: N/A
     */
    protected void registerToggleNativeShareButton() {
        // Expects {"show":...}; a missing key or unparsable JSON leaves the button untouched.
        webView.registerHandler("toggleNativeShareButton", new MessageListener() {
            @Override
            public void onMessage(String data, EventMessage callback) {
                if (actionHandler == null) {
                    return;
                }

                Map<String, String> map = null;
                try {
                    map = JsonHelper.getInstance().fromJson(data, new TypeToken<Map<String, String>>() {}.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (map == null || !map.containsKey("show")) {
                    return;
                }

                boolean visible;
                try {
                    // Boolean.valueOf yields true only for the text "true" in any letter case; any
                    // other value, or null, hides the button.
                    visible = Boolean.valueOf(map.get("show"));
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                actionHandler.toggleShareButton(visible);
            }
        });
    }

    protected void registerToggleNativeTitleBar() {
        // Mirrors toggleNativeShareButton but for the whole native title bar, with the same "show"
        // parsing.
        webView.registerHandler("toggleNativeTitleBar", new MessageListener() {
            @Override
            public void onMessage(String data, EventMessage callback) {
                if (actionHandler == null) {
                    return;
                }

                Map<String, String> map = null;
                try {
                    map = JsonHelper.getInstance().fromJson(data, new TypeToken<Map<String, String>>() {}.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (map == null || !map.containsKey("show")) {
                    return;
                }

                // Boolean.valueOf returns false for anything other than "true", so the initial
                // true only applies if the conversion itself were to fail.
                Boolean visible = true;
                try {
                    visible = Boolean.valueOf(map.get("show"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                actionHandler.toggleTitleBar(visible);
            }
        });
    }

    protected void registerRequestPermission() {
        // Maps page names to Android permissions, requests them through the host when possible,
        // and answers with the same per-name boolean list that checkPermission produces.
        webView.registerHandler("requestPermission", new MessageListener() {
            @Override
            public void onMessage(String data, EventMessage callback) {
                Map<String, List<String>> map = parsePermissionMap(data);
                // Same guard as checkPermission: no usable list means the reply [false].
                if (map == null || !map.containsKey("permission") || map.get("permission") == null) {
                    Map<String, Object> res = new HashMap<>();
                    res.put("permission", Collections.singletonList(false));
                    callback.reply(JsonHelper.getInstance().toJson(res));
                    return;
                }


                List<String> permission = map.get("permission");
                // Permission => Manifest.permission.CAMERA
                List<String> systemPermission = mapPermissionNames(permission);
                // When none of the names is known (only "camera" and "microphone" are), nothing is
                // requested and the reply is [false], e.g. ["gps"] gives [false].
                if (systemPermission.size() == 0) {
                    Map<String, Object> res = new HashMap<>();
                    res.put("permission", Collections.singletonList(false));
                    callback.reply(JsonHelper.getInstance().toJson(res));
                    return;
                }
                // Only a BaseActivity host can run the runtime request; any other context skips
                // the dialog and reports the current grant state.
                if (webView.getContext() instanceof BaseActivity) {
                    ((BaseActivity)webView.getContext()).requestPermissionsWithCallback(systemPermission.toArray(new String[0]), new PermissionCallback() {
                        @Override
                        public void onResult(boolean result) {
                            // The boolean passed to onResult is ignored; each permission is
                            // re-checked so the reply is per name, e.g. ["camera","microphone"]
                            // with only camera granted gives [true,false].
                            handlePermissionResult(permission, callback);
                        }
                    });
                } else {
                    // Reports current state without prompting, using the original page names so
                    // the reply lines up with the request.
                    handlePermissionResult(permission, callback);
                }
            }
        });
    }

    protected void registerClearWebViewCache() {
        webView.registerHandler("clearWebViewCache", new MessageListener() {
            @Override
            public void onMessage(String data, EventMessage callback) {
                // Clears the view's cache with true as the argument; the page gets no reply.
                webView.clearCache(true);
            }
        });
    }

    protected void registerMoveToBackground() {
        webView.registerHandler("moveToBackground", new MessageListener() {
            @Override
            public void onMessage(String data, EventMessage callback) {
                // Any exception, including a null activity after release, is swallowed so the JS
                // call never crashes the app.
                try {
                    activity.moveTaskToBack(true);
                } catch (Exception e) {
                    // do nothing
                }
            }
        });
    }

    protected void registerNotifyLoadingFinished() {
        // Lets the page signal that its content is ready so the host can react, for example by
        // hiding its own loading indicator.
        webView.registerHandler("notifyLoadingFinished", new MessageListener() {
            @Override
            public void onMessage(String data, EventMessage callback) {
                if (actionHandler == null) {
                    return;
                }
                actionHandler.onLoadingFinished();
            }
        });
    }

    protected void registerSetNativeNavigationBarStyle() {
        // Requires a parsable "color"; when it is missing or invalid the style is left unchanged
        // rather than defaulted.
        webView.registerHandler("setNativeNavigationBarStyle", new MessageListener() {
            @Override
            public void onMessage(String data, EventMessage callback) {
                if (actionHandler == null) {
                    return;
                }

                Map<String, String> map = null;
                try {
                    map = JsonHelper.getInstance().fromJson(data, new TypeToken<Map<String, String>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Unlike setNativeTitle, a missing color aborts the whole call instead of falling
                // back to black.
                if (map == null || !map.containsKey("color")) {
                    return;
                }

                // Invalid color strings make Color.parseColor throw, which returns early without
                // calling the action handler.
                int color;
                try {
                    color = Color.parseColor(map.get("color"));
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                // Dark mode is optional and defaults to false; only "true" (any case) turns it on.
                boolean darkMode = false;
                if (map.containsKey("darkMode")) {
                    try {
                        darkMode = Boolean.valueOf(map.get("darkMode"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                actionHandler.setNavigationBarStyle(color, darkMode);
            }
        });
    }

    protected void registerGetAppInfo() {
        // Replies with the app identifier string resource, version name, build type and localized
        // app name, read from the web view's context.
        webView.registerHandler("getAppInfo", new MessageListener() {
            @Override
            public void onMessage(String data, EventMessage callback) {
                Map<String, Object> res = new HashMap<>();
                res.put("app", webView.getContext().getString(R.string.h5_app_identifier));
                res.put("version", AppInfoUtil.getVersionName(webView.getContext()));
                // Build type is reported only as "debug" or "release", decided by
                // PathUtil.isDebug.
                res.put("buildType", PathUtil.isDebug() ? "debug" : "release");
                res.put("localizedName", AppInfoUtil.getAppName(webView.getContext()));
                callback.reply(JsonHelper.getInstance().toJson(res));
            }
        });
    }

    protected void registerGetDeviceInfo() {
        // Reports manufacturer, model, OS name and version, a device id and the default locale's
        // language and country codes.
        webView.registerHandler("getDeviceInfo", new MessageListener() {
            @Override
            public void onMessage(String data, EventMessage callback) {
                Map<String, Object> res = new HashMap<>();
                res.put("manufacturer", Build.MANUFACTURER);
                res.put("model", Build.MODEL);
                res.put("os", "Android");
                res.put("osVersion", Build.VERSION.RELEASE);
                // The device id comes from DeviceIdProvider; the page receives it as "uuid", the
                // same key getUserInfo uses for the user id.
                res.put("uuid", DeviceIdProvider.getDeviceId());
                res.put("language", Locale.getDefault().getLanguage());
                res.put("country", Locale.getDefault().getCountry());
                callback.reply(JsonHelper.getInstance().toJson(res));
            }
        });
    }

    protected void registerGetScreenResolution() {
        // Width and height come from ScreenUtil's ScreenSize in whatever unit that utility
        // reports.
        webView.registerHandler("getScreenResolution", new MessageListener() {
            @Override
            public void onMessage(String data, EventMessage callback) {
                Map<String, Object> res = new HashMap<>();
                ScreenSize screenSize = ScreenUtil.getScreenSize();
                res.put("width", screenSize.getWidth());
                res.put("height", screenSize.getHeight());
                callback.reply(JsonHelper.getInstance().toJson(res));
            }
        });
    }

    protected void registerGetNetworkStat() {
        webView.registerHandler("getNetworkStat", new MessageListener() {
            @Override
            public void onMessage(String data, EventMessage callback) {
                Map<String, Object> res = new HashMap<>();

                String stat;
                NetworkUtil.NetworkType networkType = NetworkUtil.getNetworkType();
                // Collapses the detailed network type into four strings the page understands:
                // "WIFI", "cellular", "unavailable" and "unknown".
                switch (networkType) {
                    case NETWORK_WIFI:
                        stat = "WIFI";
                        break;
                    case NETWORK_2G:
                    case NETWORK_3G:
                    case NETWORK_4G:
                        stat = "cellular";
                        break;
                    case NETWORK_NO:
                        stat = "unavailable";
                        break;
                    // Any network type not listed above, including types added later to
                    // NetworkType, is reported as "unknown".
                    default:
                        stat = "unknown";
                }
                res.put("stat", stat);

                callback.reply(JsonHelper.getInstance().toJson(res));
            }
        });
    }

    /**
     * Register native share 'invokeNativeShare'
     * H5 request to invoke native share 'invokeNativeShare'
     * Request: CommShareData json, Response: N/A
     */
    protected void registerInvokeNativeShare() {
        // Shares using data from the page when it is valid, otherwise using the defaults from
        // setShareContent; the page gets no direct reply, only a later onShareResult.
        webView.registerHandler("invokeNativeShare", new MessageListener() {
            @Override
            public void onMessage(String data, EventMessage callback) {
                CommShareData parsedData = null;
                try {
                    // parseShareData also stores the parsed object (or null) in shareData, which
                    // the logging code later reads for page indexes.
                    parsedData = parseShareData(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Valid page data takes precedence; an empty, invalid or unparsable payload falls
                // to the default branch.
                if (parsedData != null && parsedData.isValidForShare()) {
                    // 运营分享
                    shareModel = ShareModelConverter.convert(parsedData);
                    // A converter that returns null ends the request silently, without falling
                    // back to the default content.
                    if (shareModel == null) {
                        // 如果分享不正确，做防御
                        return;
                    }
                    doShare(shareModel, null);
                } else {
                    // 运营无分享设定，fallback为setShareContent设定的内容
                    shareModel = buildDefaultShareModel();
                    // buildDefaultShareModel returns null when no default URL was set, and doShare
                    // then returns at once, so nothing is shared.
                    doShare(shareModel, null);
                }
            }
        });
    }

    /**
     * 发起通用分享 'alo7_invokeNativeShare'
     */
    protected void registerAlo7InvokeNativeShare() {
        // Same flow as invokeNativeShare but for the WebShareModel payload format, converted by
        // buildShareModelFromWeb instead of ShareModelConverter.
        webView.registerHandler("alo7_invokeNativeShare", new MessageListener() {
            @Override
            public void onMessage(String data, EventMessage callback) {
                WebShareModel webShareModel = null;
                try {
                    // parseWebShareModel replaces shareData with a fresh "webPage" record carrying
                    // only the page index, so logging sees that index instead of stale data.
                    webShareModel = parseWebShareModel(data);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                if (webShareModel != null && webShareModel.isValidForShare()) {
                    // 运营分享
                    shareModel = buildShareModelFromWeb(webShareModel);
                    // A null model ends the request without trying the default content.
                    if (shareModel == null) {
                        // 如果分享不正确，做防御
                        return;
                    }
                    doShare(shareModel, null);
                } else {
                    // 运营无分享设定，fallback为setShareContent设定的内容
                    shareModel = buildDefaultShareModel();
                    // Same fallback as invokeNativeShare: shares the setShareContent defaults, or
                    // nothing when no default URL is set.
                    doShare(shareModel, null);
                }
            }
        });
    }

    /**
     * Picks the logging page index for a platform: the channel-specific index from shareData when
     * present and non-empty, otherwise shareData's own index; for example a wechatMoment share
     * with an empty moment index uses the top-level index.
     */
    public String getSharePageIndex(Platform platform) {
        ShareChannelData channelData = shareData == null ? null : shareData.getChannelData();
        ChannelQQ qq = null;
        ChannelWeChatMoment wechatMoment = null;
        ChannelWeChatSession wechatSession = null;
        if (channelData != null) {
            qq = channelData.getQq();
            wechatMoment = channelData.getWechatMoment();
            wechatSession = channelData.getWechatSession();
        }
        // Stays "" when there is no shareData at all; it can end up null if the channel index and
        // the top-level index are both null.
        String pageIndex = "";
        if ("wechatSession".equals(platform.getName())) {
            if (wechatSession != null) {
                pageIndex = wechatSession.getPageIndex();
            }
        } else if ("wechatMoment".equals(platform.getName())) {
            if (wechatMoment != null) {
                pageIndex = wechatMoment.getPageIndex();
            }
        } else if ("qq".equals(platform.getName())) {
            if (qq != null) {
                pageIndex = qq.getPageIndex();
            }
        }

        // TextUtils.isEmpty treats null and "" alike, so a missing channel index also triggers the
        // fallback.
        if (TextUtils.isEmpty(pageIndex)) {
            if (shareData != null) {
                pageIndex = shareData.getPageIndex();
            }
        }
        return pageIndex;
    }

    /**
     * Converts engine platform names to the channel labels sent to the page in onShareResult; any
     * other platform becomes "unknown".
     */
    private static String platformChannelName(Platform platform) {
        if ("qq".equals(platform.getName())) {
            return "qq";
        } else if ("wechatSession".equals(platform.getName())) {
            return "wechat";
        } else if ("wechatMoment".equals(platform.getName())) {
            return "moments";
        } else {
            return "unknown";
        }
    }

    /**
     * Finds the URL that was shared: the platform's own model URL when that model is a "webPage",
     * else the common model's URL when it is a "webPage", else "".
     */
    public String getShareUrl(ShareModel shareModel, Platform platform) {
        String shareUrl = "";
        if (shareModel == null) {
            return shareUrl;
        }
        // Platform models are checked by name; for example a wechatSession share of a non-webPage
        // type skips its model and falls back to the common model.
        if ("wechatSession".equals(platform.getName())) {
            WechatModel wechatModel = shareModel.getWechatModel();
            if (wechatModel != null) {
                if ("webPage".equals(wechatModel.getType())) {
                    shareUrl = wechatModel.getUrl();
                }
            }
        } else if ("wechatMoment".equals(platform.getName())) {
            WechatMomentModel wechatMomentModel = shareModel.getWechatMoment();
            if (wechatMomentModel != null) {
                if ("webPage".equals(wechatMomentModel.getType())) {
                    shareUrl = wechatMomentModel.getUrl();
                }
            }
        } else if ("qq".equals(platform.getName())) {
            // The QQ model keeps its page link in titleUrl rather than url.
            QQModel qqModel = shareModel.getQqModel();
            if (qqModel != null) {
                if ("webPage".equals(qqModel.getType())) {
                    shareUrl = qqModel.getTitleUrl();
                }
            }
        }
        // The common model is the fallback for every platform, and the only source for models
        // built by buildDefaultShareModel and buildShareModelFromWeb.
        CommonModel commonModel = shareModel.getCommonModel();
        if (TextUtils.isEmpty(shareUrl)) {
            if (commonModel != null) {
                if ("webPage".equals(commonModel.getType())) {
                    shareUrl = commonModel.getUrl();
                }
            }
        }
        return shareUrl;
    }

    /**
     * Records a "share" event with the shared URL, a channel label and the page index; the labels
     * match platformChannelName except that unknown platforms get "" here instead of "unknown".
     */
    protected void logShareEvent(ShareModel shareModel, Platform platform) {
        if ("wechatSession".equals(platform.getName())) {
            String shareUrl = getShareUrl(shareModel, platform);
            LogDataMap row = new LogDataMap();
            row.put("url", shareUrl);
            row.put("channel", "wechat");
            LogCollector.event("share", getSharePageIndex(platform), row);
        } else if ("qq".equals(platform.getName())) {
            String shareUrl = getShareUrl(shareModel, platform);
            LogDataMap row = new LogDataMap();
            row.put("url", shareUrl);
            row.put("channel", "qq");
            LogCollector.event("share", getSharePageIndex(platform), row);
        } else if ("wechatMoment".equals(platform.getName())) {
            String shareUrl = getShareUrl(shareModel, platform);
            LogDataMap row = new LogDataMap();
            row.put("url", shareUrl);
            row.put("channel", "moments");
            LogCollector.event("share", getSharePageIndex(platform), row);
        } else {
            String shareUrl = getShareUrl(shareModel, platform);
            LogDataMap row = new LogDataMap();
            row.put("url", shareUrl);
            row.put("channel", "");
            LogCollector.event("share", getSharePageIndex(platform), row);
        }
    }

    private static void ignoreResumeResult(String result) {
    }

    /**
     * Tells the page the native side resumed; the page's reply is ignored, and nothing is sent
     * once release has nulled the view.
     */
    public void notifyResume() {
        if (webView == null) {
            return;
        }
        webView.callHandler("onNativeResume", "", result -> ignoreResumeResult(result));
    }

    private static void ignorePauseResult(String result) {
    }

    /**
     * Pause counterpart of notifyResume, with the same ignored reply and the same no-op after
     * release.
     */
    public void notifyPause() {
        if (webView == null) {
            return;
        }
        webView.callHandler("onNativePause", "", result -> ignorePauseResult(result));
    }

    /**
     * Reports a share outcome to the page as {"platform":...,"result":...}, where platform is a
     * label from platformChannelName.
     */
    public void notifyShareResult(String platformName, String result) {
        Map<String, String> map = new HashMap<>();
        map.put("platform", platformName);
        // success, cancel, fail
        map.put("result", result);
        // The JSON is built on the calling thread, so only the JS call itself waits for the main
        // thread.
        String json = JsonHelper.getInstance().toJson(map);
        // Posting to the main looper keeps the bridge call on the UI thread whichever thread the
        // share engine used for its callback.
        mainHandler.post(new Runnable() {
            private void ignoreResult(String result) {
            }

            @Override
            public void run() {
                // The view may have been released between the post and its execution.
                if (webView == null) {
                    return;
                }
                webView.callHandler("onShareResult", json, result -> ignoreResult(result));
            }
        });
    }

    /**
     * Asks the page's onNativeInvokeShare handler for share data; its reply feeds the emitter set
     * up by startShare.
     */
    protected void invokeNativeShareJs() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (webView == null) {
                    return;
                }
                webView.callHandler("onNativeInvokeShare", "", new EventMessage() {
                    @Override
                    public void reply(String data) {
                        // The emitter is only set once startShare has subscribed; a null reply is
                        // sent as "", which later fails parsing and leads to the default content.
                        if (emitter != null) {
                            emitter.onNext((data == null) ? "" : data);
                        }
                    }
                });
            }
        });
    }

    /**
     * Second source of share data for startShare: the page's getShareModel handler, whose reply
     * goes to the same emitter.
     */
    protected void requestShareModel() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (webView == null) {
                    return;
                }
                // This and invokeNativeShareJs race; startShare keeps whichever reply arrives
                // first.
                webView.callHandler("getShareModel", "", new EventMessage() {
                    @Override
                    public void reply(String data) {
                        if (emitter != null) {
                            emitter.onNext((data == null) ? "" : data);
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds a boolean list the same length and order as the request, true only where the mapped
     * permission is granted; unknown names and duplicates each get their own entry.
     */
    protected void handlePermissionResult(List<String> permission, EventMessage callback) {
        List<Boolean> result = new ArrayList<>();
        if (permission != null) {
            for (String p : permission) {
                // "camera" => Manifest.permission.CAMERA
                if ("camera".equalsIgnoreCase(p)) {
                    // A return value of 0 is PackageManager.PERMISSION_GRANTED, so any other
                    // result counts as not granted.
                    result.add(ContextCompat.checkSelfPermission(webView.getContext(), Manifest.permission.CAMERA) == 0);
                } else if ("microphone".equalsIgnoreCase(p)) {
                    result.add(ContextCompat.checkSelfPermission(webView.getContext(), Manifest.permission.RECORD_AUDIO) == 0);
                } else {
                    result.add(false);
                }
            }
        }
        Map<String, Object> res = new HashMap<>();
        res.put("permission", result);
        callback.reply(JsonHelper.getInstance().toJson(res));
    }

    /**
     * Converts page names to Android permission strings, dropping unknown names, so the result can
     * be shorter than the input; a null input gives an empty list.
     */
    protected List<String> mapPermissionNames(List<String> permission) {
        List<String> systemPermission = new ArrayList<>();
        if (permission == null) {
            return systemPermission;
        }
        // Matching ignores case, so "Camera" and "CAMERA" both map to the camera permission.
        for (String p : permission) {
            if ("camera".equalsIgnoreCase(p)) {
                systemPermission.add(Manifest.permission.CAMERA);
            } else if ("microphone".equalsIgnoreCase(p)) {
                systemPermission.add(Manifest.permission.RECORD_AUDIO);
            }
        }
        return systemPermission;
    }


    /**
     * Parse failures are printed and turned into null rather than thrown.
     */
    public CommShareData parseShareData(String dataStr) {
        CommShareData data = null;
        try {
            data = JsonHelper.getInstance().fromJson(dataStr, CommShareData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Assigned even when parsing failed, so a bad payload clears earlier share data and page
        // indexes.
        shareData = data;
        return data;
    }

    /**
     * Parses the alternate share format and, as a side effect, replaces shareData with a "webPage"
     * record holding only the page index.
     */
    public WebShareModel parseWebShareModel(String dataStr) {
        WebShareModel webShareModel = null;
        try {
            webShareModel = JsonHelper.getInstance().fromJson(dataStr, WebShareModel.class);
            // This runs only when fromJson did not throw; if it did, shareData keeps its previous
            // value.
            shareData = new CommShareData();
            shareData.setType("webPage");
            if (webShareModel.getData() != null) {
                shareData.setPageIndex(webShareModel.getData().getPageIndex());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return webShareModel;
    }

    /**
     * 分享成功
     * @param platform 分享平台
     */
    @Override
    public void onComplete(final Platform platform, BaseShareResp resp) {
        // The embedder gets the raw engine callback first, then the summarized onShareFinished
        // with success true and the model that was shared.
        if (shareListener != null) {
            shareListener.onComplete(platform, resp);
            shareListener.onShareFinished(true, platform, shareModel);
        }
        // 记录分享完成日志
        logShareEvent(shareModel, platform);
        // 通知H5
        notifyShareResult(platformChannelName(platform), "success");
    }

    /**
     * 取消分享
     * @param platform 分享平台
     */
    @Override
    public void onCancel(final Platform platform) {
        // Cancelled shares are not logged, only forwarded to the embedder and reported to the page
        // as "cancel".
        if (shareListener != null) {
            shareListener.onCancel(platform);
            shareListener.onShareFinished(false, platform, shareModel);
        }
        // 通知H5
        notifyShareResult(platformChannelName(platform), "cancel");
    }

    /**
     * 出现异常时通知应用嵌入者
     * @param platform 分享平台
     * @param stCode 异常 code
     * @param throwable 异常原因
     */
    @Override
    public void onError(final Platform platform, final int stCode, final Throwable throwable) {
        // Failures are forwarded with the engine's code and cause, reported as unsuccessful
        // through onShareFinished, and sent to the page as "fail"; no share event is logged.
        if (shareListener != null) {
            shareListener.onError(platform, stCode, throwable);
            shareListener.onShareFinished(false, platform, shareModel);
        }
        // 通知H5
        notifyShareResult(platformChannelName(platform), "fail");
    }

    /**
     * 直接从H5设定数据分享当前页面或从运营配置平台
     * @param callback 嵌入者接口函数
     */
    public void startShare(ShareCallback callback) {
        // Asks the page for share data through both JS handlers and shares the first reply within
        // one second, falling back to setShareContent defaults on timeout; callback receives the
        // model and the outcome.
        Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter emitter) {
                // Publishing the emitter in a field is how the JS reply callbacks in
                // invokeNativeShareJs and requestShareModel deliver data into this stream.
                CommJsAPI.this.emitter = emitter;
                invokeNativeShareJs();
                requestShareModel();
            }
        })
                .take(1)
                // 超时一秒钟
                .timeout(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {

                    // Tries the CommShareData format first and the WebShareModel format only if
                    // that fails, then shares whichever is valid, otherwise the defaults.
                    public void handleShareData(String s) {
                        CommShareData parsedData = null;
                        WebShareModel webShareModel = null;
                        try {
                            parsedData = parseShareData(s);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // When the second parse runs it overwrites shareData, so logging uses the
                        // WebShareModel page index in that case.
                        if (parsedData == null || !parsedData.isValidForShare()) {
                            try {
                                webShareModel = parseWebShareModel(s);
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                        // Because take(1) keeps only the first reply, an early empty reply from
                        // one handler leads here to the default content even if the other handler
                        // would have sent valid data.
                        if (parsedData != null && parsedData.isValidForShare()) {
                            // 运营分享
                            shareModel = ShareModelConverter.convert(parsedData);
                            if (shareModel == null) {
                                // 如果分享不正确，做防御
                                return;
                            }
                            doShare(shareModel, callback);
                        } else if (webShareModel != null && webShareModel.isValidForShare()) {
                            shareModel = buildShareModelFromWeb(webShareModel);
                            if (shareModel == null) {
                                // 如果分享不正确，做防御
                                return;
                            }
                            doShare(shareModel, callback);
                        } else {
                            // 运营无分享设定，fallback为setShareContent设定的内容
                            shareModel = buildDefaultShareModel();
                            doShare(shareModel, callback);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object o) {
                        // Replies are always strings, since both JS callbacks send "" in place of
                        // null.
                        handleShareData((String) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 运营无分享设定，fallback为setShareContent设定的内容
                        shareModel = buildDefaultShareModel();
                        // Reached on the one-second timeout when neither handler replied in time;
                        // default content is shared with the same callback.
                        doShare(shareModel, callback);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Builds a web-page share for WeChat moments, WeChat session and QQ from the setShareContent
     * values; returns null when no URL was set, which makes doShare do nothing.
     */
    protected ShareModel buildDefaultShareModel() {
        if (TextUtils.isEmpty(shareUrl)) {
            return null;
        }
        // The three channel names listed are the platforms the share engine will offer.
        ArrayList<String> channels = new ArrayList<>(Arrays.asList(new String[]{"wechatMoment", "wechatSession", "qq"}));
        CommonModel commonModel = (new CommonModel.CommonWebPageBuilder()).setChannels(channels)
                .setTitle(shareTitle).setText(shareText).setUrl(shareUrl)
                .setImageUrl(shareImageUrl).build();
        ShareModel shareModel = (new ShareModel.ShareModelBuilder()).setCommonModel(commonModel).build();
        return shareModel;
    }

    /**
     * Copies title, content, URL and image from the web model's data section into a common
     * web-page model for the same three channels as the default model.
     */
    public ShareModel buildShareModelFromWeb(WebShareModel webShareModel) {
        if (webShareModel == null) {
            return null;
        }
        ArrayList<String> channels = new ArrayList<>(Arrays.asList(new String[]{"wechatMoment", "wechatSession", "qq"}));
        CommonModel commonModel = (new CommonModel.CommonWebPageBuilder()).setChannels(channels)
                .setTitle(webShareModel.getData().getTitle()).setText(webShareModel.getData().getContent())
                .setUrl(webShareModel.getData().getUrl()).setImageUrl(webShareModel.getData().getImage()).build();
        ShareModel shareModel = (new ShareModel.ShareModelBuilder()).setCommonModel(commonModel).build();
        return shareModel;
    }

    /**
     * 设置分享内容，用于H5没有设定的情况(URL是必须值)
     * @param imageUrl
     * @param title
     * @param text
     * @param url
     */
     public void setShareContent(String imageUrl, String title, String text, String url) {
        // Only stores the values; they are read when a share falls back to buildDefaultShareModel.
        shareImageUrl = imageUrl;
        shareTitle = title;
        shareText = text;
        shareUrl = url;
     }

    /**
     * 发起分享
     * @param sharedModel 分享内容
     * @param callback 嵌入者分享完成回调的接口函数
     */
    public void doShare(ShareModel sharedModel, ShareCallback callback) {
        // A null model, as produced when no default URL is set, ends the share quietly.
        if (sharedModel == null) {
            return;
        }
        // A model with none of the four sub-models has nothing to share, so the engine is not
        // started.
        if (sharedModel.getQqModel() == null && sharedModel.getWechatModel() == null
                && sharedModel.getWechatMoment() == null && sharedModel.getCommonModel() == null) {
            return;
        }
        // Stored before the checks below so the engine callbacks of this share reach this
        // callback.
        shareListener = callback;
        if (shareListener != null) {
            shareListener.onShareModelReady(sharedModel);
            // An embedder that returns true from shouldInterceptShare handles the share itself,
            // after seeing the model in onShareModelReady, and the engine is never started.
            if (shareListener.shouldInterceptShare()) {
                return;
            }
        }

        // Registering this object as engine listener routes the outcome to onComplete, onCancel or
        // onError above.
        Alo7Share.createBuilder(webView.getContext())
                .setShareModel(sharedModel)
                .setShareEngineListener(this)
                .share();
    }


    /**
     * Embedder hook for shares started through startShare; all methods have empty or pass-through
     * defaults, so subclasses override only what they need.
     */
    public abstract static class ShareCallback extends SimpleShareEngineListener {
        /**
         * Returning true stops doShare right after onShareModelReady, before the share engine
         * starts.
         */
        public boolean shouldInterceptShare() { return false; };
        public void onShareModelReady(ShareModel model) {}
        public void onShareFinished(boolean success, Platform platform, ShareModel model) {}
        @Override
        public void onError(Platform platform, int stCode, Throwable throwable) {}
    };


    /**
     * Returns null when the payload is not a map of string lists, which callers treat the same as
     * a missing "permission" key.
     */
    protected Map<String, List<String>> parsePermissionMap(String data) {
        Map<String, List<String>> map = null;
        try {
            map = JsonHelper.getInstance().fromJson(data, new TypeToken<Map<String, List<String>>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

}
