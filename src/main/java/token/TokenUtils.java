package token;

import android.text.TextUtils;
import android.util.Base64;

import com.alvivel.android.alo7jwt.JWTHandler;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the expiry of the sign-in tokens (JSON web tokens) and codes carried in error messages.
 */
public abstract class TokenUtils {

    private static final Pattern CODE_PATTERN =
            Pattern.compile("code\"?\\s*[:=]\\s*\"?([A-Za-z0-9_\\-]+)");

    /**
     * The "exp" claim of the token in epoch seconds; 0 when the token is empty or unreadable, so
     * such a token counts as expired.
     */
    public static long getExpiresAt(String token) {
        Long exp = readExpiry(token);
        return exp == null ? 0L : exp;
    }

    /**
     * The expiry of the session key in epoch seconds. A key that carries no expiry is left to the
     * server to judge and never expires here.
     */
    public static long getSessionExpiresAt(String sessionKey) {
        if (TextUtils.isEmpty(sessionKey)) {
            return Long.MAX_VALUE;
        }
        Long exp = readExpiry(sessionKey);
        return exp == null ? Long.MAX_VALUE : exp;
    }

    /**
     * The access token kept by the sign-in client across restarts.
     */
    public static String getStoredToken() {
        return JWTHandler.getAccessToken();
    }

    /**
     * The code in a message such as "code: abc123" or {"code":"abc123"}; a message that is a
     * single word is the code itself. Null when there is none.
     */
    public static String parseCode(String message) {
        if (TextUtils.isEmpty(message)) {
            return null;
        }
        Matcher matcher = CODE_PATTERN.matcher(message);
        if (matcher.find()) {
            return matcher.group(1);
        }
        String trimmed = message.trim();
        if (!trimmed.isEmpty() && !trimmed.matches(".*\\s.*")) {
            return trimmed;
        }
        return null;
    }

    private static Long readExpiry(String token) {
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        String[] parts = token.split("\\.");
        if (parts.length < 2) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            JsonElement payload = JsonParser.parseString(new String(bytes, Charset.forName("UTF-8")));
            if (!payload.isJsonObject()) {
                return null;
            }
            JsonObject claims = payload.getAsJsonObject();
            JsonElement exp = claims.get("exp");
            if (exp == null || !exp.isJsonPrimitive()) {
                return null;
            }
            return exp.getAsLong();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
