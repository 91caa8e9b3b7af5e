package auth;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Response of the account and session calls (log in, SMS verification, service tokens) and of
 * other calls read the same way: a payload under "data", side values under "meta" and "extra",
 * and the request parameters the server hands back under "params".
 */
public class AuthSession {

    /**
     * A JSON object for session calls (e.g. "accessToken", "smsTicket"), a list for list calls.
     */
    private Object data;

    /**
     * Read as org.json reads it: whole numbers as Integer (or Long), objects as JSONObject.
     */
    @JsonAdapter(JsonObjectValues.class)
    private Map<String, Object> meta;

    private Map<String, Object> extra;

    /**
     * Read as meta is: a scanned code's "opt" arrives as a JSONObject.
     */
    @JsonAdapter(JsonObjectValues.class)
    private Map<String, Object> params;

    /**
     * The payload as the type the caller expects, e.g. {@code Map<String, String>} or
     * {@code List}; a mismatched type fails at the call site.
     */
    @SuppressWarnings("unchecked")
    public <D> D getData() {
        return (D) data;
    }

    /**
     * The payload read another way than Gson's, e.g. JSON:API resources as their model classes.
     */
    public void setData(Object data) {
        this.data = data;
    }

    /**
     * The list payload read as the given model, e.g. the messages of a message list call.
     */
    public <E> List<E> getDataList(Class<E> type) {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJsonTree(data), TypeToken.getParameterized(List.class, type).getType());
    }

    public Map<String, Object> getMeta() {
        return meta;
    }

    public Map<String, Object> getExtra() {
        return extra;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    static final class JsonObjectValues extends TypeAdapter<Map<String, Object>> {
        @Override
        public void write(JsonWriter out, Map<String, Object> value) throws IOException {
            out.jsonValue(value == null ? "null" : new JSONObject(value).toString());
        }

        @Override
        public Map<String, Object> read(JsonReader in) throws IOException {
            JsonElement element = JsonParser.parseReader(in);
            if (!element.isJsonObject()) {
                return null;
            }
            try {
                JSONObject object = new JSONObject(element.toString());
                Map<String, Object> values = new LinkedHashMap<>();
                for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    values.put(key, object.get(key));
                }
                return values;
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }
    }
}
