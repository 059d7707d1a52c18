// Stand-in for Cloud Firestore (not served): a copy of one document's fields at read time.
package com.google.firebase.firestore;

import java.util.Map;

/**
 * Answers field reads from the stored map; contains is true for a field stored as null, since only
 * Values.MISSING counts as absent. The typed getters throw when the value has another type.
 */
public class DocumentSnapshot {

    private final DocumentReference reference;
    final Map<String, Object> data;   // null: the document does not exist

    DocumentSnapshot(DocumentReference reference, Map<String, Object> data) {
        this.reference = reference;
        this.data = data;
    }

    public String getId() {
        return reference.getId();
    }

    public DocumentReference getReference() {
        return reference;
    }

    public boolean exists() {
        return data != null;
    }

    public Map<String, Object> getData() {
        return Values.copyMap(data);
    }

    public boolean contains(String field) {
        return data != null && Values.get(data, field) != Values.MISSING;
    }

    public Object get(String field) {
        if (data == null) return null;
        Object value = Values.get(data, field);
        return value == Values.MISSING ? null : Values.copy(value);
    }

    public String getString(String field) {
        return typed(field, String.class);
    }

    public Boolean getBoolean(String field) {
        return typed(field, Boolean.class);
    }

    public Long getLong(String field) {
        Number value = typed(field, Number.class);
        return value == null ? null : value.longValue();
    }

    public Double getDouble(String field) {
        Number value = typed(field, Number.class);
        return value == null ? null : value.doubleValue();
    }

    private <T> T typed(String field, Class<T> type) {
        Object value = get(field);
        if (value != null && !type.isInstance(value)) {
            throw new RuntimeException("Field '" + field + "' is not a " + type.getName());
        }
        return type.cast(value);
    }
}
