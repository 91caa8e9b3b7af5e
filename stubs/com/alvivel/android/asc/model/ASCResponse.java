// Stand-in for the unserved classroom SDK (com.alvivel.android.asc): the envelope its backend
// wraps every reply in; written from the app's calls, not from the SDK's source.
package com.alvivel.android.asc.model;

/**
 * A backend reply as Gson reads it; the payload sits under "data".
 */
public class ASCResponse<T> {

    private T data;

    /**
     * The payload, null when the reply carried none.
     */
    public T c() {
        return data;
    }
}
