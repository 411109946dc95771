/*
 * Wraps one private shared preferences file: each getter reads its key with true as the default.
 * Each setter writes through apply(), so the value is updated in memory at once and saved to disk
 * in the background.
 */
package com.app.quaner.newim;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The message settings of the IM (sound, vibration), kept in shared preferences. Both are on
 * until switched off.
 */
public class DemoModel {

    /**
     * Renaming the file or a key makes earlier saved switches unreadable, so they fall back to on.
     */
    private static final String PREFS_NAME = "im_settings";
    private static final String KEY_MSG_SOUND = "setting_msg_sound";
    private static final String KEY_MSG_VIBRATE = "setting_msg_vibrate";

    private final SharedPreferences preferences;

    public DemoModel(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean getSettingMsgSound() {
        return preferences.getBoolean(KEY_MSG_SOUND, true);
    }

    public void setSettingMsgSound(boolean on) {
        // apply() does not block; a following getSettingMsgSound already returns the new value.
        preferences.edit().putBoolean(KEY_MSG_SOUND, on).apply();
    }

    public boolean getSettingMsgVibrate() {
        return preferences.getBoolean(KEY_MSG_VIBRATE, true);
    }

    public void setSettingMsgVibrate(boolean on) {
        preferences.edit().putBoolean(KEY_MSG_VIBRATE, on).apply();
    }
}
