/** Stand-in for Baidu's map SDK (not served here): coordinate systems the SDK can work in. */
package com.baidu.mapapi;

public enum CoordType {
    BD09LL,
    GCJ02
}
