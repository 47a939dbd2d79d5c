/*
 * Binds an IPTV account by scanning a code. The confirm button works only while the agreement
 * checkbox is ticked, and it checks camera permission before opening MipcaActivityCapture for a
 * result. The scan result supplies keycode, partner and group_name. The keycode becomes
 * Cache.USER_ACCOUNT after passing through DES.encoderByDES, and Cache.USER_TYPE is set to "3".
 * The bindingIPTV task then calls UserClient.bindingIPTV on a worker thread. On result code "0000"
 * it saves the account and type, starts a background order fetch into Cache, and shows a success
 * dialog; on "0004" it reports the five-phone limit.
 */
package com.cyvotix.ui.qrcode;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvotix.R;
import com.cyvotix.client.OrderClient;
import com.cyvotix.client.UserClient;
import com.cyvotix.utils.JSONUtil;
import com.cyvotix.ui.BaseActivity;
import com.cyvotix.utils.Cache;
import com.cyvotix.utils.DES;
import com.cyvotix.view.AlertDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QrcodeActivity extends BaseActivity {

	/**
	 * Both request codes are 1 without clashing, because permission results arrive in
	 * onRequestPermissionsResult and scan results in onActivityResult.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 1;
	private static final int REQUEST_PERMISSION_CAMERA_CODE = 1;
	private WebView webView;
	private CheckBox check_xieyi;
	private LinearLayout layout_ok;
	private TextView btn_ok;
	private LinearLayout layout_cancle;
	/**
	 * Written by doInBackground on the worker thread and read afterwards by onPostExecute on the
	 * main thread.
	 */
	private Map<String, Object> resInfo = new HashMap<String, Object>();
	private ValueCallback<Uri> mUploadMessage;
	/**
	 * Set from the scan result in onActivityResult and read later by the bindingIPTV task, so they
	 * must outlive that callback.
	 */
	String partner = "";
	String group_name = "";

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_qrcode);
		initTopPanel(R.id.topPanel, "绑定IPTV账户", 1, 2);
		activity = this;
		// Reloads through loadCache only when Cache.USER_ID is null or empty; USER_ID is sent with
		// both the binding and the order requests.
		if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
			loadCache();
		}
		initView();
	}

	private void initView() {
		webView = (WebView) findViewById(R.id.web_view);
		check_xieyi = (CheckBox) findViewById(R.id.check_xieyi);
		layout_ok = (LinearLayout) findViewById(R.id.layout_ok);
		layout_cancle = (LinearLayout) findViewById(R.id.layout_cancle);
		btn_ok = (TextView) findViewById(R.id.btn_ok);
		webView.loadUrl(Cache.SCANPAGE);
		// Confirm starts disabled, and the checkbox listener below is the only place that enables
		// it.
		btn_ok.setEnabled(false);
		layout_ok.setEnabled(false);
		check_xieyi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text and its container are toggled together because the click listener sits
				// on layout_ok, not on btn_ok.
				if (check_xieyi.isChecked()) {
					btn_ok.setBackgroundResource(R.drawable.btn_blue);
					btn_ok.setEnabled(true);
					layout_ok.setEnabled(true);
				} else {
					btn_ok.setBackgroundResource(R.drawable.btn_gray);
					btn_ok.setEnabled(false);
					layout_ok.setEnabled(false);
				}
			}
		});

		layout_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		layout_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				requestPermissions();
			}
		});
	}

	public void requestPermissions() {

		// Without the camera grant this only asks for it, and the scanner is opened later from
		// onRequestPermissionsResult; with the grant the scanner opens at once.
		if (ContextCompat.checkSelfPermission(activity,
				Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			// 申请相机权限
			ActivityCompat.requestPermissions(QrcodeActivity.this, new String[] {
					Manifest.permission.CAMERA }, REQUEST_PERMISSION_CAMERA_CODE);
		} else {
			Intent intent = new Intent();
			intent.setClass(activity, MipcaActivityCapture.class);
			intent.putExtra("type", "1");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case REQUEST_PERMISSION_CAMERA_CODE:
			// 如果请求被取消，那么结果数组就是空的。
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// 申请成功，进行相应操作。
				Intent intent = new Intent();
				intent.setClass(activity, MipcaActivityCapture.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("type", "1");
				startActivityForResult(intent, 1);
			}
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE:
			// Only RESULT_OK is handled; a cancelled scan leaves the Cache fields and the stored
			// partner/group_name untouched.
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				String keycode = bundle.getString("keycode");
				partner = bundle.getString("partner");
				group_name = bundle.getString("group_name");
				bundle.getString("Checkpass");
				// The account and type are written to Cache before the task starts because
				// doInBackground reads the account from Cache, not from the scan bundle.
				Cache.USER_ACCOUNT = DES.encoderByDES(keycode, "");
				Cache.USER_TYPE = "3";
				new bindingIPTV().execute("");
			}
			break;

		}
	}

	/**
	 * Runs on its own thread. On "0000" it stores productOrderList in
	 * Cache.INDEX_PRODUCTORDER_LIST and saves it as JSON under the key INDEX_PRODUCTORDER_LIST.
	 * Exceptions are only printed.
	 */
	private void getOredrInfo() {
		new Thread() {
			public void run() {
				try {
					OrderClient orderClient = new OrderClient();
					Map<String, Object> orderInfo = orderClient.getOredrInfo(
							Cache.USER_ID, Cache.USER_ACCOUNT);
					if (orderInfo.get("resCode") != null
							&& orderInfo.get("resCode").equals("0000")) {
						Map<String, Object> userBasicInfo = new HashMap<String, Object>();
						Cache.INDEX_PRODUCTORDER_LIST = (List) orderInfo
								.get("productOrderList");
						userBasicInfo.put("INDEX_PRODUCTORDER_LIST",
								JSONUtil
										.writeListMapJSONObject(Cache.INDEX_PRODUCTORDER_LIST));
						savaInitParams(userBasicInfo);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 绑定IPTV
	 */
	class bindingIPTV extends AsyncTask<String, Integer, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... arg0) {
			// Any exception from the client returns false, which onPostExecute reports as failure;
			// resInfo then keeps whatever it held before.
			try {
				UserClient user = new UserClient();
				resInfo = user.bindingIPTV(Cache.USER_ID, Cache.USER_MDN,
						Cache.USER_ACCOUNT, "1",partner,group_name);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				if (result) {
					// Three outcomes: "0000" is success, "0004" means the five-phone limit was
					// reached, and any other code, or a null one, shows the failure toast.
					if (resInfo.get("resCode") != null
							&& resInfo.get("resCode").equals("0000")) { //成功接口调用
						// The order fetch runs in parallel with saving the account and type and
						// with showing the dialog, so it may finish after the user dismisses it.
						getOredrInfo();
						Map<String, Object> userBasicInfo = new HashMap<String, Object>();
						userBasicInfo.put("user_account", Cache.USER_ACCOUNT);
						userBasicInfo.put("USER_TYPE", Cache.USER_TYPE);
						savaInitParams(userBasicInfo);
						AlertDialog.Builder builder = new AlertDialog.Builder(
								QrcodeActivity.this);
						builder.setTitle("提示");
						builder.setMessage("绑定IPTV账户成功！");
						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										finish();
									}
								});
						builder.show();

					} else if (resInfo.get("resCode") != null
							&& resInfo.get("resCode").equals("0004")) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								QrcodeActivity.this);
						builder.setTitle("提示");
						builder.setMessage("最多只能绑定5部手机，您已达到上限，无法绑定！");
						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										finish();
									}
								});
						builder.show();

					} else {
						Toast.makeText(activity, "绑定IPTV账户失败!",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(activity, "绑定IPTV账户失败!",
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(activity, "绑定IPTV账户失败!",
						Toast.LENGTH_SHORT).show();
			} finally {
				// loadCache runs after every outcome, including failures and exceptions thrown
				// while handling the result.
				loadCache();
			}
		}
	}
}
