// Stand-in for the AMap location SDK (com.amap.api.location) written for this app: reports the platform
// LocationManager's last known fix and the Geocoder's city and address for it on the main thread, every interval
// until stopped (once with setOnceLocation). No permission gives error 12, no fix error 13.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class AMapLocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            if (option.onceLocation) {
                started = false;
            }
            AMapLocation result = locate();
            if (listener != null) {
                listener.onLocationChanged(result);
            }
            if (started) {
                handler.postDelayed(this, Math.max(1000, option.interval));
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        handler.removeCallbacks(report);
        started = true;
        handler.post(report);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    /**
     * Reads only the cached last known fixes from the platform and never starts a new positioning
     * run, unlike the SDK, which finds a position itself.
     */
    private AMapLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        boolean denied = false;
        String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};
        for (int i = 0; manager != null && fix == null && i < providers.length; i++) {
            try {
                fix = manager.getLastKnownLocation(providers[i]);
            } catch (SecurityException e) {
                denied = true;
            } catch (IllegalArgumentException e) {
                fix = null;
            }
        }
        if (fix == null) {
            AMapLocation error = new AMapLocation("lbs");
            error.errorCode = denied ? 12 : 13;
            error.errorInfo = denied ? "missing location permission" : "no location fix available";
            return error;
        }
        AMapLocation result = new AMapLocation(fix);
        if (option.needAddress) {
            try {
                List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address address = found.get(0);
                    result.city = address.getLocality() != null ? address.getLocality() : address.getAdminArea();
                    result.address = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
                }
            } catch (Exception e) {
                result.city = null;
            }
        }
        return result;
    }
}
