// Stand-in for the push-messaging SDK, which the package registries here do not serve: a push
// message is only the data map it carries.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

/** A push message: its data payload as key/value strings. */
public class RemoteMessage {

    private final Map<String, String> data;

    /**
     * The SDK's needs a Bundle.
     */
    public RemoteMessage(Map<String, String> data) {
        this.data = data == null ? new HashMap<String, String>() : data;
    }

    /** The data payload; never null. */
    public Map<String, String> getData() {
        return data;
    }
}
