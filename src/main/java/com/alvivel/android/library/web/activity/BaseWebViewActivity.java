/*
 * Hosts a web page inside a pull-refresh activity. It configures the web view and its chrome and
 * view clients, loads a URL built by the subclass, and shows a placeholder with a moving loading
 * image until the load finishes, fails or a 5-second timeout fires. As the web and JS-API host, it
 * forwards page events to overridable hooks and serves page requests for titles, toolbar, sharing,
 * permissions, native routes, file choosing and photo capture with upload. loadState,
 * timeoutWatcher and handler3 tie loading, timeout and configuration changes together. Activity
 * results for codes 256 (file chooser) and 257 (camera) complete the pending web callback or
 * upload, and lifecycle callbacks are forwarded to the CommJsAPI.
 */
package com.alvivel.android.library.web.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.alvivel.android.alo7share.Alo7Share;
import com.alvivel.android.alo7share.model.ShareModel;
import com.alvivel.android.alo7share.model.WechatModel;
import com.alvivel.android.frameworkbase.jsbridge.BridgeWebView;
import com.alvivel.android.library.R;
import com.alvivel.android.library.web.CommJsAPI;
import com.alvivel.android.library.web.JsApiHost;
import com.alvivel.android.library.web.WebChromeCallback;
import com.alvivel.android.library.web.WebPageHost;
import com.alvivel.android.library.web.WebViewCallback;
import com.alvivel.android.rxpermissions.RxPermissions;
import com.alvivel.android.utils.Utils;
import com.google.android.material.appbar.AppBarLayout;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Locale;

import io.reactivex.CompletableObserver;
import io.reactivex.CompletableSource;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import org.apache.commons.lang3.StringUtils;

import utils.BitmapUtils;
import utils.HostConfig;
import common.LoadingTransformer;
import utils.MarketUtils;
import utils.StorageUtil;
import common.ToastUtil;
import utils.UrlUtils;

import app.page.PullRefreshActivity;

import util.PathUtil;
import log.Logger;
import router.Router;
import app.upload.S3Uploader;
import ui.ViewUtils;
import app.weblinks.WebLinks;
import webcontainer.IWebView;
import webcontainer.PermissionCallback;
import webview.PermissionHost;

abstract class BaseWebViewActivity extends PullRefreshActivity implements WebViewCallback, WebChromeCallback, JsApiHost, WebPageHost, PermissionHost {

  /**
   * 延迟判超时用的handler
   */
  protected Handler handler3;
  protected IWebView webView;
  protected CommJsAPI jsApi;
  protected View contentView;
  protected RelativeLayout placeholderLayout;
  protected FrameLayout contentContainer;
  protected ImageView placeholderBack;
  protected ImageView loadingImage;
  protected TextView loadingText;
  protected Button reloadButton;
  protected static final int LOAD_STATE_LOADED = 1;
  protected static final int LOAD_STATE_LOADING = 0;
  /**
   * Only LOAD_STATE_LOADING keeps the placeholder up; switchPlaceholder treats any other value as
   * loaded.
   */
  protected int loadState = LOAD_STATE_LOADED;
  protected View rootView;

  /**
   * 延迟判超时用的runnable
   */
  protected TimeoutRunnable timeoutWatcher;
  /**
   * Used both by startTimeout and by the re-post in onConfigurationChanged, so a rotation restarts
   * the full wait.
   */
  protected long timeoutMillis = 5000; // 5秒超时

  private ValueCallback uploadMessage;
  /**
   * Set by showFileChooser and answered once for request 256 in onActivityResult, then cleared so
   * the page is not answered twice.
   */
  private ValueCallback uploadCallback;
  /**
   * Set in onCreate when the router takes over the target URL; while it is true, loadPage does
   * nothing.
   */
  private boolean redirecting = false;
  /**
   * picturePath and uploadUrl carry the camera output file and upload endpoint from takePicture to
   * the 257 result; every outcome clears both.
   */
  private String picturePath;
  private String uploadUrl;

  public void initJsApi(IWebView webView) {
    jsApi = new CommJsAPI(this, webView, this);
  }

  @Override
  public boolean isAppBarVisible() {
    if (appBarLayout == null) {
      return false;
    }
    return appBarLayout.getVisibility() == View.VISIBLE;
  }

  @Override
  public void openMiniProgram(String originalId, String path,
      int env) {
    final WechatModel weChatModel =
        new WechatModel.WechatMiniProgramBuilder().setWxUserName(originalId).setWxPath(path)
            .setWxMiniProgramType(WebLinks.resolveEnvironment(env)).build();
    Alo7Share.create().openWeChatMiniProgram(weChatModel);
  }

  /**
   * Builds the root layout that holds both the placeholder and the content container. It runs
   * again on each configuration change, so the click listeners are attached anew each time. Reload
   * re-runs loadPage with the subclass's current target URL.
   */
  protected void initViews() {
    rootView = View.inflate(this, R.layout.activity_base_webview, null);
    contentContainer = (FrameLayout) rootView.findViewById(R.id.web_content_container);
    placeholderLayout = (RelativeLayout) rootView.findViewById(R.id.web_content_placeholder);
    placeholderBack = (ImageView) rootView.findViewById(R.id.placeholder_back);
    loadingImage = (ImageView) rootView.findViewById(R.id.loading_image);
    loadingText = (TextView) rootView.findViewById(R.id.loading_text);
    reloadButton = (Button) rootView.findViewById(R.id.load_again);
    placeholderBack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        handleBackClick();
      }
    });
    reloadButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        loadPage(webView, getTargetUrl());
      }
    });
  }

  /**
   * Reached from onContentReady, from the timeout and from an empty URL. It restores the app bar,
   * marks the page loaded, reveals the content only when slide is enabled, and cancels any pending
   * timeout.
   */
  @Override
  public void onLoadFinished() {
    setAppBarVisibility(isToolbarVisible() ? View.VISIBLE : View.GONE);
    loadState = LOAD_STATE_LOADED;
    if (isSlideEnabled()) {
      switchPlaceholder(LOAD_STATE_LOADED);
    }
    if (handler3 != null) {
      handler3.removeCallbacks(timeoutWatcher);
    }
  }

  protected abstract String getTargetUrl();

  /**
   * For an empty URL the page is marked finished at once and nothing is loaded. Otherwise, with
   * slide enabled the state becomes loading, the animation starts and a 5-second timeout is armed;
   * without slide the page counts as loaded immediately.
   */
  protected void loadPage(IWebView webView, String url) {
    if (redirecting) {
      return;
    }
    if (StringUtils.isEmpty(url)) {
      onLoadFinished();
      return;
    }

    // The subclass's buildUrl decides the final address actually loaded.
    webView.loadUrl(buildUrl(url));

    if (isSlideEnabled()) {
      loadState = LOAD_STATE_LOADING;
      showLoadingAnimation();
      startTimeout();
    } else {
      loadState = LOAD_STATE_LOADED;
    }
  }

  protected abstract String buildUrl(String url);

  @Override
  public void setTitleBarColor(int titleBackground, boolean isDarkMode) {
    toolbar.setBackgroundColor(titleBackground);
    setStatusBarColor(titleBackground, isDarkMode);
  }

  public abstract boolean isToolbarVisible();

  public abstract boolean isSlideEnabled();

  /**
   * 加载失败时
   */
  public void showLoadError(IWebView webView, int errorCode, String description,
      String failingUrl) {
    // The timeout is cancelled below so that a later onLoadTimeout does not call onLoadFinished
    // and replace this error view with the content.
    loadingImage.clearAnimation();
    loadingText.setText(getString(R.string.h5_load_failed));
    loadingImage.setImageResource(R.drawable.h5_load_failed);
    ViewUtils.show(reloadButton);
    if (handler3 != null) {
      handler3.removeCallbacks(timeoutWatcher);
    }
  }

  /**
   * 当网页开始加载内容时调用此方法
   */
  public void onPageStarted(IWebView webView, String url) {
  }

  /**
   * 当网页加载完成时调用此方法
   */
  public void onPageFinished(IWebView webView, String url) {
  }

  public void handleBackClick() {
    onBackPressed();
  }

  /**
   * Shows the empty state while the JS API prepares the share model, then refreshes once the model
   * is ready.
   */
  protected void onShareClicked(View view) {
    showEmptyState();
    jsApi.startShare(new CommJsAPI.ShareCallback() {
      @Override
      public void onShareModelReady(ShareModel shareModel) {
        refresh();
      }
    });
  }

  protected void onLoadTimeout() {
    onLoadFinished();
  }

  /**
   * A null view is ignored. The clients and settings are installed only when the view exposes
   * platform WebSettings; the timeout runnable, JS API and context menu are set up in every
   * non-null case.
   */
  protected void setupWebView(IWebView webView) {
    if (webView == null) {
      return;
    }
    this.webView = webView;
    webView.setVerticalScrollBarEnabled(false);
    webView.setHorizontalScrollBarEnabled(false);
    // Remote debugging of page contents follows PathUtil.isDebug and applies to all WebViews in
    // the process.
    WebView.setWebContentsDebuggingEnabled(PathUtil.isDebug());

    if (webView.getSettings() instanceof WebSettings) {
      com.alvivel.android.library.web.BaseWebChromeClient
          client = new com.alvivel.android.library.web.BaseWebChromeClient((WebView) webView.getActualView());
      client.setListener(this);
      webView.setWebChromeClient(client);                // 设置chromeClient和WebViewClient
      webView.setWebViewClient(new com.alvivel.android.library.web.BaseWebViewClient(
          (BridgeWebView) webView.getActualView(), this));

      WebSettings webSettings = (WebSettings) webView.getSettings();
      webSettings.setDefaultTextEncodingName("utf-8");
      webSettings.setDomStorageEnabled(true);
      webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
      webSettings.setTextZoom(100);
      webSettings.setJavaScriptEnabled(true);
      webSettings.setMediaPlaybackRequiresUserGesture(false);
      webSettings.setUseWideViewPort(true);
      webSettings.setDisplayZoomControls(false);
      webSettings.setSupportZoom(false);
      webSettings.setSavePassword(false);
      // 解决 HTTPS 网页内部引用 HTTP 资源的问题
      webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

    }
    // The runnable must exist before loadPage arms a timeout; loadWithSetup keeps that order.
    timeoutWatcher = new TimeoutRunnable(this);
    initJsApi(webView);
    registerForContextMenu(this.webView.getActualView());
  }

  protected void loadWithSetup(IWebView webView, String url) {
    setupWebView(webView);
    loadPage(webView, url);
  }

  /**
   * The pencil image slides from 35 pixels left to 35 pixels right over 300 ms and reverses
   * forever, giving a full back-and-forth in 600 ms. It stops only when showLoadError clears it.
   */
  protected void showLoadingAnimation() {
    loadingText.setText(getString(R.string.h5_loading_text));
    ViewUtils.hide(reloadButton);
    loadingImage.setImageResource(R.drawable.pencil);
    TranslateAnimation translateAnimation = new TranslateAnimation(-35, 35, 0, 0);
    translateAnimation.setRepeatMode(Animation.REVERSE);
    translateAnimation.setDuration(300);
    translateAnimation.setFillAfter(false);
    translateAnimation.setRepeatCount(Animation.INFINITE);
    loadingImage.startAnimation(translateAnimation);
  }

  /**
   * Removing first ensures only one timeout is pending at a time. Before onCreate creates
   * handler3, this does nothing.
   */
  protected void startTimeout() {
    if (handler3 != null) {
      handler3.removeCallbacks(timeoutWatcher);
      handler3.postDelayed(timeoutWatcher, timeoutMillis);
    }
  }

  @Override
  public void onWebPageFinished(Object webView, String url) {
    onPageFinished((IWebView) webView, url);
  }

  @Override
  public void openNativePage(String title) {
    if (StringUtils.isEmpty(title)) {
      return;
    }
    StringBuffer url = new StringBuffer();
    url.append(HostConfig.getScheme()).append("://").append(HostConfig.getHost());
    if (!title.startsWith("/")) {
      url.append("/");
    }
    url.append(title);
    Router.open(this, url.toString());
  }

  @Override
  public void setTitleText(String title, int color) {
    setMiddleTextValue(title);
    setMiddleTextColor(color);
  }

  @Override
  public void onWebPageError(Object webView, int errorCode, String description,
      String failingUrl) {
    showLoadError((IWebView) webView, errorCode, description, failingUrl);
  }


  @Override
  public void onWebPageStarted(Object webView, String url) {
    onPageStarted((IWebView) webView, url);
  }

  @Override
  public void openAppMarket(String packageName) {
    // A missing or empty package name falls back to this app's own package.
    if (packageName == null || packageName.length() == 0) {
      packageName = Utils.getApp().getPackageName();
    }

    MarketUtils.openMarket(this, packageName);
  }

  /**
   * An empty list answers false at once. RxPermissions needs a FragmentActivity, so any other
   * context answers false after logging. Otherwise the single Boolean emitted is passed on, and an
   * error answers false.
   */
  @Override
  public void requestWebPermissions(String[] permissionList, final PermissionCallback callback) {

    if (permissionList.length <= 0) {
      callback.onResult(false);
      return;
    }

    if ((webView.getContext() instanceof FragmentActivity)) {
      new RxPermissions((FragmentActivity) (webView.getContext())).request(permissionList)
          .subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) {
              callback.onResult(granted);
            }
          }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
              callback.onResult(false);
            }
          });
    } else {
      Logger
          .log(getClass().getSimpleName(), "The WebView host must be subclass of FragmentActivity "
              + "to be able to request permission");
      callback.onResult(false);
    }
  }

  @Override
  public void onContentReady() {
    onLoadFinished();
  }

  /**
   * selectedUri is set only for an OK result that carries an intent. For 256, the array callback
   * gets the parsed URIs or an empty array, and the single-URI callback gets the URI or Uri.EMPTY.
   * For 257, only the result code is checked, because a camera result may carry no intent; a
   * cancel clears state and reports -2.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    Uri selectedUri = null;
    if (intent != null && resultCode == RESULT_OK) {
      selectedUri = intent.getData();
    }
    if (requestCode == 256) {
      if (uploadCallback != null) {
        if (selectedUri != null) {
          uploadCallback.onReceiveValue(parseResultUris(intent));
          uploadCallback = null;
        } else {
          uploadCallback.onReceiveValue(new Uri[]{});
        }
        uploadCallback = null;
      } else if (uploadMessage != null) {
        if (selectedUri != null) {
          uploadMessage.onReceiveValue(selectedUri);
        } else {
          uploadMessage.onReceiveValue(Uri.EMPTY);
        }
        uploadMessage = null;
      }
    } else if (requestCode == 257) {
      if (resultCode == RESULT_OK) {
        uploadSelectedPicture();
      } else {
        picturePath = null;
        uploadUrl = null;
        if (jsApi != null) {
          jsApi.failPendingResult(-2, "cancelled");
        }
      }
    }
  }

  /**
   * Rebuilds the views from the layout and puts the existing content view back into the new
   * container. If the page was still loading, the animation restarts and the timeout is armed
   * again for the full timeoutMillis.
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    this.initViews();
    refreshContentView();
    super.setContentView(rootView, null);
    // 仍在加载中时，重新显示加载动画
    if (isSlideEnabled() && (loadState == LOAD_STATE_LOADING)) {
      showLoadingAnimation();
      // 重设延迟判超时
      if (handler3 != null) {
        handler3.removeCallbacks(timeoutWatcher);
        handler3.postDelayed(timeoutWatcher, timeoutMillis);
      }
    }
  }

  /**
   * The handler is created before any load, because startTimeout skips a null handler. If the
   * router can open the target URL natively, it does so and finishes this activity; redirecting
   * then keeps loadPage from loading anything.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    handler3 = new Handler(Looper.getMainLooper());
    initViews();
    if (Router.canHandle(getTargetUrl())) {
      redirecting = true;
      Router.open(this, getTargetUrl());
      finish();
    }
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);
    boolean menu1 = false;
    String url = null;
    if (webView instanceof WebView) {
      final WebView.HitTestResult result = ((WebView) webView).getHitTestResult();
      url = result.getExtra();
      switch (result.getType()) {
        case WebView.HitTestResult.IMAGE_TYPE:
        case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
          menu1 = true;
          break;
        case WebView.HitTestResult.SRC_ANCHOR_TYPE:
        default:
          if (result.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE && url != null && url
              .toLowerCase().contains(".pdf")) {
            menu1 = true;
          }
          break;
      }
    }

    if (menu1 && url != null && url.length() > 0 && url.toLowerCase().startsWith("http")) {
      menu.setHeaderTitle(getString(R.string.h5_context_menu_header));
      final String finalUrl = url;
      menu.add(Menu.NONE, 0, Menu.NONE, getString(R.string.h5_context_menu_item_save))
          .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
              requestDownload(finalUrl);
              return true;
            }
          });
    }
  }

  /**
   * Cancelling the timeout keeps the runnable from firing after destruction. The view is detached
   * from its parent before destroy, and any failure to detach is printed and ignored.
   */
  @Override
  protected void onDestroy() {
    if (jsApi != null) {
      jsApi.release();
    }
    if (handler3 != null) {
      handler3.removeCallbacks(timeoutWatcher);
    }
    if (webView != null) {
      webView.stopLoading();
      ViewParent parent = webView.getParent();
      if (parent != null) {
        try {
          ((ViewGroup) parent).removeView(webView.getActualView());
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      webView.destroy();
    }
    super.onDestroy();
  }

  @Override
  protected void onPause() {
    if (jsApi != null) {
      jsApi.pause();
    }
    super.onPause();
  }

  @Override
  protected void onResume() {
    if (jsApi != null) {
      jsApi.resume();
    }
    super.onResume();
  }

  @Override
  protected void onStop() {
    if (jsApi != null) {
      jsApi.destroy();
    }
    super.onStop();
  }

  @Override
  public void showFileChooser(WebView webView, ValueCallback filePathCallback,
      WebChromeClient.FileChooserParams fileChooserParams) {
    uploadCallback = filePathCallback;
    final Intent i = new Intent(Intent.ACTION_GET_CONTENT);
    i.addCategory(Intent.CATEGORY_OPENABLE);
    if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null
        && fileChooserParams.getAcceptTypes().length > 0) {
      i.setType(fileChooserParams.getAcceptTypes()[0]);
    } else {
      i.setType("*/*");
    }
    startActivityForResult(Intent.createChooser(i, getString(R.string.select_file)),
        256);
  }

  /**
   * The share icon appears only when show is true and the default locale string starts with "zh",
   * such as "zh_CN" but not "en_US"; otherwise the icon and its listener are removed.
   */
  @Override
  public void setShareEnabled(boolean show) {
    boolean locale = StringUtils
        .startsWith(Locale.getDefault().toString().toLowerCase(Locale.getDefault()), "zh");
    if (show && locale) {
      showRightIcon(R.drawable.share_icon);
      this.setRightIconClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          onShareClicked(view);
        }
      }
      );
    } else {
      showRightIcon(0);
      this.setRightIconClickListener(null);
    }
  }

  /**
   * The subclass's view is kept as contentView and placed inside rootView's container. The root is
   * what actually becomes the activity's content.
   */
  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    contentView = view;
    refreshContentView();
    super.setContentView(rootView, params);
  }

  /**
   * The content view's old parent is cleared of all its children before the view is added again. A
   * non-null parent means this is a re-attach, as after a configuration change, so the current
   * loadState is kept; a first attach with slide enabled starts in the loading placeholder.
   */
  protected void refreshContentView() {
    ViewGroup parent = null;
    try {
      parent = (ViewGroup) contentView.getParent();
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (parent != null) {
      parent.removeAllViews();
    }
    contentContainer.removeAllViews();
    contentContainer.addView(contentView, new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    setAppBarVisibility(isToolbarVisible() ? View.VISIBLE : View.GONE);
    if (isSlideEnabled()) {
      if (parent != null) {
        switchPlaceholder(loadState);
      } else {
        switchPlaceholder(LOAD_STATE_LOADING);
      }
    } else {
      switchPlaceholder(LOAD_STATE_LOADED);
    }
  }

  /**
   * While loading, the content is made INVISIBLE so it keeps its layout under the placeholder.
   * When loaded with slide, the content slides in from 300 pixels to the right while the
   * placeholder fades out. At the end the placeholder is hidden and its alpha reset to 1, so it is
   * opaque the next time it shows.
   */
  protected void switchPlaceholder(int loadState) {
    if (loadState == LOAD_STATE_LOADING) {
      contentContainer.setVisibility(View.INVISIBLE);
      placeholderLayout.setVisibility(View.VISIBLE);
    } else {
      if (isSlideEnabled()) {
        int mAnimationDuration = getResources().getInteger(android.R.integer.config_mediumAnimTime);

        contentContainer.setVisibility(View.VISIBLE);
        contentContainer.setTranslationX(300);
        contentContainer.animate().translationX(0).setDuration(mAnimationDuration).setListener(null);

        placeholderLayout.animate().alpha(0f).setDuration(mAnimationDuration)
            .setListener(new AnimatorListenerAdapter() {
              @Override
              public void onAnimationEnd(Animator animation) {
                placeholderLayout.setVisibility(View.GONE);
                placeholderLayout.setAlpha(1.0f);
              }
            });
      } else {
        contentContainer.setVisibility(View.VISIBLE);
        placeholderLayout.setVisibility(View.GONE);
      }
    }
  }

  /**
   * The scrolling behaviour is toggled only when contentLayout has CoordinatorLayout params; a
   * failed cast is printed and leaves lp null.
   */
  @Override
  public void setToolbarVisible(boolean show) {
    CoordinatorLayout.LayoutParams lp = null;
    try {
      lp = (CoordinatorLayout.LayoutParams) contentLayout.getLayoutParams();
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (show) {
      setAppBarVisibility(View.VISIBLE);
      if (lp != null) {
        lp.setBehavior(new AppBarLayout.ScrollingViewBehavior());
      }
      androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
      if (actionBar != null) {
        actionBar.show();
      }
    } else {
      hideActionBar();
      if (lp != null) {
        lp.setBehavior(null);
      }
      setAppBarVisibility(View.GONE);
    }
  }

  /**
   * The photo goes to the app's image/web storage folder, named by the current millisecond time
   * with a .jpg suffix. It is shared through the package's ".provider" FileProvider, and "output"
   * is the standard capture-output extra. The path and URL are stored before the launch so the 257
   * result can find them.
   */
  @Override
  public void takePicture(String uploadUrl) {
    Intent intent = new Intent();
    intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    File dir = StorageUtil.getDir(getApplicationContext(), "image", "web");
    File file = new File(dir, System.currentTimeMillis() + ".jpg");
    this.uploadUrl = uploadUrl;
    picturePath = file.getAbsolutePath();
    Uri uri = FileProvider
        .getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file);
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    intent.putExtra("output", uri);
    if (intent.resolveActivity(getPackageManager()) != null) {
      startActivityForResult(intent, 257);
    } else {
      ToastUtil.showError(getString(R.string.no_camera_app_found));
    }
  }

  /**
   * Empty URLs are ignored. Otherwise the system DownloadManager saves the file to the public
   * Downloads folder under the name taken from the URL and shows a notification when it completes.
   */
  private void downloadFile(final String url) {
    if (url == null || url.length() <= 0) {
      return;
    }

    ToastUtil.showInfo(getString(R.string.downloading));
    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
    request.allowScanningByMediaScanner();
    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, UrlUtils.getFileName(url));
    ((DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
  }

  /**
   * A null intent gives null. Clip data gives one URI per item, but a non-null data string then
   * replaces that array with its single URI.
   */
  private Uri[] parseResultUris(Intent intent) {

    Uri[] results = null;
    if (intent != null) {
      String dataString = intent.getDataString();
      // check if multiple files were selected
      ClipData clipData = intent.getClipData();

      if (clipData != null) {
        results = new Uri[clipData.getItemCount()];

        for (int i = 0; i < clipData.getItemCount(); ++i) {
          ClipData.Item item = clipData.getItemAt(i);
          results[i] = item.getUri();
        }
      }

      if (dataString != null) {
        results = new Uri[]{Uri.parse(dataString)};
      }
    }

    return results;
  }

  /**
   * From Android 10 the download starts directly. Earlier versions first request
   * WRITE_EXTERNAL_STORAGE, show a toast on refusal and ignore errors.
   */
  private void requestDownload(final String url) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      downloadFile(url);
    } else {
      new RxPermissions(this).request(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})
          .subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) {
              if (granted) {
                downloadFile(url);
              } else {
                ToastUtil.showError(getString(R.string.no_storage_permission));
              }
            }
          }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
            }
          });
    }
  }

  private String compressPicture(String path) throws IOException {
    return this.compressAndSave(path);
  }

  private CompletableSource uploadPicture(String path) {
    return S3Uploader.uploadFile(uploadUrl, path, "image/jpeg");
  }

  /**
   * An empty path, or a file of 20480 bytes or less, is reported as -1; a missing file has length
   * 0 and so is rejected. Otherwise the file is recompressed in place, uploaded as image/jpeg
   * under the loading transformer, and reported as 0 on success or -1 on error. The result goes
   * through failPendingResult in both cases, and both paths clear the state.
   */
  private void uploadSelectedPicture() {
    if (TextUtils.isEmpty(picturePath)) {
      this.uploadUrl = null;
      if (this.jsApi != null) {
        this.jsApi.failPendingResult(-1, "Picture invalid");
      }
      return;
    }

    File file = new File(this.picturePath);
    if (file.length() <= 20480L) {
      this.picturePath = null;
      this.uploadUrl = null;
      if (this.jsApi != null) {
        this.jsApi.failPendingResult(-1, "File length is too small");
      }
      return;
    }
    Observable.just(this.picturePath).map((path) -> this.compressPicture(path))
        .flatMapCompletable((path) -> this.uploadPicture(path))
        .compose(LoadingTransformer.create(this, true))
        .subscribe(new CompletableObserver() {
          @Override
          public void onSubscribe(Disposable disposable) {
          }

          @Override
          public void onComplete() {
            picturePath = null;
            uploadUrl = null;
            if (jsApi != null) {
              jsApi.failPendingResult(0, "success");
            }

          }

          @Override
          public void onError(Throwable throwable) {
            picturePath = null;
            uploadUrl = null;
            if (jsApi != null) {
              jsApi.failPendingResult(-1, "upload failed");
            }
          }
        });

  }

  /**
   * Rewrites the original file as a quality-60 JPEG at the same path and returns that path for
   * upload.
   */
  private String compressAndSave(String path) throws IOException {
    Bitmap bitmap = BitmapUtils.decodeFile(path);
    BitmapUtils.saveBitmap(path, bitmap, Bitmap.CompressFormat.JPEG, 60);
    return path;
  }

  /**
   * Holds the activity only weakly, so a pending post does not keep it alive. If the activity has
   * been collected, it does nothing beyond the debug log.
   */
  protected static class TimeoutRunnable implements Runnable {

    private WeakReference hostRef;

    public TimeoutRunnable(BaseWebViewActivity webViewActivity) {
      hostRef = new WeakReference(webViewActivity);
    }

    @Override
    public void run() {
      if (PathUtil.isDebug()) {
        Log.e("WebViewWatcher", "WebView timeout!");
      }

      BaseWebViewActivity webViewActivityref = (BaseWebViewActivity) hostRef.get();
      if (webViewActivityref != null) {
        webViewActivityref.onLoadTimeout();
      }

    }
  }
}
