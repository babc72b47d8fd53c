/*
 * Resets a courier's password using an SMS captcha. Pressing the captcha button registers an SMS
 * receiver, checks that the number has at least 11 characters, and asks the server to send a code.
 * The server's acceptance starts a 60-second countdown that locks the button. Incoming messages
 * from the configured sender are scanned for a six-digit code, which is handed through a Handler
 * into the captcha field. Submitting sends the number, code and both password entries. On success
 * the result is stored as a login and the user moves to CheckGPSActivity. onDestroy cancels
 * requests, the timer and the receiver.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.soldalio.commlib.http.network.toolbox.BaseResponse;
import com.soldalio.commlib.http.network.toolbox.MyVolley;
import com.soldalio.courier.Constants.ApiKeys;
import com.soldalio.courier.Constants.Trans;
import com.soldalio.courier.R;
import com.soldalio.courier.api.DefaultRequestBuilder;
import com.soldalio.courier.api.response.LoginResponse;
import com.soldalio.courier.controller.UserAccountController;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgetPasswordActivity extends Activity implements View.OnClickListener {

	private static final String TAG = ForgetPasswordActivity.class.getSimpleName();

	private LinearLayout ll_to_login;

	private Button fgp_query, get_CAPTCHA;

	private EditText fgp_num,fgp_CAPTCHA, fgp_new_pwd1, fgp_new_pwd2;
	/**
	 * Matches six digits with no digit on either side. For example "code 123456." yields "123456",
	 * while "1234567" yields nothing.
	 */
	private String patternCoder = "(?<!\\d)\\d{6}(?!\\d)";
	/**
	 * Copies strContent into the captcha field on the main thread; the message code sent with it
	 * is not inspected.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (fgp_CAPTCHA != null) {
				fgp_CAPTCHA.setText(strContent);
			}
		};
	};
	/**
	 * Counts down 60000 ms in 1000 ms steps. It is started only by a successful send response.
	 */
	private TimeCount mTiemTimeCount ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		initView();
	}
	
	@SuppressLint("NewApi")
	private void initView() {
		
		ll_to_login = (LinearLayout) findViewById(R.id.ll_to_login);
		
		fgp_query = (Button) findViewById(R.id.fgp_query);
		
		get_CAPTCHA = (Button) findViewById(R.id.get_CAPTCHA);

		fgp_num = (EditText) findViewById(R.id.fgp_num);
		
		fgp_CAPTCHA = (EditText) findViewById(R.id.fgp_CAPTCHA);

		fgp_new_pwd1 = (EditText) findViewById(R.id.fgp_new_pwd1);
		
		fgp_new_pwd2 = (EditText) findViewById(R.id.fgp_new_pwd2);
		
		fgp_query.setOnClickListener(this);
		
		get_CAPTCHA.setOnClickListener(this);
		
		ll_to_login.setOnClickListener(this);
		
		mTiemTimeCount = new TimeCount(60000, 1000);
    }

	/**
	 * Returns the first six-digit match, or null when the text is empty or has no match.
	 */
	private String patternCode(String patternContent) {
		String patternCode = null;
		if (!TextUtils.isEmpty(patternContent)) {
			Pattern p = Pattern.compile(patternCoder);
			Matcher matcher = p.matcher(patternContent);
			if (matcher.find()) {
				patternCode = matcher.group();
			}
		}
		return patternCode;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_to_login:
			Intent intent = new Intent(this,LoginActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.get_CAPTCHA:
			Log.d("TAG", " sendSms! ");
			// The receiver is registered before the number check, so it is listening even when the
			// check then rejects the number.
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.provider.Telephony.SMS_RECEIVED");
			filter.setPriority(Integer.MAX_VALUE);
			registerReceiver(smsReceiver, filter);
			// Only the length is checked: fewer than 11 characters shows a toast and sends
			// nothing.
			if(fgp_num.getText().length()<11){
				Toast.makeText(ForgetPasswordActivity.this, "请先输入正确的手机号码", Toast.LENGTH_SHORT).show();
				break;
			}
						// The button is recoloured as soon as the request is queued; the countdown
						// itself waits for the server's OK.
						sendsms();
						get_CAPTCHA.setBackgroundColor(getResources().getColor(R.color.beijing_D));
			break;
		case R.id.fgp_query:
			query();
			break;

		default:
			break;
		}
	}
	
	
	@Override
	protected void onDestroy() {
		// Pending requests tagged with TAG and the countdown are cancelled. The unregister call is wrapped because
		// the receiver is registered only after the captcha button is pressed, and unregistering a
		// receiver that was never registered throws.
		MyVolley.cancelPendingRequests(TAG);
		mTiemTimeCount.cancel();
		try {
            unregisterReceiver(smsReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
		super.onDestroy();
	}

	private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        
        @Override
        public void onTick(long millisUntilFinished) {
        	// Integer division truncates the remaining time, so 59999 ms remaining shows as 59
        	// seconds.
        	get_CAPTCHA.setClickable(false);
        	get_CAPTCHA.setText(millisUntilFinished / 1000 + "秒后重新发送");
        }

        @Override
        public void onFinish() {
        	// When the countdown ends, the label is restored and the button becomes clickable
        	// again.
        	get_CAPTCHA.setText("获取验证码");
            get_CAPTCHA.setClickable(true);
        }
    }

	/**
	 * 请求服务器发送短信验证码
	 */
	private void sendsms() {
		DefaultRequestBuilder<BaseResponse> builder = new DefaultRequestBuilder<>("/sms/{mobile}/captcha", fgp_num.getText().toString());
		builder.addParam("from","RESTPASSWORD")
		.setSuccessListener(new Response.Listener<BaseResponse>() {
			@Override
			public void onResponse(BaseResponse baseResponse) {
				if (baseResponse != null) {
					// Only an OK status starts the countdown; otherwise the server's message is
					// shown and the button stays clickable.
					if (baseResponse.isStatusOk()) {
						Toast.makeText(ForgetPasswordActivity.this, "请耐心等待验证码", Toast.LENGTH_SHORT).show();
						mTiemTimeCount.start();
					} else {
						Toast.makeText(ForgetPasswordActivity.this,baseResponse.getMessage(),Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		MyVolley.addtoRequestQueue(builder.build(BaseResponse.class), TAG);
    }
	
	private  void query(){
		// Sends the number, the captcha and both password fields. Any comparison of the two
		// passwords is left to the server.
		DefaultRequestBuilder<LoginResponse> builder = new DefaultRequestBuilder<>("/couriers/resetpwd");
		MyVolley.addtoRequestQueue(
				builder.addParam(ApiKeys.MOBILE, fgp_num.getText().toString())
				.addParam(ApiKeys.CAPTCHA, fgp_CAPTCHA.getText().toString())
				.addParam(ApiKeys.PASSWORD, fgp_new_pwd1.getText().toString())
                .addParam("password_confirmation", fgp_new_pwd2.getText().toString())
				.setSuccessListener(new Response.Listener<LoginResponse>() {
					@Override
					public void onResponse(LoginResponse loginResponse) {
						if (loginResponse != null) {
							if (loginResponse.isStatusOk()) {
								// A successful reset returns login data, which is saved as a login
								// before moving on to the GPS check screen.
								UserAccountController.onLoginSuccess(loginResponse.getResult());
								Intent intent = new Intent(ForgetPasswordActivity.this,CheckGPSActivity.class);
								startActivity(intent);
								finish();
							} else {
								Toast.makeText(ForgetPasswordActivity.this, loginResponse.getMessage(), Toast.LENGTH_SHORT).show();
							}
						}
					}
				})
				.build(LoginResponse.class),TAG);
	} 
	
	private BroadcastReceiver smsReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// The broadcast carries the message as an array of raw PDUs, and each one is decoded
			// separately.
			Object[] objs = (Object[]) intent.getExtras().get("pdus");
			for (Object obj : objs) {
				byte[] pdu = (byte[]) obj;
				SmsMessage smg = SmsMessage.createFromPdu(pdu);
				// smg中包含所有信息
				String message = smg.getMessageBody();
				Log.d("TAG", "message received");
				String from = smg.getOriginatingAddress();
				Log.d("TAG", "from     " + from);
				// A sender that differs from Trans.SERVICE_CHECK_NUM after trimming breaks out of
				// the loop, so the remaining PDUs are skipped. If the constant is empty, every
				// sender passes.
				if (Trans.SERVICE_CHECK_NUM.equals(from == null ? null : from.trim()) || TextUtils.isEmpty(Trans.SERVICE_CHECK_NUM)) {
					Time curDate = new Time();
					curDate.set(smg.getTimestampMillis());
					String str = curDate.format3339(true);
					Log.d("TAG", from + "  " + str);
					// This value is only shown if a code is found and replaces it. The Handler is
					// signalled only for a non-empty sender and a successful match, so the field
					// receives just the code.
					strContent = from+"   " + message;
					if (!TextUtils.isEmpty(from)) {
						String codeNumber = patternCode(message);
						if (!TextUtils.isEmpty(codeNumber)) {
							strContent = codeNumber;
							mHandler.sendEmptyMessage(1);
						}
					}
				} else {
					break;
				}
			}
		}
	};
	/**
	 * Written by the receiver and read by mHandler; it holds the last extracted code.
	 */
	private String strContent;
}
