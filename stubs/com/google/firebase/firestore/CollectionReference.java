// Stand-in for Cloud Firestore's CollectionReference (com.google.firebase.firestore), written for this app; not the SDK's code.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonElement;
import java.security.SecureRandom;

/** A collection: a query over all its documents, which can also add and name documents. */
public class CollectionReference extends Query {
    private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    CollectionReference(FirebaseFirestore firestore, String collectionPath) {
        super(firestore, collectionPath);
    }

    /** Stores the object's fields as a new document with a new random id. */
    public Task<DocumentReference> add(Object data) {
        JsonElement fields = firestore.gson.toJsonTree(data);
        if (!fields.isJsonObject()) {
            return Tasks.forException(new IllegalArgumentException("A document must be an object with fields, not " + data));
        }
        String id;
        synchronized (firestore) {
            do {
                id = newId();
            } while (firestore.documents(collectionPath).containsKey(id));
            firestore.documents(collectionPath).put(id, fields.getAsJsonObject());
        }
        return Tasks.forResult(new DocumentReference(firestore, collectionPath, id));
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(firestore, collectionPath, documentPath);
    }

    private static String newId() {
        StringBuilder id = new StringBuilder(20);
        for (int i = 0; i < 20; i++) id.append(ID_CHARS.charAt(RANDOM.nextInt(ID_CHARS.length())));
        return id.toString();
    }
}
