/** Stand-in for Baidu's TTS SDK: switch for the SDK's own logging (only stored here). */
package com.baidu.tts.chainofresponsibility.logger;

public class LoggerProxy {
    private static volatile boolean printable;

    private LoggerProxy() {
    }

    public static void printable(boolean enabled) {
        printable = enabled;
    }
}
