// Stand-in for the Baidu location SDK (com.baidu.location) written for this app: one location result.
package com.baidu.location;

/**
 * Unlike the Baidu SDK's class, this stub has no public setters or public type constants.
 */
public class BDLocation {

    static final int TypeGpsLocation = 61;
    static final int TypeCriteriaException = 62;
    static final int TypeNetWorkLocation = 161;

    double latitude;
    double longitude;
    float radius;
    String coorType;
    int locType = TypeCriteriaException;
    String city;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public String getCoorType() {
        return coorType;
    }

    public int getLocType() {
        return locType;
    }

    public String getCity() {
        return city;
    }
}
