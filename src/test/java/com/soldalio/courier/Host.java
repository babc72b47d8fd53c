package com.soldalio.courier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.soldalio.courier.Activity.Index.CheckGPSActivity;
import com.soldalio.courier.Activity.Index.LoginActivity;
import com.soldalio.courier.Activity.Index.MainActivity;

import com.soldalio.commlib.http.configuration.ApiConstant;
import com.soldalio.commlib.http.network.toolbox.MyVolley;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import courierserver.CourierServer;

/**
 * The host's part for tests and the start: the stand-in server, the main looper and the screens.
 */
public final class Host {

    private Host() {
    }

    /** The port where no server listens: pointed at it, each request fails as without a network. */
    public static final String NO_SERVER = "http://127.0.0.1:1/api/";

    /** Starts the stand-in server and points the app at it. */
    public static CourierServer startServer(int port) {
        CourierServer server = CourierServer.start(port);
        ApiConstant.API_HOST = "http://127.0.0.1:" + server.getPort() + "/api/";
        return server;
    }

    /**
     * Stops the stand-in server at the end of a test. The app's requests still on their way are
     * cancelled first: the request queue outlives the test, and a late reply (or the error of a
     * stopped server) would otherwise be delivered on the main looper of the next test.
     */
    public static void stopServer(CourierServer server) {
        RequestQueue queue = ReflectionHelpers.getStaticField(MyVolley.class, "mRequestQueue");
        if (queue != null) {
            queue.cancelAll(request -> true);
            queue.stop();
        }
        server.stop();
    }

    /** Runs the main looper that many milliseconds, so that replies already on their way come in. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    /** Runs the main looper until the condition holds, as the device would while replies arrive. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting on the main looper");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs the main looper until the condition holds, checking it also right after every layout of
     * the screen: a state that a reply soon takes away (a "loading" row whose page is on its way) is
     * seen there, since the reply is delivered in a later turn of the looper than that layout.
     */
    public static void idleUntilLaidOut(Activity screen, BooleanSupplier condition) {
        boolean[] held = new boolean[1];
        ViewTreeObserver.OnGlobalLayoutListener check = () -> held[0] |= condition.getAsBoolean();
        View root = screen.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(check);
        try {
            idleUntil(() -> held[0] || condition.getAsBoolean());
        } finally {
            root.getViewTreeObserver().removeOnGlobalLayoutListener(check);
        }
    }

    /** The next Intent the app has started an activity with, or null when it has started none: no waiting. */
    public static Intent nextIntentOrNull() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the next Intent the app starts an activity with. */
    public static Intent nextIntent() {
        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = nextIntentOrNull()) != null);
        return started[0];
    }

    /** Waits for the next Intent the app starts an activity with; it must open that screen. */
    public static Intent nextIntent(Class<?> screen) {
        Intent started = nextIntent();
        if (!screen.getName().equals(started.getComponent().getClassName())) {
            throw new AssertionError("started " + started.getComponent().getClassName() + ", not " + screen.getName());
        }
        return started;
    }

    /** Waits for the next screen the app starts, and starts it, keeping the controller to pause and resume it. */
    public static <T extends Activity> ActivityController<T> open(Class<T> screen) {
        return Robolectric.buildActivity(screen, nextIntent(screen)).setup();
    }

    /** Waits for the next screen the app starts, and starts it. */
    public static <T extends Activity> T next(Class<T> screen) {
        return open(screen).get();
    }

    /** Logs in through LoginActivity as a person does; returns the gate screen it opens. */
    public static CheckGPSActivity login(String mobile, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_edtId, mobile);
        type(login, R.id.login_edtPwd, password);
        login.findViewById(R.id.login_btn).performClick();
        return next(CheckGPSActivity.class);
    }

    /** Logs in with GPS on: the gate opens the home screen. */
    public static MainActivity home(String mobile, String password) {
        login(mobile, password);
        return next(MainActivity.class);
    }

    /** Turns the device's GPS provider on or off. */
    public static void gps(boolean on) {
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    /** The device's GPS is on, and its last known fix, taken now, is at that position. */
    public static void gpsAt(double lat, double lng) {
        gps(true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The text of the screen's TextView (or EditText) with that id. */
    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Types text into the screen's EditText with that id. */
    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Waits for the row of the list, laid out on screen, that shows text; returns it. */
    public static View row(ListView list, String text) {
        View[] found = new View[1];
        idleUntil(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (shows(list.getChildAt(i), text)) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Whether the view, or a view in it, is visible and shows a text that holds text. */
    public static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Presses the positive button of the latest AlertDialog. */
    public static void pressPositive() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Presses and releases Back, as a person does. */
    public static void back(Activity screen) {
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * A finger presses the view at (x, y), moves by dy in ten steps 10 ms apart, and lets go at
     * the end upAfter ms after it pressed.
     */
    public static void drag(View view, float x, float y, float dy, long upAfter) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + upAfter, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** Writes a black JPEG picture of that size to the file, as a camera or the gallery holds one. */
    public static void jpeg(File file, int width, int height) throws IOException {
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
    }

    /** The camera takes a photo of that size for the capture Intent: it writes it where the Intent asked. */
    public static File takePhoto(Intent camera, int width, int height) throws IOException {
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        jpeg(photo, width, height);
        return photo;
    }

    /** Every text a person sees on the screen, in order. */
    public static String visibleText(Activity activity) {
        return visibleText(activity.getWindow().getDecorView());
    }

    /** Every text a person sees in that view, in order. */
    public static String visibleText(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence shown = ((TextView) view).getText();
            if (shown.length() == 0) {
                shown = ((TextView) view).getHint();
            }
            if (shown != null && shown.length() > 0) {
                text.append(shown).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text);
            }
        }
    }

    /** Draws the screen into a PNG file. */
    public static File snapshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
