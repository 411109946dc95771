/*
 * Passes each synthesizer callback to the main handler as a message. Start, finish and error
 * events are logged and sent as PRINT with a text. Synthesis progress goes as
 * UI_CHANGE_SYNTHES_TEXT_SELECTION and playback progress as UI_CHANGE_INPUT_TEXT_SELECTION, with
 * the progress in arg1 and no obj.
 */
package com.app.quaner.tts;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizerListener;

/**
 * 合成回调：把每个事件作为消息（MainHandlerConstant 的代码）发给主线程的 Handler。
 */
public class UiMessageListener implements SpeechSynthesizerListener, MainHandlerConstant {

    private static final String TAG = "UiMessageListener";

    private final Handler mainHandler;

    public UiMessageListener(Handler mainHandler) {
        this.mainHandler = mainHandler;
    }

    @Override
    public void onSynthesizeStart(String utteranceId) {
        sendMessage("准备开始合成,序列号:" + utteranceId);
    }

    @Override
    public void onSynthesizeDataArrived(String utteranceId, byte[] audio, int progress, int engineType) {
        // The audio bytes and engine type are not passed on; only the progress reaches the main
        // handler.
        sendMessage(UI_CHANGE_SYNTHES_TEXT_SELECTION, progress, null);
    }

    @Override
    public void onSynthesizeFinish(String utteranceId) {
        sendMessage("合成结束回调, 序列号:" + utteranceId);
    }

    @Override
    public void onSpeechStart(String utteranceId) {
        sendMessage("播放开始回调, 序列号:" + utteranceId);
    }

    @Override
    public void onSpeechProgressChanged(String utteranceId, int progress) {
        sendMessage(UI_CHANGE_INPUT_TEXT_SELECTION, progress, null);
    }

    @Override
    public void onSpeechFinish(String utteranceId) {
        sendMessage("播放结束回调, 序列号:" + utteranceId);
    }

    @Override
    public void onError(String utteranceId, SpeechError error) {
        // The error's toString becomes part of the text.
        sendMessage("错误发生：" + error + "，序列号:" + utteranceId);
    }

    private void sendMessage(String text) {
        Log.i(TAG, text);
        sendMessage(PRINT, 0, text);
    }

    private void sendMessage(int what, int arg1, Object obj) {
        // Without a handler, text events are only logged and progress events are dropped.
        if (mainHandler == null) {
            return;
        }
        // Message.obtain takes a pooled message; arg2 is unused and stays 0.
        Message msg = Message.obtain(mainHandler, what, arg1, 0, obj);
        mainHandler.sendMessage(msg);
    }
}
