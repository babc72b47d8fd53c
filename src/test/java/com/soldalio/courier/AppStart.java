/*
 * Runs the app in Robolectric from its manifest launcher activity against a local server,
 * following every activity it starts until none has started for three seconds. The last screen
 * reached is printed and saved as a picture. The server is stopped whether or not the run
 * succeeds.
 */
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

import java.io.File;
import java.time.Duration;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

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
        // The port comes from the courier.port system property, or 8090 when it is unset.
        CourierServer server = Host.startServer(Integer.getInteger("courier.port", 8090));
        try {
            // Built the way a home-screen launcher would build it, so the first activity sees
            // ACTION_MAIN with CATEGORY_LAUNCHER.
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName(RuntimeEnvironment.getApplication(), launcher());
            Activity screen = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
            // Each newly started activity resets this clock. If a splash screen starts login at
            // 1.2 s, the loop runs until about 4.2 s of wall time.
            long quietSince = System.currentTimeMillis();
            while (System.currentTimeMillis() - quietSince < 3000) {
                // Advances the looper's clock 20 ms, running delayed posts such as splash timers
                // as they come due.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next != null) {
                    // From here on, screen is the newest activity; only that one is printed and
                    // drawn.
                    screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
                    quietSince = System.currentTimeMillis();
                }
                // Real time passes here so replies handled on other threads can arrive.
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

    /** The activity that the manifest names as the launcher. */
    private static String launcher() throws Exception {
        // Resolved against the working directory.
        Document manifest = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/AndroidManifest.xml"));
        String pkg = manifest.getDocumentElement().getAttribute("package");
        NodeList categories = manifest.getElementsByTagName("category");
        for (int i = 0; i < categories.getLength(); i++) {
            Element category = (Element) categories.item(i);
            if (Intent.CATEGORY_LAUNCHER.equals(category.getAttribute("android:name"))) {
                // The category's parent is the intent-filter, and its parent is the activity. The
                // first launcher category in document order decides.
                String name = ((Element) category.getParentNode().getParentNode()).getAttribute("android:name");
                // A name such as ".Start" is relative to the manifest package and gets that
                // package prepended.
                return name.startsWith(".") ? pkg + name : name;
            }
        }
        throw new IllegalStateException("no launcher activity in the manifest");
    }

    /**
     * The intent must name an explicit component. The loaded class is assumed to be an Activity.
     */
    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }
}
