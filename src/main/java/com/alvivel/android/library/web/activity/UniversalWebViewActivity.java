/*
 * A web-view activity configured from intent extras: onCreate picks theme and orientation,
 * inflates the layout and loads sourceUrl, which buildUrl may extend with session, token and
 * start-time query parameters. The initJsApi(IWebView) override sets share content, then creates a
 * second JS bridge and an audio scoring API, and the pause, resume, stop and destroy callbacks are
 * forwarded to them. Microphone requests from the page go through requestPermission, which stores
 * the callback, asks via a dialog when RECORD_AUDIO is missing, and reports 0 for granted or -1
 * otherwise.
 */
package com.alvivel.android.library.web.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import com.alvivel.android.alo7dialog.Alo7Dialog;
import com.alvivel.android.library.R;
import com.alvivel.android.library.web.JsApi;
import com.alvivel.android.singsound.SingSoundApi;
import com.alvivel.logcollector.LogCollector;

import webcontainer.IWebView;
import webcontainer.PermissionCallback;
import webcontainer.PermissionRequester;

import util.PathUtil;

import util.GenderFormatter;

import text.StringUtils;

import viewtools.ViewHierarchyUtils;

import permissions.dispatcher.PermissionUtils;

public class UniversalWebViewActivity extends BaseWebViewActivity implements PermissionRequester {

    /**
     * Checked in requestPermission; if all are held, the callback gets 0 without any dialog.
     */
    private static final String[] REQUIRED_PERMISSIONS
            = new String[]{Manifest.permission.RECORD_AUDIO};
    protected JsApi jsApi2;
    /**
     * Assigned in onCreate from the "sourceUrl" extra; reused for reloads and passed as the share
     * link.
     */
    protected String sourceUrl;
    /**
     * Only the latest callback is kept; each requestPermission call replaces it.
     */
    protected PermissionCallback permissionCallback;
    private Alo7Dialog dialog;
    protected SingSoundApi singSoundApi;

    @Override
    public void initJsApi(IWebView webv) {
        super.initJsApi(webv);
        jsApi.setShareContent(
                getIntent().getStringExtra("shareIconUrl"),
                getIntent().getStringExtra("shareTitle"),
                getIntent().getStringExtra("shareContent"),
                sourceUrl);
        // Runs after the base setup and share content, so jsApi2 and singSoundApi exist only once
        // this override has run.
        initJsApi();
    }

    @Override
    protected String getTargetUrl() {
        return getIntent().getStringExtra("sourceUrl");
    }

    @Override
    protected void setupWebView(IWebView webViewTmp) {
        super.setupWebView(webViewTmp);
        // The user agent changes only when the settings are platform WebSettings; the result is
        // the old agent, a space, then the suffix.
        if (webViewTmp.getSettings() instanceof WebSettings) {
            WebSettings settings = (WebSettings) webViewTmp.getSettings();
            settings.setUserAgentString(
                    StringUtils.join(settings.getUserAgentString(), " ", GenderFormatter.getUserAgentSuffix()));
        }
        ViewGroup viewGroup = null;
        // If the parent is not a ViewGroup the cast throws, the trace is printed and viewGroup
        // stays null, so attach is skipped.
        try {
            viewGroup = (ViewGroup) webViewTmp.getParent();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (viewGroup != null) {
            ViewHierarchyUtils.attach(this, viewGroup);
        }
    }

    @Override
    public boolean isSlideEnabled() {
        return getIntent().getBooleanExtra("webview_host_show_loading_anim", false);
    }

    @Override
    public boolean isToolbarVisible() {
        boolean hasTitleBarByH5 = getIntent().getBooleanExtra("immersiveMode", false);
        // Immersive mode hides the toolbar whatever the title-bar extra says; otherwise that extra
        // decides, defaulting to visible.
        if (hasTitleBarByH5) {
            return false;
        }
        boolean hasTitleBarByApp = getIntent().getBooleanExtra("webview_host_show_title_bar", true);
        return hasTitleBarByApp;
    }

    @Override
    protected String buildUrl(String url) {
        boolean appendParam = getIntent().getBooleanExtra("webview_host_append_params_to_url", true);
        // Empty URLs or a false extra pass through unchanged. Example: "page?a=1" becomes
        // "page?a=1&dataSessionId=S&accessToken=T&startTime=<now ms>", while "page" starts the
        // parameters with "?".
        if (!StringUtils.isEmpty(url) && appendParam) {
            url = StringUtils.join(url, url.contains("?") ? "&" : "?", "dataSessionId", "=",
                    LogCollector.getSessionId(), "&", "accessToken",
                    "=", GenderFormatter.getAccessToken(), "&", "startTime", "=",
                    System.currentTimeMillis());
        }
        return url;
    }

    /**
     * Empty hook called in onCreate after the title and background are set and just before the
     * first load.
     */
    protected void onSetupViews() {}

    /**
     * A no-op while webView is null; with stopFirst the current load is stopped before sourceUrl
     * is loaded again.
     */
    protected void reloadPage(boolean stopFirst) {
        if (webView == null) {
            return;
        }
        if (stopFirst) {
            webView.stopLoading();
        }
        loadPage(webView, sourceUrl);
    }

    protected int getLayoutResId() {
        return R.layout.activity_default_webview;
    }

    protected void initJsApi() {
        jsApi2 = new JsApi(this, webView);
        // The cache path and the key and secret come from resources.
        singSoundApi = new SingSoundApi(this , webView , PathUtil.getCachePath(),
                getString(R.string.ss_key),
                getString(R.string.ss_secret));
    }

    private void onPermissionDialogConfirm(DialogInterface dialog, int which) {
        AudioPermissions.requestAudioPermission(this);
        // Refers to the field, since the parameter named dialog shadows it inside this method.
        this.dialog.dismiss();
    }

    /**
     * Reports -1, the same value onPermissionRejected sends.
     */
    void onPermissionDenied() {
        if (permissionCallback != null) {
            permissionCallback.onResult(new int[]{-1});
        }
    }

    void onPermissionRejected() {
        if (permissionCallback != null) {
            permissionCallback.onResult(new int[]{-1});
        }
    }

    void onPermissionGranted() {
        if (permissionCallback != null) {
            // 0 marks a grant, -1 a refusal, in the single-element result array.
            permissionCallback.onResult(new int[]{0});
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate so the permission dialog exists before any request
        // arrives.
        dialog = new Alo7Dialog(this);
        boolean isImmersive = getIntent().getBooleanExtra("immersiveMode", false);
        // 沉浸式模式
        if (isImmersive) {
            // setTheme must precede super.onCreate and setContentView for the full-screen theme to
            // apply.
            setTheme(R.style.BaseAppTheme_FullScreen);
        }
        super.onCreate(savedInstanceState);
        this.sourceUrl = getTargetUrl();
        hideTitleDivider();
        boolean horizontalFull = getIntent().getBooleanExtra("webview_host_landscape_mode", false);
        if (horizontalFull || StringUtils.contains(sourceUrl, "h5Screen=hor")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // orientation: 0 竖屏, 1 横屏
        int orientation = getIntent().getIntExtra("orientation", Integer.MIN_VALUE);
        // Applied after the landscape check, so an explicit 0 forces portrait even when the
        // landscape extra or "h5Screen=hor" asked for landscape; the MIN_VALUE default leaves the
        // earlier choice.
        if (0 == orientation) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (1 == orientation) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        setContentView(getLayoutResId());
        // Looked up only after setContentView, because the view belongs to that layout.
        webView = (IWebView) findViewById(R.id.web_view);
        // 设置页面 title
        String pageTitle = getIntent().getStringExtra("pageTitle");
        boolean shareable = getIntent().getBooleanExtra("shareable", false);
        if (StringUtils.isNotEmpty(pageTitle)) {
            setMiddleTextValue(pageTitle);
        }
        this.setWhiteBackground();
        this.setToolbarBackground(R.color.alo7_white);
        onSetupViews();
        loadWithSetup(webView, sourceUrl);
        setShareEnabled(shareable);
    }

    @Override
    protected void onDestroy() {
        // Null checks are needed because jsApi2 and singSoundApi are created only in initJsApi.
        if (jsApi2 != null) {
            jsApi2.destroy();
        }

        if (null != singSoundApi) {
            singSoundApi.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (jsApi2 != null) {
            jsApi2.pause();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The super call runs first, then the audio result handling with the same request code and
        // grant array.
        AudioPermissions.onAudioPermissionResult(this, requestCode, grantResults);
    }

    @Override
    protected void onResume() {
        if (jsApi2 != null) {
            jsApi2.resume();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        if (jsApi2 != null) {
            jsApi2.stop();
        }
        super.onStop();
    }

    @Override
    public void requestPermission(PermissionCallback callback) {
        this.permissionCallback = callback;
        // When the permission is missing, the dialog's middle button starts the system request;
        // otherwise the callback is granted at once.
        if (!PermissionUtils.hasSelfPermissions(this, REQUIRED_PERMISSIONS)) {
            dialog.setTitle(getString(R.string.img_requests_permission))
                    .setMessage(getString(R.string.audio_for_homework))
                    .setMiddleButton(getString(R.string.permission_confirm),
                            (dialog, which) -> {
                                this.onPermissionDialogConfirm(dialog, which);
                            }).show();
        } else {
            this.onPermissionGranted();
        }
    }
}
