/** Stand-in for the keep-alive library (not served here): the keep-alive notification and its tap listener. */
package com.pelbelix.live_library.config;

public class ForegroundNotification {

    private final ForegroundNotificationClickListener clickListener;

    public ForegroundNotification(ForegroundNotificationClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
