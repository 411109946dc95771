/** Stand-in for Baidu's map SDK (not served here): global SDK settings; the coordinate type is only stored. */
package com.baidu.mapapi;

public class SDKInitializer {
    private static CoordType coordType = CoordType.BD09LL;

    private SDKInitializer() {
    }

    public static void setCoordType(CoordType type) {
        coordType = type;
    }
}
