/*
 * Wraps one lazily built Gson, set to the yyyy-MM-dd HH:mm:ss date format and to write null
 * fields. It turns failures into fallback values: parsing gives null, and serialising gives an
 * empty object or array literal.
 */
package app.json;

import app.text.TextUtil;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

public abstract class JsonUtils {
    public static Object fromJson(String json, Type t) {
        if (TextUtil.isEmpty(json)) {
            return null;
        }
        try {
            // Any exception from Gson is printed and swallowed, so callers get null for malformed
            // input just as for empty input.
            return getGson().fromJson(json, t);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Typed form of fromJson(String, Type): empty input and parse failures both give null.
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        return classOfT.cast(fromJson(json, (Type) classOfT));
    }

    private static Gson gson = null;

    private static Gson getGson() {
        if (gson == null) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.setDateFormat("yyyy-MM-dd HH:mm:ss").serializeNulls();
            gson = gsonBuilder.create();
        }
        return gson;
    }

    public static String toJson(Object n) {
        return toJson(n, null);
    }

    public static String toJson(Object n, Type t) {
        String json = "{}";
        // A null object gives "{}", not "null".
        if (n == null) {
            return json;
        }
        try {
            if (t == null) {
                json = getGson().toJson(n);
            } else {
                json = getGson().toJson(n, t);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Collections, iterators, enumerations and arrays fall back to "[]", so a failed list
            // still reads as a JSON array; everything else falls back to "{}".
            if (n instanceof Collection || n instanceof Iterator || n instanceof Enumeration || n.getClass().isArray()) {
                json = "[]";
            } else {
                json = "{}";
            }
        }
        return json;
    }
}
