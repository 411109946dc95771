/** Stand-in for Baidu's car navigation SDK: the cruiser (free-drive mode), which is never started here. */
package com.baidu.navisdk.adapter;

public class IBNCruiserManager {
    IBNCruiserManager() {
    }

    public boolean isCruiserStarted() {
        return false;
    }

    public void stopCruise() {
    }
}
