// Stand-in for Firestore's query: the documents of one collection, ordered (orderBy), cut (startAfter, limit), read once or listened to.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Query {

    public enum Direction {
        ASCENDING, DESCENDING
    }

    private static final class OrderBy {
        final FieldPath path;
        final boolean descending;

        OrderBy(FieldPath path, Direction direction) {
            this.path = path;
            this.descending = direction == Direction.DESCENDING;
        }
    }

    final FirebaseFirestore firestore;
    final String collectionPath;
    private final List<OrderBy> orders = new ArrayList<>();
    private long limit = -1;
    private DocumentSnapshot startAfter;

    Query(FirebaseFirestore firestore, String collectionPath) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
    }

    private Query copy() {
        Query query = new Query(firestore, collectionPath);
        query.orders.addAll(orders);
        query.limit = limit;
        query.startAfter = startAfter;
        return query;
    }

    /**
     * Dots in the field name lead into nested fields.
     */
    public Query orderBy(String field, Direction direction) {
        return orderBy(FieldPath.fromDotSeparatedPath(field), direction);
    }

    /**
     * Like Firestore, documents without the field are left out of the results.
     */
    public Query orderBy(FieldPath fieldPath, Direction direction) {
        Query query = copy();
        query.orders.add(new OrderBy(fieldPath, direction));
        return query;
    }

    /**
     * A limit of zero gives no results and a negative one gives no cut, where Firestore throws
     * IllegalArgumentException for any limit that is not positive.
     */
    public Query limit(long limit) {
        Query query = copy();
        query.limit = limit;
        return query;
    }

    /**
     * The results begin after this document, by the query's order and the values it had.
     */
    public Query startAfter(DocumentSnapshot snapshot) {
        Query query = copy();
        query.startAfter = snapshot;
        return query;
    }

    /**
     * The returned task is already complete, unlike Firestore, whose get() completes later with
     * data from the server or the cache.
     */
    public Task<QuerySnapshot> get() {
        synchronized (firestore) {
            List<DocumentSnapshot> documents = run();
            return Tasks.forResult(new QuerySnapshot(documents,
                    DocumentChange.between(Collections.<DocumentSnapshot>emptyList(), documents, comparator())));
        }
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return firestore.register(new Registration(this, listener));
    }

    /**
     * Ordered by the orderBy fields, then by document id in the direction of the last of them.
     */
    private Comparator<DocumentSnapshot> comparator() {
        return (a, b) -> {
            for (OrderBy order : orders) {
                int c = compareValues(a.value(order.path), b.value(order.path));
                if (c != 0) {
                    return order.descending ? -c : c;
                }
            }
            int c = a.getId().compareTo(b.getId());
            return !orders.isEmpty() && orders.get(orders.size() - 1).descending ? -c : c;
        };
    }

    private static int rank(Object value) {
        if (value == null) return 0;
        if (value instanceof Boolean) return 1;
        if (value instanceof Number) return 2;
        if (value instanceof String) return 3;
        if (value instanceof List) return 4;
        if (value instanceof Map) return 5;
        // Other types, such as timestamps, geo points or byte arrays, rank -1 and so sort before
        // null, while Firestore places each of them between numbers and maps.
        return -1;
    }

    /**
     * Firestore's order of values: null, booleans, numbers, strings, arrays, maps. Arrays and
     * maps are not ordered among themselves here.
     */
    private static int compareValues(Object a, Object b) {
        int c = Integer.compare(rank(a), rank(b));
        if (c != 0) {
            return c;
        }
        if (a instanceof Boolean) {
            return ((Boolean) a).compareTo((Boolean) b);
        }
        if (a instanceof Long && b instanceof Long) {
            return ((Long) a).compareTo((Long) b);
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String) {
            // This compares UTF-16 units, while Firestore orders strings by their UTF-8 bytes, so
            // characters outside the Basic Multilingual Plane can sort differently.
            return ((String) a).compareTo((String) b);
        }
        return 0;
    }

    /**
     * The results now; called with the store locked.
     */
    private List<DocumentSnapshot> run() {
        List<DocumentSnapshot> results = new ArrayList<>();
        for (DocumentSnapshot document : firestore.documents(collectionPath)) {
            boolean hasFields = true;
            for (OrderBy order : orders) {
                hasFields &= document.value(order.path) != DocumentSnapshot.MISSING;
            }
            if (hasFields) {
                results.add(document);
            }
        }
        Comparator<DocumentSnapshot> comparator = comparator();
        Collections.sort(results, comparator);
        int from = 0;
        while (startAfter != null && from < results.size() && comparator.compare(results.get(from), startAfter) <= 0) {
            from++;
        }
        int to = limit >= 0 ? (int) Math.min(results.size(), from + limit) : results.size();
        return new ArrayList<>(results.subList(from, to));
    }

    /**
     * A snapshot listener: sends a first snapshot, then one whenever the results change, each on
     * the main thread and with the changes since the one before.
     */
    static final class Registration implements ListenerRegistration {
        private final Query query;
        private final EventListener<QuerySnapshot> listener;
        private List<DocumentSnapshot> results;
        private volatile boolean active = true;

        Registration(Query query, EventListener<QuerySnapshot> listener) {
            this.query = query;
            this.listener = listener;
        }

        /**
         * Called with the store locked, on registration and after every write.
         */
        void refresh() {
            List<DocumentSnapshot> now = query.run();
            List<DocumentChange> changes = DocumentChange.between(
                    results != null ? results : Collections.<DocumentSnapshot>emptyList(), now, query.comparator());
            if (results != null && changes.isEmpty()) {
                return;
            }
            results = now;
            QuerySnapshot snapshot = new QuerySnapshot(now, changes);
            query.firestore.mainHandler.post(() -> {
                if (active) {
                    listener.onEvent(snapshot, null);
                }
            });
        }

        @Override
        public void remove() {
            active = false;
            query.firestore.unregister(this);
        }
    }
}
