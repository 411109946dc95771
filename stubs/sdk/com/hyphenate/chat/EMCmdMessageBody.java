/** Stand-in for the Hyphenate IM SDK (native, can't run on a JVM): command payload carrying an action name. */
package com.hyphenate.chat;

public class EMCmdMessageBody extends EMMessageBody {

    private final String action;

    public EMCmdMessageBody(String action) {
        this.action = action == null ? "" : action;
    }

    public String action() {
        return action;
    }

    @Override
    public String toString() {
        return action;
    }
}
