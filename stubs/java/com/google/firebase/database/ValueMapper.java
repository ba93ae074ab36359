// Part of the in-memory stand-in for the Firebase Realtime Database: turns Java values into the
// stored tree and back, with Firebase's mapping rules handed to Jackson databind:
// - beans map through public getters/setters and public fields only; @PropertyName renames,
//   @Exclude drops a property; keys without a setter/field are ignored; a no-arg constructor is
//   needed to read a bean back;
// - stored numbers are Long (whole, 2.0 too) or Double (decimal); reading widens or narrows them to the
//   asked type (getValue(float.class), int fields, ...), but a number is not a String, nor a
//   String a number or boolean (Firebase throws "Failed to convert ..." there too);
// - Lists are stored as children "0", "1", ...; a node whose keys are all small integers reads
//   back as a List.
// Stored tree: null, String, Long, Double, Boolean, or an unmodifiable key-ordered SortedMap.
package com.google.firebase.database;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.cfg.CoercionAction;
import com.fasterxml.jackson.databind.cfg.CoercionInputShape;
import com.fasterxml.jackson.databind.introspect.Annotated;
import com.fasterxml.jackson.databind.introspect.AnnotatedMember;
import com.fasterxml.jackson.databind.introspect.NopAnnotationIntrospector;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.fasterxml.jackson.databind.type.LogicalType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

final class ValueMapper {

    /** Firebase's child order: keys that are 32-bit integers first, by value; then the rest by string. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer ia = intKey(a);
            Integer ib = intKey(b);
            if (ia != null && ib != null) {
                return Integer.compare(ia, ib);
            }
            if (ia != null) {
                return -1;
            }
            if (ib != null) {
                return 1;
            }
            return a.compareTo(b);
        }
    };

    /** Reads the Firebase annotations instead of Jackson's own. */
    private static final class FirebaseAnnotations extends NopAnnotationIntrospector {
        @Override
        public boolean hasIgnoreMarker(AnnotatedMember m) {
            return m.hasAnnotation(Exclude.class);
        }

        @Override
        public com.fasterxml.jackson.databind.PropertyName findNameForSerialization(Annotated a) {
            return name(a);
        }

        @Override
        public com.fasterxml.jackson.databind.PropertyName findNameForDeserialization(Annotated a) {
            return name(a);
        }

        private static com.fasterxml.jackson.databind.PropertyName name(Annotated a) {
            PropertyName p = a.getAnnotation(PropertyName.class);
            return p == null ? null : com.fasterxml.jackson.databind.PropertyName.construct(p.value());
        }
    }

    private static final ObjectMapper MAPPER = build();

    private static ObjectMapper build() {
        ObjectMapper m = JsonMapper.builder()
                .annotationIntrospector(new FirebaseAnnotations())
                .visibility(new com.fasterxml.jackson.databind.introspect.VisibilityChecker.Std(
                        JsonAutoDetect.Visibility.PUBLIC_ONLY, // getters
                        JsonAutoDetect.Visibility.PUBLIC_ONLY, // is-getters
                        JsonAutoDetect.Visibility.PUBLIC_ONLY, // setters
                        JsonAutoDetect.Visibility.ANY,         // constructors
                        JsonAutoDetect.Visibility.PUBLIC_ONLY)) // fields
                // a getter alone does not make a private field writable
                .disable(MapperFeature.INFER_PROPERTY_MUTATORS)
                .disable(MapperFeature.ALLOW_FINAL_FIELDS_AS_MUTATORS)
                .disable(MapperFeature.USE_GETTERS_AS_SETTERS)
                .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
                .disable(DeserializationFeature.FAIL_ON_NULL_FOR_PRIMITIVES)
                .enable(DeserializationFeature.USE_LONG_FOR_INTS)
                .disable(SerializationFeature.FAIL_ON_EMPTY_BEANS)
                .serializationInclusion(JsonInclude.Include.NON_NULL)
                .build();
        // no conversions between text, numbers and booleans
        m.coercionConfigFor(LogicalType.Textual)
                .setCoercion(CoercionInputShape.Integer, CoercionAction.Fail)
                .setCoercion(CoercionInputShape.Float, CoercionAction.Fail)
                .setCoercion(CoercionInputShape.Boolean, CoercionAction.Fail);
        for (LogicalType t : new LogicalType[]{LogicalType.Integer, LogicalType.Float, LogicalType.Boolean}) {
            m.coercionConfigFor(t).setCoercion(CoercionInputShape.String, CoercionAction.Fail);
        }
        m.coercionConfigFor(LogicalType.Boolean)
                .setCoercion(CoercionInputShape.Integer, CoercionAction.Fail)
                .setCoercion(CoercionInputShape.Float, CoercionAction.Fail);
        return m;
    }

    private ValueMapper() {
    }

    /** Java value (bean, Map, List, String, number, Boolean or null) to the stored tree. */
    static Object toTree(Object value) {
        if (value == null) {
            return null;
        }
        JsonNode node;
        try {
            // Java arrays serialize here as Lists would, whereas Firebase refuses arrays and asks
            // for Lists instead.
            node = MAPPER.valueToTree(value);
        } catch (IllegalArgumentException e) {
            throw new DatabaseException("Failed to serialize " + value.getClass().getName() + ": " + e.getMessage(), e);
        }
        return fromNode(node);
    }

    private static Object fromNode(JsonNode n) {
        if (n == null || n.isNull() || n.isMissingNode()) {
            return null;
        }
        if (n.isTextual()) {
            return n.textValue();
        }
        if (n.isBoolean()) {
            return n.booleanValue();
        }
        if (n.isIntegralNumber() && n.canConvertToLong()) {
            return n.longValue();
        }
        if (n.isNumber()) {
            // a whole number comes back from the server as a Long, as after a Firebase round trip
            double d = n.doubleValue();
            boolean whole = d == Math.rint(d) && Math.abs(d) < 9.0e15 && !(d == 0 && 1 / d < 0);
            return whole ? (Object) (long) d : (Object) d;
        }
        if (n.isObject() || n.isArray()) {
            TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
            if (n.isObject()) {
                Iterator<Map.Entry<String, JsonNode>> it = n.fields();
                while (it.hasNext()) {
                    Map.Entry<String, JsonNode> e = it.next();
                    Path.checkKey(e.getKey());
                    Object child = fromNode(e.getValue());
                    if (child != null) {
                        map.put(e.getKey(), child);
                    }
                }
            } else {
                for (int i = 0; i < n.size(); i++) {
                    Object child = fromNode(n.get(i));
                    if (child != null) {
                        map.put(String.valueOf(i), child);
                    }
                }
            }
            return map.isEmpty() ? null : Collections.unmodifiableSortedMap(map);
        }
        throw new DatabaseException("Invalid value for the database: " + n);
    }

    /** Stored tree to plain Java: Map (HashMap), List, String, Long, Double, Boolean or null. */
    static Object toPlain(Object tree) {
        if (!(tree instanceof Map)) {
            return tree;
        }
        Map<?, ?> map = (Map<?, ?>) tree;
        int max = -1;
        boolean allIndexes = true;
        for (Object k : map.keySet()) {
            Integer i = intKey((String) k);
            if (i == null || i < 0) {
                allIndexes = false;
                break;
            }
            max = Math.max(max, i);
        }
        if (allIndexes && max < 2 * map.size()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i <= max; i++) {
                list.add(toPlain(map.get(String.valueOf(i))));
            }
            return list;
        }
        Map<String, Object> out = new HashMap<>();
        for (Map.Entry<?, ?> e : map.entrySet()) {
            out.put((String) e.getKey(), toPlain(e.getValue()));
        }
        return out;
    }

    /** Stored tree to the asked type, as DataSnapshot.getValue(Class) does. */
    @SuppressWarnings("unchecked")
    static <T> T convert(Object tree, Class<T> type) {
        Object plain = toPlain(tree);
        if (plain == null || type == Object.class) {
            return (T) plain;
        }
        try {
            // Classes with type parameters, such as Map or List, convert here, whereas Firebase
            // throws for them and asks for a GenericTypeIndicator.
            return (T) MAPPER.convertValue(plain, type);
        } catch (IllegalArgumentException e) {
            throw new DatabaseException("Failed to convert value of type " + plain.getClass().getName()
                    + " to " + type.getName() + ": " + e.getMessage(), e);
        }
    }

    static Integer intKey(String key) {
        int len = key.length();
        if (len == 0 || len > 11) {
            return null;
        }
        int start = key.charAt(0) == '-' ? 1 : 0;
        if (start == len || (key.charAt(start) == '0' && (len - start > 1 || start == 1))) {
            return null;
        }
        for (int i = start; i < len; i++) {
            char c = key.charAt(i);
            if (c < '0' || c > '9') {
                return null;
            }
        }
        long v = Long.parseLong(key);
        return v < Integer.MIN_VALUE || v > Integer.MAX_VALUE ? null : (int) v;
    }

    /** Child value order for orderByChild: null, false, true, numbers, strings, objects. */
    static int compareValues(Object a, Object b) {
        int ra = rank(a);
        int rb = rank(b);
        if (ra != rb) {
            return Integer.compare(ra, rb);
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        return 0;
    }

    private static int rank(Object v) {
        if (v == null) {
            return 0;
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? 2 : 1;
        }
        if (v instanceof Number) {
            return 3;
        }
        if (v instanceof String) {
            return 4;
        }
        return 5;
    }

    static SortedMap<String, Object> emptyMap() {
        return new TreeMap<>(KEY_ORDER);
    }
}
