// Stand-in for the AMap location SDK (com.amap.api.location) written for this app: a fix with its city and
// address, or an error code (0 means success).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    int errorCode;
    String errorInfo = "success";
    String city;
    String address;

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }
}
