// Stand-in for the Baidu location SDK (com.baidu.location) written for this app: reports the platform
// LocationManager's last known fix and the Geocoder's city for it on the main thread, every scan span while
// started; with no fix the result has loc type 62.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation result = locate();
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(result);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(report);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    private BDLocation locate() {
        BDLocation result = new BDLocation();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        if (manager != null) {
            String[] providers = option.openGps
                    ? new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}
                    : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};
            for (String provider : providers) {
                try {
                    // Reads only the cached last fix and never requests a new one, whereas the
                    // Baidu SDK works out fresh fixes itself.
                    fix = manager.getLastKnownLocation(provider);
                } catch (SecurityException e) {
                    fix = null;
                } catch (IllegalArgumentException e) {
                    fix = null;
                }
                if (fix != null) {
                    break;
                }
            }
        }
        if (fix == null) {
            return result;
        }
        result.latitude = fix.getLatitude();
        result.longitude = fix.getLongitude();
        result.radius = fix.getAccuracy();
        // Coordinates stay WGS-84 whatever setCoorType asked for, whereas the Baidu SDK returns
        // the requested system, such as bd09ll or gcj02.
        result.coorType = "wgs84";
        result.locType = LocationManager.GPS_PROVIDER.equals(fix.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        if (option.needAddress) {
            try {
                List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address address = found.get(0);
                    result.city = address.getLocality() != null ? address.getLocality() : address.getAdminArea();
                }
            } catch (Exception e) {
                result.city = null;
            }
        }
        return result;
    }
}
