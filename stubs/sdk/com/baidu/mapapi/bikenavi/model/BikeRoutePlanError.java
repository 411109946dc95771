/** Stand-in for Baidu's bike navigation SDK: why a route could not be planned. */
package com.baidu.mapapi.bikenavi.model;

public enum BikeRoutePlanError {
    /** No route server is reachable from this stand-in. */
    SERVER_UNAVAILABLE
}
