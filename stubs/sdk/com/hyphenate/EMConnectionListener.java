/** Stand-in for the Hyphenate IM SDK (native, can't run on a JVM): connection state listener. */
package com.hyphenate;

public interface EMConnectionListener {

    void onConnected();

    void onDisconnected(int errorCode);
}
