package com.baidu.location;

/**
 * Stand-in for the map vendor's location SDK (see LocationClient). Only the scan span changes
 * what the stand-in does; the other settings are accepted and have no effect.
 */
public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    int scanSpan;

    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String coorType) {
    }

    public void setOpenGps(boolean openGps) {
    }

    /**
     * Milliseconds between fixes while the client is started. Under 1000 (the default 0) the
     * client gives one fix per start().
     */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
    }
}
