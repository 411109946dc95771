/** Stand-in for Baidu's speech recognition (ASR) SDK: receives the recogniser's named events. */
package com.baidu.speech;

public interface EventListener {
    void onEvent(String name, String params, byte[] data, int offset, int length);
}
