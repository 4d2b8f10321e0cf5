// Stand-in for com.google.firebase.iid.FirebaseInstanceIdService (Firebase Instance ID library),
// which is not available to this build. It only forwards the token-refresh event.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service that calls {@link #onTokenRefresh()} when started with the instance-id event action.
 */
public class FirebaseInstanceIdService extends Service {

    /** Action of the intent that signals a new token. */
    public static final String ACTION_INSTANCE_ID_EVENT = "com.google.firebase.INSTANCE_ID_EVENT";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_INSTANCE_ID_EVENT.equals(intent.getAction())) {
            onTokenRefresh();
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Called when the token may have changed. Subclasses override it. */
    public void onTokenRefresh() {
    }
}
