/*
 * Process-wide application object. On startup it records itself as the shared instance, then sets
 * up the device utilities, the map location client, Volley, the image loader, the account
 * controller and phone info, in that order. Static fields hold the session values (id, token,
 * status, fund id) and the last latitude, longitude and fix time, which any code can read or
 * replace through the static accessors. The instance also carries a lazily built HTTP client, the
 * current activity and a duplicate-free activity history list.
 */
package com.soldalio.courier.Application;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.soldalio.commlib.http.network.toolbox.MyVolley;
import com.soldalio.commlib.http.utils.DevUtil;
import com.soldalio.commlib.http.utils.PhoneInfo;
import com.soldalio.courier.MyLocationListener;
import com.soldalio.courier.controller.UserAccountController;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.client.DefaultHttpClient;

public class MyApplication extends Application {
    static MyApplication instance;
    public LocationClient mLocationClient;
    /**
     * Created along with the application object and attached to the location client in
     * initBaiduLocation.
     */
    public BDLocationListener myListener = new MyLocationListener();
    /**
     * Latitude and longitude stay at 0 until setLat and setLng store a value.
     */
    private static double _lat = 0;
    private static double _lng = 0;
    private static long _lastLocationSuccessTime = 0;
    private static String _id;
    private static int _fund_id;
    private static String _token;
    private static String _status;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any of the setup calls below, so getInstance already returns this object
        // to anything they reach.
        instance = this;

        // 初始化DSLib
        DevUtil.initialize(this);

        // 百度地图
        initBaiduLocation();

        // Volley
        MyVolley.init(this);

        // UI
        initImageLoader();

        // 启动Account
        UserAccountController.onOpenApp();

        PhoneInfo.initialize(this, "a-courier");

        // 友盟统计
        initUmeng();
    }

    private void initUmeng() {
    }

    /**
     * Initializes the map SDK first, then configures a location client for high-accuracy fixes in
     * bd09ll coordinates with GPS enabled, and registers myListener to receive its results.
     */
    private void initBaiduLocation() {
        SDKInitializer.initialize(this);
        mLocationClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 高精度
        option.setCoorType("bd09ll");// 设置定位结果类型
        option.setOpenGps(true);
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(myListener);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    ImageLoader imageLoader;

    /**
     * Configures the shared ImageLoader once. By default, images honour EXIF orientation and are
     * scaled exactly to their target size, and the memory cache holds weak references so the
     * garbage collector can reclaim cached bitmaps.
     */
    private void initImageLoader() {
        imageLoader = ImageLoader.getInstance();
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY)
                .build();
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
                this);
        builder.defaultDisplayImageOptions(defaultOptions);
        builder.memoryCache(new WeakMemoryCache());
        imageLoader.init(builder.build());
    }

    private DefaultHttpClient httpClient;

    /**
     * Builds the client on the first call and returns that same object on later calls.
     */
    public DefaultHttpClient getHttpClient() {
        if (httpClient == null)
            httpClient = new DefaultHttpClient();
        return httpClient;
    }

    /**
     * Returns true only when a client exists and its connection manager was shut down; returns
     * false if no client was ever built.
     */
    public boolean shutdownHttpClient() {
        if (httpClient != null && httpClient.getConnectionManager() != null) {
            httpClient.getConnectionManager().shutdown();
            return true;
        }
        return false;
    }

    /**
     * add is overridden so an activity already in the list is not stored twice; in that case it
     * still returns true, as if the activity had been appended.
     */
    private List<Activity> history = new ArrayList<Activity>() {

        @Override
        public boolean add(Activity object) {
            if (contains(object))
                return true;
            return super.add(object);
        }
    };

    private static MyApplication mInstance = null;
    private Activity activity;

    public Activity getActivity() {
        return activity;
    }

    /**
     * Also points the static mInstance at this object each time an activity is set.
     */
    public void setActivity(Activity activity) {
        mInstance = this;
        this.activity = activity;
    }

    private int localVersion = -1;

    // 获得当前app的版本号
    public int getLocalVersion() {

        // Queries the package manager on every call. If the lookup throws, the value from the last
        // successful call is returned, or -1 if none has succeeded.
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    getPackageName(), 0);
            localVersion = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localVersion;

    }


    /**
     * Session values are plain static fields shared by the whole process; they are null (0 for the
     * fund id) until set.
     */
    public static String getToken() {
        return _token;
    }

    public static void setToken(String token) {
        _token = token;
    }

    public static String getId() {
        return _id;
    }

    public static void setId(String id) {
        _id = id;
    }

    public static String getStatus() {
        return _status;
    }

    public static void setStatus(String status) {
        _status = status;
    }

    public static double getLng() {
        return _lng;
    }

    public static void setLng(double lng) {
        _lng = lng;
    }

    public static double getLat() {
        return _lat;
    }

    public static void setLat(double lat) {
        _lat = lat;
    }

    /**
     * System time of the last good fix (set by MyLocationListener); 0 until the first one.
     */
    public static long getLastLocationSuccessTime() {
        return _lastLocationSuccessTime;
    }

    public static void setLastLocationSuccessTime(long time) {
        _lastLocationSuccessTime = time;
    }

    public static int getFundId() {
        return _fund_id;
    }

    public static void setFundId(int fund_id) {
        _fund_id = fund_id;
    }
}
