/*
 * Robolectric end-to-end tests of the courier's account screens against a local CourierServer
 * started fresh for each test. They cover the personal center, completed tasks with
 * pull-to-refresh and paging, the identity check with camera and gallery photos, finished orders
 * in three tabs with scroll paging, rewards, the settings pages and the invitation code. Each test
 * logs in as a seeded courier, picked by mobile number, whose data differs from the others. It
 * then drives screens by clicks, drags and typed text through the Host helpers, and waits on the
 * main looper with Host.idleUntil until the screen shows the expected state.
 */
package com.soldalio.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.soldalio.courier.Activity.Index.CheckGPSActivity;
import com.soldalio.courier.Activity.Index.MainActivity;
import com.soldalio.courier.Activity.MainMenu.BDActivity;
import com.soldalio.courier.Activity.MainMenu.CompletedActivity;
import com.soldalio.courier.Activity.MainMenu.IdentityAuthenticationActivity;
import com.soldalio.courier.Activity.MainMenu.PersonalCenterActivity;
import com.soldalio.courier.Activity.MainMenu.SettingActivity;
import com.soldalio.courier.Activity.MainMenu.WithdrawalApplication.DistributionActivity;
import com.soldalio.courier.Activity.MainMenu.WithdrawalApplication.Distribution_rewardActivity;
import com.soldalio.courier.Activity.Order.CompletedDetailActivity;
import com.soldalio.courier.Application.MyApplication;
import com.soldalio.courier.Constants.ApiKeys;
import com.soldalio.courier.Constants.ApiPaths;
import com.soldalio.courier.Fragment.LoanFragment;
import com.soldalio.courier.api.DefaultRequestBuilder;
import com.soldalio.courier.api.response.RewardsResponse;
import com.soldalio.commlib.http.network.toolbox.MyVolley;
import com.soldalio.commlib.http.configuration.ApiConstant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

import courierserver.CourierServer;

/** Personal center, completed tasks, identity check, finished orders, rewards, settings. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private CourierServer server;

    @Before
    public void setUp() {
        // A new server per test means state changed by one test, such as a bound invitation code
        // or uploaded photos, cannot carry into another.
        server = Host.startServer(0);
        // The position is set before any screen starts, so the logins below find a location
        // already available.
        Host.gpsAt(39.9, 116.4);
    }

    @After
    public void tearDown() {
        // JUnit runs this after every test, passed or failed, so the server is stopped before the
        // next setUp starts another.
        Host.stopServer(server);
    }

    /** A seeded courier logs in with GPS on and opens a side menu entry of the home screen. */
    private static <T extends Activity> T menu(String mobile, int entry, Class<T> screen) {
        // Host.home signs in with the shared test password and returns the home screen. Host.next
        // then yields the screen the click started, typed as the given class.
        MainActivity main = Host.home(mobile, "123456");
        main.findViewById(entry).performClick();
        return Host.next(screen);
    }

    /** Taps a view after the looper has run, as separate taps are (ButterKnife drops a tap right after another). */
    private static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
    }

    /** A finger drags over the view from y by dy and lets go. */
    private static void drag(View view, float y, float dy) {
        // The drag starts at x = 100. A negative dy moves the finger up, which the tests use to
        // pull for more; a positive one pulls down to refresh.
        Host.drag(view, 100, y, dy, 120);
    }

    @Test
    public void personalCenterShowsTheServersFiguresAndOpensCompletedTasks() {
        PersonalCenterActivity center = menu("13800000001", R.id.rl_personal_center, PersonalCenterActivity.class);
        // The mobile number appearing is the sign the courier's info has loaded; the other fields
        // are asserted straight after it.
        Host.idleUntil(() -> Host.text(center, R.id.tv_mobile).equals("13800000001"));
        // The counts arrive as text and are shown with a unit suffix, here 12 finished orders and
        // 150.50 of money.
        assertEquals("12单", Host.text(center, R.id.tv_completed));
        assertEquals("150.50元", Host.text(center, R.id.tv_have_money));
        assertEquals("已通过", Host.text(center, R.id.tv_check));
        assertEquals("110101199001011234", Host.text(center, R.id.tv_idcard_number));
        // an approved check offers no new one
        tap(center.findViewById(R.id.tv_check));
        assertNull(Host.nextIntentOrNull());
        tap(center.findViewById(R.id.ll_completed));
        Host.next(CompletedActivity.class);
    }

    /** Scrolls to the last row and pulls the list up. */
    private static void loadMore(ListView list, View pull) {
        int last = list.getAdapter().getCount() - 1;
        list.setSelection(last);
        // setSelection takes effect on a later layout pass, so the drag waits until the last row
        // is really on screen.
        Host.idleUntil(() -> list.getLastVisiblePosition() == last);
        drag(pull, 400, -300);
    }

    @Test
    public void completedTasksRefreshAndLoadPagesUntilNoneAreLeft() {
        PersonalCenterActivity center = menu("13800000001", R.id.rl_personal_center, PersonalCenterActivity.class);
        tap(center.findViewById(R.id.ll_completed));
        CompletedActivity done = Host.next(CompletedActivity.class);
        ListView list = done.findViewById(R.id.content_view);
        View pull = done.findViewById(R.id.refresh_view);
        // The first page holds ten tasks. The null check lets the wait begin before the screen has
        // set an adapter.
        Host.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        assertTrue(Host.visibleText(done).startsWith("订单号：1112\n"));
        // a row is only shown, it opens nothing
        list.getChildAt(0).performClick();
        assertNull(Host.nextIntentOrNull());

        // A drag down from y 100 by 300 starts a refresh. The status text first reports success
        // and then returns to the pull-down hint, which shows the refresh has finished and the
        // view has reset.
        drag(pull, 100, 300);
        Host.idleUntil(() -> Host.visibleText(done).contains("刷新成功"));
        Host.idleUntil(() -> Host.visibleText(done).contains("下拉刷新"));

        loadMore(list, pull);
        // The second page adds two tasks, 12 in all, and the last of them has order 1101. The
        // items are maps, read by key.
        Host.idleUntil(() -> list.getAdapter().getCount() == 12 && Host.visibleText(done).contains("上拉加载更多"));
        assertEquals("1101", ((Map<?, ?>) list.getAdapter().getItem(11)).get("order_id"));
        // This reset makes the wait below see only a toast raised by this last load, not an
        // earlier one.
        ShadowToast.reset();
        loadMore(list, pull);
        // the third page is empty: the list keeps the twelve tasks and says there are no more
        Host.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("暂无已完成订单", ShadowToast.getTextOfLatestToast());
        assertEquals(12, list.getAdapter().getCount());
    }

    /** Taps the image view, picks the entry of the photo list, and returns the request that opens the camera or gallery. */
    private static IntentForResult choose(IdentityAuthenticationActivity screen, int image, int entry) {
        tap(screen.findViewById(image));
        MaterialDialog list = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The dialog's list fills on a later pass, so the helper waits for both entries. Entry 0
        // opens the camera and entry 1 the gallery, as the tests pick them.
        Host.idleUntil(() -> list.getRecyclerView().getChildCount() == 2);
        list.getRecyclerView().getChildAt(entry).performClick();
        // The photo screen is started for a result. The same intent is also taken off the plain
        // started list, so a later look at the next started screen does not find it.
        IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(request.intent, shadowOf(screen).getNextStartedActivity());
        return request;
    }

    /** Hands a result back and waits until its upload dialog has gone. */
    private static void upload(IdentityAuthenticationActivity screen, IntentForResult request, Intent result) {
        // A camera result here carries no data intent, while a gallery result carries the picked
        // item's Uri.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, result);
        // The newest dialog right after the result is the upload's progress dialog, and its
        // closing marks the upload as done.
        Dialog uploading = ShadowDialog.getLatestDialog();
        Host.idleUntil(() -> !uploading.isShowing());
    }

    @Test
    public void identityCheckUploadsCameraAndGalleryPhotosThenTheGateOpensHome() throws Exception {
        CheckGPSActivity gate = Host.login("13800000002", "123456");
        // This courier's check is not done, so login stops at the gate screen, which offers the
        // identity check instead of the home screen.
        Host.idleUntil(() -> Host.text(gate, R.id.tv_auth).equals("身份验证"));
        gate.findViewById(R.id.ll_my_order).performClick();
        IdentityAuthenticationActivity identity = Host.next(IdentityAuthenticationActivity.class);

        // the photos the camera and the gallery hand back are larger than the 800 x 800 the screen uploads
        IntentForResult camera = choose(identity, R.id.photo_iv, 0);
        // Worked size: 1600 x 1200 fits within 800 x 800 only at half scale. That gives the 800 x
        // 600 checked below, keeping the 4:3 shape.
        Host.takePhoto(camera.intent, 1600, 1200);
        upload(identity, camera, null);

        IntentForResult gallery = choose(identity, R.id.photo_card_iv, 1);
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        File picked = new File(Environment.getExternalStorageDirectory(), "DCIM/card.jpg");
        // Host.jpeg writes a real image file at that path, so the gallery Uri points at something
        // readable.
        Host.jpeg(picked, 1600, 1200);
        upload(identity, gallery, new Intent().setData(Uri.fromFile(picked)));

        // both photos reached the server, resized to fit 800 x 800
        for (String name : new String[] {"upload1.jpg", "upload2.jpg"}) {
            // Each stored file is fetched back from the server by name and decoded, so its real
            // pixel size can be checked.
            BufferedImage stored = ImageIO.read(new URL(server.getApiHost() + "v1/upload/files/" + name));
            assertEquals(800, stored.getWidth());
            assertEquals(600, stored.getHeight());
        }
        Host.type(identity, R.id.name_et, "张伟");
        Host.type(identity, R.id.card_et, "110101199505051234");
        tap(identity.findViewById(R.id.save_btn));
        // The screen finishing is the sign the save went through; the toast confirms it.
        Host.idleUntil(identity::isFinishing);
        assertEquals("上传资料成功，请等待审核通过", ShadowToast.getTextOfLatestToast());

        // the check is pending now, so the gate lets the courier in
        Host.login("13800000002", "123456");
        Host.next(MainActivity.class);
    }

    @Test
    public void identityCheckNeedsNameNumberAndPhotosFirst() {
        // a rejected check is offered again from the personal center
        PersonalCenterActivity center = menu("13800000004", R.id.rl_personal_center, PersonalCenterActivity.class);
        Host.idleUntil(() -> Host.text(center, R.id.tv_check).equals("不通过，请重提交 >>"));
        tap(center.findViewById(R.id.tv_check));
        IdentityAuthenticationActivity identity = Host.next(IdentityAuthenticationActivity.class);

        // A name of only spaces counts as no name, so the name is trimmed before the check. The
        // checks run in a fixed order, name, then number, then photos, and each tap stops at the
        // first one that fails.
        Host.type(identity, R.id.name_et, "  ");
        Host.type(identity, R.id.card_et, "110101199303033456");
        tap(identity.findViewById(R.id.save_btn));
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        Host.type(identity, R.id.name_et, "赵敏");
        Host.type(identity, R.id.card_et, "");
        tap(identity.findViewById(R.id.save_btn));
        assertEquals("请输入身份证号", ShadowToast.getTextOfLatestToast());
        Host.type(identity, R.id.card_et, "110101199303033456");
        tap(identity.findViewById(R.id.save_btn));
        assertEquals("请上传手持身份证自拍照", ShadowToast.getTextOfLatestToast());
        // Idling here shows that no finish was queued after the last refused save.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(identity.isFinishing());
    }

    /** The rows of a finished-orders tab once its first page has arrived. */
    private static ListView tab(FinishedOrdersActivity screen, String title, Supplier<LoanFragment> fragment, int rows) {
        // Tabs are found by their text anywhere under the tab strip, not only among its direct
        // children.
        for (View tab : views(screen.findViewById(R.id.schedule_tabs))) {
            if (tab instanceof TextView && ((TextView) tab).getText().toString().equals(title)) {
                tap(tab);
            }
        }
        // The fragment is read through a supplier because its field is filled only once the tab
        // has created it. Both the item count and the laid-out child count must reach rows, since
        // row reads laid-out children.
        Host.idleUntil(() -> fragment.get() != null && fragment.get().getListView() != null
                && fragment.get().getListView().getCount() >= rows && fragment.get().getListView().getChildCount() >= rows);
        return fragment.get().getListView();
    }

    private static List<View> views(View root) {
        List<View> all = new ArrayList<>();
        all.add(root);
        // The walk is depth-first with the root first, so the texts row collects come in layout
        // order.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                all.addAll(views(((ViewGroup) root).getChildAt(i)));
            }
        }
        return all;
    }

    /** The texts a row shows, joined by spaces. */
    private static String row(ListView list, int position) {
        StringBuilder text = new StringBuilder();
        // getChildAt counts from the first visible row, not from the top of the data: with rows 3
        // onward on screen, position 10 is child 7.
        for (View view : views(list.getChildAt(position - list.getFirstVisiblePosition()))) {
            // Hidden text views are skipped, so fields a row does not use stay out of the joined
            // text.
            if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
                text.append(((TextView) view).getText()).append(' ');
            }
        }
        return text.toString().trim();
    }

    @Test
    public void finishedOrdersListEachTabsSubsidiesAndOpenAnOrder() {
        FinishedOrdersActivity finished = menu("13800000001", R.id.rl_completed_orders, FinishedOrdersActivity.class);
        ListView pending = tab(finished, "审核中", () -> finished.pendingFragment, 2);
        assertEquals(2, pending.getCount());
        // Pending rows show order number, subsidy, and date with time. Approved rows show the date
        // only, and the refused row shows a cancelled subsidy and the reason.
        assertTrue(row(pending, 0).matches("1112 1\\.50元 \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertTrue(row(pending, 1).startsWith("1111 2.00元 "));
        ListView success = tab(finished, "已通过", () -> finished.successFragment, 2);
        assertEquals(2, success.getCount());
        assertTrue(row(success, 0).matches("1102 1\\.00元 \\d{4}-\\d\\d-\\d\\d"));
        assertTrue(row(success, 1).startsWith("1101 2.00元 "));
        ListView fail = tab(finished, "未通过", () -> finished.failFragment, 1);
        assertEquals(1, fail.getCount());
        assertTrue(row(fail, 0).matches("1103 取消补贴2\\.00元 \\d{4}-\\d\\d-\\d\\d 小票照片不清晰"));

        // Passing the row's view, position and id is what a tap on the row delivers to the list's
        // item click listener.
        fail.performItemClick(fail.getChildAt(0), 0, fail.getItemIdAtPosition(0));
        CompletedDetailActivity detail = Host.next(CompletedDetailActivity.class);
        Host.idleUntil(() -> Host.text(detail, R.id.tv_id).equals("1103"));
        assertEquals("北京市东城区朝阳门内大街8号", Host.text(detail, R.id.tv_delivery));
        // The detail screen loads the order itself; its income of 9.0 differs from the 2.00
        // subsidy shown in the list row.
        assertEquals("9.0元", Host.text(detail, R.id.tv_income));
    }

    @Test
    public void finishedOrdersPageOnScrollingUntilNoneAreLeft() {
        FinishedOrdersActivity finished = menu("13800000004", R.id.rl_completed_orders, FinishedOrdersActivity.class);
        ListView success = tab(finished, "已通过", () -> finished.successFragment, 1);
        // a full first page: ten rows and the loading row under them
        Host.idleUntil(() -> success.getCount() == 11);
        // The wrapped adapter counts only data rows, 10, which is one fewer than the list because
        // of the footer.
        assertEquals(10, finished.successFragment.getListAdapter().getWrappedAdapter().getCount());
        // Index 10 is the footer, so selecting it brings the end of the list into view.
        success.setSelection(10);
        // the loading row shows until the second page comes, which may be at once: look at each layout
        Host.idleUntilLaidOut(finished, () -> Host.visibleText(finished).contains("正在加载…"));
        // the second page has the last one, and the loading row goes
        Host.idleUntil(() -> finished.successFragment.getListAdapter().getWrappedAdapter().getCount() == 11);
        assertEquals(11, success.getCount());
        success.setSelection(10);
        shadowOf(Looper.getMainLooper()).idle();
        // Row 10 is the eleventh order, 1311, the only one on the second page.
        assertTrue(row(success, 10).startsWith("1311 1.00元 "));
        assertFalse(Host.visibleText(finished).contains("正在加载…"));
    }

    @Test
    public void finishedOrdersPageThatFailedComesOnTheNextScroll() {
        FinishedOrdersActivity finished = menu("13800000004", R.id.rl_completed_orders, FinishedOrdersActivity.class);
        ListView success = tab(finished, "已通过", () -> finished.successFragment, 1);
        Host.idleUntil(() -> success.getCount() == 11);
        // the second page's request finds no server
        ApiConstant.API_HOST = Host.NO_SERVER;
        // This reset makes the wait see the failure's toast, not an earlier one.
        ShadowToast.reset();
        success.setSelection(10);
        Host.idleUntil(() -> ShadowToast.getLatestToast() != null);
        ApiConstant.API_HOST = server.getApiHost();
        // Scrolling away and back to the end asks for the page once more, now from the real
        // server.
        success.setSelection(0);
        success.setSelection(10);
        // the second page has the last one, and the loading row goes
        Host.idleUntil(() -> success.getCount() == finished.successFragment.getListAdapter().getWrappedAdapter().getCount());
        assertEquals(11, success.getCount());
    }

    @Test
    public void rewardsShowTheWeeksFiguresAndEachRuleAsTextOrImage() {
        RewardsActivity rewards = menu("13800000001", R.id.rl_rewards, RewardsActivity.class);
        // the same request again, to read the figures the server sends
        RewardsResponse[] reply = new RewardsResponse[1];
        MyVolley.addtoRequestQueue(new DefaultRequestBuilder<RewardsResponse>(ApiPaths.REWARDS, MyApplication.getId())
                .addParam(ApiKeys.TOKEN, MyApplication.getToken()).setMethod(Request.Method.GET)
                .setSuccessListener(response -> reply[0] = response).build(RewardsResponse.class), "test");
        Host.idleUntil(() -> reply[0] != null);
        RewardsResponse.Rewards figures = reply[0].getResult();
        // The wait is on the first figure only; the rest are filled from the same reply, so they
        // are checked directly.
        Host.idleUntil(() -> Host.text(rewards, R.id.tv_pre_week_rewards).equals(figures.getPre_week_reward()));
        assertEquals(figures.getThis_week_order(), Host.text(rewards, R.id.tv_rewards_order_number));
        assertEquals(figures.getNext_order_reward(), Host.text(rewards, R.id.tv_next_order_reward));
        assertEquals(figures.getThis_week_reward(), Host.text(rewards, R.id.tv_rewards_this_week));
        // rules 1 and 3 are text, rule 2 is the server's picture
        assertTrue(Host.text(rewards, R.id.tv_rules).startsWith("每周一结算上周分红"));
        assertEquals(View.GONE, rewards.findViewById(R.id.iv_rewards_rules).getVisibility());
        assertEquals(View.GONE, rewards.findViewById(R.id.tv_plan).getVisibility());
        assertEquals("分红在结算日转入可提现余额。", Host.text(rewards, R.id.tv_desc));
        assertEquals(View.GONE, rewards.findViewById(R.id.iv_rewards_desc).getVisibility());
        ImageView plan = rewards.findViewById(R.id.iv_rewards_plan);
        // The picture loads asynchronously, so the wait runs until it is a bitmap of width 480
        // before its height of 200 is checked.
        Host.idleUntil(() -> plan.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) plan.getDrawable()).getBitmap().getWidth() == 480);
        assertEquals(200, ((BitmapDrawable) plan.getDrawable()).getBitmap().getHeight());
    }

    @Test
    public void settingsShowTheAgreementPages() {
        SettingActivity settings = menu("13800000001", R.id.rl_setting, SettingActivity.class);
        tap(settings.findViewById(R.id.ll_elivery_agreement));
        WebView agreement = Host.next(DistributionActivity.class).findViewById(R.id.wb_p);
        // The pages are loaded as HTML data, not by URL, so the test reads the last
        // loadDataWithBaseURL call and looks for its heading.
        Host.idleUntil(() -> shadowOf(agreement).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(agreement).getLastLoadDataWithBaseURL().data.contains("<h3>配送协议</h3>"));
        tap(settings.findViewById(R.id.ll_delivery_awarding_rules));
        WebView rules = Host.next(Distribution_rewardActivity.class).findViewById(R.id.wb_p);
        Host.idleUntil(() -> shadowOf(rules).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(rules).getLastLoadDataWithBaseURL().data.contains("<h3>打赏规则</h3>"));
    }

    @Test
    public void invitationCodeIsTakenOnceAndABadOneIsRefused() {
        SettingActivity settings = menu("13800000001", R.id.rl_setting, SettingActivity.class);
        tap(settings.findViewById(R.id.Invitation_code));
        BDActivity invite = Host.next(BDActivity.class);
        Host.type(invite, R.id.ed_init, "999999");
        tap(invite.findViewById(R.id.bt_verify));
        Host.idleUntil(() -> ShadowToast.getLatestToast() != null);
        // An unknown code is refused with a toast, and nothing is bound.
        assertEquals("邀请码无效或已被使用", ShadowToast.getTextOfLatestToast());
        // a seeded code is taken without a word; after it no other one is
        ShadowToast.reset();
        Host.type(invite, R.id.ed_init, "100861");
        tap(invite.findViewById(R.id.bt_verify));
        // Success raises no toast to wait on, so the progress dialog closing is what marks the
        // reply as handled.
        Dialog sending = ShadowDialog.getLatestDialog();
        Host.idleUntil(() -> !sending.isShowing());
        assertNull(ShadowToast.getLatestToast());
        Host.type(invite, R.id.ed_init, "100862");
        tap(invite.findViewById(R.id.bt_verify));
        Host.idleUntil(() -> ShadowToast.getLatestToast() != null);
        // This refusal message differs from the bad-code one, so the two cases can be told apart.
        assertEquals("您已绑定过邀请码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void identityPhotosSurviveARecreatedScreenAndAGalleryItemWithoutAFile() throws Exception {
        CheckGPSActivity gate = Host.login("13800000002", "123456");
        Host.idleUntil(() -> Host.text(gate, R.id.tv_auth).equals("身份验证"));
        gate.findViewById(R.id.ll_my_order).performClick();
        // Host.open returns a controller for the screen, which is what allows it to be recreated
        // later.
        ActivityController<IdentityAuthenticationActivity> screen = Host.open(IdentityAuthenticationActivity.class);

        // the gallery hands back an item that no file holds: nothing is uploaded
        IntentForResult gallery = choose(screen.get(), R.id.photo_card_iv, 1);
        shadowOf(screen.get()).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/404")));
        assertEquals("无法读取所选图片，请换一张", ShadowToast.getTextOfLatestToast());

        // the screen is recreated while the camera is open; the photo still lands on its image
        IntentForResult camera = choose(screen.get(), R.id.photo_iv, 0);
        Host.takePhoto(camera.intent, 1600, 1200);
        // Only the controller can recreate the screen. The result must then be delivered to the
        // new instance from screen.get(), not to the old one.
        screen.recreate();
        IdentityAuthenticationActivity identity = screen.get();
        upload(identity, camera, null);
        Host.type(identity, R.id.name_et, "张伟");
        Host.type(identity, R.id.card_et, "110101199505051234");
        tap(identity.findViewById(R.id.save_btn));
        // The complaint now names the card photo, the one the gallery failed to give, so the
        // camera photo was kept through the recreate.
        assertEquals("请上传身份证正面照", ShadowToast.getTextOfLatestToast());
    }
}
