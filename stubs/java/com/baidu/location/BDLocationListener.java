package com.baidu.location;

/**
 * Stand-in for the map vendor's location SDK (see LocationClient): receives each fix a
 * LocationClient hands out.
 */
public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
