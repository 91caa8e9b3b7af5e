/*
 * Converts JSON:API response bodies for Retrofit into the registered model classes. create copies
 * the class list. withGson fixes the Gson, which is the last non-null one given or a default, and
 * builds a Factory that answers for AuthSession, for each listed class and for a List of one.
 * flatten merges each resource's id, type and attributes with its relationships, resolving
 * references through an index of "included" resources keyed by type and id. readSession applies
 * the same flattening per resource and puts the result into the session's data. Each body is read
 * whole and closed after conversion.
 */
package converter;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import auth.AuthSession;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Builds a Retrofit converter factory for JSON:API answers ("data" resources with "id",
 * "attributes" and "relationships", related resources under "included"). Each resource is
 * flattened into one object (id, attributes, and each relationship replaced by the included
 * resources it names) and read with Gson. Only the given classes, and lists of them, are
 * converted; other types are left to the next factory.
 */
public final class ConverterFactoryCreator {

    private final List<Class<?>> classes;
    /**
     * Not final because withGson replaces it. A later withGson(null) call then reuses the last
     * Gson given rather than a new default.
     */
    private Gson gson = new Gson();

    private ConverterFactoryCreator(List<Class<?>> classes) {
        // The list is copied, so later changes to the caller's list do not change which types
        // convert. A null list gives an empty one, with which the factory converts nothing and
        // returns null for every type, AuthSession included.
        this.classes = classes == null ? new ArrayList<Class<?>>() : new ArrayList<>(classes);
    }

    public static ConverterFactoryCreator create(List<Class<?>> classes) {
        return new ConverterFactoryCreator(classes);
    }

    public Converter.Factory withGson(Gson gson) {
        if (gson != null) {
            this.gson = gson;
        }
        return new Factory(classes, this.gson);
    }

    private static final class Factory extends Converter.Factory {

        private final List<Class<?>> classes;
        private final Gson gson;

        Factory(List<Class<?>> classes, Gson gson) {
            this.classes = classes;
            this.gson = gson;
        }

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            // AuthSession is checked before the class list and converted only when at least one
            // listed class carries @Type. Otherwise null passes it to the next factory.
            if (type == AuthSession.class) {
                final Map<String, Class<?>> types = resourceTypes(classes);
                if (types.isEmpty()) {
                    return null;
                }
                return new Converter<ResponseBody, AuthSession>() {
                    @Override
                    public AuthSession convert(ResponseBody value) throws IOException {
                        try {
                            // string() reads the entire body into memory. The finally block closes
                            // it even when parsing or Gson throws.
                            return readSession(JsonParser.parseString(value.string()), types, gson);
                        } finally {
                            value.close();
                        }
                    }
                };
            }
            Type element = type;
            if (type instanceof ParameterizedType
                    && ((ParameterizedType) type).getRawType() == List.class) {
                // For List<X>, X decides whether the type is handled, while target keeps the full
                // List type so Gson builds the list. Other generic types fail the Class check
                // below.
                element = ((ParameterizedType) type).getActualTypeArguments()[0];
            }
            if (!(element instanceof Class) || !classes.contains(element)) {
                return null;
            }
            final Type target = type;
            return new Converter<ResponseBody, Object>() {
                @Override
                public Object convert(ResponseBody value) throws IOException {
                    try {
                        JsonElement document = JsonParser.parseString(value.string());
                        // A "data" array flattens to an array of objects, which matches a List
                        // target, and a single resource flattens to one object.
                        return gson.fromJson(flattenDocument(document), target);
                    } finally {
                        value.close();
                    }
                }
            };
        }
    }

    /** The classes by the JSON:API type their @Type names; classes without one are left out. */
    private static Map<String, Class<?>> resourceTypes(List<Class<?>> classes) {
        Map<String, Class<?>> types = new HashMap<>();
        for (Class<?> c : classes) {
            at.rags.morpheus.annotation.Type resourceType = c.getAnnotation(at.rags.morpheus.annotation.Type.class);
            if (resourceType != null) {
                // If two classes name the same type, the one later in the list wins.
                types.put(resourceType.value(), c);
            }
        }
        return types;
    }

    /**
     * The session as Gson reads it, with its data (one resource or a list) in place of the maps
     * when a resource's "type" is one of the types; other data stays as Gson read it.
     */
    private static AuthSession readSession(JsonElement document, Map<String, Class<?>> types, Gson gson) {
        // Gson reads the whole document first so the session's other fields are filled. Only data
        // is replaced afterwards.
        AuthSession session = gson.fromJson(document, AuthSession.class);
        if (session == null || !document.isJsonObject()) {
            return session;
        }
        JsonElement data = document.getAsJsonObject().get("data");
        Map<String, JsonObject> included = included(document.getAsJsonObject());
        if (data != null && data.isJsonArray()) {
            List<Object> resources = new ArrayList<>();
            boolean typed = false;
            for (JsonElement item : data.getAsJsonArray()) {
                Class<?> c = item.isJsonObject() ? types.get(typeOf(item.getAsJsonObject())) : null;
                typed |= c != null;
                resources.add(c == null ? gson.fromJson(item, Object.class) : gson.fromJson(flatten(item, included, 0), c));
            }
            // Data is replaced only if at least one item had a known type. In a mixed list,
            // untyped items stay as Gson's generic reading of the raw resource.
            if (typed) {
                session.setData(resources);
            }
        } else if (data != null && data.isJsonObject() && types.containsKey(typeOf(data.getAsJsonObject()))) {
            session.setData(gson.fromJson(flatten(data, included, 0), types.get(typeOf(data.getAsJsonObject()))));
        }
        return session;
    }

    static JsonElement flattenDocument(JsonElement document) {
        // Bodies without "data", such as error documents, are passed to Gson unchanged.
        if (document == null || !document.isJsonObject() || !document.getAsJsonObject().has("data")) {
            return document;
        }
        JsonObject root = document.getAsJsonObject();
        return flatten(root.get("data"), included(root), 0);
    }

    private static Map<String, JsonObject> included(JsonObject root) {
        Map<String, JsonObject> included = new HashMap<>();
        JsonElement includedArray = root.get("included");
        if (includedArray != null && includedArray.isJsonArray()) {
            for (JsonElement resource : includedArray.getAsJsonArray()) {
                if (resource.isJsonObject()) {
                    // Resources sharing a type and id overwrite one another, so the last one in
                    // "included" wins.
                    included.put(keyOf(resource.getAsJsonObject()), resource.getAsJsonObject());
                }
            }
        }
        return included;
    }

    private static JsonElement flatten(JsonElement data, Map<String, JsonObject> included, int depth) {
        if (data == null || data.isJsonNull()) {
            return JsonNull.INSTANCE;
        }
        if (data.isJsonArray()) {
            JsonArray result = new JsonArray();
            for (JsonElement item : data.getAsJsonArray()) {
                result.add(flatten(item, included, depth));
            }
            return result;
        }
        if (!data.isJsonObject()) {
            return data;
        }
        JsonObject resource = data.getAsJsonObject();
        // Only at depth above 0, meaning inside a relationship, is a bare identifier swapped for
        // its full included copy. For example, {"type":"teacher","id":"7"} is looked up as
        // "teacher/7". If there is no match, the bare id and type are kept.
        if (!resource.has("attributes") && depth > 0) {
            JsonObject full = included.get(keyOf(resource));
            if (full != null) {
                resource = full;
            }
        }
        JsonObject flat = new JsonObject();
        if (resource.has("id")) {
            flat.add("id", resource.get("id"));
        }
        if (resource.has("type")) {
            flat.add("type", resource.get("type"));
        }
        JsonElement attributes = resource.get("attributes");
        if (attributes != null && attributes.isJsonObject()) {
            for (Entry<String, JsonElement> entry : attributes.getAsJsonObject().entrySet()) {
                flat.add(entry.getKey(), entry.getValue());
            }
        }
        JsonElement relationships = resource.get("relationships");
        // Relationships are expanded only below depth 4, so nesting stops after four levels. This
        // also ends cycles between included resources that refer to each other.
        if (relationships != null && relationships.isJsonObject() && depth < 4) {
            for (Entry<String, JsonElement> entry : relationships.getAsJsonObject().entrySet()) {
                JsonElement relation = entry.getValue();
                // A relationship holding only links or meta and no "data" is left out of the flat
                // object.
                if (relation.isJsonObject() && relation.getAsJsonObject().has("data")) {
                    flat.add(entry.getKey(), flatten(relation.getAsJsonObject().get("data"), included, depth + 1));
                }
            }
        }
        return flat;
    }

    private static String typeOf(JsonObject resource) {
        JsonElement type = resource.get("type");
        // A missing or non-primitive "type" gives null, which matches no registered class.
        return type == null || !type.isJsonPrimitive() ? null : type.getAsString();
    }

    private static String keyOf(JsonObject resource) {
        JsonElement type = resource.get("type");
        JsonElement id = resource.get("id");
        // A missing or null part becomes empty, so {"type":"user"} gives the key "user/".
        return (type == null || type.isJsonNull() ? "" : type.getAsString()) + "/"
                + (id == null || id.isJsonNull() ? "" : id.getAsString());
    }
}
