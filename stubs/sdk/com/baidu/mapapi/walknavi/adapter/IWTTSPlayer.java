/** Stand-in for Baidu's walk navigation SDK: voice prompt player supplied by the app. */
package com.baidu.mapapi.walknavi.adapter;

public interface IWTTSPlayer {
    int playTTSText(String text, boolean urgent);
}
