/** Stand-in for Baidu's TTS SDK (synthesis server and audio output, not served here): setters store their values, initTts succeeds, speak(text) plays nothing but records the text and tells the listener (on the main looper) that speech started and finished. */
package com.baidu.tts.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SpeechSynthesizer {
    public static final String PARAM_SPEAKER = "tts.param.speaker";
    public static final String PARAM_VOLUME = "tts.param.volume";
    public static final String PARAM_SPEED = "tts.param.speed";
    public static final String PARAM_PITCH = "tts.param.pitch";
    public static final String PARAM_MIX_MODE = "tts.param.mix_mode";
    public static final String PARAM_AUTH_SN = "tts.param.auth_sn";
    public static final String MIX_MODE_DEFAULT = "tts.mix_mode.default";

    private static SpeechSynthesizer instance;

    /** The stand-in's record: every text speak was asked to speak, oldest first. */
    public final List<String> spoken = new CopyOnWriteArrayList<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private Context context;
    private SpeechSynthesizerListener listener;
    private String appId;
    private String apiKey;
    private String secretKey;
    private TtsMode mode;
    private int nextUtterance;

    private SpeechSynthesizer() {
    }

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public synchronized void setContext(Context context) {
        this.context = context;
    }

    public synchronized void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public synchronized int setAppId(String appId) {
        this.appId = appId;
        return 0;
    }

    public synchronized int setApiKey(String apiKey, String secretKey) {
        this.apiKey = apiKey;
        this.secretKey = secretKey;
        return 0;
    }

    public synchronized int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    /** Always succeeds (0). */
    public synchronized int initTts(TtsMode mode) {
        this.mode = mode;
        return 0;
    }

    /** Records the text and reports onSpeechStart/onSpeechFinish to the listener; returns 0. */
    public int speak(String text) {
        spoken.add(text);
        final SpeechSynthesizerListener target;
        final String utteranceId;
        synchronized (this) {
            target = listener;
            utteranceId = String.valueOf(nextUtterance++);
        }
        if (target != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    target.onSpeechStart(utteranceId);
                    target.onSpeechFinish(utteranceId);
                }
            });
        }
        return 0;
    }

    public int stop() {
        return 0;
    }

    public int pause() {
        return 0;
    }

    public int resume() {
        return 0;
    }

    public synchronized int release() {
        listener = null;
        return 0;
    }
}
