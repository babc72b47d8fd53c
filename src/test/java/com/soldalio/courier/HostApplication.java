package com.soldalio.courier;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.soldalio.courier.Application.MyApplication;

/**
 * The app as the host installs it: an installed package always carries a signing certificate,
 * which Robolectric leaves out. Any certificate will do; DevUtil only compares its hash.
 */
public class HostApplication extends MyApplication {

    @Override
    public void onCreate() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES
                    | PackageManager.GET_RECEIVERS | PackageManager.GET_SERVICES | PackageManager.GET_PROVIDERS);
            info.signatures = new Signature[]{new Signature(new byte[]{0x30, 0x00})};
            shadowOf(getPackageManager()).installPackage(info);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
