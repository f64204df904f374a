// Stand-in for the push-messaging SDK, which the package registries here do not serve: it
// receives nothing by itself; a test or caller hands messages and tokens to the methods below.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Base class of the app's push services: both hooks do nothing until a subclass overrides them. */
public abstract class FirebaseMessagingService extends Service {

    /** Called with a newly issued push token. */
    public void onNewToken(String token) {
    }

    /** Called with each push message received. */
    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
