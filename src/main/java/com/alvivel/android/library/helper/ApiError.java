package com.alvivel.android.library.helper;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.alvivel.android.library.R;
import com.alvivel.android.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * A failed API call. It keeps the original throwable; for an HTTP error it also keeps the status
 * code and what the error body reports: the error code (e.g. "study.invalid_course_id"), the
 * message and the "data" and "extras" maps.
 */
public class ApiError extends BaseError {

    private static final Type MAP_TYPE = new TypeToken<Map<String, Object>>() {
    }.getType();

    private final Throwable throwable;
    private int statusCode;
    private String code;
    private String errorMessage;
    private Map<String, Object> data;
    private Map<String, Object> extras;

    public ApiError(Throwable throwable) {
        this.throwable = throwable;
        if (throwable instanceof HttpException) {
            HttpException httpException = (HttpException) throwable;
            statusCode = httpException.code();
            Response<?> response = httpException.response();
            ResponseBody body = response == null ? null : response.errorBody();
            if (body != null) {
                try {
                    parseBody(body.string());
                } catch (IOException ignore) {
                    // An unreadable body leaves only the status code.
                }
            }
        }
    }

    /**
     * Reads {"code", "message", "data", "extras"} from the body, or from the first entry of an
     * "errors" array. A body that is not a JSON object is ignored.
     */
    private void parseBody(String body) {
        if (TextUtils.isEmpty(body)) {
            return;
        }
        JsonObject json;
        try {
            JsonElement element = JsonParser.parseString(body);
            if (!element.isJsonObject()) {
                return;
            }
            json = element.getAsJsonObject();
            JsonElement errors = json.get("errors");
            if (errors != null && errors.isJsonArray()) {
                JsonArray array = errors.getAsJsonArray();
                if (array.size() > 0 && array.get(0).isJsonObject()) {
                    json = array.get(0).getAsJsonObject();
                }
            }
        } catch (RuntimeException e) {
            return;
        }
        code = readString(json, "code");
        if (code == null) {
            code = readString(json, "errorCode");
        }
        errorMessage = readString(json, "message");
        data = readMap(json, "data");
        extras = readMap(json, "extras");
    }

    private static String readString(JsonObject json, String key) {
        JsonElement element = json.get(key);
        if (element == null || !element.isJsonPrimitive()) {
            return null;
        }
        return element.getAsString();
    }

    private static Map<String, Object> readMap(JsonObject json, String key) {
        JsonElement element = json.get(key);
        if (element == null || !element.isJsonObject()) {
            return null;
        }
        return new Gson().fromJson(element, MAP_TYPE);
    }

    public Throwable getThrowable() {
        return throwable;
    }

    /**
     * HTTP status of the failed response, 0 when the call failed without one.
     */
    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Error code reported by the server, null when there is none.
     */
    public String getCode() {
        return code;
    }

    public String getErrorCode() {
        return code;
    }

    public String code() {
        return code;
    }

    /**
     * Message reported by the server, null when the body had none.
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * The server's message, else the message of the throwable.
     */
    public String getMessage() {
        if (errorMessage != null) {
            return errorMessage;
        }
        return throwable == null ? null : throwable.getMessage();
    }

    public Map<String, Object> getData() {
        return data;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    /**
     * Default handling: a toast with the server's message, or the network error tip when it
     * has none. Safe to call from any thread.
     */
    public void handle() {
        final String text = !TextUtils.isEmpty(errorMessage)
                ? errorMessage
                : Utils.getApp().getString(R.string.network_error_tip);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
