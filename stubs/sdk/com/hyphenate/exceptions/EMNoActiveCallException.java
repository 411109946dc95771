/** Stand-in for the Hyphenate IM SDK (native, can't run on a JVM): there is no call to end. */
package com.hyphenate.exceptions;

public class EMNoActiveCallException extends HyphenateException {

    public EMNoActiveCallException(String description) {
        super(description);
    }
}
