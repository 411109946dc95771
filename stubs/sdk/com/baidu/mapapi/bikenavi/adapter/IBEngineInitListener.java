/** Stand-in for Baidu's bike navigation SDK: engine initialisation callback. */
package com.baidu.mapapi.bikenavi.adapter;

public interface IBEngineInitListener {
    void engineInitSuccess();

    void engineInitFail();
}
