/*
 * Runs the account screens end to end under Robolectric: start-up and the update check, login,
 * register, password reset, the GPS gate screen and logging out, each against a CourierServer
 * started fresh for each test. Host helpers type, click and pick up the next started activity or
 * intent, and Host.idleUntil waits for toasts or text that arrive with the server's replies.
 * Captcha codes come from server.lastCaptcha, or reach the screen through an SMS broadcast built
 * by sms(). Session state is checked through MyApplication and the USER_INFO shared preferences.
 */
package com.soldalio.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;

import com.soldalio.courier.Activity.Index.CheckGPSActivity;
import com.soldalio.courier.Activity.Index.ForgetPasswordActivity;
import com.soldalio.courier.Activity.Index.LoginActivity;
import com.soldalio.courier.Activity.Index.MainActivity;
import com.soldalio.courier.Activity.Index.RegisterActivity;
import com.soldalio.courier.Activity.Index.StartActivity;
import com.soldalio.courier.Activity.MainMenu.IdentityAuthenticationActivity;
import com.soldalio.courier.Activity.MainMenu.SettingActivity;
import com.soldalio.courier.Activity.MainMenu.WithdrawalApplication.DistributionActivity;
import com.soldalio.courier.Application.MyApplication;
import com.soldalio.courier.Constants.SPKeys;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import courierserver.CourierServer;

/** Sign-in, register, password reset, the GPS gate and log out, run through the screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * A new server for each test, stopped in tearDown; tests also read the captcha codes it issued
     * from it.
     */
    private CourierServer server;

    @Before
    public void setUp() {
        server = Host.startServer(0);
        // GPS starts switched on; the tests that log in switch it off first, and Host.login then
        // ends on the gate screen.
        Host.gps(true);
    }

    @After
    public void tearDown() {
        Host.stopServer(server);
    }

    /** With no update the start screen goes on to the login screen. */
    @Test
    public void launchWithNoUpdateOpensLogin() {
        // setup runs create, start and resume, so the start screen's checks run straight away.
        Robolectric.buildActivity(StartActivity.class).setup();
        Host.next(LoginActivity.class);
    }

    /** An optional update whose version the user chooses to ignore goes on to the login screen. */
    @Test
    public void ignoringAnOptionalUpdateOpensLogin() {
        // The update settings are static, so the finally block below resets all three even if the
        // test fails, or later tests would see this update.
        OnlineConfigAgent.setConfigParam(StartActivity.UPGRADE_MODE, "0.0.1");
        UmengUpdateAgent.setUpdateResponse(new UpdateResponse());
        UmengUpdateAgent.setDialogAnswer(7);
        try {
            Robolectric.buildActivity(StartActivity.class).setup();
            Host.next(LoginActivity.class);
        } finally {
            OnlineConfigAgent.setConfigParam(StartActivity.UPGRADE_MODE, null);
            UmengUpdateAgent.setUpdateResponse(null);
            UmengUpdateAgent.setDialogAnswer(6);
        }
    }

    /** A wrong password shows the server's message and stays; the right one opens the gate and saves the session. */
    @Test
    public void loginWrongPasswordStaysRightPasswordOpensGate() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Host.type(login, R.id.login_edtId, "13800000001");
        Host.type(login, R.id.login_edtPwd, "654321");
        login.findViewById(R.id.login_btn).performClick();
        // The wrong password brings the server's message as a toast.
        Host.idleUntil(() -> "密码错误".equals(latestToast()));
        assertFalse(login.isFinishing());
        // Nothing was started, so the login screen really stayed.
        assertNull(Host.nextIntentOrNull());

        Host.gps(false);
        Host.login("13800000001", "123456");
        // The courier seeded for this number has id 1.
        assertEquals("1", MyApplication.getId());
        // The token held in memory and the saved one match.
        assertEquals(MyApplication.getToken(), session().getString(SPKeys.TOKEN, null));
    }

    /** Register with the captcha the SMS gateway sent (filled in by the SMS receiver), then log in. */
    @Test
    public void registerWithSmsCaptchaThenLogIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        RegisterActivity register = Host.next(RegisterActivity.class);
        register.findViewById(R.id.protocol).performClick();
        // The protocol link opens the distribution screen.
        Host.nextIntent(DistributionActivity.class);

        Host.type(register, R.id.register_edtId, "13900000009");
        register.findViewById(R.id.get_CAPTCHA).performClick();
        Host.idleUntil(() -> "请耐心等待验证码".equals(latestToast()));
        // The captcha button changes colour while the code is awaited.
        assertEquals(register.getColor(R.color.beijing_D),
                ((ColorDrawable) register.findViewById(R.id.get_CAPTCHA).getBackground()).getColor());
        // The code the server issued for this number.
        String code = server.lastCaptcha("13900000009");
        sms(register, "【配送】您的验证码是" + code + "，请勿泄露");
        // The code reaches the screen only through the SMS; the test waits until the screen has
        // copied it into the captcha field.
        Host.idleUntil(() -> code.equals(Host.text(register, R.id.CAPTCHA_edt)));

        Host.type(register, R.id.register_edtPwd, "abc123");
        register.findViewById(R.id.register_btn).performClick();
        // Registering returns to the login screen.
        Host.next(LoginActivity.class);
        Host.gps(false);
        Host.login("13900000009", "abc123");
    }

    /** Reset the password with a captcha; the reset logs in, and the new password works. */
    @Test
    public void resetPasswordThenLogInWithNewOne() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forget_password).performClick();
        ForgetPasswordActivity reset = Host.next(ForgetPasswordActivity.class);
        Host.type(reset, R.id.fgp_num, "13800000001");
        reset.findViewById(R.id.get_CAPTCHA).performClick();
        Host.idleUntil(() -> "请耐心等待验证码".equals(latestToast()));
        Host.type(reset, R.id.fgp_CAPTCHA, server.lastCaptcha("13800000001"));
        Host.type(reset, R.id.fgp_new_pwd1, "newpass1");
        Host.type(reset, R.id.fgp_new_pwd2, "newpass1");
        Host.gps(false);
        reset.findViewById(R.id.fgp_query).performClick();
        // The reset logs the courier in and, with GPS off, opens the gate.
        Host.next(CheckGPSActivity.class);
        assertEquals("1", MyApplication.getId());

        Host.login("13800000001", "newpass1");
    }

    /** GPS off opens the location settings; NORMAL stays and offers the identity check; others go home. */
    @Test
    public void gateSendsByGpsAndIdcardStatus() {
        Host.gps(false);
        CheckGPSActivity gate = Host.login("13800000002", "123456");
        // With GPS off, the GPS button sends the user to the location settings.
        gate.findViewById(R.id.GPS).performClick();
        Intent settings = Host.nextIntent();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());

        Host.gps(true);
        // Pausing and resuming the gate makes it check GPS again, now switched on.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(gate);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(gate);
        Host.idleUntil(() -> "请先填写个人信息".equals(Host.text(gate, R.id.tv_check_gps)));
        assertEquals("身份验证", Host.text(gate, R.id.tv_auth));
        gate.findViewById(R.id.ll_my_order).performClick();
        Host.nextIntent(IdentityAuthenticationActivity.class);

        // A different courier, whose status sends it straight to the home screen.
        Host.login("13800000003", "123456");
        Intent home = Host.nextIntent(MainActivity.class);
        assertEquals("Y", home.getStringExtra("selfWorker"));
    }

    /** Log out from the settings: the server drops the token, the app clears the session; the dropped token logs out at the gate. */
    @Test
    public void logOutDropsTokenAndStaleTokenLogsOut() {
        Host.gps(false);
        Host.login("13800000001", "123456");
        String token = MyApplication.getToken();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.bt_quit).performClick();
        Host.next(LoginActivity.class);
        assertEquals("退出登录成功", latestToast());
        // Logging out removes every saved session key.
        assertTrue(session().getAll().isEmpty());

        // Puts the dropped token back in memory, so the gate's server call uses it.
        MyApplication.setToken(token);
        Host.gps(true);
        // With GPS on, the gate calls the server, the stale token is refused, and the gate returns
        // to login with a toast.
        Robolectric.buildActivity(CheckGPSActivity.class).setup();
        Host.next(LoginActivity.class);
        assertEquals("登录已失效，请重新登录", latestToast());
    }

    /** Error paths: a taken mobile, a wrong captcha, a mismatched confirmation, a used captcha. */
    @Test
    public void captchaAndMobileErrorsAreRefused() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        Host.type(register, R.id.register_edtId, "13800000001");
        register.findViewById(R.id.get_CAPTCHA).performClick();
        // The mobile number is already taken, so no captcha is sent.
        Host.idleUntil(() -> "该手机号已注册".equals(latestToast()));
        Host.type(register, R.id.register_edtId, "13900000008");
        register.findViewById(R.id.get_CAPTCHA).performClick();
        Host.idleUntil(() -> "请耐心等待验证码".equals(latestToast()));
        // wrong() gives a code that differs from the one issued.
        Host.type(register, R.id.CAPTCHA_edt, wrong(server.lastCaptcha("13900000008")));
        Host.type(register, R.id.register_edtPwd, "abc123");
        register.findViewById(R.id.register_btn).performClick();
        Host.idleUntil(() -> "验证码错误或已使用".equals(latestToast()));

        ForgetPasswordActivity reset = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        Host.type(reset, R.id.fgp_num, "13800000001");
        reset.findViewById(R.id.get_CAPTCHA).performClick();
        Host.idleUntil(() -> "请耐心等待验证码".equals(latestToast()));
        String code = server.lastCaptcha("13800000001");
        Host.type(reset, R.id.fgp_CAPTCHA, code);
        Host.type(reset, R.id.fgp_new_pwd1, "newpass1");
        Host.type(reset, R.id.fgp_new_pwd2, "newpass2");
        reset.findViewById(R.id.fgp_query).performClick();
        // Mismatched passwords are refused; the code is still unused, so the same screen can retry
        // with a matching pair.
        Host.idleUntil(() -> "两次输入的密码不一致".equals(latestToast()));
        Host.type(reset, R.id.fgp_new_pwd2, "newpass1");
        Host.gps(false);
        reset.findViewById(R.id.fgp_query).performClick();
        Host.next(CheckGPSActivity.class);

        // A new reset screen that reuses the consumed code is refused.
        reset = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        Host.type(reset, R.id.fgp_num, "13800000001");
        Host.type(reset, R.id.fgp_CAPTCHA, code);
        Host.type(reset, R.id.fgp_new_pwd1, "other1");
        Host.type(reset, R.id.fgp_new_pwd2, "other1");
        reset.findViewById(R.id.fgp_query).performClick();
        Host.idleUntil(() -> "验证码错误或已使用".equals(latestToast()));
    }

    private static String latestToast() {
        // Callers compare it as literal.equals(...), so a null, when no toast has been shown,
        // simply reads as no match.
        return ShadowToast.getTextOfLatestToast();
    }

    private static String wrong(String code) {
        // Any six-digit code other than the given one: 000000, unless that is the code itself, in
        // which case 111111.
        return code.equals("000000") ? "111111" : "000000";
    }

    private static android.content.SharedPreferences session() {
        // The preferences file where login saves the session.
        return RuntimeEnvironment.getApplication().getSharedPreferences(SPKeys.USER_INFO, Context.MODE_PRIVATE);
    }

    /** Hands the screen an incoming SMS as the phone would broadcast it (GSM deliver PDU, UCS-2 text). */
    private static void sms(Activity activity, String body) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // UCS-2 text as UTF-16BE bytes. The body sent above is 21 characters, so 42 bytes, and
        // pdu.write keeps only the low eight bits of the length.
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        // no SMSC; SMS-DELIVER; sender 10690000 (8 digits, unknown type, BCD swapped); PID; DCS UCS-2; time stamp; length
        int[] head = {0x00, 0x04, 0x08, 0x81, 0x01, 0x96, 0x00, 0x00, 0x00, 0x08,
                0x52, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00, text.length};
        for (int b : head) {
            pdu.write(b);
        }
        pdu.write(text, 0, text.length);
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        // pdus holds one PDU per message part; there is a single one here.
        intent.putExtra("pdus", new Object[] {pdu.toByteArray()});
        // Tells the platform to parse the PDU in the 3GPP format.
        intent.putExtra("format", "3gpp");
        // Broadcast from the activity's context, so a receiver that the screen registered gets it.
        activity.sendBroadcast(intent);
    }
}
