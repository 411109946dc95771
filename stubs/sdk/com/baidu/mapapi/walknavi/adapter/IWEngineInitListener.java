/** Stand-in for Baidu's walk navigation SDK: engine initialisation callback. */
package com.baidu.mapapi.walknavi.adapter;

public interface IWEngineInitListener {
    void engineInitSuccess();

    void engineInitFail();
}
