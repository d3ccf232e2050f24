// Stand-in for Firebase Auth's FirebaseUser (com.google.firebase.auth), written for this app; not the SDK's code.
package com.google.firebase.auth;

/** A signed-in user, known by its uid. */
public class FirebaseUser {
    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
