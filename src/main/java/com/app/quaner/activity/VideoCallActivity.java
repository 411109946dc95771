package com.app.quaner.activity;

/**
 * 视频通话：显示对方（"username"）和挂断按钮，同语音通话界面。
 */
public class VideoCallActivity extends VoiceCallActivity {

    @Override
    protected String callName() {
        return "视频通话";
    }
}
