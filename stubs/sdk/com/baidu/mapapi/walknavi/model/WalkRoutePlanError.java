/** Stand-in for Baidu's walk navigation SDK: why a route could not be planned. */
package com.baidu.mapapi.walknavi.model;

public enum WalkRoutePlanError {
    /** No route server is reachable from this stand-in. */
    SERVER_UNAVAILABLE
}
