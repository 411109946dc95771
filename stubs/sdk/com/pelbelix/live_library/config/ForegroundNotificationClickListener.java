/** Stand-in for the keep-alive library (not served here): told when the keep-alive notification is tapped. */
package com.pelbelix.live_library.config;

import android.content.Context;
import android.content.Intent;

public interface ForegroundNotificationClickListener {
    void foregroundNotificationClick(Context context, Intent intent);
}
