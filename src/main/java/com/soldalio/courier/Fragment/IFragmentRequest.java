package com.soldalio.courier.Fragment;

/**
 * Contract for list screens: load the initial data, and refresh it.
 */
public interface IFragmentRequest {
    public void loadListData();

    public void refreshListData();
}
