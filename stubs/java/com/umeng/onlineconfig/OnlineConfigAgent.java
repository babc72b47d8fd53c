package com.umeng.onlineconfig;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the analytics service's online configuration. Nothing is fetched: a parameter has
 * a value only when a run sets one with setConfigParam.
 */
public class OnlineConfigAgent {

    private static final OnlineConfigAgent instance = new OnlineConfigAgent();
    private static final Map<String, String> params = new HashMap<>();

    public static OnlineConfigAgent getInstance() {
        return instance;
    }

    /**
     * For runs and tests: a null value removes the parameter.
     */
    public static void setConfigParam(String key, String value) {
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
    }

    public void updateOnlineConfig(Context context) {
    }

    /**
     * Null when no run set the parameter.
     */
    public String getConfigParams(Context context, String key) {
        return params.get(key);
    }

    public void removeOnlineConfigListener() {
    }
}
