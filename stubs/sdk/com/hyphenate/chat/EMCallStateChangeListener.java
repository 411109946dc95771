/**
 * Stand-in for the Hyphenate IM SDK (native, can't run on a JVM): listener of the call manager
 * (EMCallManager), told of each change of a call's state.
 */
package com.hyphenate.chat;

public interface EMCallStateChangeListener {

    enum CallState {
        /** the call goes out */
        CONNECTING,
        /** the callee is reached: their phone rings */
        CONNECTED,
        /** the callee answered: the call is on */
        ACCEPTED,
        /** the call ended (the error says why) */
        DISCONNECTED
    }

    enum CallError {
        ERROR_NONE,
        /** the callee can't be reached */
        ERROR_UNAVAILABLE
    }

    void onCallStateChanged(CallState callState, CallError error);
}
