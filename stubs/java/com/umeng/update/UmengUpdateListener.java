package com.umeng.update;

/**
 * Stand-in for the update service's check callback (see UmengUpdateAgent for the status codes).
 */
public interface UmengUpdateListener {

    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
