package webcontainer;

import android.content.Context;
import android.view.View;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import bridge.EventMessage;
import bridge.MessageListener;

/**
 * A web page view with a JS bridge, as the web screens use it. getActualView() is the view that
 * renders the page; getSettings() is its settings object, android.webkit.WebSettings for the
 * platform WebView.
 */
public interface IWebView extends core.JsBridgeView {

    View getActualView();

    Object getSettings();

    ViewParent getParent();

    Context getContext();

    void loadUrl(String url);

    void stopLoading();

    void destroy();

    void setVerticalScrollBarEnabled(boolean enabled);

    void setHorizontalScrollBarEnabled(boolean enabled);

    void setWebViewClient(WebViewClient client);

    void setWebChromeClient(WebChromeClient client);

    /**
     * Lets the page call the listener by name; a later registration under the same name replaces
     * it.
     */
    void registerHandler(String name, MessageListener listener);

    /**
     * Calls the page's handler of that name with data; the page's answer goes to callback, which
     * may be null.
     */
    void callHandler(String name, String data, EventMessage callback);
}
