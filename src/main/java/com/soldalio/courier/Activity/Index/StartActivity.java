/*
 * Splash screen that waits 800 ms, then decides through the Umeng online config whether to open
 * login directly or run an update check. An empty "courier_update" parameter goes straight to
 * login; otherwise the parameter's version list chooses a forced or an optional update. The update
 * listener hides the check panel, shows the dialog and records the downloaded apk in
 * mDownloadedFile, and the dialog button listener reads that file to install it. The button
 * listener can only install when the update listener has already stored a file, so their order
 * matters.
 */
package com.soldalio.courier.Activity.Index;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.soldalio.commlib.http.utils.PhoneInfo;
import com.soldalio.courier.Application.MyApplication;
import com.soldalio.courier.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;

/**
 * 启动页
 */

public class StartActivity extends Activity {

	private static final int GO_CHECK_UPDATE = 1001;
	/**
	 * Delay in milliseconds before the update check is started.
	 */
	private static final int Duration = 800;
	LinearLayout ll_check_upload;
	/**
	 * Online config key whose value is a ";"-separated list of version names.
	 */
	public static String UPGRADE_MODE = "courier_update";// 友盟：更新模式

	/**
	 * 下载好的apk对象
	 */
	File mDownloadedFile=null;
	
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			boolean handled;
			switch (msg.what) {
			case GO_CHECK_UPDATE:
				prepare4UmengUpdate();
				handled = true;
				break;
			default:
				handled = false;
				break;
			}
			return handled;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);

		ll_check_upload=(LinearLayout) findViewById(R.id.ll_check_upload);
		ll_check_upload.setVisibility(View.VISIBLE);
		// The delayed message lets the splash layout show before the check runs on the main
		// thread.
		mHandler.sendEmptyMessageDelayed(GO_CHECK_UPDATE, Duration);
	}

	/**
	 * prepare For UmengUpdate
	 */
	private void prepare4UmengUpdate() {
		MobclickAgent.updateOnlineConfig(MyApplication.getInstance());
		OnlineConfigAgent.getInstance().updateOnlineConfig(
				MyApplication.getInstance());

		String upgrade_mode = OnlineConfigAgent.getInstance()
				.getConfigParams(MyApplication.getInstance(), UPGRADE_MODE);

		
		// An empty or missing value skips the update check entirely.
		if (TextUtils.isEmpty(upgrade_mode)) {
			initGoToNav();
		}else {
			// wifi下才进行更新  ==> false 任何条件下 进行更新
			UmengUpdateAgent.setUpdateOnlyWifi(false);
			// 关闭自动更新提示
			UmengUpdateAgent.setUpdateAutoPopup(false);
			// 判断当前版本是否需要强制更新
			if(isForceUpgrade(upgrade_mode)){
				// 强制更新设置
				UmengUpdateAgent.setUpdateListener(createForceUpgradeUmengUpdateListener());
				UmengUpdateAgent.setDialogListener(createForceUpgradeUmengDialogButtonListener());
				// 强制更新
				UmengUpdateAgent.forceUpdate(MyApplication.getInstance());
			}else {
				// 自定义更新提示部分
				// 设置监听器
				UmengUpdateAgent.setUpdateListener(createCustomUpgradeUmengUpdateListener());
				// 设置更新回调 这里接收用户点击回调事件，并自定实现
				// 在setUpdateAutoPopup()为false时，
				// 需要调用其更新方法showUpdateDialog(Context)
				UmengUpdateAgent.setDialogListener(createCustomUpgradeUmengDialogButtonListener());
				// 自定义更新时调用
				UmengUpdateAgent.update(MyApplication.getInstance());
			}
		}
	}

	/**
	 * 判断是否强制更新
	 * @param upgrade_mode 以";"分隔的版本列表
	 * @return ture:是 false:否
	 */
	private boolean isForceUpgrade(String upgrade_mode) {
		// With VersionName "1.2" and value "1.0f;1.2f", the entry "1.2f" matches and the update is
		// forced; a plain "1.2" entry does not.
		String[] upgrade_mode_array = upgrade_mode.split(";");
		for (String mode : upgrade_mode_array) {
			// 当前版本名加 "f" ==> 当前版本 强制更新
			String versionName = PhoneInfo.VersionName+"f";
			if(mode.equals(versionName)){
				return true;
			}
		}
		return false;
	}

	private void initGoToNav() {

		Intent intent = new Intent(StartActivity.this,LoginActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Drops a pending GO_CHECK_UPDATE so the check cannot run after the screen is gone.
		mHandler.removeCallbacksAndMessages(null);
		OnlineConfigAgent.getInstance().removeOnlineConfigListener();
		super.onDestroy();
	}

	private Handler handler;

	/**
	 * Sleeps delayTime on a background thread, then signals a handler created on the calling
	 * thread, which opens login and finishes.
	 */
	private void gotoMainActivity(final int delayTime) {

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Intent intent = new Intent(StartActivity.this,LoginActivity.class);
				startActivity(intent);
				finish();
				super.handleMessage(msg);
			}
		};

		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(delayTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(1);
			}
		}.start();
	}
	
	
	private UmengUpdateListener createForceUpgradeUmengUpdateListener() {
		return new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				// The panel is hidden whatever status comes back.
				ll_check_upload.setVisibility(View.GONE);
				switch (updateStatus) {
				case 0:// 有更新
					/**
					 * 友盟已经弹窗提醒 用户可以选择更新或者不更 所以不用使用自己的升级弹窗
					 */
					UmengUpdateAgent.showUpdateDialog(MyApplication.getInstance(),updateInfo);
					// 下载 安装包
					mDownloadedFile = UmengUpdateAgent.downloadedFile(MyApplication.getInstance(), updateInfo);
					break;
				default:
					// Any status other than 0 leaves the user on the splash with a toast and no
					// way forward.
					Toast.makeText(MyApplication.getInstance(), "非常抱歉，您需要更新应用才能继续使用",
							Toast.LENGTH_LONG).show();
					break;
				}
			}

		};
	}

	/**
	 * 强制更新按钮 监听事件
	 */
	private UmengDialogButtonListener createForceUpgradeUmengDialogButtonListener() {

		return new UmengDialogButtonListener() {
			@Override
			public void onClick(int status) {
				switch (status) {
				case 5:// 更新
					if (mDownloadedFile != null) {
						UmengUpdateAgent.startInstall(MyApplication.getInstance(), mDownloadedFile);
					}
					break;
				default:
					Toast.makeText(MyApplication.getInstance(), "非常抱歉，您需要更新应用才能继续使用",
							Toast.LENGTH_LONG).show();
					break;
				}
				// Finishing runs for every button, so the forced path closes the app screen
				// instead of reaching login.
				finish();
			}

		};

	}

	/**
	 * 自定义更新 更新管理声明
	 */
	private UmengUpdateListener createCustomUpgradeUmengUpdateListener() {
		return new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
										 UpdateResponse updateInfo) {
				ll_check_upload.setVisibility(View.GONE);
				switch (updateStatus) {
				case 0: // has update
					// An ignored version skips the dialog and continues to login.
					if (UmengUpdateAgent.isIgnore(MyApplication.getInstance(), updateInfo)) {
						initGoToNav();
						return;
					}
					UmengUpdateAgent.showUpdateDialog(MyApplication.getInstance(),updateInfo);

					// 下载 安装包
					mDownloadedFile = UmengUpdateAgent.downloadedFile(MyApplication.getInstance(), updateInfo);
					
					break;
				default: // 无更新或超时等
					// Any status other than 0 continues to login.
					initGoToNav();
					break;
				}
			}
		};
	}

	/**
	 * 自定义更新 按钮监听事件
	 */
	private UmengDialogButtonListener createCustomUpgradeUmengDialogButtonListener() {

		return new UmengDialogButtonListener() {

			@Override
			public void onClick(int status) {
				switch (status) {
				case 5:// 更新
					// With a downloaded file, installation starts and the splash closes; without
					// one, the user goes on to login.
					if (mDownloadedFile != null) {
						UmengUpdateAgent.startInstall(MyApplication.getInstance(), mDownloadedFile);
						finish();
					}else{
						initGoToNav();
					}
					break;
				case 6:// 取消更新
				case 7:// 忽略该版本
					initGoToNav();
					break;
				// Any other status does nothing and leaves the splash open.
				default:
					break;
				}
			}
		};

	}

}
