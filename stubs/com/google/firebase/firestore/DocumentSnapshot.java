// Stand-in for Cloud Firestore's DocumentSnapshot (com.google.firebase.firestore), written for this app; not the SDK's code.
package com.google.firebase.firestore;

import com.google.gson.JsonObject;

/** A document's id and a copy of its fields as they were when it was read. */
public class DocumentSnapshot {
    private final FirebaseFirestore firestore;
    private final String id;
    private final JsonObject fields;

    DocumentSnapshot(FirebaseFirestore firestore, String id, JsonObject fields) {
        this.firestore = firestore;
        this.id = id;
        this.fields = fields;
    }

    public String getId() {
        return id;
    }

    /** Maps the fields back onto a new object of the class. */
    public <T> T toObject(Class<T> valueType) {
        return firestore.gson.fromJson(fields, valueType);
    }
}
