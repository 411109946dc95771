package com.app.quaner.newim;

import com.hyphenate.chat.EMMessage;

/**
 * Holds the providers the chat UI asks for settings and user profiles. Both are set when the
 * singleton is created: the settings come from DemoHelper's model, the profiles from DemoHelper's
 * local user lookup.
 */
public class EaseUI {

    private static EaseUI instance;

    private final EaseSettingsProvider settingsProvider;
    private final EaseUserProfileProvider userProfileProvider;

    private EaseUI() {
        settingsProvider = new EaseSettingsProvider() {
            @Override
            public boolean isMsgNotifyAllowed(EMMessage message) {
                return true;
            }

            @Override
            public boolean isMsgSoundAllowed(EMMessage message) {
                return DemoHelper.getInstance().getModel().getSettingMsgSound();
            }

            @Override
            public boolean isMsgVibrateAllowed(EMMessage message) {
                return DemoHelper.getInstance().getModel().getSettingMsgVibrate();
            }
        };
        userProfileProvider = new EaseUserProfileProvider() {
            @Override
            public EaseUser getUser(String username) {
                return DemoHelper.getInstance().getUserInfo(username);
            }
        };
    }

    public static synchronized EaseUI getInstance() {
        if (instance == null) {
            instance = new EaseUI();
        }
        return instance;
    }

    public EaseSettingsProvider getSettingsProvider() {
        return settingsProvider;
    }

    public EaseUserProfileProvider getUserProfileProvider() {
        return userProfileProvider;
    }

    /**
     * Whether a new message may notify, ring and vibrate. The message may be null (a check not
     * tied to one message).
     */
    public interface EaseSettingsProvider {
        boolean isMsgNotifyAllowed(EMMessage message);

        boolean isMsgSoundAllowed(EMMessage message);

        boolean isMsgVibrateAllowed(EMMessage message);
    }

    /**
     * The user shown for an IM user name, or null when unknown.
     */
    public interface EaseUserProfileProvider {
        EaseUser getUser(String username);
    }
}
