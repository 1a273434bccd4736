// Stand-in for the AMap 3D map SDK (com.amap.api.maps) written for this app: the plain map view draws no
// zoom or location buttons, so these settings change nothing.
package com.amap.api.maps;

public class UiSettings {

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
