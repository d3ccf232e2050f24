// Stand-in for Cloud Firestore's DocumentReference (com.google.firebase.firestore), written for this app; not the SDK's code.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonObject;

/** One document of a collection, named by its id; it need not exist. */
public class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String collectionPath;
    private final String id;

    DocumentReference(FirebaseFirestore firestore, String collectionPath, String id) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.id = id;
    }

    /** Sets one field of an existing document; fails for a document that doesn't exist. */
    public Task<Void> update(String field, Object value) {
        synchronized (firestore) {
            JsonObject document = firestore.documents(collectionPath).get(id);
            if (document == null) {
                return Tasks.forException(new IllegalStateException("No document to update: " + collectionPath + "/" + id));
            }
            document.add(field, firestore.gson.toJsonTree(value));
        }
        return Tasks.forResult(null);
    }
}
