package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the map vendor's location SDK client (the location device). It reads Android's
 * LocationManager, the last known GPS fix and then the network one, and hands every registered
 * listener a BDLocation: TypeGpsLocation or TypeNetWorkLocation with the position, or
 * TypeCriteriaException when there is no fix. Fixes are delivered on the main looper, after each
 * start() and requestLocation(), and every scan span while started.
 */
public class LocationClient {

    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable deliverOnce = new Runnable() {
        @Override
        public void run() {
            deliver();
        }
    };

    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            deliver();
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /**
     * A listener already registered is not added twice.
     */
    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    /**
     * Each call gives a fix; a call while started also restarts the scan span from now.
     */
    public void start() {
        started = true;
        handler.removeCallbacks(scan);
        handler.post(scan);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(scan);
        handler.removeCallbacks(deliverOnce);
    }

    public void requestLocation() {
        handler.post(deliverOnce);
    }

    private void deliver() {
        BDLocation location = readLocation();
        // A copy, since listeners unregister themselves from inside the callback.
        for (BDLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }

    private BDLocation readLocation() {
        try {
            Location fix = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (fix != null) {
                return new BDLocation(BDLocation.TypeGpsLocation, fix.getLatitude(), fix.getLongitude());
            }
            fix = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (fix != null) {
                return new BDLocation(BDLocation.TypeNetWorkLocation, fix.getLatitude(), fix.getLongitude());
            }
        } catch (SecurityException e) {
            // Without the location permission the device gives no fix.
        }
        return new BDLocation(BDLocation.TypeCriteriaException, 0, 0);
    }
}
