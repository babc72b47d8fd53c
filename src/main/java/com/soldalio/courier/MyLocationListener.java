/*
 * Receives location results and stores the latest GPS or network fix in MyApplication, together
 * with the time it arrived. The coordinates saved here are what the order requests later send as
 * user_lat and user_lng.
 */
package com.soldalio.courier;

import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.soldalio.courier.Application.MyApplication;

public class MyLocationListener implements BDLocationListener {
    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        if (bdLocation != null) {
            switch(bdLocation.getLocType()){
                // Only GPS and network fixes update the stored coordinates. Any other result
                // leaves the previous values in place.
                case BDLocation.TypeGpsLocation:
                case BDLocation.TypeNetWorkLocation:
                    MyApplication.setLat(bdLocation.getLatitude());
                    MyApplication.setLng(bdLocation.getLongitude());
                    MyApplication.setLastLocationSuccessTime(System.currentTimeMillis());
                    break;

            }
            // Separate from the switch: any location type from 502 to 700 inclusive shows a short
            // toast, whether or not coordinates were stored.
            if (501 < bdLocation.getLocType() && bdLocation.getLocType() < 701) {
                Toast.makeText(MyApplication.getInstance(), "百度定位key值不合法", Toast.LENGTH_SHORT).show();
            }

        }
    }
}
