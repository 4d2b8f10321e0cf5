/*
 * Receives Firebase instance ID token refreshes and reads the current registration token through
 * FirebaseInstanceId each time one arrives.
 */
package com.belneno.financialdictionary.services;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIdService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        FirebaseInstanceId.getInstance().getToken();
    }
}
