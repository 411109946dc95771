/** Stand-in for Baidu's TTS SDK: engine mode (online synthesis, or online with offline fallback). */
package com.baidu.tts.client;

public enum TtsMode {
    ONLINE,
    MIX
}
