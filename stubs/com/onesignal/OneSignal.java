/*
 * Stand-in for the OneSignal push service SDK, which is not to be had here: it hands this install
 * its push id, made once, right away.
 */
package com.onesignal;

import java.util.UUID;

public class OneSignal {
    private static final String USER_ID = UUID.randomUUID().toString();

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    public static void idsAvailable(IdsAvailableHandler handler) {
        handler.idsAvailable(USER_ID, null);
    }
}
