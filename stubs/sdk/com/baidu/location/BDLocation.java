/**
 * Stand-in for Baidu's location SDK (not served here): a plain holder of one location fix.
 * LocationClient fills it from an android.location.Location; address fields stay null unless set.
 */
package com.baidu.location;

import java.util.List;

/**
 * Holds one location fix as plain mutable fields. Each getter returns whatever its setter last
 * stored, with no checking or conversion, and any field never set reads as zero, false or null.
 * The POI list is kept by reference, so changes to the list passed in show through getPoiList.
 */
public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private double latitude;
    private double longitude;
    private float radius;
    private float speed;
    private float direction;
    private double altitude;
    private String time;
    private int locType;
    private String city;
    private String province;
    private String addrStr;
    private String locationDescribe;
    private int operators;
    private int satelliteNumber;
    private List<Poi> poiList;

    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }

    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }

    /** Accuracy radius in metres. */
    public float getRadius() { return radius; }
    public void setRadius(float radius) { this.radius = radius; }

    /** Speed in km/h. */
    public float getSpeed() { return speed; }
    public void setSpeed(float speed) { this.speed = speed; }

    /** Heading in degrees clockwise from north. */
    public float getDirection() { return direction; }
    public void setDirection(float direction) { this.direction = direction; }

    public double getAltitude() { return altitude; }
    public void setAltitude(double altitude) { this.altitude = altitude; }

    /** Fix time as "yyyy-MM-dd HH:mm:ss". */
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }

    public int getLocType() { return locType; }
    public void setLocType(int locType) { this.locType = locType; }

    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }

    public String getProvince() { return province; }
    public void setProvince(String province) { this.province = province; }

    public String getAddrStr() { return addrStr; }
    public void setAddrStr(String addrStr) { this.addrStr = addrStr; }

    public String getLocationDescribe() { return locationDescribe; }
    public void setLocationDescribe(String locationDescribe) { this.locationDescribe = locationDescribe; }

    public int getOperators() { return operators; }
    public void setOperators(int operators) { this.operators = operators; }

    public int getSatelliteNumber() { return satelliteNumber; }
    public void setSatelliteNumber(int satelliteNumber) { this.satelliteNumber = satelliteNumber; }

    public List<Poi> getPoiList() { return poiList; }
    public void setPoiList(List<Poi> poiList) { this.poiList = poiList; }
}
