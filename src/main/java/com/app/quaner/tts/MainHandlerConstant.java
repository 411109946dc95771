package com.app.quaner.tts;

/**
 * Message codes (Message.what) that the speech synthesizer posts to the main handler.
 */
public interface MainHandlerConstant {
    int PRINT = 0;
    int UI_CHANGE_INPUT_TEXT_SELECTION = 1;
    int UI_CHANGE_SYNTHES_TEXT_SELECTION = 2;
    int INIT_SUCCESS = 3;
}
