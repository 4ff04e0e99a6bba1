package com.lanrizo.theorytest.auxiliary;

import android.app.NotificationChannel;

/**
 * Notification channels of the app, created on Android 8 and later.
 */
public final class ChannelFactory {

    private ChannelFactory() {
    }

    public static NotificationChannel createChannel(String id, String name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
