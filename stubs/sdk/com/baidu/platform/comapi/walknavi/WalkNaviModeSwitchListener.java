/** Stand-in for Baidu's walk navigation SDK: feedback handle for a navigation mode switch (the app only passes it on). */
package com.baidu.platform.comapi.walknavi;

public interface WalkNaviModeSwitchListener {
}
