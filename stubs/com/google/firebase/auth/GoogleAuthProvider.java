// Stand-in for Firebase Auth's GoogleAuthProvider (com.google.firebase.auth), written for this app; not the SDK's code.
package com.google.firebase.auth;

/** Makes credentials from a Google sign-in. */
public class GoogleAuthProvider {
    private GoogleAuthProvider() {
    }

    /** The access token is not used; the id token names the user. */
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken);
    }
}
