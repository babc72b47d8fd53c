package com.soldalio.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.soldalio.courier.Activity.MainMenu.CapitalAccountActivity;
import com.soldalio.courier.Activity.MainMenu.PersonalCenterActivity;
import com.soldalio.courier.Activity.MainMenu.SettingActivity;
import com.soldalio.courier.Activity.Order.OrderDetailActivity;
import com.soldalio.courier.Activity.OrderMainActivity;
import com.soldalio.courier.Activity.resident.ResidentOrderActivity;
import com.soldalio.courier.Application.MyApplication;
import com.soldalio.courier.Fragment.DeliveryingOrderFragment;
import com.soldalio.courier.Fragment.ForPickupFragment;
import com.soldalio.courier.Fragment.GrabOrderFragment;
import com.soldalio.courier.Fragment.MyOrdersFragment;
import com.soldalio.courier.Fragment.index.MainFragment;
import com.soldalio.courier.Photograph.ReceiptActivity;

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

import courierserver.CourierServer;

/**
 * The drawer home (OrderMainActivity) and its order detail (OrderDetailActivity), both started by
 * explicit Intent after a login, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class DrawerTest {

    private CourierServer server;

    @Before
    public void setUp() {
        server = Host.startServer(0);
        // A new process: no fix yet.
        MyApplication.setLat(0);
        MyApplication.setLng(0);
        MyApplication.setLastLocationSuccessTime(0);
        // The device's GPS is on, near the stores of Beijing.
        Host.gpsAt(39.906, 116.405);
    }

    @After
    public void tearDown() {
        Host.stopServer(server);
    }

    // ------------------------------------------------------------------ drawer home

    @Test
    public void drawerHomeListsGrabsAndDelivers() {
        OrderMainActivity main = drawerHome("13800000001");
        MainFragment home = (MainFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        // The drawer: items and header open their screens; rewards is there for a non-self worker.
        ListView drawer = main.findViewById(R.id.mdl_drawer_list);
        assertEquals("资金账户|已完成订单|奖励|设置|", drawerItems(drawer));
        drawer.performItemClick(drawer.getChildAt(0), 0, 0);
        Host.nextIntent(CapitalAccountActivity.class);
        drawer.performItemClick(drawer.getChildAt(3), 3, 3);
        Host.nextIntent(SettingActivity.class);
        ((ViewGroup) main.findViewById(R.id.mdl_drawer_header)).getChildAt(0).performClick();
        Host.nextIntent(PersonalCenterActivity.class);

        // The grab tab: the banner and the published orders near the courier; my orders counted.
        View grabPage = child(home, GrabOrderFragment.class).getView();
        ListView grab = grabPage.findViewById(R.id.grab_lv_order);
        Host.row(grab, "南河沿大街5号");
        Host.row(grab, "金融街7号");
        // The banner comes in its own reply: the layout keeps it gone until then.
        Host.idleUntil(() -> grabPage.findViewById(R.id.notification_tv).getVisibility() == View.VISIBLE);
        assertTrue(Host.visibleText(main).contains("暴雨天气请注意安全"));
        Host.idleUntil(() -> tab(home, 1).equals("我的订单 （4）"));
        // The position was uploaded once the first fix came.
        Host.idleUntil(() -> server.position("13800000001") != null);
        assertEquals(39.906, server.position("13800000001")[0], 1e-6);
        assertEquals(116.405, server.position("13800000001")[1], 1e-6);

        // My orders: the pickup and delivering tabs with their counts; delivering 1003 finishes it.
        tabView(home, 1).performClick();
        MyOrdersFragment mine = child(home, MyOrdersFragment.class);
        Host.idleUntil(() -> tab(mine, 0).equals("待取货(2)") && tab(mine, 1).equals("配送中(2)"));
        Host.row(list(child(mine, ForPickupFragment.class)), "灯市口大街33号");
        tabView(mine, 1).performClick();
        ListView delivering = list(child(mine, DeliveryingOrderFragment.class));
        Host.row(delivering, "北京站街1号").findViewById(R.id.query_delivery).performClick();
        Host.pressPositive();
        Host.idleUntil(() -> tab(mine, 1).equals("配送中(1)") && tab(home, 1).equals("我的订单 （3）"));
        assertEquals("确认成功", ShadowToast.getTextOfLatestToast());
        assertFalse(Host.shows(delivering, "北京站街1号"));

        // Back on the grab tab, grabbing an order reloads the list and raises my orders.
        tabView(home, 0).performClick();
        Host.row(grab, "南河沿大街5号").findViewById(R.id.bt_tush).performClick();
        Host.pressPositive();
        Host.idleUntil(() -> tab(home, 1).equals("我的订单 （4）") && !Host.shows(grab, "南河沿大街5号"));
        assertTrue(Host.shows(grab, "东单北大街20号"));
        assertNull(Host.nextIntentOrNull());
    }

    /** The drawer home of courier 1, once its grab tab lists the orders near the device. */
    private static ActivityController<OrderMainActivity> drawerHomeLoaded() {
        Host.login("13800000001", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderMainActivity.class)
                .putExtra("selfWorker", Host.nextIntent().getStringExtra("selfWorker"));
        ActivityController<OrderMainActivity> main = Robolectric.buildActivity(OrderMainActivity.class, intent).setup();
        grabListShows(main.get(), "南河沿大街5号");
        return main;
    }

    private static void grabListShows(OrderMainActivity main, String text) {
        MainFragment home = (MainFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        Host.row(child(home, GrabOrderFragment.class).getView().findViewById(R.id.grab_lv_order), text);
    }

    @Test
    public void grabTabWithAFixAtZeroEndsItsLoad() {
        ActivityController<OrderMainActivity> main = drawerHomeLoaded();
        // back after a while: the fix is old, and the device gives one at 0, 0
        Host.gpsAt(0, 0);
        MyApplication.setLastLocationSuccessTime(0);
        main.pause().resume();
        Host.idleUntil(() -> "定位失败,无法抢单".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void drawerHomeLeftWhileLocatingAndOpenedAgain() {
        ActivityController<OrderMainActivity> main = drawerHomeLoaded();
        // back after a while, the fix is old: the grab tab asks for one, and the screen closes before it comes
        MyApplication.setLastLocationSuccessTime(0);
        main.pause().resume().pause().stop().destroy();
        // opened again: the fix and the list it loads reach the new screen only
        OrderMainActivity again = Robolectric.buildActivity(OrderMainActivity.class, main.getIntent()).setup().get();
        grabListShows(again, "南河沿大街5号");
        Host.settle(1000); // and any other reply
    }

    @Test
    public void wrongCaptchaOnTheDrawerHome() {
        OrderMainActivity main = drawerHome("13800000001");
        MainFragment home = (MainFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        Host.idleUntil(() -> tab(home, 1).equals("我的订单 （4）"));

        // 1004 needs the recipient's captcha: a wrong one keeps the dialog with the server's word.
        tabView(home, 1).performClick();
        MyOrdersFragment mine = child(home, MyOrdersFragment.class);
        tabView(mine, 1).performClick();
        ListView delivering = list(child(mine, DeliveryingOrderFragment.class));
        Host.row(delivering, "月坛南街2号").findViewById(R.id.query_delivery).performClick();
        AlertDialog captcha = ShadowAlertDialog.getLatestAlertDialog();
        EditText input = captcha.findViewById(R.id.verification_code_input);
        String code = typeWrongCaptcha(captcha);
        assertEquals("", input.getText().toString());
        assertEquals("配送中(2)", tab(mine, 1));

        // The right one finishes the order and closes the dialog.
        input.setText(code);
        captcha.findViewById(R.id.verification_code_sure).performClick();
        Host.idleUntil(() -> tab(mine, 1).equals("配送中(1)") && !captcha.isShowing());
        assertFalse(Host.shows(delivering, "月坛南街2号"));
        assertEquals("我的订单 （3）", tab(home, 1));
    }

    @Test
    public void residentCourierGetsTheResidentItem() {
        OrderMainActivity main = drawerHome("13800000003");
        ListView drawer = main.findViewById(R.id.mdl_drawer_list);
        // global_config says resident: the drawer is rebuilt with the resident entry; a self
        // worker has no rewards.
        Host.idleUntil(() -> drawerItems(drawer).equals("资金账户|已完成订单|驻店订单|设置|"));
        drawer.performItemClick(drawer.getChildAt(2), 2, 2);
        Host.nextIntent(ResidentOrderActivity.class);
    }

    @Test
    public void drawerHomeUploadsAMoveAfterAFixThatDidNotMove() {
        Host.login("13800000001", "123456");
        Intent gate = Host.nextIntent();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderMainActivity.class)
                .putExtra("selfWorker", gate.getStringExtra("selfWorker"));
        ActivityController<OrderMainActivity> main = Robolectric.buildActivity(OrderMainActivity.class, intent).setup();
        Host.idleUntil(() -> server.position("13800000001") != null);
        Host.settle(500);
        // Back in the foreground at the same place: nothing to upload.
        main.pause().resume();
        // The courier moves: the next fix is uploaded.
        Host.gpsAt(39.915, 116.412);
        main.pause().resume();
        Host.idleUntil(() -> server.position("13800000001")[0] == 39.915);
    }

    // ------------------------------------------------------------------ order detail

    @Test
    public void orderDetailCallsWaitForTheDetail() {
        Host.login("13800000001", "123456");
        Host.nextIntent();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .putExtra("order_id", "1001");
        OrderDetailActivity early = Robolectric.buildActivity(OrderDetailActivity.class, intent).create().start().resume().get();
        early.findViewById(R.id.iv_phone_store).performClick();
        assertNull(Host.nextIntentOrNull());
        Host.idleUntil(() -> Host.text(early, R.id.tv_status).equals("待取货"));
        early.findViewById(R.id.iv_phone_store).performClick();
        assertEquals("tel:01065120001", call());
    }

    @Test
    public void orderDetailByStatus() {
        Host.login("13800000001", "123456");
        Host.nextIntent();

        // PICKUP: the receipt photo row opens ReceiptActivity for the order; calls dial.
        OrderDetailActivity pickup = detail("1001");
        Host.idleUntil(() -> Host.text(pickup, R.id.tv_status).equals("待取货"));
        assertEquals("鲜果坊", Host.text(pickup, R.id.tv_store));
        assertEquals("拍小票确认取货", Host.text(pickup, R.id.tv_type_info));
        pickup.findViewById(R.id.ll_type_info).performClick();
        Intent receipt = Host.nextIntent(ReceiptActivity.class);
        assertEquals("1001", receipt.getStringExtra("order_id"));
        pickup.findViewById(R.id.iv_phone_store).performClick();
        assertEquals("tel:01065120001", call());
        pickup.findViewById(R.id.iv_phone_recipient).performClick();
        assertEquals("tel:13700000011", call());

        // ENROUTE with a captcha: a wrong one is refused in the dialog, the right one finishes it.
        OrderDetailActivity enroute = detail("1004");
        Host.idleUntil(() -> Host.text(enroute, R.id.tv_status).equals("配送中"));
        assertEquals("确认送达", Host.text(enroute, R.id.tv_type_info));
        enroute.findViewById(R.id.ll_type_info).performClick();
        AlertDialog captcha = ShadowAlertDialog.getLatestAlertDialog();
        EditText input = captcha.findViewById(R.id.verification_code_input);
        String code = typeWrongCaptcha(captcha);
        assertEquals("配送中", Host.text(enroute, R.id.tv_status));
        input.setText(code);
        captcha.findViewById(R.id.verification_code_sure).performClick();
        Host.idleUntil(() -> Host.text(enroute, R.id.tv_status).equals("已完成"));
        assertFalse(captcha.isShowing());
        assertEquals("确认成功", ShadowToast.getTextOfLatestToast());
    }

    // ------------------------------------------------------------------ helpers

    /** Logs in; the gate's answer gives selfWorker, with which OrderMainActivity is started. */
    private static OrderMainActivity drawerHome(String mobile) {
        Host.login(mobile, "123456");
        Intent gate = Host.nextIntent();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderMainActivity.class)
                .putExtra("selfWorker", gate.getStringExtra("selfWorker"));
        return Robolectric.buildActivity(OrderMainActivity.class, intent).setup().get();
    }

    private static OrderDetailActivity detail(String orderId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .putExtra("order_id", orderId);
        return Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
    }

    /**
     * Types a wrong code for 1004's recipient into the captcha dialog, waits for the server's word
     * in its hint, checks that the dialog stays, and returns the right code.
     */
    private String typeWrongCaptcha(AlertDialog captcha) {
        EditText input = captcha.findViewById(R.id.verification_code_input);
        String code = server.lastCaptcha("13700000014");
        input.setText(code.equals("000000") ? "111111" : "000000");
        captcha.findViewById(R.id.verification_code_sure).performClick();
        Host.idleUntil(() -> "验证码错误".contentEquals(input.getHint()));
        assertTrue(captcha.isShowing());
        return code;
    }

    private static String call() {
        Intent call = Host.nextIntent();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        return call.getDataString();
    }

    private static String drawerItems(ListView drawer) {
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < drawer.getChildCount(); i++) {
            items.append(((TextView) drawer.getChildAt(i).findViewById(R.id.mdl_row_title)).getText()).append('|');
        }
        return items.toString();
    }

    private static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + parent);
    }

    private static ListView list(Fragment fragment) {
        return fragment.getView().findViewById(R.id.lt_fm);
    }

    private static TextView tabView(Fragment tabs, int position) {
        return (TextView) ((LinearLayout) tabs.getView().findViewById(R.id.view_pager_tabs)).getChildAt(position);
    }

    private static String tab(Fragment tabs, int position) {
        return tabView(tabs, position).getText().toString();
    }
}
