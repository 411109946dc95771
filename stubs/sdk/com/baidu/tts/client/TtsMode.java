/** Stand-in for Baidu's TTS SDK: engine mode. */
package com.baidu.tts.client;

public enum TtsMode {
    ONLINE
}
