/*
 * Part of the backend stand-in (see BackendServer): JSON values as the Firebase database holds
 * them (maps, strings, Long/Double numbers, booleans) and small readers over them.
 */
package io.ixmelio.backendstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {
    private static final Gson GSON = new GsonBuilder()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    private Json() {
    }

    static Map<String, Object> parseObject(String body) {
        if (body == null || body.trim().isEmpty())
            throw new BackendServer.Refused(400, "empty request body");
        Map<String, Object> map = GSON.fromJson(body, new TypeToken<LinkedHashMap<String, Object>>() {
        }.getType());
        if (map == null)
            throw new BackendServer.Refused(400, "empty request body");
        return map;
    }

    /** The value at the keys below value, or null where one is missing. */
    static Object at(Object value, String... keys) {
        for (String key : keys) {
            if (!(value instanceof Map))
                return null;
            value = ((Map<?, ?>) value).get(key);
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object value, String... keys) {
        Object v = at(value, keys);
        return v instanceof Map ? (Map<String, Object>) v : null;
    }

    static String str(Object value, String... keys) {
        Object v = at(value, keys);
        return v == null ? null : String.valueOf(v);
    }

    static Double num(Object value, String... keys) {
        Object v = at(value, keys);
        if (v instanceof Number)
            return ((Number) v).doubleValue();
        if (v instanceof String) {
            try {
                return Double.parseDouble((String) v);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    /** The children of a node in key order; a list node (as Firebase may keep one) in index order. */
    static List<Object> children(Object node) {
        List<Object> list = new ArrayList<>();
        if (node instanceof Map)
            list.addAll(((Map<?, ?>) node).values());
        else if (node instanceof List)
            list.addAll((List<?>) node);
        list.removeIf(v -> v == null);
        return list;
    }

    /** A deep copy, so a node read from the database can be changed and written back. */
    @SuppressWarnings("unchecked")
    static <T> T copy(T value) {
        if (value instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet())
                m.put(String.valueOf(e.getKey()), copy(e.getValue()));
            return (T) m;
        }
        if (value instanceof List) {
            List<Object> l = new ArrayList<>();
            for (Object o : (List<?>) value)
                l.add(copy(o));
            return (T) l;
        }
        return value;
    }
}
