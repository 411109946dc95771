/** Stand-in for Baidu's location SDK (not served here): receives each location fix from LocationClient. */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
