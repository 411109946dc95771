/*
 * Speech synthesis setup that AutoCheck checks and NonBlockSyntherizer applies. The fields are
 * final, but the references are stored as given: the params map is not copied, so later changes to
 * it by the caller show through. No value is validated here.
 */
package com.app.quaner.tts;

import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;

import java.util.Map;

/**
 * 语音合成的初始化参数：appId、appKey、secretKey、合成模式、合成参数和回调。
 */
public class InitConfig {

    private final String appId;
    private final String appKey;
    private final String secretKey;
    private final TtsMode ttsMode;
    /**
     * Parameters handed to SpeechSynthesizer.setParam, key to value.
     */
    private final Map<String, String> params;
    private final SpeechSynthesizerListener listener;

    /**
     * Nothing is checked; AutoCheck reports empty ids and keys and a null mode, params or
     * listener, and empty params too.
     */
    public InitConfig(String appId, String appKey, String secretKey, TtsMode ttsMode,
                      Map<String, String> params, SpeechSynthesizerListener listener) {
        this.appId = appId;
        this.appKey = appKey;
        this.secretKey = secretKey;
        this.ttsMode = ttsMode;
        this.params = params;
        this.listener = listener;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public TtsMode getTtsMode() {
        return ttsMode;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public SpeechSynthesizerListener getListener() {
        return listener;
    }
}
