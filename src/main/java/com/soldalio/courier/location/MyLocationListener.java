package com.soldalio.courier.location;

import com.baidu.location.BDLocation;

/**
 * The app's location listener (which stores the coordinates and the time of each good fix) with
 * a callback for a good fix (61 GPS, 161 network) and one for anything else.
 */
public class MyLocationListener extends com.soldalio.courier.MyLocationListener {
    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        super.onReceiveLocation(bdLocation);
        if (bdLocation != null && (bdLocation.getLocType() == BDLocation.TypeGpsLocation || bdLocation.getLocType() == BDLocation.TypeNetWorkLocation)) {
            onLocationSuccess(bdLocation);
        } else {
            onLocationFail(bdLocation);
        }
    }

    public void onLocationSuccess(BDLocation location) {
    }

    public void onLocationFail(BDLocation location) {
    }
}
