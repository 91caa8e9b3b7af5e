/*
 * Appends a "source" query parameter to a link, replacing any present one and keeping the fragment
 * last.
 */
package com.alvivel.android.library.model;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Marks a shared link with where it was shared from, as its "source" query parameter.
 */
public final class ShareSource {

    private static final String PARAM = "source";

    private ShareSource() {
    }

    public static String appendSource(String url, String source) {
        if (url == null || url.isEmpty() || source == null || source.isEmpty()) {
            return url;
        }
        String fragment = "";
        int hash = url.indexOf('#');
        if (hash >= 0) {
            fragment = url.substring(hash);
            url = url.substring(0, hash);
        }
        // Drops each source pair with its trailing "&": "a?source=x&b=1" becomes "a?b=1",
        // "a?b=1&source=x" becomes "a?b=1&", trimmed below.
        url = url.replaceAll("(?<=[?&])" + PARAM + "=[^&]*(&|$)", "");
        if (url.endsWith("&")) {
            url = url.substring(0, url.length() - 1);
        }
        // "a?source=x" is left as "a?", so no separator is added and source "app" gives
        // "a?source=app".
        String separator = url.indexOf('?') < 0 ? "?" : (url.endsWith("?") ? "" : "&");
        return url + separator + PARAM + "=" + encode(source) + fragment;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
