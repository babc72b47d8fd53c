/*
 * Registration screen where a courier enters a phone number, requests an SMS code, and submits
 * mobile, password and code to the register endpoint, then returns to login on success. Tapping
 * the code button registers an SMS receiver and, if the number is long enough, sends the code
 * request; a successful reply starts a 60-second countdown that keeps the button disabled. The
 * receiver pulls a standalone six-digit code out of the SMS into strContent and posts to mHandler,
 * which writes it into the code field. Both requests carry the tag "RegisterActivity", so
 * onDestroy can cancel them along with the timer and receiver.
 */
package com.soldalio.courier.Activity.Index;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.soldalio.commlib.http.network.toolbox.BaseResponse;
import com.soldalio.commlib.http.network.toolbox.MyVolley;
import com.soldalio.courier.Activity.MainMenu.WithdrawalApplication.DistributionActivity;
import com.soldalio.courier.Constants.ApiKeys;
import com.soldalio.courier.Constants.Trans;
import com.soldalio.courier.R;
import com.soldalio.courier.api.DefaultRequestBuilder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "RegisterActivity";
	private EditText edt_phone;
	private EditText edt_CAPTCHA;
	private EditText edt_password;
	private Button bt_CAPTCHA;
	private Button bt_register;
	private LinearLayout ll_to_login;
	private TextView protocol;
	private CheckBox rg_check;
	private TimeCount mTiemTimeCount;
	private String token;
	/**
	 * The lookarounds reject a digit on either side, so only a run of exactly six digits matches:
	 * "code 123456." yields 123456, while "1234567" yields nothing.
	 */
	private String patternCoder = "(?<!\\d)\\d{6}(?!\\d)";
	private String userinfo = "userfo";
	/**
	 * Written by smsReceiver and read by mHandler; it holds the extracted code whenever a message
	 * is posted.
	 */
	private String strContent;
	/**
	 * The message's what value is never inspected; any message copies strContent into the code
	 * field.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (edt_CAPTCHA != null) {
				edt_CAPTCHA.setText(strContent);
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		initView();

	}

	@SuppressLint("NewApi")
	private void initView() {
		ll_to_login = (LinearLayout) findViewById(R.id.ll_to_login);
		bt_CAPTCHA = (Button) findViewById(R.id.get_CAPTCHA);
		bt_register = (Button) findViewById(R.id.register_btn);
		edt_phone = (EditText) findViewById(R.id.register_edtId);
		edt_CAPTCHA = (EditText) findViewById(R.id.CAPTCHA_edt);
		edt_password = (EditText) findViewById(R.id.register_edtPwd);
		protocol = (TextView) findViewById(R.id.protocol);
		rg_check = (CheckBox) findViewById(R.id.rg_checkbox);
		// The terms box starts ticked, so register() runs unless the user unticks it.
		rg_check.setChecked(true);

		bt_CAPTCHA.setOnClickListener(this);
		bt_register.setOnClickListener(this);
		ll_to_login.setOnClickListener(this);
		protocol.setOnClickListener(this);

		// 60000 ms in total with 1000 ms ticks; with 45300 ms left, onTick shows 45300 / 1000 = 45
		// seconds.
		mTiemTimeCount = new TimeCount(60000, 1000);
	}

	// 接收短信广播
	private BroadcastReceiver smsReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The "pdus" extra holds one raw byte array per message part, and each part is parsed
			// on its own.
			Object[] objs = (Object[]) intent.getExtras().get("pdus");
			for (Object obj : objs) {
				byte[] pdu = (byte[]) obj;
				SmsMessage sms = SmsMessage.createFromPdu(pdu);
				// 短信的内容
				String message = sms.getMessageBody();
				Log.d("TAG", "message received");
				// 短信的发送号码
				String from = sms.getOriginatingAddress();
				Log.d("TAG", "from     " + from);
				// When a service number is configured, a part from any other sender ends the loop,
				// so later parts are not examined; when it is empty, every sender passes.
				if (!Trans.SERVICE_CHECK_NUM.equals(from == null ? null : from.trim())
						&& !TextUtils.isEmpty(Trans.SERVICE_CHECK_NUM)) {
					break;
				}

				// 时间
				Time time = new Time();
				time.set(sms.getTimestampMillis());
				String timeText = time.format3339(true);

				Log.d("TAG", from + "  " + timeText);

				// The default of sender plus body is replaced only when a code is found, and only
				// then is the handler posted, so the field is only ever filled with a code.
				strContent = from + "   " + message;
				if (!TextUtils.isEmpty(from)) {
					String code = patternCode(message);
					if (!TextUtils.isEmpty(code)) {
						strContent = code;
						mHandler.sendEmptyMessage(1);
					}
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回登录
		case R.id.ll_to_login:
			Intent intent = new Intent(RegisterActivity.this,
					LoginActivity.class);
			startActivity(intent);
			finish();
			break;
		// 获取验证码
		case R.id.get_CAPTCHA:
			Log.d("TAG", " sendSms! ");
			// The receiver is registered on each click, before the number is checked, at maximum
			// priority so it is handed the broadcast ahead of lower-priority receivers.
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.provider.Telephony.SMS_RECEIVED");
			filter.setPriority(Integer.MAX_VALUE);
			registerReceiver(smsReceiver, filter);
			// Only the length is checked: any text of 11 or more characters is sent.
			if (edt_phone.getText().length() < 11) {
				Toast.makeText(RegisterActivity.this, "请先输入正确的手机号码",
						Toast.LENGTH_SHORT).show();
			} else {
				sendsms();
				// The button background changes once the request is sent; the countdown does not
				// restore it.
				bt_CAPTCHA.setBackgroundColor(getResources().getColor(R.color.beijing_D));
			}
			break;
		// 注册
		case R.id.register_btn:
			if (rg_check.isChecked()) {
				register();
			} else {
				Toast.makeText(RegisterActivity.this, "请勾选协议说明，否则无法注册",
						Toast.LENGTH_SHORT).show();
			}
			break;
		// 协议说明
		case R.id.protocol:
			Intent intent_pro = new Intent(RegisterActivity.this,
					DistributionActivity.class);
			startActivity(intent_pro);
			break;

		default:
			break;
		}
	}

	/**
	 * 匹配短信中独立的6位数字(验证码等)
	 */
	private String patternCode(String patternContent) {
		// Empty input and a body with no match both return null, which the receiver treats as no
		// code.
		if (TextUtils.isEmpty(patternContent)) {
			return null;
		}
		String patternCode = patternCoder;
		Pattern p = Pattern.compile(patternCode);
		Matcher matcher = p.matcher(patternContent);
		if (matcher.find()) {
			return matcher.group();
		}
		return null;
	}

	/**
	 * 倒计时控制
	 */
	private class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			bt_CAPTCHA.setText("获取验证码");
			bt_CAPTCHA.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Clearing clickable on every tick keeps the button disabled for the whole countdown
			// until onFinish enables it again.
			bt_CAPTCHA.setClickable(false);
			bt_CAPTCHA.setText(millisUntilFinished / 1000 + "秒后重新发送");
		}
	}

	@Override
	protected void onDestroy() {
		// This tag matches the one given to addtoRequestQueue, so pending requests are dropped
		// with the screen.
		MyVolley.cancelPendingRequests("RegisterActivity");
		mTiemTimeCount.cancel();
		// unregisterReceiver throws if the receiver was never registered, which happens when the
		// code button was never tapped; the catch absorbs that.
		try {
			unregisterReceiver(smsReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	// 发送验证码
	private void sendsms() {
		// The phone text is passed with a path template that has a {mobile} placeholder.
		DefaultRequestBuilder<BaseResponse> builder = new DefaultRequestBuilder<>(
				"/sms/{mobile}/captcha", edt_phone.getText().toString());
		builder.addParam("from", "COURIER_REGISTER");
		builder.setSuccessListener(new Response.Listener<BaseResponse>() {

			@Override
			public void onResponse(BaseResponse baseResponse) {
				if (baseResponse != null) {
					if (baseResponse.isStatusOk()) {
						Toast.makeText(RegisterActivity.this, "请耐心等待验证码", Toast.LENGTH_SHORT)
								.show();
						// The countdown starts only after the server accepts the request; a null
						// response does nothing.
						mTiemTimeCount.start();
					} else {
						Toast.makeText(RegisterActivity.this,
								baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		MyVolley.addtoRequestQueue(builder.build(BaseResponse.class),
				"RegisterActivity");
	}

	// 注册
	private void register() {
		DefaultRequestBuilder<BaseResponse> defaultRequestBuilder = new DefaultRequestBuilder<>(
				"/couriers/register");
		// The values are read from the fields at click time; password and code are not checked
		// here.
		defaultRequestBuilder
				.addParam(ApiKeys.MOBILE, edt_phone.getText().toString())
				.addParam(ApiKeys.PASSWORD, edt_password.getText().toString())
				.addParam(ApiKeys.CAPTCHA, edt_CAPTCHA.getText().toString());
		defaultRequestBuilder
				.setSuccessListener(new Response.Listener<BaseResponse>() {
					@Override
					public void onResponse(BaseResponse baseResponse) {

						if (baseResponse != null) {
							if (baseResponse.isStatusOk()) {

								Toast.makeText(RegisterActivity.this,
										"注册成功，请登录", Toast.LENGTH_SHORT).show();
								Intent intent = new Intent(
										RegisterActivity.this,
										LoginActivity.class);
								startActivity(intent);
								// Finishing removes this screen, so going back from login does not
								// return to registration.
								finish();
							} else {
								Toast.makeText(RegisterActivity.this,
										baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
							}
						}
					}
				});

		MyVolley.addtoRequestQueue(defaultRequestBuilder.build(BaseResponse.class), "RegisterActivity");
	}
}
