/** Stand-in for MobSDK (not served here): result callback of MobSDK.submitPolicyGrantResult. */
package com.mob;

public abstract class OperationCallback<T> {

    public void onComplete(T data) {
    }

    public void onFailure(Throwable t) {
    }
}
