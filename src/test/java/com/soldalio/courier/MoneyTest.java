/*
 * Drives the courier's money screens against a CourierServer started for each test: login and the
 * side menu lead to the capital account, and the withdrawal, withdrawal record and earnings
 * screens open from there. The helpers build on each other. capitalAccount logs in and waits for
 * the balance, accountPopup and rows open the account list and pick from it, and drag and tap act
 * as a finger. Some tests point the static ApiConstant.API_HOST at Host.NO_SERVER so that one
 * request fails. They set it back to this test's server before going on, because later requests
 * read that same field.
 */
package com.soldalio.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.soldalio.commlib.http.configuration.ApiConstant;
import com.soldalio.courier.Activity.EarningActivity;
import com.soldalio.courier.Activity.Index.MainActivity;
import com.soldalio.courier.Activity.MainMenu.CapitalAccountActivity;
import com.soldalio.courier.Activity.MainMenu.WithdrawalApplication.AddBankCardActivity;
import com.soldalio.courier.Activity.MainMenu.WithdrawalApplication.AddPayTreasureActivity;
import com.soldalio.courier.Activity.MainMenu.WithdrawalApplication.WithdrawActivity;
import com.soldalio.courier.Activity.MainMenu.WithdrawalApplication.WithdrawalRecordActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import courierserver.CourierServer;

@RunWith(RobolectricTestRunner.class)
public class MoneyTest {

    /**
     * Started in setUp and stopped in tearDown; tests read its API host to put
     * ApiConstant.API_HOST back after a failed request.
     */
    private CourierServer server;

    @Before
    public void setUp() {
        // Each test starts from the same figures: a balance of 150.50 with 30.00 frozen.
        server = Host.startServer(0);
        // GPS is on, so the login gate lets the courier through to the home screen.
        Host.gps(true);
    }

    @After
    public void tearDown() {
        Host.stopServer(server);
    }

    /** Logs in as seeded courier 1 and opens the capital account from the home screen's side menu. */
    private CapitalAccountActivity capitalAccount() {
        // Courier 1 of the seed with its password; Host.home hands back the home screen once the
        // login is through.
        MainActivity main = Host.home("13800000001", "123456");
        // ll_menu opens the side menu, and its capital account row starts the screen that
        // Host.next hands back.
        main.findViewById(R.id.ll_menu).performClick();
        main.findViewById(R.id.rl_capital_account).performClick();
        CapitalAccountActivity account = Host.next(CapitalAccountActivity.class);
        // Waiting until the balance is no longer ￥0.00 lets callers assert the server's figures
        // rather than the screen's first state.
        Host.idleUntil(() -> !Host.text(account, R.id.tv_balance).equals("￥0.00"));
        return account;
    }

    @Test
    public void capitalAccountShowsTheServersFigures() {
        CapitalAccountActivity account = capitalAccount();
        assertEquals("￥150.50", Host.text(account, R.id.tv_balance));
        assertEquals("￥30.00", Host.text(account, R.id.tv_freeze));
        // What may be cashed is the balance less what is frozen: 150.50 - 30.00 = 120.50.
        assertEquals("￥120.50", Host.text(account, R.id.tv_cancash));
    }

    /** Taps the account row and waits for the popup's list of the courier's accounts. */
    private static ListView accountPopup(WithdrawActivity withdraw, int accounts) {
        withdraw.findViewById(R.id.ll_account).performClick();
        // The popup is the latest one the application's shadow saw shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.lv_pay);
        // The wait needs the exact count because after an add the list is only ready once it holds
        // the new account: 2 rows before the card, 3 after it, 4 after the Alipay account.
        Host.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == accounts);
        return list;
    }

    /** The text of each row of the popup, and a tap on the row at choose (or none when -1). */
    private static String rows(ListView list, int choose) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A row is built for each index with no view to recycle, so its text and click come
            // from the adapter's binding, not from what the ListView laid out.
            View row = list.getAdapter().getView(i, null, list);
            rows.append(((TextView) row.findViewById(R.id.tv_pay_item)).getText()).append('\n');
            if (i == choose) {
                // Clicking a row finishes the withdrawal screen and starts a new one carrying that
                // account, as the isFinishing and Host.next checks in the tests show.
                row.findViewById(R.id.ll_pay_item).performClick();
            }
        }
        return rows.toString();
    }

    @Test
    public void withdrawToAnAccountAddedThroughThePopup() {
        CapitalAccountActivity account = capitalAccount();
        account.findViewById(R.id.ca_application).performClick();
        WithdrawActivity withdraw = Host.next(WithdrawActivity.class);
        Host.idleUntil(() -> Host.text(withdraw, R.id.tv_cash_description).length() > 0);
        assertEquals("每周可申请提现，金额不超过可提现余额，1-3个工作日到账。", Host.text(withdraw, R.id.tv_cash_description));
        // The hint carries the most that may be taken, the 120.50 shown on the account screen.
        Host.idleUntil(() -> "本次最高可提120.50元".equals(String.valueOf(
                ((EditText) withdraw.findViewById(R.id.ed_mention_amount)).getHint())));

        // a bank card, its bank from the transfer banks
        ListView list = accountPopup(withdraw, 2);
        // A choose of -1 matches no index, so the rows are only read.
        assertEquals("银行 - 6222020200112233445\n支付宝 - wangli@example.com\n", rows(list, -1));
        ((View) list.getParent()).findViewById(R.id.bt_add_bank).performClick();
        AddBankCardActivity card = Host.next(AddBankCardActivity.class);
        Spinner banks = card.findViewById(R.id.bank_name);
        Host.idleUntil(() -> banks.getAdapter() != null);
        // Five transfer banks; setSelection(3) takes the fourth.
        assertEquals(5, banks.getAdapter().getCount());
        banks.setSelection(3);
        Host.type(card, R.id.ed_bank_realName, "王力");
        Host.type(card, R.id.ed_bank_branch, "西单支行");
        Host.type(card, R.id.ed_bank_account, "6217000010001234567");
        card.findViewById(R.id.bt_add_bank).performClick();
        // Adding finishes the card screen, and the toast is read once it has finished.
        Host.idleUntil(card::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        // an Alipay account
        list = accountPopup(withdraw, 3);
        ((View) list.getParent()).findViewById(R.id.bt_add_pay).performClick();
        AddPayTreasureActivity alipay = Host.next(AddPayTreasureActivity.class);
        Host.type(alipay, R.id.ed_real_name, "王力");
        Host.type(alipay, R.id.ed_pay_name, "13800000001");
        alipay.findViewById(R.id.bt_add_pay).performClick();
        Host.idleUntil(alipay::isFinishing);

        // choose the new card and withdraw
        list = accountPopup(withdraw, 4);
        // Index 2 taps the third row, the card just added; the two new accounts follow the two
        // seeded ones.
        assertEquals("银行 - 6222020200112233445\n支付宝 - wangli@example.com\n"
                + "银行 - 6217000010001234567\n支付宝 - 13800000001\n", rows(list, 2));
        assertTrue(withdraw.isFinishing());
        WithdrawActivity chosen = Host.next(WithdrawActivity.class);
        assertEquals("6217000010001234567", Host.text(chosen, R.id.tv_account));
        Host.type(chosen, R.id.ed_mention_amount, "20.5");
        chosen.findViewById(R.id.bt_query_put).performClick();
        Host.idleUntil(chosen::isFinishing);
        assertEquals("提现成功", ShadowToast.getTextOfLatestToast());

        // the amount is frozen: the next withdrawal may take 100.00
        nextWithdrawalMayTake(account, "100.00");
    }

    /** The withdrawal screen opened again from the account offers at most that amount. */
    private static void nextWithdrawalMayTake(CapitalAccountActivity account, String amount) {
        account.findViewById(R.id.ca_application).performClick();
        WithdrawActivity again = Host.next(WithdrawActivity.class);
        // The hint is what remains to cash: 120.50 less the 20.50 withdrawn gives 100.00.
        Host.idleUntil(() -> ("本次最高可提" + amount + "元").equals(String.valueOf(
                ((EditText) again.findViewById(R.id.ed_mention_amount)).getHint())));
    }

    @Test
    public void withdrawWithoutAnAccountOrAboveWhatMayBeTakenIsRefused() {
        CapitalAccountActivity account = capitalAccount();
        account.findViewById(R.id.ca_application).performClick();
        WithdrawActivity withdraw = Host.next(WithdrawActivity.class);
        Host.type(withdraw, R.id.ed_mention_amount, "10");
        withdraw.findViewById(R.id.bt_query_put).performClick();
        // No account is chosen yet; the toast is read at once, with no wait in between.
        assertEquals("请选择账户", ShadowToast.getTextOfLatestToast());

        // Taps the second row, the seeded Alipay account.
        rows(accountPopup(withdraw, 2), 1);
        WithdrawActivity chosen = Host.next(WithdrawActivity.class);
        // One cent above the 120.50 that may be taken.
        Host.type(chosen, R.id.ed_mention_amount, "120.51");
        chosen.findViewById(R.id.bt_query_put).performClick();
        // Waiting on the prefix lets any earlier toast pass; the screen must stay open after the
        // refusal.
        Host.idleUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("提现金额"));
        assertEquals("提现金额超过可提现余额120.50元", ShadowToast.getTextOfLatestToast());
        assertFalse(chosen.isFinishing());
    }

    /** A finger drags the view from its middle by dy pixels and lets go. */
    private static void drag(View view, int dy) {
        // A positive dy pulls down, which refreshes; a negative one pulls up, which loads the next
        // page, as the record tests show.
        Host.drag(view, view.getWidth() / 2f, view.getHeight() / 2f, dy, 110);
    }

    private static String row(ListView list, int position) {
        // Each row is built fresh from the adapter, and its type, amount and status are joined
        // with spaces.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tv_draw_type)).getText() + " "
                + ((TextView) row.findViewById(R.id.tv_draw_money)).getText() + " "
                + ((TextView) row.findViewById(R.id.tv_draw_status)).getText();
    }

    /** Eight more withdrawals to the seeded card, chosen as the popup hands it over: 11 records, whose screen opens. */
    private WithdrawalRecordActivity recordsOfElevenWithdrawals() {
        CapitalAccountActivity account = capitalAccount();
        // Each withdrawal is 1.00, so the eight take 8.00 of the 120.50 and none is refused.
        for (int i = 0; i < 8; i++) {
            // The extras are those the popup's row puts on the intent, here for the seeded bank
            // card.
            WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class, new Intent(account, WithdrawActivity.class)
                    .putExtra("account", "6222020200112233445").putExtra("bankorpay", "1")).setup().get();
            Host.type(withdraw, R.id.ed_mention_amount, "1");
            withdraw.findViewById(R.id.bt_query_put).performClick();
            // Each screen must finish before the next is built, so the eight requests go one after
            // another.
            Host.idleUntil(withdraw::isFinishing);
        }
        account.findViewById(R.id.ca_withdrawal_record).performClick();
        return Host.next(WithdrawalRecordActivity.class);
    }

    @Test
    public void withdrawalRecordsComeInPagesAndFollowTheFinger() {
        WithdrawalRecordActivity records = recordsOfElevenWithdrawals();
        ListView list = records.findViewById(R.id.content_view);
        View pull = records.findViewById(R.id.refresh_view);
        // The first page holds 10 of the 11 records, newest first: a 1.00 still being processed at
        // the top and a refused seeded 20.00 last.
        Host.idleUntil(() -> list.getCount() == 10);
        assertEquals("提现 1.00元 处理中", row(list, 0));
        assertEquals("提现 20.00元 收款账户姓名与实名信息不符", row(list, 9));

        // A pull down refreshes: the list still has 10 rows, replaced and not appended.
        drag(pull, 400);
        Host.idleUntil(() -> Host.visibleText(records).contains("刷新成功"));
        assertEquals(10, list.getCount());
        // The header must be back at its resting text before the next pull can start.
        Host.idleUntil(() -> Host.visibleText(records).contains("下拉刷新"));

        list.setSelection(9);
        // The pull up loads only once the last row is on screen.
        Host.idleUntil(() -> list.getLastVisiblePosition() == 9);
        drag(pull, -400);
        // The second page holds the one remaining record.
        Host.idleUntil(() -> list.getCount() == 11);
        assertEquals("提现 50.00元 提现成功", row(list, 10));
    }

    @Test
    public void earningsShowTheFundsLogPageByPage() {
        CapitalAccountActivity account = capitalAccount();
        account.findViewById(R.id.ca_record_lending).performClick();
        EarningActivity earnings = Host.next(EarningActivity.class);
        ListView list = earnings.findViewById(android.R.id.list);
        // a full page of the 16 entries, then the "loading more" row
        Host.idleUntil(() -> list.getCount() == 11);
        assertTrue(Host.visibleText(earnings).contains("提现申请"));

        list.setSelection(10);
        // Scrolling to the loading row at index 10 asks for the next page. A count of 16 means the
        // six remaining entries arrived and the loading row is no longer counted.
        Host.idleUntil(() -> list.getCount() == 16);
        View oldest = list.getAdapter().getView(15, null, list);
        // Index 15, the last row, is the oldest entry.
        assertEquals("+8.00元", ((TextView) oldest.findViewById(R.id.tv_draw_type)).getText().toString());
        assertEquals("订单1101配送收入", ((TextView) oldest.findViewById(R.id.tv_draw_money)).getText().toString());
    }

    /** A finger taps the view, and its click runs: unlike performClick, a touch passes a disabled view by. */
    private static void tap(View view) {
        // Idling before lets pending work on the view run; idling after runs the click that the
        // release posts.
        shadowOf(Looper.getMainLooper()).idle();
        // A drag of 0 pixels is a press and a release in place.
        drag(view, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addingACardWithoutTheBankListAsksForTheBank() {
        // Only the login is needed; the account screen goes unused.
        capitalAccount();
        ApiConstant.API_HOST = Host.NO_SERVER;
        // The bank list request fails with no server, and the reset lets the wait see only that
        // failure's toast.
        ShadowToast.reset();
        AddBankCardActivity card = Robolectric.buildActivity(AddBankCardActivity.class).setup().get();
        Host.idleUntil(() -> ShadowToast.getLatestToast() != null);
        // Restored before the click, so nothing but the missing bank can stop it.
        ApiConstant.API_HOST = server.getApiHost();
        card.findViewById(R.id.bt_add_bank).performClick();
        assertEquals("请选择银行", ShadowToast.getTextOfLatestToast());
        assertFalse(card.isFinishing());
    }

    @Test
    public void withdrawLoadingEndsOnErrorAndTwoTapsSendOneWithdrawal() {
        CapitalAccountActivity account = capitalAccount();
        // The withdrawal screen's first request fails, and its loading dialog must close anyway.
        ApiConstant.API_HOST = Host.NO_SERVER;
        account.findViewById(R.id.ca_application).performClick();
        Host.next(WithdrawActivity.class);
        Dialog loading = ShadowDialog.getLatestDialog();
        Host.idleUntil(() -> !loading.isShowing());
        ApiConstant.API_HOST = server.getApiHost();

        // A second screen, built with the seeded card the way the popup would hand it over.
        WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class, new Intent(account, WithdrawActivity.class)
                .putExtra("account", "6222020200112233445").putExtra("bankorpay", "1")).setup().get();
        Host.type(withdraw, R.id.ed_mention_amount, "20");
        // If both taps sent a withdrawal, 40.00 would leave and the next screen would offer 80.50.
        // Seeing 100.50 = 120.50 - 20 proves only one was sent.
        tap(withdraw.findViewById(R.id.bt_query_put));
        tap(withdraw.findViewById(R.id.bt_query_put));
        Host.idleUntil(withdraw::isFinishing);
        nextWithdrawalMayTake(account, "100.50");
    }

    @Test
    public void aWithdrawalRecordsPageThatFailedComesOnTheNextPull() {
        WithdrawalRecordActivity records = recordsOfElevenWithdrawals();
        ListView list = records.findViewById(R.id.content_view);
        View pull = records.findViewById(R.id.refresh_view);
        Host.idleUntil(() -> list.getCount() == 10);
        list.setSelection(9);
        Host.idleUntil(() -> list.getLastVisiblePosition() == 9);

        ApiConstant.API_HOST = Host.NO_SERVER;
        ShadowToast.reset();
        // A pull up with no server makes the page request fail and show a toast.
        drag(pull, -400);
        Host.idleUntil(() -> ShadowToast.getLatestToast() != null);
        ApiConstant.API_HOST = server.getApiHost();
        // The footer returns to its pull-up text, so a second pull can start.
        Host.idleUntil(() -> Host.visibleText(records).contains("上拉加载更多"));
        drag(pull, -400);
        // The page that failed comes now, with the same 50.00 record at index 10.
        Host.idleUntil(() -> list.getCount() == 11);
        assertEquals("提现 50.00元 提现成功", row(list, 10));
    }
}
