/*
 * Uses the voice call screen unchanged except for the call it places: a video call to the same
 * "username".
 */
package com.app.quaner.activity;

import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.EMServiceNotReadyException;

/**
 * 视频通话：同语音通话界面，拨的是视频通话。
 */
public class VideoCallActivity extends VoiceCallActivity {

    @Override
    protected void makeCall(String username) throws EMServiceNotReadyException {
        EMClient.getInstance().callManager().makeVideoCall(username);
    }
}
