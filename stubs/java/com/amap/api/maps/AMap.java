// Stand-in for the AMap 3D map SDK (com.amap.api.maps) written for this app: markers are tappable rows (icon and
// title) in a scrolling column of the MapView; a marker's info window is the adapter's view shown under its row;
// the own position from the LocationSource is a line at the top. The app's listeners are called as the map does.
package com.amap.api.maps;

import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.HashMap;
import java.util.Map;

public class AMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final LinearLayout column;
    private final TextView myLocationView;
    private final UiSettings uiSettings = new UiSettings();
    private final Map<Marker, View> markerViews = new HashMap<Marker, View>();
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private LocationSource locationSource;
    private boolean myLocationEnabled, sourceActive;
    private LatLng target;
    private Marker infoMarker;
    private View infoView;

    private final Marker.InfoWindowHost infoWindowHost = new Marker.InfoWindowHost() {
        @Override
        public void showInfoWindow(final Marker marker) {
            hideInfoWindow(infoMarker);
            View view = null;
            if (infoWindowAdapter != null) {
                view = infoWindowAdapter.getInfoWindow(marker);
                if (view == null) {
                    view = infoWindowAdapter.getInfoContents(marker);
                }
            }
            if (view == null) {
                TextView text = new TextView(column.getContext());
                text.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
                view = text;
            }
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (infoWindowClickListener != null) {
                        infoWindowClickListener.onInfoWindowClick(marker);
                    }
                }
            });
            infoMarker = marker;
            infoView = view;
            column.addView(view, column.indexOfChild(markerViews.get(marker)) + 1);
        }

        @Override
        public void hideInfoWindow(Marker marker) {
            if (marker != null && marker == infoMarker) {
                column.removeView(infoView);
                infoMarker = null;
                infoView = null;
            }
        }
    };

    private final LocationSource.OnLocationChangedListener locationListener = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location == null || (location.getLatitude() == 0 && location.getLongitude() == 0)) {
                return;
            }
            myLocationView.setText("我的位置 " + location.getLatitude() + ", " + location.getLongitude());
            myLocationView.setTextColor(myLocationStyle.getStrokeColor());
            myLocationView.setBackgroundColor(myLocationStyle.getRadiusFillColor());
            myLocationView.setVisibility(myLocationEnabled ? View.VISIBLE : View.GONE);
        }
    };

    AMap(MapView mapView) {
        ScrollView scroll = new ScrollView(mapView.getContext());
        scroll.setFillViewport(true);
        column = new LinearLayout(mapView.getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        column.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mapClickListener != null) {
                    // Reports the last camera target, or (0, 0), instead of the tapped point that
                    // the SDK reports.
                    mapClickListener.onMapClick(target != null ? target : new LatLng(0, 0));
                }
            }
        });
        myLocationView = new TextView(mapView.getContext());
        myLocationView.setVisibility(View.GONE);
        column.addView(myLocationView);
        scroll.addView(column, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mapView.addView(scroll, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public void setLocationSource(LocationSource source) {
        boolean enabled = myLocationEnabled;
        setMyLocationEnabled(false);
        locationSource = source;
        setMyLocationEnabled(enabled);
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (enabled && !sourceActive && locationSource != null) {
            sourceActive = true;
            locationSource.activate(locationListener);
        } else if (!enabled && sourceActive) {
            sourceActive = false;
            myLocationView.setVisibility(View.GONE);
            locationSource.deactivate();
        }
    }

    public void moveCamera(CameraUpdate update) {
        // Only records the target; nothing on screen moves or zooms, unlike the SDK's camera.
        target = update.target;
    }

    public void animateCamera(CameraUpdate update) {
        // Jumps to the target at once, with no animation.
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(options, infoWindowHost);
        TextView row = new TextView(column.getContext());
        row.setText(options.getTitle());
        int pad = (int) (8 * column.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        if (options.getIcon() != null) {
            row.setCompoundDrawablesWithIntrinsicBounds(
                    new BitmapDrawable(column.getResources(), options.getIcon().getBitmap()), null, null, null);
        }
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                    marker.showInfoWindow();
                }
            }
        });
        markerViews.put(marker, row);
        column.addView(row);
        return marker;
    }
}
