/** Stand-in for the Hyphenate IM SDK (native, can't run on a JVM): the IM service can't take the call now (no signed-in user). */
package com.hyphenate.exceptions;

public class EMServiceNotReadyException extends HyphenateException {

    public EMServiceNotReadyException(String description) {
        super(description);
    }
}
