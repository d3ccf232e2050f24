// Stand-in for Firebase Auth's AuthResult (com.google.firebase.auth), written for this app; not the SDK's code.
package com.google.firebase.auth;

/** The outcome of a successful sign-in: the user now signed in. */
public class AuthResult {
    private final FirebaseUser user;

    AuthResult(FirebaseUser user) {
        this.user = user;
    }

    public FirebaseUser getUser() {
        return user;
    }
}
