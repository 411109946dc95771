/** Stand-in for the Hyphenate IM SDK (native, can't run on a JVM): base of the message payloads. */
package com.hyphenate.chat;

import java.io.Serializable;

public abstract class EMMessageBody implements Serializable {

    EMMessageBody() {
    }
}
