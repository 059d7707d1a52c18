// Stand-in for Cloud Firestore (not served): queries computed from the in-memory documents.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Query {

    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore firestore;
    final String collectionPath;
    private final List<Object[]> equalFilters;     // {String field, Object value}
    private final List<Object[]> orders;           // {String field, Direction}
    private final long limit;                      // -1: none
    private final DocumentSnapshot startAfter;

    Query(FirebaseFirestore firestore, String collectionPath) {
        this(firestore, collectionPath, new ArrayList<>(), new ArrayList<>(), -1, null);
    }

    private Query(FirebaseFirestore firestore, String collectionPath, List<Object[]> equalFilters,
                  List<Object[]> orders, long limit, DocumentSnapshot startAfter) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.equalFilters = equalFilters;
        this.orders = orders;
        this.limit = limit;
        this.startAfter = startAfter;
    }

    public Query whereEqualTo(String field, Object value) {
        List<Object[]> filters = new ArrayList<>(equalFilters);
        filters.add(new Object[] {field, Values.copy(value)});
        return new Query(firestore, collectionPath, filters, orders, limit, startAfter);
    }

    public Query orderBy(String field) {
        return orderBy(field, Direction.ASCENDING);
    }

    public Query orderBy(String field, Direction direction) {
        if (direction == null) throw new NullPointerException("Provided direction must not be null.");
        List<Object[]> newOrders = new ArrayList<>(orders);
        newOrders.add(new Object[] {field, direction});
        return new Query(firestore, collectionPath, equalFilters, newOrders, limit, startAfter);
    }

    public Query limit(long limit) {
        if (limit <= 0) {
            throw new IllegalArgumentException("Invalid Query. Query limit (" + limit + ") is invalid. Limit must be positive.");
        }
        return new Query(firestore, collectionPath, equalFilters, orders, limit, startAfter);
    }

    public Query startAfter(DocumentSnapshot snapshot) {
        if (snapshot == null) throw new NullPointerException("Provided snapshot must not be null.");
        if (!snapshot.exists()) {
            throw new IllegalArgumentException("Can't use a DocumentSnapshot for a document that doesn't exist for startAfter().");
        }
        return new Query(firestore, collectionPath, equalFilters, orders, limit, snapshot);
    }

    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> results = new ArrayList<>();
        synchronized (firestore) {
            Map<String, Map<String, Object>> docs = firestore.documents(collectionPath, false);
            if (docs != null) {
                for (Map.Entry<String, Map<String, Object>> doc : docs.entrySet()) {
                    if (matches(doc.getValue())) {
                        results.add(new QueryDocumentSnapshot(
                                new DocumentReference(firestore, collectionPath, doc.getKey()),
                                Values.copyMap(doc.getValue())));
                    }
                }
            }
        }
        Comparator<DocumentSnapshot> order = comparator();
        Collections.sort(results, order);
        if (startAfter != null) {
            List<QueryDocumentSnapshot> after = new ArrayList<>();
            for (QueryDocumentSnapshot doc : results) {
                if (order.compare(doc, startAfter) > 0) after.add(doc);
            }
            results = after;
        }
        if (limit >= 0 && results.size() > limit) {
            results = new ArrayList<>(results.subList(0, (int) limit));
        }
        // The task is already complete when get() returns, since the results are read at once from
        // memory. Firestore's get() completes its task later, after a server or local cache read.
        return Tasks.forResult(new QuerySnapshot(this, results));
    }

    private boolean matches(Map<String, Object> data) {
        for (Object[] filter : equalFilters) {
            Object value = Values.get(data, (String) filter[0]);
            // Values.equal never treats NaN as equal, so whereEqualTo(field, Double.NaN) matches
            // no document here, whereas Firestore matches documents whose field holds NaN.
            if (value == Values.MISSING || !Values.equal(value, filter[1])) return false;
        }
        // A document without an orderBy field is left out, as in Firestore.
        for (Object[] order : orders) {
            if (Values.get(data, (String) order[0]) == Values.MISSING) return false;
        }
        return true;
    }

    /** The orderBy fields in turn, then the document id (in the direction of the last orderBy). */
    private Comparator<DocumentSnapshot> comparator() {
        return (a, b) -> {
            Direction last = Direction.ASCENDING;
            for (Object[] order : orders) {
                String field = (String) order[0];
                last = (Direction) order[1];
                Object x = a.data == null ? null : Values.get(a.data, field);
                Object y = b.data == null ? null : Values.get(b.data, field);
                int c = Values.compare(x == Values.MISSING ? null : x, y == Values.MISSING ? null : y);
                if (c != 0) return last == Direction.ASCENDING ? c : -c;
            }
            int c = a.getId().compareTo(b.getId());
            return last == Direction.ASCENDING ? c : -c;
        };
    }
}
