// Stand-in for Cloud Firestore's FirebaseFirestore (com.google.firebase.firestore), written for this app; not the SDK's code.
// A working in-memory store: documents are kept as JSON objects for the life of the process.
package com.google.firebase.firestore;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/** One per process. Each collection maps document ids (in id order) to their fields. */
public class FirebaseFirestore {
    private static FirebaseFirestore instance;

    final Gson gson = new GsonBuilder().serializeNulls().create();
    private final Map<String, TreeMap<String, JsonObject>> collections = new HashMap<>();
    /** Test control, not the SDK's: while true, every query fails as if the server could not be reached. */
    public volatile boolean unreachable;

    private FirebaseFirestore() {
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) instance = new FirebaseFirestore();
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    /** The documents of one collection; callers hold this object's lock. */
    TreeMap<String, JsonObject> documents(String collectionPath) {
        TreeMap<String, JsonObject> documents = collections.get(collectionPath);
        if (documents == null) {
            documents = new TreeMap<>();
            collections.put(collectionPath, documents);
        }
        return documents;
    }
}
