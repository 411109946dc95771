/** Stand-in for Baidu's bike navigation SDK: voice prompt player supplied by the app. */
package com.baidu.mapapi.bikenavi.adapter;

public interface IBTTSPlayer {
    int playTTSText(String text, boolean urgent);
}
