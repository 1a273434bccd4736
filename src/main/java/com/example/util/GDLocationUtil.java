/*
 * Gets a device location through the AMap location client and caches the last fix whose longitude
 * is not zero, for later callers. init must run first to create the client with high-accuracy mode
 * and a 2000 ms interval. Until then, getCurrentLocation returns without ever calling the
 * listener. getLocation answers from the cache when it has a fix, otherwise it starts a request
 * whose first result stops the client. destroy releases the client.
 */
package com.example.util;

import android.content.Context;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * Wraps one static AMap client; sLocation holds the last good fix received.
 */
public class GDLocationUtil {

    private static AMapLocationClient mlocationClient;

    public static AMapLocation sLocation;

    //声明mLocationOption对象
    public static AMapLocationClientOption mLocationOption = null;

    public interface MyLocationListener {
        public void result(AMapLocation location);
    }

    public static void init(Context context){
        //初始化定位
        mlocationClient = new AMapLocationClient(context);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
    }

    /**
     * Returns the cached fix synchronously when present; otherwise the listener is called later,
     * or never if the request fails.
     */
    public static void getLocation(MyLocationListener listener){
        if(sLocation == null){
            getCurrentLocation(listener);
        }else{
            listener.result(sLocation);
        }
    }

    /**
     * Each call sets a new listener on the shared client and starts it.
     */
    public static void getCurrentLocation(final MyLocationListener listener){
        if(mlocationClient == null){
            return;
        }

        //声明定位回调监听器
        AMapLocationListener mLocationListener =new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                if (amapLocation != null) {
                    // Stopping on the first non-null result makes each request one-shot despite
                    // the 2000 ms interval, even when that result is a failed fix.
                    mlocationClient.stopLocation();
                    // A fix with zero longitude (a failed attempt) is neither cached nor passed to
                    // this listener, so getLocation asks again next time.
                    if(amapLocation.getLongitude() != 0){
                        sLocation = amapLocation;
                        listener.result(amapLocation);
                    }
                    Log.d("ZT_recruitemnt","success");
                } else {
                    Log.d("ZT_recruitemnt","error");
                }
            }
        };

        //设置定位监听
        mlocationClient.setLocationListener(mLocationListener);
        mlocationClient.startLocation();

    }

    /**
     * Needs init to have run, since mlocationClient is used without a null check; sLocation is not
     * cleared here.
     */
    public static void destroy(){
        mlocationClient.onDestroy();
    }

}
