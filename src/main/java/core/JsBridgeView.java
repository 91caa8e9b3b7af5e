package core;

import android.content.Context;

import bridge.EventMessage;
import bridge.MessageListener;

/**
 * The JS bridge side of a web view: handlers the page can call, calls into the page, and the
 * view's context and cache.
 */
public interface JsBridgeView {

    Context getContext();

    void registerHandler(String name, MessageListener listener);

    void callHandler(String name, String data, EventMessage callback);

    void clearCache(boolean includeDiskFiles);
}
