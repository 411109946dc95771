/** Stand-in for the Hyphenate IM SDK (native, can't run on a JVM): client options (no caller sets any option yet). */
package com.hyphenate.chat;

public class EMOptions {

    public EMOptions() {
    }
}
