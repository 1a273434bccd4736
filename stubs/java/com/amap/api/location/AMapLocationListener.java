// Stand-in for the AMap location SDK (com.amap.api.location) written for this app: the fix listener.
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
