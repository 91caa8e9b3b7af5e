/*
 * Shows an album or single-item introduction as a web page inside an IWebView, with a placeholder
 * layout over it until loading ends. The constructor inflates the layout and finds both views.
 * When the web view's settings are the platform WebSettings, it also installs a
 * BridgeWebViewClient that reports page events back to this view as its WebLoadListener. loadAlbum
 * or loadItem builds the page URL from ApiConfig.BASE_URL, the detail-page string resource and
 * query parameters. The listener callbacks cast their Object argument to IWebView and hide the
 * placeholder on finish or error.
 */
package com.alvivel.android.student.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alvivel.android.frameworkbase.jsbridge.BridgeWebView;
import com.alvivel.android.library.web.BridgeWebViewClient;
import com.alvivel.android.library.web.WebLoadListener;
import com.alvivel.android.student.model.MediaAlbum;
import com.alvivel.android.student.model.MediaItem;
import com.anyang.android.student.R;
import config.ApiConfig;

import java.util.List;

import text.StringUtils;

import webcontainer.IWebView;

/**
 * 默认简介：用 WebView 加载详情页
 */
public class AlbumDefaultIntroduceView extends FrameLayout implements WebLoadListener {
    /**
     * Found by id in the constructor; loadAlbum and loadItem both load through it.
     */
    IWebView webView;

    /**
     * Set to GONE on page finish and on page error, and nothing in this class shows it again, so
     * later loads run without it.
     */
    LinearLayout introductionPlaceholder;

    public AlbumDefaultIntroduceView(Context context) {
        this(context, null);
    }

    public AlbumDefaultIntroduceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlbumDefaultIntroduceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_album_default_introduce, this);
        // The id comes from a different R package than the layout. The layout must still contain a
        // IWebView with that id, or the cast fails.
        webView = (IWebView) view.findViewById(com.alvivel.android.dubbing.R.id.web_view);
        introductionPlaceholder = view.findViewById(R.id.introduction_placeholder);

        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        // The client, and with it every callback below, is installed only in this branch; with
        // other settings types this constructor sets no WebViewClient.
        if (webView.getSettings() instanceof WebSettings) {
            // getActualView() is cast to BridgeWebView, so in this branch the wrapped view has to
            // be one.
            webView.setWebViewClient(new BridgeWebViewClient((BridgeWebView)webView.getActualView(), this));
        }
    }

    /**
     * Loads only when the album has at least one resource, and always uses the first one.
     * Otherwise the current page stays. For example, with code "A1" and first id 9 the URL is the
     * template's page on the configured server followed by "?albumCode=A1&resourceId=9".
     */
    public AlbumDefaultIntroduceView loadAlbum(MediaAlbum mediaAlbum) {
        if (mediaAlbum != null && mediaAlbum.getResources() != null && mediaAlbum.getResources().size() != 0) {
            List<MediaItem> items = mediaAlbum.getResources();

            String defaultUrlTemplate = ApiConfig.BASE_URL + getContext().getString(R.string.hawaii_library_book_detail);
            webView.loadUrl(StringUtils.concat(defaultUrlTemplate, "?", "albumCode", "=", mediaAlbum.getCode(), "&", "resourceId", "=", items.get(0).getId()));
        }

        return this;
    }

    /**
     * Expects a non-null item and sends no albumCode; with id 9 the query part is just
     * "?resourceId=9".
     */
    public AlbumDefaultIntroduceView loadItem(MediaItem mediaItem) {
        String defaultUrlTemplate = ApiConfig.BASE_URL + getContext().getString(R.string.hawaii_library_book_detail);
        webView.loadUrl(StringUtils.concat(defaultUrlTemplate, "?", "resourceId", "=", mediaItem.getId()));

        return this;
    }

    @Override
    public void onPageError(Object view, int errorCode, String description, String failingUrl) {
        // Callbacks get the view as Object; the cast assumes the client passes the IWebView it was
        // built for.
        hideIntroductionOnError((IWebView) view, errorCode, description, failingUrl);
    }

    @Override
    public void onPageFinished(Object view, String url) {
        hideIntroductionOnFinish((IWebView) view, url);
    }

    @Override
    public void onPageLoaded(Object view, String url) {
        // Forwards to onLoadComplete, which is empty here and does nothing unless a subclass
        // overrides it; the placeholder is left alone on this event.
        onLoadComplete((IWebView) view, url);
    }

    public void onLoadComplete(IWebView view, String url) {
    }

    /**
     * Error and finish end the same way, so on a failed load the web view's own content shows
     * instead of the placeholder.
     */
    public void hideIntroductionOnError(IWebView view, int errorCode, String description, String failingUrl) {
        introductionPlaceholder.setVisibility(GONE);
    }

    public void hideIntroductionOnFinish(IWebView view, String url) {
        introductionPlaceholder.setVisibility(GONE);
    }
}
