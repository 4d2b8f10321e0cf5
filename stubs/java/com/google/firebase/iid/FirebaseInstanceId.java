// Stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase Instance ID library),
// which is not available to this build. The token is made locally instead of by a server.
package com.google.firebase.iid;

import java.util.UUID;

/**
 * Process-wide holder of a push token: a random UUID made once and kept.
 */
public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private final String token = UUID.randomUUID().toString();

    private FirebaseInstanceId() {
    }

    /** Returns the single instance, creating it on first use. */
    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /** Returns the token; the same value on every call. */
    public String getToken() {
        return token;
    }
}
