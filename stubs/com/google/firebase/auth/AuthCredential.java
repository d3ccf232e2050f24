// Stand-in for Firebase Auth's AuthCredential (com.google.firebase.auth), written for this app; not the SDK's code.
package com.google.firebase.auth;

/** What a provider says about who is signing in; here only a Google id token. */
public class AuthCredential {
    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}
