package http;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.BufferedSource;

/** Reads a response body as text without consuming it, so the caller can still read it later. */
public final class ResponseReader {

    private ResponseReader() {
    }

    /** Returns the body's text in its declared charset (UTF-8 when none), or null when there is no body or it can't be read. */
    public static String readBody(ResponseBody body) {
        if (body == null) {
            return null;
        }
        try {
            BufferedSource source = body.source();
            source.request(Long.MAX_VALUE);
            MediaType contentType = body.contentType();
            Charset charset = contentType == null ? null : contentType.charset(StandardCharsets.UTF_8);
            return source.getBuffer().clone().readString(charset == null ? StandardCharsets.UTF_8 : charset);
        } catch (IOException e) {
            return null;
        }
    }
}
