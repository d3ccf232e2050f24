// Stand-in for Cloud Firestore's Query (com.google.firebase.firestore), written for this app; not the SDK's code.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Equality filters and a limit over one collection; each call returns a new query. */
public class Query {
    final FirebaseFirestore firestore;
    final String collectionPath;
    private final List<String> fields;
    private final List<JsonElement> values;
    private final long limit;

    Query(FirebaseFirestore firestore, String collectionPath) {
        this(firestore, collectionPath, new ArrayList<String>(), new ArrayList<JsonElement>(), -1);
    }

    private Query(FirebaseFirestore firestore, String collectionPath, List<String> fields, List<JsonElement> values, long limit) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.fields = fields;
        this.values = values;
        this.limit = limit;
    }

    /** Keeps the documents whose field equals the value (compared as JSON). */
    public Query whereEqualTo(String field, Object value) {
        List<String> newFields = new ArrayList<>(fields);
        List<JsonElement> newValues = new ArrayList<>(values);
        newFields.add(field);
        newValues.add(firestore.gson.toJsonTree(value));
        return new Query(firestore, collectionPath, newFields, newValues, limit);
    }

    /** Keeps at most the first n documents. */
    public Query limit(long n) {
        if (n <= 0) throw new IllegalArgumentException("Invalid limit " + n + ": it must be positive");
        return new Query(firestore, collectionPath, fields, values, n);
    }

    /** Runs the query now; the snapshot holds copies, so later writes don't change it. */
    public Task<QuerySnapshot> get() {
        if (firestore.unreachable) return Tasks.forException(new IllegalStateException("The server can't be reached"));
        List<QueryDocumentSnapshot> found = new ArrayList<>();
        synchronized (firestore) {
            for (Map.Entry<String, JsonObject> document : firestore.documents(collectionPath).entrySet()) {
                if (limit >= 0 && found.size() >= limit) break;
                if (matches(document.getValue())) {
                    found.add(new QueryDocumentSnapshot(firestore, document.getKey(), document.getValue().deepCopy()));
                }
            }
        }
        return Tasks.forResult(new QuerySnapshot(found));
    }

    private boolean matches(JsonObject document) {
        for (int i = 0; i < fields.size(); i++) {
            if (!values.get(i).equals(document.get(fields.get(i)))) return false;
        }
        return true;
    }
}
