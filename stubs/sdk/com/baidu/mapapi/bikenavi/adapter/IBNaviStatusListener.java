/** Stand-in for Baidu's bike navigation SDK: navigation status callback. */
package com.baidu.mapapi.bikenavi.adapter;

public interface IBNaviStatusListener {
    void onNaviExit();
}
