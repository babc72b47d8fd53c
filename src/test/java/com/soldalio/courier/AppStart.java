package com.soldalio.courier;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;

import courierserver.CourierServer;

/**
 * The start: runs the stand-in server, points the app at it and launches the manifest's launcher
 * activity in Robolectric, following the screens it opens. Prints the screen reached and its text,
 * and saves its picture as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        CourierServer server = Host.startServer(Integer.getInteger("courier.port", 8090));
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity screen = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
            long quietSince = System.currentTimeMillis();
            while (System.currentTimeMillis() - quietSince < 3000) {
                shadowOf(Looper.getMainLooper()).idle();
                Intent next = ShadowApplication.getInstance().getNextStartedActivity();
                if (next != null) {
                    screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
                    quietSince = System.currentTimeMillis();
                }
                Thread.sleep(20);
            }
            File picture = Host.snapshot(screen, new File("target/start.png"));
            System.out.println("Screen: " + screen.getClass().getName());
            System.out.println(Host.visibleText(screen));
            System.out.println("Picture: " + picture.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }
}
