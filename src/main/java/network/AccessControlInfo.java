package network;

import callback.RequestCallback;

/**
 * Callback of the page an API helper works for: the page the outcome of a request is shown on.
 */
public class AccessControlInfo extends RequestCallback {

    public AccessControlInfo() {
        super();
    }

    public AccessControlInfo(Object host) {
        super(host);
    }
}
