/*
 * Drives the in-store (resident) courier flow through real screens under Robolectric, against a
 * CourierServer started fresh for each test. Each test reaches the hub through hub(), then uses
 * the helpers below to open the release screen, take receipt photos, find list rows and switch
 * tabs. The helpers wait on server replies with Host.idleUntil rather than assuming any timing.
 * Several tests point ApiConstant.API_HOST at Host.NO_SERVER to make a request fail, then set it
 * back to server.getApiHost() before the next request, or later steps would fail as well.
 * Assertions read visible text, toasts, view visibility and, once, a field read by reflection.
 */
package com.soldalio.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.soldalio.commlib.http.configuration.ApiConstant;
import com.afollestad.materialdialogs.MaterialDialog;
import com.soldalio.courier.Activity.ImproveOrderActivity;
import com.soldalio.courier.Activity.Index.MainActivity;
import com.soldalio.courier.Activity.ResidentSearchActivity;
import com.soldalio.courier.Activity.resident.ResidentOrderActivity;
import com.soldalio.courier.Activity.resident.ResidentReleaseOrderActivity;
import com.soldalio.courier.Activity.resident.ResidentSeeImageActivity;
import com.soldalio.courier.api.response.ResidentOrderResponse;
import com.android.volley.Request;
import com.soldalio.commlib.http.network.toolbox.BaseResponse;
import com.soldalio.commlib.http.network.toolbox.MyVolley;
import com.soldalio.courier.Application.MyApplication;
import com.soldalio.courier.Constants.ApiKeys;
import com.soldalio.courier.Constants.ApiPaths;
import com.soldalio.courier.api.DefaultRequestBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

import courierserver.CourierServer;

/** In-store (resident) orders: the hub, releasing orders, and the lists. */
@RunWith(RobolectricTestRunner.class)
public class ResidentTest {

    /**
     * A new server for each test, stopped in tearDown; tests also read its API host to undo a
     * switch to Host.NO_SERVER.
     */
    private CourierServer server;

    @Before
    public void setUp() {
        server = Host.startServer(0);
        // Set before any screen is built, so every test starts from the same reported position.
        Host.gpsAt(39.908, 116.46);
    }

    @After
    public void tearDown() {
        // Runs even when a test fails, because @After always runs, so no server is left running
        // into the next test.
        Host.stopServer(server);
    }

    /** Logs in as the seeded resident courier and opens the in-store hub from the home screen. */
    private static ResidentOrderActivity hub() {
        MainActivity main = Host.home("13800000003", "123456");
        View entry = main.findViewById(R.id.rl_in_store);
        // The entry is waited on rather than assumed visible, so the click lands on a home screen
        // that is already showing it.
        Host.idleUntil(() -> entry.getVisibility() == View.VISIBLE);
        entry.performClick();
        // The hub is the activity that the click started; Host.next picks it up by its class.
        return Host.next(ResidentOrderActivity.class);
    }

    /**
     * Opens the release screen from the hub and returns it only once both server replies it
     * depends on have been handled.
     */
    private static ResidentReleaseOrderActivity release(ResidentOrderActivity hub) {
        hub.findViewById(R.id.ll_release_order).performClick();
        ResidentReleaseOrderActivity release = Host.next(ResidentReleaseOrderActivity.class);
        // the store's freight is filled into the hint, and the store is known, once both replies are in
        Host.idleUntil(() -> Host.visibleText(release).contains("每单运费为10元")
                && "7".equals(ReflectionHelpers.getField(release, "storeId")));
        return release;
    }

    /** Taps the receipt field, and hands back a photo as the camera would. */
    private static void takePhoto(Activity screen, int receiptField) throws IOException {
        screen.findViewById(receiptField).performClick();
        // The click must start a camera intent; it is taken here so that a photo can be written
        // for it.
        Intent camera = Host.nextIntent();
        Host.takePhoto(camera, 640, 480);
        // Robolectric does not run a camera, so the result is delivered by hand with RESULT_OK and
        // an empty data intent, as a camera app would return it.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent());
        TextView field = screen.findViewById(receiptField);
        // The field's text changes only once the screen has handled the photo, so callers can rely
        // on the upload having finished.
        Host.idleUntil(() -> "小票已上传".contentEquals(field.getText()));
    }

    /** A tap, and the main thread's turn after it (ButterKnife's clicks wait for it). */
    private static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list row of that order on a list screen or page, scrolled to once the list shows it. */
    private static View row(View page, String orderId) {
        ListView list = page.findViewById(android.R.id.list);
        // A one-element array lets the lambda hand the found row out, since locals captured by a
        // lambda must be effectively final.
        View[] row = new View[1];
        Host.idleUntil(() -> {
            ListAdapter items = list.getAdapter();
            // The loop runs only while the list is shown and has an adapter; otherwise the
            // condition stays false and idleUntil polls again.
            for (int i = 0; list.isShown() && items != null && i < items.getCount(); i++) {
                Object item = items.getItem(i);
                if (item instanceof ResidentOrderResponse.ResidentOrder
                        && orderId.equals(((ResidentOrderResponse.ResidentOrder) item).getId())) {
                    // Child views exist only for on-screen positions, so the adapter index is
                    // offset by the first visible one: order at index 12, first visible 8, gives
                    // child 4. The child is null while the row is off screen.
                    row[0] = list.getChildAt(i - list.getFirstVisiblePosition());
                    // Scrolls to the row, so a row that was off screen is laid out in time for a
                    // later poll.
                    list.setSelection(i);
                    // The row's order id text is checked as well, because children are recycled
                    // and the child at that offset may still show another order until layout
                    // catches up.
                    return row[0] != null && orderId.contentEquals(((TextView) row[0].findViewById(R.id.order_id_tv)).getText());
                }
            }
            // The order is not in the adapter yet, for example while the list is still loading;
            // poll again.
            return false;
        });
        return row[0];
    }

    /** Taps a tab of the lists screen and returns its page. */
    private static View tab(InStoreOngoingActivity lists, int position) {
        // The tab bar's first child holds one view per tab, so position picks the tab by index.
        ViewGroup strip = (ViewGroup) ((ViewGroup) lists.findViewById(R.id.schedule_tabs)).getChildAt(0);
        strip.getChildAt(position).performClick();
        // The page counts as ready only when the activity's fragments array has that entry and the
        // fragment has created its view.
        Host.idleUntil(() -> lists.fragments[position] != null && lists.fragments[position].getView() != null);
        return lists.fragments[position].getView();
    }

    /** Answers the latest confirmation dialog with OK. */
    private static void confirm() {
        // Takes the most recent dialog of any kind, so this must run right after the click that
        // opened it. The cast fails if that dialog is not a MaterialDialog.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    @Test
    public void releaseOrderWithSuggestedPhoneAndReceipt() throws IOException {
        ResidentOrderActivity hub = hub();
        ResidentReleaseOrderActivity release = release(hub);

        // typing seven digits offers the store's customers that start with them
        AutoCompleteTextView phone = release.findViewById(R.id.resident_recipient_phone_1);
        phone.requestFocus();
        phone.setText("1391111");
        // (the host gives windows no visibility, so the drop-down itself is not drawn; its list is the adapter)
        Host.idleUntil(() -> phone.getAdapter().getCount() == 3);
        // Index 1 of the three suggestions, so this relies on the order in which the server
        // returns them.
        assertEquals("13911110002", phone.getAdapter().getItem(1));
        // Setting the text stands in for picking the suggestion from the drop-down.
        phone.setText((CharSequence) phone.getAdapter().getItem(1));

        // the receipt photo, seen and deleted in the viewer, then taken again
        takePhoto(release, R.id.resident_receipt_image_1);
        View see = release.findViewById(R.id.btn_see_image_1);
        assertEquals(View.VISIBLE, see.getVisibility());
        see.performClick();
        ResidentSeeImageActivity viewer = Host.next(ResidentSeeImageActivity.class);
        // The viewer is given the uploaded file's server URL, not a local path.
        assertTrue(viewer.getIntent().getStringExtra("imageUrl").contains("/upload/files/"));
        viewer.findViewById(R.id.see_image_delete).performClick();
        assertTrue(viewer.isFinishing());
        // Robolectric does not route a finished activity's result to its caller, so it is
        // delivered by hand with the viewer's own result code and intent.
        shadowOf(release).receiveResult(viewer.getIntent(), shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
        // Deleting in the viewer clears the field and hides the see button.
        assertEquals("", Host.text(release, R.id.resident_receipt_image_1));
        assertEquals(View.GONE, see.getVisibility());
        takePhoto(release, R.id.resident_receipt_image_1);

        release.findViewById(R.id.btn_submit).performClick();
        Host.idleUntil(() -> "提交成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(release.isFinishing());
        Host.next(ResidentReleaseOrderActivity.class);

        hub.findViewById(R.id.ll_ongoing_order).performClick();
        InStoreOngoingActivity lists = Host.next(InStoreOngoingActivity.class);
        // Three en route: the order just sent, plus 3001 and 3002, which the server holds at the
        // start. The count and its label are on separate lines of text.
        Host.idleUntil(() -> Host.visibleText(lists).contains("3\n条订单处于配送中"));
        assertTrue(Host.visibleText(lists).contains("13911110002"));
    }

    @Test
    public void orderRowsAreAddedRemovedAndCheckedBeforeSubmit() throws IOException {
        ResidentReleaseOrderActivity release = release(hub());
        View submit = release.findViewById(R.id.btn_submit);
        // Submitting with no order filled in is refused with a toast, and no request goes out.
        submit.performClick();
        assertEquals("你尚未添加订单", ShadowToast.getTextOfLatestToast());
        assertTrue(submit.isEnabled());

        // at most three rows: the add control goes once the third is there
        View add = release.findViewById(R.id.line_add_neworder);
        View row3 = release.findViewById(R.id.resident_order_line_3);
        TextView receipt2 = release.findViewById(R.id.resident_receipt_image_2);
        TextView receipt3 = release.findViewById(R.id.resident_receipt_image_3);
        // Row 1 is shown from the start, so two clicks make three rows.
        add.performClick();
        add.performClick();
        assertEquals(View.GONE, add.getVisibility());

        // a row holding data goes once confirmed; shown again, it starts empty and takes a photo
        takePhoto(release, R.id.resident_receipt_image_3);
        // A row holding a photo asks before it is deleted; deleteConfirmed answers yes.
        deleteConfirmed(release, R.id.btn_delete_3);
        assertEquals(View.GONE, row3.getVisibility());
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        // The re-added row 3 must not keep the photo of the row that was deleted.
        assertEmptyReceipt(release, receipt3, R.id.btn_see_image_3);

        // deleting row 2 moves the third order up into it
        takePhoto(release, R.id.resident_receipt_image_2);
        deleteConfirmed(release, R.id.btn_delete_2);
        assertEquals(View.GONE, row3.getVisibility());
        // Row 2 now holds what row 3 had, which was nothing, so its receipt is empty again.
        assertEmptyReceipt(release, receipt2, R.id.btn_see_image_2);

        // a blank row goes at once
        add.performClick();
        // No dialog this time: the row holds no data, so it is removed at once.
        release.findViewById(R.id.btn_delete_3).performClick();
        assertEquals(View.GONE, row3.getVisibility());

        // a phone without a receipt is not sent: the receipt field is marked
        Host.type(release, R.id.resident_recipient_phone_2, "13911110001");
        submit.performClick();
        // The missing receipt is flagged by turning the field's hint red.
        assertEquals(release.getResources().getColor(R.color.red), receipt2.getCurrentHintTextColor());
        // Still enabled, whereas a submit that is sent disables the button until the reply comes
        // back.
        assertTrue(submit.isEnabled());
    }

    /**
     * Clicks a row's delete button, answers the confirmation with its positive button, and runs
     * the main looper so the removal is applied before the caller asserts.
     */
    private static void deleteConfirmed(Activity release, int deleteButton) {
        release.findViewById(deleteButton).performClick();
        Host.pressPositive();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks that a receipt field is back in its empty state: no text, enabled for a new photo,
     * and no see button.
     */
    private static void assertEmptyReceipt(Activity release, TextView receipt, int seeButton) {
        assertEquals("", receipt.getText().toString());
        assertTrue(receipt.isEnabled());
        assertEquals(View.GONE, release.findViewById(seeButton).getVisibility());
    }

    @Test
    public void backWithUnsentOrderAsksFirst() {
        ResidentOrderActivity hub = hub();
        ResidentReleaseOrderActivity empty = release(hub);
        // A screen with nothing typed closes on back without asking.
        Host.back(empty);
        assertTrue(empty.isFinishing());

        ResidentReleaseOrderActivity release = release(hub);
        // Even a partial phone number counts as an unsent order.
        Host.type(release, R.id.resident_recipient_phone_1, "139");
        Host.back(release);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        assertEquals("订单还未提交，确定离开吗？", shadowOf(ask).getMessage().toString());
        assertFalse(release.isFinishing());
        // Choosing the negative answer keeps the screen open.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets the dismissal run before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ask.isShowing());
        assertFalse(release.isFinishing());

        Host.back(release);
        // This time the positive answer leaves the screen.
        Host.pressPositive();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(release.isFinishing());
    }

    @Test
    public void listsDeleteConfirmImproveAllegeAndSeeImage() {
        ResidentOrderActivity hub = hub();
        hub.findViewById(R.id.ll_ongoing_order).performClick();
        // The controller of the lists screen is kept so the test can stop and restart it around
        // the improve screen.
        ActivityController<InStoreOngoingActivity> screen = Host.open(InStoreOngoingActivity.class);
        InStoreOngoingActivity lists = screen.get();

        // en route: delete 3002, confirm delivery of 3001
        View enroute = tab(lists, 0);
        row(enroute, "3002").findViewById(R.id.delete_order).performClick();
        confirm();
        // Two orders en route at the start; one is left after 3002 is deleted.
        Host.idleUntil(() -> Host.visibleText(enroute).contains("1\n条订单处于配送中"));
        row(enroute, "3001").findViewById(R.id.ensure_order).performClick();
        confirm();
        Host.idleUntil(() -> Host.visibleText(enroute).contains("暂无配送中的订单"));

        // confirmed: 3001 joins 3003; improving 3003 asks amount and address beside the photo
        View confirmed = tab(lists, 1);
        // 3001 has just been confirmed, joining 3003, which was already here.
        Host.idleUntil(() -> Host.visibleText(confirmed).contains("2\n条订单需要完善"));
        row(confirmed, "3001").findViewById(R.id.iv_ticket).performClick();
        ResidentSeeImageActivity viewer = Host.next(ResidentSeeImageActivity.class);
        // A viewer opened from a list has no button bar, unlike the one opened from the release
        // screen, which offers delete.
        assertEquals(View.GONE, viewer.findViewById(R.id.see_image_btn_bar).getVisibility());
        assertTrue(viewer.getIntent().getStringExtra("imageUrl").endsWith("/upload/files/receipt.png"));

        row(confirmed, "3003").findViewById(R.id.improve_order).performClick();
        // Pauses and stops the lists screen as if the improve screen covered it, so the later
        // restart and resume go through its return path.
        screen.pause().stop();
        ImproveOrderActivity improve = Host.next(ImproveOrderActivity.class);
        // Each field opens an input with et_input and btn_ensure. tap idles the looper so the
        // input is there before typing.
        tap(improve, R.id.price_et);
        Host.type(improve, R.id.et_input, "58");
        tap(improve, R.id.btn_ensure);
        tap(improve, R.id.address_et);
        Host.type(improve, R.id.et_input, "北京市朝阳区建国路66号3号楼");
        tap(improve, R.id.btn_ensure);
        assertEquals("58", Host.text(improve, R.id.price_et));
        tap(improve, R.id.ensure_btn);
        Host.idleUntil(() -> "完善成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(improve.isFinishing());
        // Coming back reloads the confirmed tab: 3003 has been improved, which leaves only 3001.
        screen.restart().resume();
        Host.idleUntil(() -> Host.visibleText(confirmed).contains("1\n条订单需要完善"));

        View committed = tab(lists, 2);
        // 3003 now appears on the committed tab, which counts two orders.
        Host.idleUntil(() -> Host.visibleText(committed).contains("2\n条订单等待商家确认"));
        row(committed, "3003");

        // rejected: allege 3005; 3006 already shows its result
        View rejected = tab(lists, 3);
        // 3006's row already carries the result of its allege.
        assertTrue(Host.visibleText(row(rejected, "3006")).contains("申诉成功，配送费已补发"));
        row(rejected, "3005").findViewById(R.id.complain_order).performClick();
        confirm();
        // row() is called inside the poll so the row is looked up afresh after each reload of the
        // list.
        Host.idleUntil(() -> Host.visibleText(row(rejected, "3005")).contains("申诉已提交，等待平台处理"));
    }

    /** After the lists screen is recreated (a rotation), confirming a delivery refreshes the confirmed tab. */
    @Test
    public void ensureAfterRecreateRefreshesTheConfirmedTab() {
        ResidentOrderActivity hub = hub();
        hub.findViewById(R.id.ll_ongoing_order).performClick();
        ActivityController<InStoreOngoingActivity> screen = Host.open(InStoreOngoingActivity.class);
        // Loads the en route tab, so the screen has fragments when it is recreated.
        row(tab(screen.get(), 0), "3001");
        // recreate destroys and rebuilds the activity; screen.get() then returns the new instance,
        // which the lines below use.
        screen.recreate();
        InStoreOngoingActivity lists = screen.get();
        View confirmed = tab(lists, 1);
        // Before the delivery is confirmed, only 3003 waits on the confirmed tab.
        Host.idleUntil(() -> Host.visibleText(confirmed).contains("1\n条订单需要完善"));
        row(tab(lists, 0), "3001").findViewById(R.id.ensure_order).performClick();
        confirm();
        // tab() is called inside the poll so the page is read afresh each time; 3001 has moved
        // over, which makes two.
        Host.idleUntil(() -> Host.visibleText(tab(lists, 1)).contains("2\n条订单需要完善"));
    }

    @Test
    public void searchFindsTheTabsOrdersByMobile() {
        ResidentOrderActivity hub = hub();
        hub.findViewById(R.id.ll_ongoing_order).performClick();
        InStoreOngoingActivity lists = Host.next(InStoreOngoingActivity.class);
        // The search screen takes its scope from the selected tab, here the rejected one, which
        // its title shows.
        tab(lists, 3);
        shadowOf(lists).clickMenuItem(R.id.action_search);
        ResidentSearchActivity search = Host.next(ResidentSearchActivity.class);
        assertEquals("搜索已驳回订单", search.getTitle().toString());
        View page = search.findViewById(R.id.search_result_container);
        // With no query, the results include 3005.
        row(page, "3005");
        Host.type(search, R.id.search_et, "2345");
        search.findViewById(R.id.search_btn).performClick();
        ListView list = page.findViewById(android.R.id.list);
        // Waits until the list is shown again without 3005 before looking for 3006.
        Host.idleUntil(() -> list.isShown() && !Host.visibleText(page).contains("3005"));
        row(page, "3006");
    }

    @Test
    public void searchAfterAPageFailedShowsOnlyTheOrdersFound() {
        ResidentOrderActivity hub = hub();
        // nine more orders en route, as the release screen sends them: eleven, more than a page
        StringBuilder data = new StringBuilder("[");
        // Nine orders with distinct phone numbers, differing only in their last digit, 1 to 9, and
        // all with the same receipt image name.
        for (int i = 1; i <= 9; i++) {
            data.append(i > 1 ? "," : "").append("{\"recipient_phone\":\"1391111990").append(i).append("\",\"receipt_image\":\"receipt.png\"}");
        }
        boolean[] sent = new boolean[1];
        // Sent straight through the app's request queue, with the logged-in courier's id and
        // token, so no release screen is needed.
        MyVolley.addtoRequestQueue(new DefaultRequestBuilder<BaseResponse>(ApiPaths.RESIDENT_ORDER_SUBMIT, MyApplication.getId())
                .setMethod(Request.Method.POST).addParam(ApiKeys.ORDER_DATA, data.append("]").toString())
                .addParam(ApiKeys.TOKEN, MyApplication.getToken())
                .setSuccessListener(response -> sent[0] = response.isStatusOk()).build(BaseResponse.class), "test");
        // Only a success reply sets the flag, so this also checks that the server accepted all
        // nine orders.
        Host.idleUntil(() -> sent[0]);

        hub.findViewById(R.id.ll_ongoing_order).performClick();
        InStoreOngoingActivity lists = Host.next(InStoreOngoingActivity.class);
        tab(lists, 0);
        shadowOf(lists).clickMenuItem(R.id.action_search);
        ResidentSearchActivity search = Host.next(ResidentSearchActivity.class);
        ListView list = search.findViewById(android.R.id.list);
        // all eleven orders, both pages in: the loading row alone also makes eleven rows
        Host.idleUntil(() -> list.isShown() && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 11);
        // a search for all: its first page comes, the next, asked for as the loading row shows, finds no server
        search.findViewById(R.id.search_btn).performClick();
        // The switch comes right after the click, so the search's first page still reaches the
        // server and only the next one fails.
        ApiConstant.API_HOST = Host.NO_SERVER;
        Host.idleUntil(() -> search.findViewById(R.id.error_view_btn).isShown());
        // Restored before the next search, so that search reaches the server.
        ApiConstant.API_HOST = server.getApiHost();

        Host.type(search, R.id.search_et, "13911119905");
        search.findViewById(R.id.search_btn).performClick();
        Host.idleUntil(list::isShown);
        // One row: the new search replaces the rows of the failed search instead of adding to
        // them.
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void actionTheOrdersStatusForbidsShowsTheServersMessage() {
        ResidentOrderActivity hub = hub();
        hub.findViewById(R.id.ll_ongoing_order).performClick();
        InStoreOngoingActivity lists = Host.next(InStoreOngoingActivity.class);
        View enroute = tab(lists, 0);
        View order = row(enroute, "3001");
        // a second tap before the list has reloaded: the order is no longer en route
        order.findViewById(R.id.ensure_order).performClick();
        confirm();
        // The same row view is clicked again before the list has reloaded.
        order.findViewById(R.id.ensure_order).performClick();
        confirm();
        // The server's refusal is shown to the user as a toast.
        Host.idleUntil(() -> "该订单当前不能确认送达".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aFailedSubmitKeepsEachRowOnItsOwnOrder() throws IOException {
        ResidentReleaseOrderActivity release = release(hub());
        // row 1 stays blank, row 2 is filled; the server cannot be reached
        release.findViewById(R.id.line_add_neworder).performClick();
        Host.type(release, R.id.resident_recipient_phone_2, "13911110001");
        takePhoto(release, R.id.resident_receipt_image_2);
        // From here on, requests fail.
        ApiConstant.API_HOST = Host.NO_SERVER;
        View submit = release.findViewById(R.id.btn_submit);
        submit.performClick();
        // The button comes back enabled once the failed request has been handled.
        Host.idleUntil(submit::isEnabled);
        ApiConstant.API_HOST = server.getApiHost();

        // a phone typed into row 1 is row 1's order, which has no receipt yet
        Host.type(release, R.id.resident_recipient_phone_1, "13911110002");
        submit.performClick();
        TextView receipt1 = release.findViewById(R.id.resident_receipt_image_1);
        // Row 1 is flagged, so the failed submit did not move row 2's receipt into row 1.
        assertEquals(release.getResources().getColor(R.color.red), receipt1.getCurrentHintTextColor());
        assertTrue(submit.isEnabled());
    }
}
