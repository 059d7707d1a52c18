// Stand-in for Cloud Firestore (not served): value helpers of the in-memory database (not Firestore API).
package com.google.firebase.firestore;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Values {
    private Values() {}

    static Map<String, Object> fromJsonObject(JSONObject json) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, fromJson(json.opt(key)));
        }
        return map;
    }

    static Object fromJson(Object value) {
        if (value == null || value == JSONObject.NULL) return null;
        if (value instanceof JSONObject) return fromJsonObject((JSONObject) value);
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) list.add(fromJson(array.opt(i)));
            return list;
        }
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            return d;
        }
        return value;
    }

    /** Deep copy of a value given by the app, with numbers normalised to Long / Double as Firestore does. */
    @SuppressWarnings("unchecked")
    static Object copy(Object value) {
        // Firestore rejects Short, Byte and Character values and Java arrays with
        // IllegalArgumentException, and among numbers accepts only int, long, float and double.
        // This stub converts them instead: a Short or Byte becomes a Long, a Character becomes a
        // String and an Object[] becomes a List.
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(e.getKey()), copy(e.getValue()));
            }
            return map;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object o : (List<Object>) value) list.add(copy(o));
            return list;
        }
        if (value instanceof Object[]) {
            List<Object> list = new ArrayList<>();
            for (Object o : (Object[]) value) list.add(copy(o));
            return list;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) return ((Float) value).doubleValue();
        if (value instanceof Character) return value.toString();
        return value;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> copyMap(Map<String, Object> map) {
        return map == null ? null : (Map<String, Object>) copy(map);
    }

    /** Reads a field path with dots ("a.b") through nested maps; MISSING when a segment is absent. */
    static final Object MISSING = new Object();

    static Object get(Map<String, Object> data, String path) {
        Object current = data;
        // The -1 limit keeps empty segments, as in "a..b" or ".a", and looks each one up as the
        // key "". Firestore rejects such a field path with IllegalArgumentException.
        for (String segment : path.split("\\.", -1)) {
            if (!(current instanceof Map) || !((Map<?, ?>) current).containsKey(segment)) return MISSING;
            current = ((Map<?, ?>) current).get(segment);
        }
        return current;
    }

    /** Writes a field path with dots, creating nested maps as needed. */
    @SuppressWarnings("unchecked")
    static void put(Map<String, Object> data, String path, Object value) {
        String[] segments = path.split("\\.", -1);
        Map<String, Object> current = data;
        for (int i = 0; i < segments.length - 1; i++) {
            Object next = current.get(segments[i]);
            if (!(next instanceof Map)) {
                next = new LinkedHashMap<String, Object>();
                current.put(segments[i], next);
            }
            current = (Map<String, Object>) next;
        }
        current.put(segments[segments.length - 1], value);
    }

    /** Merges src into dst: nested maps are merged, other values replace. */
    @SuppressWarnings("unchecked")
    static void merge(Map<String, Object> dst, Map<String, Object> src) {
        for (Map.Entry<String, Object> e : src.entrySet()) {
            Object old = dst.get(e.getKey());
            if (old instanceof Map && e.getValue() instanceof Map) {
                merge((Map<String, Object>) old, (Map<String, Object>) e.getValue());
            } else {
                dst.put(e.getKey(), e.getValue());
            }
        }
    }

    /** Firestore's type order: null, booleans, numbers, strings, blobs, references, arrays, maps. */
    private static int typeOrder(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return 1;
        if (v instanceof Number) return 2;
        if (v instanceof java.util.Date) return 3;
        if (v instanceof String) return 5;
        if (v instanceof byte[]) return 6;
        if (v instanceof DocumentReference) return 7;
        if (v instanceof List) return 9;
        if (v instanceof Map) return 10;
        return 11;
    }

    @SuppressWarnings("unchecked")
    static int compare(Object a, Object b) {
        int ta = typeOrder(a), tb = typeOrder(b);
        if (ta != tb) return Integer.compare(ta, tb);
        switch (ta) {
            case 0:
                return 0;
            case 1:
                return Boolean.compare((Boolean) a, (Boolean) b);
            case 2:
                if ((a instanceof Long) && (b instanceof Long)) return Long.compare((Long) a, (Long) b);
                // Double.compare ranks NaN above every number, so NaN sorts last among numbers
                // here, while Firestore sorts NaN before all other numbers.
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            case 3:
                return ((java.util.Date) a).compareTo((java.util.Date) b);
            case 5:
                // String.compareTo orders by UTF-16 code units, while Firestore orders strings by
                // UTF-8 bytes. The two orders differ when a character above U+FFFF meets one from
                // U+E000 to U+FFFF.
                return ((String) a).compareTo((String) b);
            case 6: {
                byte[] x = (byte[]) a, y = (byte[]) b;
                for (int i = 0; i < Math.min(x.length, y.length); i++) {
                    int c = Integer.compare(x[i] & 0xff, y[i] & 0xff);
                    if (c != 0) return c;
                }
                return Integer.compare(x.length, y.length);
            }
            case 7:
                return ((DocumentReference) a).getPath().compareTo(((DocumentReference) b).getPath());
            case 9: {
                List<Object> x = (List<Object>) a, y = (List<Object>) b;
                for (int i = 0; i < Math.min(x.size(), y.size()); i++) {
                    int c = compare(x.get(i), y.get(i));
                    if (c != 0) return c;
                }
                return Integer.compare(x.size(), y.size());
            }
            case 10: {
                List<String> kx = new ArrayList<>(((Map<String, Object>) a).keySet());
                List<String> ky = new ArrayList<>(((Map<String, Object>) b).keySet());
                java.util.Collections.sort(kx);
                java.util.Collections.sort(ky);
                for (int i = 0; i < Math.min(kx.size(), ky.size()); i++) {
                    int c = kx.get(i).compareTo(ky.get(i));
                    if (c != 0) return c;
                    c = compare(((Map<String, Object>) a).get(kx.get(i)), ((Map<String, Object>) b).get(ky.get(i)));
                    if (c != 0) return c;
                }
                return Integer.compare(kx.size(), ky.size());
            }
            default:
                return String.valueOf(a).compareTo(String.valueOf(b));
        }
    }

    static boolean equal(Object a, Object b) {
        if (typeOrder(a) != typeOrder(b)) return false;
        if (a instanceof Number && b instanceof Number) {
            double x = ((Number) a).doubleValue(), y = ((Number) b).doubleValue();
            if (Double.isNaN(x) || Double.isNaN(y)) return false;
        }
        return compare(a, b) == 0;
    }
}
