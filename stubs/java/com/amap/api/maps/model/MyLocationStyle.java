// Stand-in for the AMap 3D map SDK (com.amap.api.maps) written for this app: how the own position is drawn.
package com.amap.api.maps.model;

public class MyLocationStyle {

    private int strokeColor = 0xFF2196F3;
    private int radiusFillColor;

    public MyLocationStyle strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        radiusFillColor = color;
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        return this;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getRadiusFillColor() {
        return radiusFillColor;
    }
}
