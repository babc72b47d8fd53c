/*
 * Runs the home and order screens against a CourierServer started for each test. Most tests call
 * position, which puts the same position in MyApplication and on the device, and then home. The
 * helpers grab, tab and showing tap the home list, read the two My orders tabs and count the
 * dialogs shown. Some tests build activities with ActivityController and pause, stop or restart
 * them around a pending reply or the camera. One points ApiConstant.API_HOST at a socket that
 * never answers. Counts shift as orders change state: courier 1 starts with two orders to pick up
 * and two being delivered.
 */
package com.soldalio.courier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.soldalio.courier.Activity.Index.MainActivity;
import com.soldalio.courier.Activity.MainMenu.CapitalAccountActivity;
import com.soldalio.courier.Activity.MainMenu.PersonalCenterActivity;
import com.soldalio.courier.Activity.MainMenu.SettingActivity;
import com.soldalio.courier.Activity.Order.DeliveryDetailActivity;
import com.soldalio.courier.Activity.Order.MapActivity;
import com.soldalio.courier.Activity.Order.MyOrdersActivity;
import com.soldalio.courier.Activity.Order.PickUpDetailActivity;
import com.soldalio.courier.Application.MyApplication;
import com.soldalio.courier.Photograph.ReceiptActivity;
import com.soldalio.commlib.http.configuration.ApiConstant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.List;

import courierserver.CourierServer;

/**
 * Home and the order flow: courier 1 of seed.json logs in, passes the GPS gate and goes
 * on from MainActivity as a courier does. A tall screen keeps every row of a list laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class OrdersTest {

    /**
     * Courier 1's mobile in the seed; every login here uses password 123456.
     */
    private static final String COURIER = "13800000001";

    private CourierServer server;

    @Before
    public void setUp() {
        // Each test gets its own server, and the counts asserted below assume the seeded orders.
        server = Host.startServer(0);
    }

    @After
    public void tearDown() {
        Host.stopServer(server);
    }

    @Test
    public void homeListsNearbyOrdersAndUploadsThePosition() {
        // position stores the app's position and sets the device's to the same place.
        position(39.905, 116.41);
        MainActivity main = home(COURIER);
        ListView list = main.findViewById(R.id.main_list);
        // Three orders are nearby; the 4 in the header is courier 1's two to pick up plus two
        // being delivered.
        Host.idleUntil(() -> list.getAdapter().getCount() == 3 && Host.text(main, R.id.tv_My_order).equals("我的订单 （4）"));
        View first = Host.row(list, "东单北大街20号");
        assertTrue(Host.shows(first, "鲜果坊") && Host.shows(first, "9.0元"));
        // The banner comes in its own reply: the layout keeps it gone until then.
        Host.idleUntil(() -> main.findViewById(R.id.notification_tv).getVisibility() == View.VISIBLE);
        assertEquals("暴雨天气请注意安全，平台补贴每单加1元", Host.text(main, R.id.notification_tv));
        // The upload comes after the list, so the exact check with delta 0 waits until the server
        // holds the latitude.
        Host.idleUntil(() -> server.position(COURIER)[0] == 39.905);
        assertArrayEquals(new double[] {39.905, 116.41}, server.position(COURIER), 0);

        main.findViewById(R.id.ll_menu).performClick();
        // Entries and screens pair by index: each click must start the screen at the same index.
        int[] entries = {R.id.rl_personal_center, R.id.rl_capital_account, R.id.rl_completed_orders, R.id.rl_rewards, R.id.rl_setting};
        Class<?>[] screens = {PersonalCenterActivity.class, CapitalAccountActivity.class, FinishedOrdersActivity.class,
                RewardsActivity.class, SettingActivity.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            Host.nextIntent(screens[i]);
        }

        // The first back only warns with a toast; the second finishes the home screen.
        Host.back(main);
        assertEquals("再次点击退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        Host.back(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void grabbedOrderIsListedToPickUp() {
        position(39.9, 116.4);
        MainActivity main = home(COURIER);
        grab(main, "东单北大街20号");
        assertEquals("抢单成功", ShadowToast.getTextOfLatestToast());
        MyOrdersActivity orders = Host.next(MyOrdersActivity.class);
        ListView pickup = tab(orders, 0);
        ListView delivering = tab(orders, 1);
        Host.row(pickup, "东单北大街20号");
        Host.row(delivering, "北京站街1号");
        // Pickup goes from 2 to 3 with the grabbed order, and delivering stays at 2.
        assertEquals(3, pickup.getAdapter().getCount());
        assertEquals(2, delivering.getAdapter().getCount());
    }

    @Test
    public void pickUpWithTheReceiptPhoto() throws Exception {
        position(39.9, 116.4);
        MainActivity main = home(COURIER);
        main.findViewById(R.id.ll_my_order).performClick();
        // The controller is kept so the list can be paused and resumed later to reload it.
        ActivityController<MyOrdersActivity> orders = Host.open(MyOrdersActivity.class);
        Host.row(tab(orders.get(), 0), "灯市口大街33号").findViewById(R.id.bt_detail).performClick();
        PickUpDetailActivity detail = Host.next(PickUpDetailActivity.class);
        // Order 1001 is the one on 灯市口大街33号.
        Host.idleUntil(() -> Host.text(detail, R.id.tv_id).equals("1001"));
        assertEquals("鲜果坊", Host.text(detail, R.id.tv_shop_name));

        detail.findViewById(R.id.iv_map_p).performClick();
        MapActivity store = Host.next(MapActivity.class);
        assertEquals("商家位置", Host.text(store, R.id.tv_map_title));
        assertEquals("纬度：39.905\n经度：116.404", Host.text(store, R.id.tv_map_point));
        detail.findViewById(R.id.iv_map_d).performClick();
        MapActivity recipient = Host.next(MapActivity.class);
        assertEquals("收货人位置", Host.text(recipient, R.id.tv_map_title));
        assertEquals("纬度：39.915\n经度：116.412", Host.text(recipient, R.id.tv_map_point));

        detail.findViewById(R.id.bt_receipt).performClick();
        ReceiptActivity receipt = Host.next(ReceiptActivity.class);
        // The camera writes its photo where the screen asked, and hands back OK.
        Intent camera = shadowOf(receipt).getNextStartedActivityForResult().intent;
        // The 1200 by 1600 photo is written where the camera intent asks for it.
        Host.takePhoto(camera, 1200, 1600);
        shadowOf(receipt).receiveResult(camera, Activity.RESULT_OK, null);
        // The upload starts on the result, and its dialog closing marks the reply.
        Dialog uploading = ShadowDialog.getLatestDialog();
        Host.idleUntil(() -> !uploading.isShowing());
        // sc_photo confirms the pickup, which finishes the receipt screen.
        receipt.findViewById(R.id.sc_photo).performClick();
        Host.idleUntil(receipt::isFinishing);
        assertEquals("确认收货成功", ShadowToast.getTextOfLatestToast());

        // Pausing and resuming reloads the tabs: the order moves to delivering, and pickup drops
        // from 2 to 1.
        orders.pause().resume();
        Host.row(tab(orders.get(), 1), "灯市口大街33号");
        Host.idleUntil(() -> tab(orders.get(), 0).getAdapter().getCount() == 1);
    }

    @Test
    public void deliverFromTheListAndWithTheCaptchaFromTheDetail() {
        position(39.9, 116.4);
        MainActivity main = home(COURIER);
        main.findViewById(R.id.ll_my_order).performClick();
        ActivityController<MyOrdersActivity> orders = Host.open(MyOrdersActivity.class);
        ListView delivering = tab(orders.get(), 1);
        // The 北京站街1号 order is confirmed from its row through the dialog, and delivering drops from
        // 2 to 1.
        Host.row(delivering, "北京站街1号").findViewById(R.id.query_delivery).performClick();
        Host.pressPositive();
        Host.idleUntil(() -> delivering.getAdapter().getCount() == 1);
        assertEquals("确认成功", ShadowToast.getTextOfLatestToast());

        Host.row(delivering, "月坛南街2号").findViewById(R.id.bt_detail).performClick();
        DeliveryDetailActivity detail = Host.next(DeliveryDetailActivity.class);
        Host.idleUntil(() -> Host.text(detail, R.id.tv_id).equals("1004"));
        // Order 1004 needs the recipient's code before it can be delivered.
        assertEquals("贵重物品，送达时请向收货人索取验证码", Host.text(detail, R.id.tv_hint));
        detail.findViewById(R.id.bt_receipt).performClick();
        AlertDialog captcha = ShadowAlertDialog.getLatestAlertDialog();
        EditText input = captcha.findViewById(R.id.verification_code_input);
        input.setText("12345");
        captcha.findViewById(R.id.verification_code_sure).performClick();
        // A wrong code keeps the dialog open and puts the error in the input's hint.
        Host.idleUntil(() -> "验证码错误".equals(String.valueOf(input.getHint())));
        assertTrue(captcha.isShowing());
        // The code the server issued for the recipient's number.
        input.setText(server.lastCaptcha("13700000014"));
        captcha.findViewById(R.id.verification_code_sure).performClick();
        Host.idleUntil(detail::isFinishing);
        assertEquals("确认成功", ShadowToast.getTextOfLatestToast());

        // After the reload, delivering is empty once both orders are delivered.
        orders.pause().resume();
        Host.idleUntil(() -> delivering.getAdapter().getCount() == 0);
    }

    @Test
    public void loadingDialogsCloseWhenTheScreenGoesBeforeTheReply() throws IOException {
        position(39.9, 116.4);
        MainActivity main = home(COURIER);
        // The socket is bound but never accepts, so requests get no reply and the loading dialogs
        // stay up; try-with-resources closes it at the end.
        try (ServerSocket silent = new ServerSocket(0)) {
            // a server that takes the requests and has not answered yet
            ApiConstant.API_HOST = "http://127.0.0.1:" + silent.getLocalPort() + "/api/";
            main.findViewById(R.id.ll_my_order).performClick();
            Intent intent = Host.nextIntent(MyOrdersActivity.class);
            // Dialogs shown before the screen is built are left out of the count.
            int before = ShadowDialog.getShownDialogs().size();
            ActivityController<MyOrdersActivity> orders = Robolectric.buildActivity(MyOrdersActivity.class, intent).setup();
            // one per tab, also after the screen paused and resumed
            assertEquals(2, showing(before));
            orders.pause().resume();
            assertEquals(2, showing(before));
            // Stopping the screen closes both dialogs, though no reply came.
            orders.pause().stop();
            assertEquals(0, showing(before));
        }
    }

    /** How many of the dialogs shown since the first before are showing. */
    private static int showing(int before) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        int n = 0;
        // ShadowDialog keeps earlier dialogs in its list too, so only those from index before
        // onward are counted, and only if still showing.
        for (Dialog d : shown.subList(before, shown.size())) {
            n += d.isShowing() ? 1 : 0;
        }
        return n;
    }

    @Test
    public void deliverWhenTheRecipientGotNoCode() {
        position(39.9, 116.4);
        MainActivity main = home(COURIER);
        main.findViewById(R.id.ll_my_order).performClick();
        MyOrdersActivity orders = Host.next(MyOrdersActivity.class);
        ListView delivering = tab(orders, 1);
        // Delivering the code-protected order from its row opens the code dialog first.
        Host.row(delivering, "月坛南街2号").findViewById(R.id.query_delivery).performClick();
        AlertDialog captcha = ShadowAlertDialog.getLatestAlertDialog();
        // have_not opens a second dialog, whose sure button delivers without the code.
        captcha.findViewById(R.id.verification_code_have_not).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.no_verification_code_sure).performClick();
        Host.idleUntil(() -> delivering.getAdapter().getCount() == 1);
        assertEquals("确认成功", ShadowToast.getTextOfLatestToast());
        // The code dialog is gone once the delivery is through.
        assertFalse(captcha.isShowing());
    }

    @Test
    public void grabOfAnOrderAnotherCourierTookShowsTheServersMessage() {
        position(39.9, 116.4);
        MainActivity late = home(COURIER);
        ListView list = late.findViewById(R.id.main_list);
        // The list is loaded and the row is seen before courier 3 takes the order.
        Host.row(list, "东单北大街20号");
        // Courier 3, an in-store courier, grabs it first on the same device.
        MainActivity first = home("13800000003");
        // Courier 3's home shows the in-store row and hides rewards.
        Host.idleUntil(() -> first.findViewById(R.id.rl_in_store).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, first.findViewById(R.id.rl_rewards).getVisibility());
        grab(first, "东单北大街20号");
        Host.next(MyOrdersActivity.class);
        // Courier 1 signs in again and taps grab on the list loaded before.
        home(COURIER);
        grab(late, "东单北大街20号");
        assertEquals("手慢了，订单已被抢走", ShadowToast.getTextOfLatestToast());
        late.findViewById(R.id.ll_refresh).performClick();
        // After the refresh the taken order is gone: 3 - 1 = 2.
        Host.idleUntil(() -> list.getAdapter().getCount() == 2);
    }

    @Test
    public void noOrdersNearby() {
        position(23.13, 113.26);
        // A new process: no position until the device gives one.
        MyApplication.setLat(0);
        MyApplication.setLng(0);
        MainActivity main = home(COURIER);
        Host.idleUntil(() -> server.position(COURIER)[0] == 23.13 && main.findViewById(R.id.tv_main_t).getVisibility() == View.VISIBLE);
        assertEquals("附近订单暂时被抢光了", Host.text(main, R.id.tv_main_t));
        assertEquals(View.GONE, main.findViewById(R.id.main_list).getVisibility());
    }

    /** Back on the home screen from another screen, the first good fix still loads the orders near it. */
    @Test
    public void homeLoadsOrdersOnTheFirstFixAfterComingBack() {
        // A new process, and the device has no fix yet.
        MyApplication.setLat(0);
        MyApplication.setLng(0);
        // GPS is on, but the device gives no position until gpsAt below.
        Host.gps(true);
        Host.login(COURIER, "123456");
        ActivityController<MainActivity> home = Host.open(MainActivity.class);
        MainActivity main = home.get();
        // The empty notice shows while no position is known.
        Host.idleUntil(() -> main.findViewById(R.id.tv_main_t).getVisibility() == View.VISIBLE);
        // The home screen leaves and comes back before the first position arrives.
        home.pause().stop();
        home.restart().resume();
        Host.settle(500);
        Host.gpsAt(39.905, 116.41);
        // The position is requested from the app's location client, and the list must then load
        // the three orders near it.
        MyApplication.getInstance().mLocationClient.requestLocation();
        ListView list = main.findViewById(R.id.main_list);
        Host.idleUntil(() -> list.getAdapter().getCount() == 3);
    }

    /** The pickup detail left before its reply loads when it comes back; the receipt screen locates again after the camera. */
    @Test
    public void pickUpDetailAndReceiptCatchUpAfterLeaving() throws Exception {
        position(39.9, 116.4);
        Host.login(COURIER, "123456");
        Host.nextIntent(MainActivity.class);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PickUpDetailActivity.class).putExtra("order_id", "1001");
        // Created, started and resumed by hand so the screen can be stopped before its order reply
        // is handled.
        ActivityController<PickUpDetailActivity> detail = Robolectric.buildActivity(PickUpDetailActivity.class, open).create().start().resume();
        detail.pause().stop();
        detail.restart().resume();
        // The order must still show after the restart.
        Host.idleUntil(() -> Host.text(detail.get(), R.id.tv_id).equals("1001"));

        detail.get().findViewById(R.id.bt_receipt).performClick();
        ActivityController<ReceiptActivity> receipt = Host.open(ReceiptActivity.class);
        Intent camera = shadowOf(receipt.get()).getNextStartedActivityForResult().intent;
        // Stopped while the camera covers it.
        receipt.pause().stop();
        // The courier walks into the store while the camera is open.
        Host.gpsAt(39.905, 116.404);
        Host.takePhoto(camera, 1200, 1600);
        // Restart, then the result, then resume: on Android an activity gets its result after it
        // restarts and before it resumes.
        receipt.restart();
        shadowOf(receipt.get()).receiveResult(camera, Activity.RESULT_OK, null);
        receipt.resume();
        // The app must hold the new position, which shows the receipt screen located again after
        // the camera.
        Host.idleUntil(() -> MyApplication.getLat() == 39.905 && MyApplication.getLng() == 116.404);
    }

    /**
     * The device's GPS is on, at that position. The app has been running there: it holds that fix
     * already, so the list it loads before the new fix arrives is the same one.
     */
    private static void position(double lat, double lng) {
        // Stored first, so the list the home screen loads before the device's reading comes is for
        // this place.
        MyApplication.setLat(lat);
        MyApplication.setLng(lng);
        Host.gpsAt(lat, lng);
    }

    /** A courier logs in; the gate opens the home screen. */
    private static MainActivity home(String mobile) {
        return Host.home(mobile, "123456");
    }

    /** Taps grab on the home row that shows text, and confirms; waits for the reply's toast. */
    private static void grab(MainActivity main, String text) {
        // The reset makes the wait below end on the grab's own toast.
        ShadowToast.reset();
        Host.row(main.findViewById(R.id.main_list), text).findViewById(R.id.bt_tush).performClick();
        Host.pressPositive();
        Host.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    /** The list of a My orders tab: 0 to pick up, 1 delivering. */
    private static ListView tab(MyOrdersActivity orders, int tab) {
        ViewPager pager = orders.findViewById(R.id.schedule_pager);
        // Index 0 is to pick up and 1 is delivering; the list is read from the view of the
        // fragment that the adapter returns for that index.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.lt_fm);
    }
}
