// Stand-in for Cloud Firestore's QueryDocumentSnapshot (com.google.firebase.firestore), written for this app; not the SDK's code.
package com.google.firebase.firestore;

import com.google.gson.JsonObject;

/** A document found by a query. */
public class QueryDocumentSnapshot extends DocumentSnapshot {
    QueryDocumentSnapshot(FirebaseFirestore firestore, String id, JsonObject fields) {
        super(firestore, id, fields);
    }
}
