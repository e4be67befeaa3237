/*
 * Demo screen that drives the GamesSDK singleton from eight buttons. onCreate binds every button
 * to onClick, registers the activity with the SDK, starts initialization and registers a
 * back-to-login listener that reopens login. onClick maps each button id to one SDK call: login,
 * logout, four role-info reports that differ only in dataType, the user center, or a payment with
 * a fixed payload. Every lifecycle callback, activity result and new intent is forwarded to the
 * same singleton, and Back opens an exit dialog instead of closing the screen.
 */
package com.lordarel.sdk.demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.lordarel.gamessdk.GamesSDK;
import com.lordarel.gamessdk.SDKCallback;
import com.lordarel.gamessdk.utils.util.CommonUtils;
import com.lordarel.gamessdk.utils.util.Logger;

import rsdk.webgame.R;

public class MainActivity extends Activity implements View.OnClickListener {

	/**
	 * Tag for every Log call in this activity, including those inside the anonymous callbacks.
	 */
	public static final String TAG = MainActivity.class.getSimpleName();
	/**
	 * Each button is looked up by an id from the com.pttracker resource class, and the same id
	 * reappears as a case in onClick, so changing one means changing the other.
	 */
	private Button btn_login, btn_report, btn_logout, btn_pay, btn_report1, btn_report2, btn_report3;
	private Button btn_open_usercenter;
	/**
	 * Cached singleton used by onClick and the back-to-login callback; the other SDK calls fetch
	 * getInstance() again.
	 */
	private GamesSDK sdk;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		btn_login = findViewById(com.pttracker.R.id.action_bar_spinner);
		btn_report = findViewById(com.pttracker.R.id.action_menu_presenter);
		btn_report1 = findViewById(com.pttracker.R.id.home);
		btn_report2 = findViewById(com.pttracker.R.id.progress_circular);
		btn_report3 = findViewById(com.pttracker.R.id.progress_horizontal);
		btn_logout = findViewById(com.pttracker.R.id.action_menu_divider);
		btn_pay = findViewById(com.pttracker.R.id.normal);
		btn_open_usercenter = findViewById(com.pttracker.R.id.split_action_bar);
		btn_login.setOnClickListener(this);
		btn_report.setOnClickListener(this);
		btn_report1.setOnClickListener(this);
		btn_report2.setOnClickListener(this);
		btn_report3.setOnClickListener(this);
		btn_pay.setOnClickListener(this);
		btn_logout.setOnClickListener(this);
		btn_open_usercenter.setOnClickListener(this);

		Logger.setDebugLevel(Log.DEBUG);
        // sdk must be assigned here, before the listener below is registered, because that
        // listener's callback reads this field.
        sdk = GamesSDK.getInstance();
		GamesSDK.getInstance().onCreate(this);
		// Initialization only logs its result; nothing else in this class waits for it.
		GamesSDK.getInstance().sdkInit(this, new SDKCallback() {
			@Override
			public void onSuccess(int code, Bundle bundle) {
				Log.i(TAG, "初始化成功");
			}
			@Override
			public void onFailure(int code, String msg) {
				Log.e(TAG, "初始化失败：" + msg);
			}
		});

		// When the SDK reports a return to the login view, success starts a fresh sdkLogin through
		// the cached sdk; failures of either call are ignored.
		GamesSDK.getInstance().sdkBackLoginViewListener(new SDKCallback() {
			@Override
			public void onSuccess(int code, Bundle bundle) {
				sdk.sdkLogin(MainActivity.this, new SDKCallback() {
					@Override
					public void onSuccess(int code, Bundle bundle) {
						Log.i(TAG, "登录成功");
					}
					@Override
					public void onFailure(int code, String msg) {

					}
				});
			}
			@Override
			public void onFailure(int code, String msg) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		// Unknown ids reach default and do nothing.
		switch (v.getId()) {
		case com.pttracker.R.id.action_bar_spinner:
			GamesSDK.getInstance().sdkLogin(this, new SDKCallback() {
				
				@Override
				public void onSuccess(int code, Bundle bundle) {
					Log.i(TAG, "登录成功");
					// Only app_pst is kept and shown in the toast; the other keys are read and
					// discarded.
					bundle.get("code");
					bundle.get("msg");
					String app_pst = bundle.getString("app_pst");
					bundle.get("expire_time");
					bundle.get("clientid");
					Toast.makeText(MainActivity.this, "登录成功：\n" + " token:" + app_pst, Toast.LENGTH_SHORT).show();
				}
				
				@Override
				public void onFailure(int code, String msg) {
					Log.e(TAG,  "登录失败：" + msg);
				}
			});
			break;
		case com.pttracker.R.id.action_menu_divider:
			sdk.sdkLogout(this, new SDKCallback() {
				@Override
				public void onSuccess(int code, Bundle bundle) {
					CommonUtils.showToast(MainActivity.this, "登出成功，再次点击登录将弹出登录界面");
				}

				@Override
				public void onFailure(int code, String msg) {
					CommonUtils.showToast(MainActivity.this, "登出失败：" + msg);
				}
			});
			break;
		case com.pttracker.R.id.action_menu_presenter:
			// Each report case takes a fresh bundle and adds only dataType: 1000 here, then 1001,
			// 1002 and 1003 for the next three buttons.
			Bundle bundle0 = getTestReportData();
			bundle0.putInt("dataType", 1000);
			sdk.sdkReportRoleInfo(MainActivity.this,bundle0);
			break;
		case com.pttracker.R.id.home:
			Bundle bundle1 = getTestReportData();
			bundle1.putInt("dataType", 1001);
			sdk.sdkReportRoleInfo(MainActivity.this,bundle1);
			break;
		case com.pttracker.R.id.progress_circular:
			Bundle bundle2 = getTestReportData();
			bundle2.putInt("dataType", 1002);
			sdk.sdkReportRoleInfo(MainActivity.this,bundle2);
			break;
		case com.pttracker.R.id.progress_horizontal:
			Bundle bundle3 = getTestReportData();
			bundle3.putInt("dataType", 1003);
			sdk.sdkReportRoleInfo(MainActivity.this,bundle3);
			break;
		case com.pttracker.R.id.split_action_bar:
			// Opens the user center with the argument 1.
			sdk.openUserCenter(MainActivity.this,1);
			break;
		case com.pttracker.R.id.normal:
			// Fixed percent-encoded string handed to sdkGamePay unchanged; the callback ignores
			// both outcomes.
			String payData = "%7b%22order_no%22%3a%22201803018732399%22%2c%22game_id%22%3a%221%22%2c%22user_id%22%3a%2220050190%22%2c%22sid%22%3a%2240002%22%2c%22actor_id%22%3a%2234249794%22%2c%22product_id%22%3a%221%22%2c%22subject%22%3a%221000%25E5%2585%2583%25E5%25AE%259D%22%2c%22money%22%3a%2210%22%2c%22time%22%3a%221519891948%22%2c%22ext%22%3a%22201803018732399%22%2c%22sign%22%3a%22fe2c138d27b70a1dd78d561bbade4830%22%7d";
			sdk.sdkGamePay(MainActivity.this, payData, new SDKCallback() {
				@Override
				public void onSuccess(int code, Bundle bundle) {
				}
				@Override
				public void onFailure(int code, String msg) {
				}
			});
			break;
		default:
			break;
		}
	}


	/**
	 * 模拟上报数据
	 */
	private Bundle getTestReportData(){
		// Every call builds a new Bundle with the same seven string fields, so a caller can add
		// dataType without affecting any other report.
		Bundle bundle = new Bundle();
		bundle.putString("serverId","10001");
		bundle.putString("serverName","服务器名称");
		bundle.putString("roleId","3000007");
		bundle.putString("roleName","大哥");
		bundle.putString("roleLevel","100");
		bundle.putString("balance","300");
		bundle.putString("vipLevel","1");

		return bundle;
	}

	@Override
	protected void onStart() {
		// Start, resume, pause and stop notify the SDK before calling super.
		GamesSDK.getInstance().onStart(MainActivity.this);
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Restart, destroy, activity results and new intents call super first and then the SDK.
		GamesSDK.getInstance().onRestart(MainActivity.this);
	}

	@Override
	protected void onResume() {
		GamesSDK.getInstance().onResume(MainActivity.this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		GamesSDK.getInstance().onPause(MainActivity.this);
		super.onPause();
	}

	@Override
	protected void onStop() {
		GamesSDK.getInstance().onStop(MainActivity.this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GamesSDK.getInstance().onDestroy(MainActivity.this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		GamesSDK.getInstance().onActivityResult(MainActivity.this, requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		GamesSDK.getInstance().onNewIntent(intent);
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is never called, so Back alone never finishes the activity; only the
		// dialog's negative button does.
		showExitGameDialog();
	}

	private void showExitGameDialog() {
		AlertDialog.Builder normalDialog = new AlertDialog.Builder(MainActivity.this);
		normalDialog.setTitle("退出游戏");
		normalDialog.setMessage("客官，不多玩一会吗？");
		normalDialog.setNegativeButton("不玩了",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// finish followed by System.exit(0) ends the whole process, not just this
						// screen.
						MainActivity.this.finish();
						System.exit(0);
					}
				});
		normalDialog.setPositiveButton("继续玩",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Dismissing only closes the dialog and leaves the activity running.
						dialog.dismiss();
					}
				});
		normalDialog.show();
	}

}
