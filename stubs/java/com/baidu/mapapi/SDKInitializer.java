package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the map vendor's SDK initializer. The location stand-in (com.baidu.location) needs
 * no setup, so this does nothing.
 */
public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
