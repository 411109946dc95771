/**
 * Stand-in for the Hyphenate IM SDK (native, can't run on a JVM): one-to-one voice and video calls.
 * The call service (media server, microphone, camera) can't be had and nobody else is on this one
 * phone, so a call is only signalled, and nobody answers (ACCEPTED never comes). makeVoiceCall /
 * makeVideoCall need a signed-in user (else EMServiceNotReadyException); they report CONNECTING at
 * once (the call goes out) and, RING_DELAY_MS later on the main thread (the signalling's round trip),
 * CONNECTED (the callee's phone rings) for a known callee, or else DISCONNECTED with
 * ERROR_UNAVAILABLE, which ends the call. A callee is known when the IM server (ImServer) holds
 * their account. endCall ends the call at once and reports DISCONNECTED with ERROR_NONE
 * (EMNoActiveCallException when there is no call). Other reports run on the calling thread.
 */
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;

import com.hyphenate.chat.EMCallStateChangeListener.CallError;
import com.hyphenate.chat.EMCallStateChangeListener.CallState;
import com.hyphenate.exceptions.EMNoActiveCallException;
import com.hyphenate.exceptions.EMServiceNotReadyException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMCallManager {

    /** How long the call takes to reach the callee's phone. */
    static final long RING_DELAY_MS = 1000;

    private final List<EMCallStateChangeListener> listeners = new CopyOnWriteArrayList<>();
    /** Whether a call is on (going out or ringing). */
    private boolean active;
    private Handler handler;
    /** The callee's answer still to come, or null. */
    private Runnable reply;

    EMCallManager() {
    }

    public void makeVoiceCall(String username) throws EMServiceNotReadyException {
        makeCall(username);
    }

    public void makeVideoCall(String username) throws EMServiceNotReadyException {
        makeCall(username);
    }

    public synchronized void endCall() throws EMNoActiveCallException {
        if (!active) throw new EMNoActiveCallException("no active call");
        end(CallError.ERROR_NONE);
    }

    public void addCallStateChangeListener(EMCallStateChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeCallStateChangeListener(EMCallStateChangeListener listener) {
        listeners.remove(listener);
    }

    private synchronized void makeCall(String username) throws EMServiceNotReadyException {
        if (EMClient.getInstance().getCurrentUser() == null) throw new EMServiceNotReadyException("not logged in");
        final boolean known = username != null && ImServer.isUser(username);
        active = true;
        report(CallState.CONNECTING, CallError.ERROR_NONE);
        reply = new Runnable() {
            @Override
            public void run() {
                synchronized (EMCallManager.this) {
                    if (reply != this) return;
                    reply = null;
                    if (known) report(CallState.CONNECTED, CallError.ERROR_NONE);
                    else end(CallError.ERROR_UNAVAILABLE);
                }
            }
        };
        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(reply, RING_DELAY_MS);
    }

    private void end(CallError error) {
        active = false;
        if (reply != null) handler.removeCallbacks(reply);
        reply = null;
        report(CallState.DISCONNECTED, error);
    }

    private void report(CallState state, CallError error) {
        for (EMCallStateChangeListener l : listeners) l.onCallStateChanged(state, error);
    }
}
