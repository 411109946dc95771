/** Stand-in for the Hyphenate IM SDK (native, can't run on a JVM): listener for incoming messages and their state changes. */
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {

    /** Ordinary (non-command) messages that arrived. */
    void onMessageReceived(List<EMMessage> messages);

    /** Command (CMD) messages that arrived; these are not stored in any conversation. */
    void onCmdMessageReceived(List<EMMessage> messages);

    void onMessageRead(List<EMMessage> messages);

    void onMessageDelivered(List<EMMessage> messages);

    void onMessageRecalled(List<EMMessage> messages);

    void onMessageChanged(EMMessage message, Object change);
}
