// Stand-in for Cloud Firestore (not served): a document of the in-memory database.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads and writes act directly on the shared in-memory map while holding a lock on the
 * FirebaseFirestore instance. Each task returned here is already complete. In Firestore, by
 * contrast, a write task finishes only once the backend commits the write.
 */
public class DocumentReference {

    private final FirebaseFirestore firestore;
    private final String collectionPath;
    private final String id;

    DocumentReference(FirebaseFirestore firestore, String collectionPath, String id) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getPath() {
        return collectionPath + "/" + id;
    }

    /**
     * A document or collection that does not exist gives a snapshot with null data, which exists()
     * reports as false.
     */
    public Task<DocumentSnapshot> get() {
        Map<String, Object> data;
        synchronized (firestore) {
            Map<String, Map<String, Object>> docs = firestore.documents(collectionPath, false);
            data = docs == null ? null : Values.copyMap(docs.get(id));
        }
        return Tasks.forResult(new DocumentSnapshot(this, data));
    }

    /** Replaces the document (Map data only). */
    public Task<Void> set(Object data) {
        return set(data, SetOptions.OVERWRITE);
    }

    @SuppressWarnings("unchecked")
    public Task<Void> set(Object data, SetOptions options) {
        if (data == null) throw new NullPointerException("Provided data must not be null.");
        if (options == null) throw new NullPointerException("Provided options must not be null.");
        if (!(data instanceof Map)) {
            throw new IllegalArgumentException("This Firestore stand-in stores Map data only, not " + data.getClass().getName());
        }
        Map<String, Object> fields = (Map<String, Object>) Values.copy(data);
        synchronized (firestore) {
            Map<String, Map<String, Object>> docs = firestore.documents(collectionPath, true);
            Map<String, Object> existing = docs.get(id);
            if (options.merge && existing != null) {
                Values.merge(existing, fields);
            } else {
                docs.put(id, fields);
            }
        }
        return Tasks.forResult(null);
    }

    /** Updates fields of an existing document (keys may be dotted field paths); fails if it does not exist. */
    public Task<Void> update(Map<String, Object> data) {
        if (data == null) throw new NullPointerException("Provided update data must not be null.");
        synchronized (firestore) {
            Map<String, Map<String, Object>> docs = firestore.documents(collectionPath, false);
            Map<String, Object> existing = docs == null ? null : docs.get(id);
            if (existing == null) {
                return Tasks.forException(new FirebaseFirestoreException(
                        "NOT_FOUND: No document to update: " + getPath()));
            }
            Map<String, Object> copy = new LinkedHashMap<>(data);
            for (Map.Entry<String, Object> entry : copy.entrySet()) {
                Values.put(existing, entry.getKey(), Values.copy(entry.getValue()));
            }
        }
        return Tasks.forResult(null);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DocumentReference && ((DocumentReference) o).firestore == firestore
                && ((DocumentReference) o).getPath().equals(getPath());
    }

    @Override
    public int hashCode() {
        return getPath().hashCode();
    }
}
