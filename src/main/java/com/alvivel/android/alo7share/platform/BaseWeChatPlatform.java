/*
 * Holds the WeChat logic shared by its subclasses. The constructor creates and registers one
 * IWXAPI with the app id from the "wechatSession" dev-info entry. Each share or login method
 * builds an OpenSDK request, gives it a millisecond-timestamp transaction id and the subclass's
 * getScene value, and sends it through that API. Failures are not thrown but reported to the
 * ShareEngineListenerManager singleton: -4 for missing input, -3 when sendReq returns false, -1
 * when the SDK throws. Each method also returns whether the request was handed over.
 */
package com.alvivel.android.alo7share.platform;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.alvivel.android.alo7share.ShareClient;
import common.FileUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.IOException;

public abstract class BaseWeChatPlatform extends Platform {

    private static final String TAG = "BaseWeChatPlatform";

    /**
     * Subclasses return one of these two scene values from getScene to choose a chat session or
     * the timeline.
     */
    protected static final int SCENE_SESSION = SendMessageToWX.Req.WXSceneSession;

    protected static final int SCENE_TIMELINE = SendMessageToWX.Req.WXSceneTimeline;

    /**
     * Public so that subclasses and callback handlers use this one registered API; it stays null
     * if creation in the constructor threw.
     */
    public IWXAPI mWxApi;

    /**
     * Runs while the object is being built, so getAppId resolves through any subclass override; a
     * failure is reported as -1 to whatever listener is set at that moment.
     */
    protected BaseWeChatPlatform() {
        final String appId = getAppId();
        try {
            mWxApi = WXAPIFactory.createWXAPI(getAppContext(), appId);
            mWxApi.registerApp(appId);
        } catch (Exception e) {
            ShareEngineListenerManager.getInstance().onError(this, -1, e);
        }
    }

    /**
     * Returns either the raw path or a FileProvider content URI string, depending on the API level
     * the installed WeChat reports. The authority is the app's package name plus a fixed suffix,
     * e.g. com.example.app.alo7share.shareprovider, and it must match a provider declared in the
     * manifest, or getUriForFile throws IllegalArgumentException.
     */
    private String processFilePath(@NonNull Context context, @NonNull String filePath) {
        // Newer WeChat versions need a content URI from the FileProvider instead of a raw path
        if (mWxApi.getWXAppSupportAPI() >= 654314752) {
            String authority = getAppContext().getPackageName() + ".alo7share.shareprovider";
            Uri contentUri = FileProvider.getUriForFile(context, authority, new File(filePath));
            // Read access is granted to the WeChat package explicitly because the URI travels
            // inside the SDK request, not in an Intent that could carry the grant.
            context.grantUriPermission("com.tencent.mm", contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return contentUri.toString();
        }
        return filePath;
    }

    @Override
    public Context getAppContext() {
        return ShareClient.getInstance().getAppContext();
    }

    @Override
    public String getAppId() {
        // Every WeChat subclass shares the app id stored under "wechatSession"; a missing entry
        // gives an empty string, which is then passed to createWXAPI and registerApp.
        final InnerParameters parameters = (InnerParameters) ShareClient.getInstance()
                .getWeChatPlatformDevInfo().get("wechatSession");
        return parameters != null ? parameters.appKey : "";
    }

    /**
     * Hands a callback Intent from WeChat to the handler; any exception is logged in debug builds,
     * printed and swallowed, and is not reported to the listener.
     */
    public void handleWXIntent(Intent intent, IWXAPIEventHandler iWXAPIEventHandler) {
        try {
            mWxApi.handleIntent(intent, iWXAPIEventHandler);
        } catch (Exception e) {
            if (ShareClient.DEBUG) {
                Log.e(TAG, "The Platform handleWXIntent failed for: " + e.getMessage());
            }
            e.printStackTrace();
        }
    }

    @Override
    public boolean isInstalled() {
        // Starts as false, so any exception, including a null API after failed construction, means
        // not installed.
        boolean isAppInstalled = false;
        try {
            isAppInstalled = mWxApi.isWXAppInstalled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isAppInstalled;
    }

    /**
     * Starts WeChat authorization with the caller's scope and state; WeChat returns the state with
     * the response so the two can be matched.
     */
    public boolean login(String scope, String state) {
        boolean sendReq;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = scope;
        req.state = state;

        final ShareEngineListenerManager manager = ShareEngineListenerManager.getInstance();
        try {
            sendReq = mWxApi.sendReq(req);
            // The SDK can refuse a request without throwing; that case is reported as -3 and the
            // method returns false.
            if (!sendReq) {
                manager.onError(this, -3, new SendReqException());
            }
        } catch (Exception e) {
            manager.onError(this, -1, e);
            sendReq = false;
        }
        return sendReq;
    }

    public boolean shareToImage(@Nullable Bitmap imageData, @Nullable String imagePath) {
        boolean sendReq = false;
        final ShareEngineListenerManager manager = ShareEngineListenerManager.getInstance();
        // With neither a bitmap nor a path there is nothing to send, so the call ends with -4
        // before any request is built.
        if (imageData == null && TextUtils.isEmpty(imagePath)) {
            manager.onError(this, -4, new SendReqException());
            return sendReq;
        }
        WXImageObject imageObject;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The millisecond timestamp is the transaction id, so two shares within the same
        // millisecond get the same id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.scene = getScene();
        // When both are given, a non-empty path wins over the bitmap, and processFilePath may
        // rewrite it as a content URI.
        if (!TextUtils.isEmpty(imagePath)) {
            imageObject = new WXImageObject();
            imageObject.imagePath = processFilePath(getAppContext(), imagePath);
        } else {
            imageObject = new WXImageObject(imageData);
        }
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        req.message = msg;
        try {
            sendReq = mWxApi.sendReq(req);
            if (!sendReq) {
                manager.onError(this, -3, new SendReqException());
            }
        } catch (Exception e) {
            manager.onError(this, -1, e);
            sendReq = false;
        }
        return sendReq;
    }

    public boolean shareToText(String text) {
        boolean sendReq = false;
        final ShareEngineListenerManager manager = ShareEngineListenerManager.getInstance();
        if (TextUtils.isEmpty(text)) {
            manager.onError(this, -4, new SendReqException());
            return sendReq;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.scene = getScene();
        WXTextObject imageObject = new WXTextObject();
        imageObject.text = text;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        // The same text also fills the message description.
        msg.description = text;
        req.message = msg;
        try {
            sendReq = mWxApi.sendReq(req);
            if (!sendReq) {
                manager.onError(this, -3, new SendReqException());
            }
        } catch (Exception e) {
            manager.onError(this, -1, e);
            sendReq = false;
        }
        return sendReq;
    }

    public boolean shareToWebPage(@Nullable String url, @Nullable String title, @Nullable String text, @Nullable Bitmap imageData, @Nullable String imagePath) {
        boolean sendReq = false;
        final ShareEngineListenerManager manager = ShareEngineListenerManager.getInstance();
        if (TextUtils.isEmpty(url)) {
            manager.onError(this, -4, new SendReqException());
            return sendReq;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.scene = getScene();
        WXWebpageObject webPageObj = new WXWebpageObject(url);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = webPageObj;
        msg.title = title;
        msg.description = text;
        // The in-memory bitmap wins; otherwise the file's raw bytes become thumbData unchanged,
        // and a read failure only drops the thumbnail while the share still goes ahead.
        if (imageData != null) {
            msg.setThumbImage(imageData);
        } else if (!TextUtils.isEmpty(imagePath)) {
            try {
                msg.thumbData = FileUtil.readFileToByteArray(new File(imagePath));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        req.message = msg;
        try {
            sendReq = mWxApi.sendReq(req);
            if (!sendReq) {
                manager.onError(this, -3, new SendReqException());
            }
        } catch (Exception e) {
            manager.onError(this, -1, e);
            sendReq = false;
        }
        return sendReq;
    }

    /**
     * Package-private and abstract, so only classes in this package can choose the scene.
     */
    abstract int getScene();
}
