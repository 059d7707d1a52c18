// Stand-in for Cloud Firestore (not served): an in-memory database, no network. Results are delivered as
// real com.google.android.gms.tasks.Task objects, so completion listeners run on the main thread.
//
// Data: loaded once from the JSON file named by the system property "firestore.data" (unset or missing
// file: empty database). Format:
//   {
//     "collections": {
//       "readymade": { "docId": { "field": value, ... }, ... },
//       "users":     { ... },
//       ...
//     },
//     "remoteconfig": { "key": "value", ... },      (FirebaseRemoteConfig: fetched values)
//     "functions":    { "callableName": result, ... } (FirebaseFunctions: what each callable returns)
//   }
// JSON numbers become Long (integral) or Double, objects become Map, arrays become List, null stays null.
// Writes (set/update/add) change the in-memory copy only; the file is never written.
// For tests: loadData(String json) replaces the data; reset() drops it so the file is read again.
package com.google.firebase.firestore;

import com.google.firebase.StandInData;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseFirestore {

    private static FirebaseFirestore instance;

    /** collection path -> (document id -> fields), in insertion order. */
    final Map<String, Map<String, Map<String, Object>>> collections = new LinkedHashMap<>();

    private FirebaseFirestore() {
        load(StandInData.section("collections"));
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        if (collectionPath == null || collectionPath.isEmpty()) {
            throw new IllegalArgumentException("Provided collection path must not be null or empty.");
        }
        return new CollectionReference(this, collectionPath);
    }

    /** For tests: replaces the whole data set (same format as the data file). */
    public static void loadData(String json) {
        StandInData.set(json);
        FirebaseFirestore firestore = getInstance();
        synchronized (firestore) {
            firestore.load(StandInData.section("collections"));
        }
    }

    /** For tests: forgets all data and writes; the data file is read again on next use. */
    public static void reset() {
        StandInData.set(null);
        FirebaseFirestore firestore = getInstance();
        synchronized (firestore) {
            firestore.load(StandInData.section("collections"));
        }
    }

    private void load(JSONObject json) {
        collections.clear();
        for (Iterator<String> names = json.keys(); names.hasNext(); ) {
            String name = names.next();
            JSONObject docs = json.optJSONObject(name);
            Map<String, Map<String, Object>> collection = new LinkedHashMap<>();
            if (docs != null) {
                for (Iterator<String> ids = docs.keys(); ids.hasNext(); ) {
                    String id = ids.next();
                    JSONObject fields = docs.optJSONObject(id);
                    if (fields != null) {
                        collection.put(id, Values.fromJsonObject(fields));
                    }
                }
            }
            collections.put(name, collection);
        }
    }

    /** The documents of one collection, created on first write. */
    Map<String, Map<String, Object>> documents(String collectionPath, boolean create) {
        Map<String, Map<String, Object>> docs = collections.get(collectionPath);
        if (docs == null && create) {
            docs = new LinkedHashMap<>();
            collections.put(collectionPath, docs);
        }
        return docs;
    }
}
