package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the analytics service's agent. Nothing is collected or sent.
 */
public class MobclickAgent {

    public static void updateOnlineConfig(Context context) {
    }
}
