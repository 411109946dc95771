/** Stand-in for Baidu's walk navigation SDK: start/end nodes of a walking route. */
package com.baidu.mapapi.walknavi.params;

public class WalkNaviLaunchParam {
    private WalkRouteNodeInfo startNode;
    private WalkRouteNodeInfo endNode;

    public WalkNaviLaunchParam startNodeInfo(WalkRouteNodeInfo node) {
        this.startNode = node;
        return this;
    }

    public WalkNaviLaunchParam endNodeInfo(WalkRouteNodeInfo node) {
        this.endNode = node;
        return this;
    }
}
