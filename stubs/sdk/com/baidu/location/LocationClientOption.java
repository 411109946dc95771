/** Stand-in for Baidu's location SDK (not served here): request settings kept for LocationClient. */
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy
    }

    LocationMode locationMode = LocationMode.Hight_Accuracy;
    String coorType;
    int scanSpan;
    boolean isNeedAddress;
    boolean openGps;
    boolean locationNotify;
    boolean isNeedLocationDescribe;
    boolean isNeedLocationPoiList;
    boolean ignoreKillProcess = true;
    boolean ignoreCacheException = true;
    boolean enableSimulateGps;

    public void setLocationMode(LocationMode mode) { this.locationMode = mode; }

    /** "bd09ll", "gcj02", ...: stored only; fixes are passed on as the platform gives them. */
    public void setCoorType(String coorType) { this.coorType = coorType; }

    /** Interval between fixes in ms; used as the platform's minimum update time. */
    public void setScanSpan(int scanSpan) { this.scanSpan = scanSpan; }

    public void setIsNeedAddress(boolean isNeedAddress) { this.isNeedAddress = isNeedAddress; }

    /** Whether the GPS provider may be used (the network provider is always asked). */
    public void setOpenGps(boolean openGps) { this.openGps = openGps; }

    public void setLocationNotify(boolean locationNotify) { this.locationNotify = locationNotify; }

    public void setIsNeedLocationDescribe(boolean isNeedLocationDescribe) { this.isNeedLocationDescribe = isNeedLocationDescribe; }

    public void setIsNeedLocationPoiList(boolean isNeedLocationPoiList) { this.isNeedLocationPoiList = isNeedLocationPoiList; }

    public void setIgnoreKillProcess(boolean ignoreKillProcess) { this.ignoreKillProcess = ignoreKillProcess; }

    public void SetIgnoreCacheException(boolean ignoreCacheException) { this.ignoreCacheException = ignoreCacheException; }

    public void setEnableSimulateGps(boolean enableSimulateGps) { this.enableSimulateGps = enableSimulateGps; }
}
