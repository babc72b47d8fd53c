package com.soldalio.courier.location;

import com.soldalio.courier.Application.MyApplication;

/**
 * Listeners and start/stop on MyApplication's location client.
 */
public class MyLocationController {
    public static void registerListener(MyLocationListener listener) {
        MyApplication.getInstance().mLocationClient.registerLocationListener(listener);
    }

    public static void unRegisterListener(MyLocationListener listener) {
        MyApplication.getInstance().mLocationClient.unRegisterLocationListener(listener);
    }

    public static void start() {
        MyApplication.getInstance().mLocationClient.start();
    }

    public static void stop() {
        MyApplication.getInstance().mLocationClient.stop();
    }

    /**
     * One fix for this listener; the listener unregisters itself when it is done.
     */
    public static void requestLocation(MyLocationListener listener) {
        registerListener(listener);
        MyApplication.getInstance().mLocationClient.requestLocation();
    }
}
