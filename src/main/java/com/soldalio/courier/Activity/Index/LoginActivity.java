/*
 * The phone format is checked locally, then mobile and password are queued through MyVolley under
 * this screen's TAG. The success listener handles three cases: a null reply does nothing, an ok
 * status stores the result and moves on, and any other status shows the server's message. Register
 * and forgot-password also finish this screen, so back does not return to it.
 */
package com.soldalio.courier.Activity.Index;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.soldalio.commlib.http.network.toolbox.MyVolley;
import com.soldalio.courier.Constants.ApiKeys;
import com.soldalio.courier.Constants.ApiPaths;
import com.soldalio.courier.R;
import com.soldalio.courier.Utils.ClassPathResource;
import com.soldalio.courier.api.DefaultRequestBuilder;
import com.soldalio.courier.api.response.LoginResponse;
import com.soldalio.courier.controller.UserAccountController;

/**
 * 登录：手机号 + 密码，成功后保存账号信息并进入CheckGPSActivity
 */
public class LoginActivity extends Activity implements View.OnClickListener {

	/**
	 * Tags every queued request so that onDestroy can cancel whatever is still pending.
	 */
	private static final String TAG = LoginActivity.class.getSimpleName();

	private EditText edt_phone;
	private EditText edt_password;
	private Button bt_login;
	private TextView tv_register;
	private TextView tv_forget_password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		initView();
	}

	private void initView() {
		edt_phone = (EditText) findViewById(R.id.login_edtId);
		edt_password = (EditText) findViewById(R.id.login_edtPwd);
		bt_login = (Button) findViewById(R.id.login_btn);
		tv_register = (TextView) findViewById(R.id.tv_register);
		tv_forget_password = (TextView) findViewById(R.id.tv_forget_password);

		bt_login.setOnClickListener(this);
		tv_register.setOnClickListener(this);
		tv_forget_password.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 登录
		case R.id.login_btn:
			// Only the phone number is validated; an empty password is sent as it is.
			if (!ClassPathResource.isMobileNO(edt_phone.getText().toString())) {
				Toast.makeText(LoginActivity.this, "请先输入正确的手机号码",
						Toast.LENGTH_SHORT).show();
			} else {
				login();
			}
			break;
		// 注册
		case R.id.tv_register:
			startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
			// Finishing here removes login from the back stack.
			finish();
			break;
		// 忘记密码
		case R.id.tv_forget_password:
			startActivity(new Intent(LoginActivity.this, ForgetPasswordActivity.class));
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels before super.onDestroy, so a late reply cannot call back into a destroyed
		// screen.
		MyVolley.cancelPendingRequests(TAG);
		super.onDestroy();
	}

	// 登录
	private void login() {
		DefaultRequestBuilder<LoginResponse> builder = new DefaultRequestBuilder<>(ApiPaths.LOGIN);
		// build(LoginResponse.class) names the type the reply is parsed into; only a success
		// listener is set here.
		MyVolley.addtoRequestQueue(
				builder.addParam(ApiKeys.MOBILE, edt_phone.getText().toString())
				.addParam(ApiKeys.PASSWORD, edt_password.getText().toString())
				.setSuccessListener(new Response.Listener<LoginResponse>() {
					@Override
					public void onResponse(LoginResponse loginResponse) {
						// A null reply gives no toast and leaves the user on this screen.
						if (loginResponse != null) {
							if (loginResponse.isStatusOk()) {
								// The account result is stored before CheckGPSActivity starts.
								UserAccountController.onLoginSuccess(loginResponse.getResult());
								Intent intent = new Intent(LoginActivity.this, CheckGPSActivity.class);
								startActivity(intent);
								finish();
							} else {
								Toast.makeText(LoginActivity.this, loginResponse.getMessage(), Toast.LENGTH_SHORT).show();
							}
						}
					}
				})
				.build(LoginResponse.class), TAG);
	}
}
