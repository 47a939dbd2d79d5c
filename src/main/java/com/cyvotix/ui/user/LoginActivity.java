/*
 * Drives the phone-number login screen: a server-issued picture code gates the request for an SMS
 * code, and the SMS code plus number are then sent to log in. Three AsyncTasks (picture code, SMS
 * request, login) all write the shared resInfo map in the background and read it back in
 * onPostExecute on the UI thread, sharing one progressDialog field. While an SMS request is
 * pending, a high-priority receiver watches incoming SMS from the configured sender and fills the
 * code field. On a successful login the user profile and several lists are copied into Cache and
 * passed to savaInitParams before the screen closes.
 */
package com.cyvotix.ui.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.gsm.SmsMessage;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.cyvotix.R;
import com.cyvotix.client.SysClient;
import com.cyvotix.client.UserClient;
import com.cyvotix.utils.JSONUtil;
import com.cyvotix.utils.NetworkHelper;
import com.cyvotix.utils.StringHelper;
import com.cyvotix.ui.BaseActivity;
import com.cyvotix.ui.qrcode.QrcodeActivity;
import com.cyvotix.utils.ButtonUtils;
import com.cyvotix.utils.Cache;
import com.cyvotix.view.Code;
import com.cyvotix.utils.Configuration;
import com.cyvotix.view.AlertDialog;
import com.cyvotix.view.CustomProgressDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends BaseActivity {

	private TextView sendCode;
	private Button btn_Register;
	private EditText login_PhoneNum, login_Code, edit_ImgCode;
	private UserClient userClient;
	private SysClient sysClient;
	private String number, code;
	private Timer timer;
	/**
	 * Only its length is used afterwards: the receiver takes that many characters after the code
	 * marker in the SMS body.
	 */
	private String verCode;//生成的验证码
	private String sendVerUserMdn;//下发验证码的电话号码

	//图片验证码
	private ImageView imageCode;
	/**
	 * Set only from a successful picture-code response and compared against the typed picture code
	 * before an SMS is requested.
	 */
	public String vCode;
	private String imgCode;

	/**
	 * Countdown seconds for the resend button; reset to 60 when the countdown passes zero.
	 */
	private int T_Sec = 60;

	/**
	 * Shared by all three tasks, so whichever task finishes last leaves its response here.
	 */
	private Map<String, Object> resInfo = new HashMap<String, Object>();

	private String temp_state = "";
	private Map<String, Object> resInfoSysState = new HashMap<String, Object>();

	/**
	 * Set by the receiver once a matching SMS arrives; MyTimerTask reads it to decide whether the
	 * receiver still needs removing.
	 */
	public boolean isSend = false;
	/**
	 * Runs on the main thread, so the timer thread posts message 1 here instead of unregistering
	 * the receiver itself.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					unregisetBroadcast(context);// 解除短信拦截
					break;

				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();

	}

	private void initView() {
		initTopPanel(R.id.topPanel, "登录", 9, 2);
		login_PhoneNum = (EditText) findViewById(R.id.edit_phone);
		imageCode = (ImageView) findViewById(R.id.imagecode);
		edit_ImgCode = (EditText) findViewById(R.id.edit_imgcode);
		login_Code = (EditText) findViewById(R.id.edit_code);
		sendCode = (TextView) findViewById(R.id.send_code);
		btn_Register = (Button) findViewById(R.id.btn_register);
		// A picture code is fetched at once, because the SMS button refuses to send until vCode
		// matches.
		new getImageCodeAsy().execute("");
		imageCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!ButtonUtils.isFastClick(context)) {
					new getImageCodeAsy().execute("");
				}

			}
		});
		sendCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				number = StringHelper.convertToString(login_PhoneNum.getText());
				imgCode = StringHelper.convertToString(edit_ImgCode.getText());
				// Checks run in order (number format, network, picture code), and the first
				// failure shows its toast and stops.
				if (StringHelper.phoneCheck(number)) {
					if (NetworkHelper.isConnected(activity)) {
						// Remembered so the login button can detect a number edited after the SMS
						// was requested.
						sendVerUserMdn = number;

						if (imgCode.equals(vCode)) {
							new GetSmsPwd().execute("");
						} else {
							Toast.makeText(activity, "图片验证码错误！", Toast.LENGTH_SHORT).show();
							// A wrong picture code always loads a new one, so each picture code
							// can be tried only once.
							new getImageCodeAsy().execute("");
						}

					} else {
						Toast.makeText(activity, "网络连接错误,请检查您的网络是否连接！", Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(activity, "请输入正确的电信号码！", Toast.LENGTH_SHORT).show();
				}
			}
		});

		btn_Register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				number = StringHelper.convertToString(login_PhoneNum.getText());
				code = StringHelper.convertToString(login_Code.getText());
				if (number == null || "".equals(number)) {
					Toast.makeText(activity, "手机号不能为空!", Toast.LENGTH_SHORT).show();
				} else if (code == null || "".equals(code)) {
					Toast.makeText(activity, "验证码不能为空！", Toast.LENGTH_SHORT).show();
				} else {

					// Length is checked only here, so an 11-character entry passes even if
					// phoneCheck would reject it.
					if (number == null || number.length() != 11) {
						showToast("您输入的手机号码不正确！");
					} else if (sendVerUserMdn != null && !sendVerUserMdn.equals(number)) {
						showToast("您修改了手机号码，需要重新下发短信哦~~");
					} else {
						new userLoginAsy().execute("");
					}

				}

			}
		});

	}

	/**
	 * Shown when login returns resCode 0001; confirming replaces this screen with
	 * RegisterOrLoginActivity.
	 */
	public void show_dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("用户不存在，请前往注册！");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, RegisterOrLoginActivity.class);
				startActivity(intent);
				finish();

			}
		});

		builder.show();
	}

	/**
	 * Dismisses and clears the shared dialog before removing the receiver and closing.
	 */
	private void exitActivity() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		unregisetBroadcast(context);
		finish();
	}

	// 注册短信拦截器
	private void regisetBroadcast(Context context) {
		IntentFilter filter = new IntentFilter(ACTION);
		// A high priority on this ordered SMS broadcast lets the receiver get the message early
		// enough to call abortBroadcast.
		filter.setPriority(1000);
		context.registerReceiver(recevier, filter);
		isregiset = true;
		printLog("=========注册拦截器成功");

	}

	/**
	 * Guards unregisetBroadcast so a second call (timer, receiver, error path, onDestroy) logs
	 * instead of unregistering twice.
	 */
	private boolean isregiset = false;

	// 解注册短信拦截器
	private void unregisetBroadcast(Context context) {
		// Any exception from unregisterReceiver is only printed, so callers never need their own
		// handling.
		try {
			if (recevier != null && isregiset) {
				context.unregisterReceiver(recevier);
				isregiset = false;
				printLog("解注册拦截器成功");
			} else {
				printLog("尚未注册拦截器");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";
	private SmsRecevier recevier = new SmsRecevier();

	private class SmsRecevier extends BroadcastReceiver {

		public SmsRecevier() {

			printLog("SmsRecevier create");
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			printLog("SmsRecevier onReceive");
			// Each entry in the pdus extra is the raw bytes of one SMS part, decoded one at a time
			// below.
			Object[] pdus = (Object[]) intent.getExtras().get("pdus");
			if (pdus != null && pdus.length > 0) {
				printLog("length=" + pdus.length);
				SmsMessage[] messages = new SmsMessage[pdus.length];
				try {
					for (int i = 0; i < pdus.length; i++) {
						byte[] pdu = (byte[]) pdus[i];
						messages[i] = SmsMessage.createFromPdu(pdu);
						String sender = messages[i].getOriginatingAddress();
						// Only messages from Configuration.getSMSNum() are handled; other senders'
						// messages are skipped and left in the broadcast.
						if (sender.equals(Configuration.getSMSNum())) {
							if (messages[i].getMessageBody().contains("验证码：")) {
								// The code starts right after the four-character marker and its
								// length equals verCode's; for a body containing "验证码：123456",
								// that yields "123456".
								String smsVarCode = messages[i].getMessageBody().substring(messages[i].getMessageBody().indexOf("验证码：") + 4,
									messages[i].getMessageBody().indexOf("验证码：") + 4 + verCode.length());
								showToast("获取验证码成功！");
								login_Code.setText(smsVarCode);
							} else {
								login_Code.setText("");
							}
							// Handling stops at the first message from the configured sender, even
							// if its body has no code and the field is cleared.
							isSend = true;
							printLog("拦截注册短信");
							// Stops lower-priority receivers from getting this SMS, then removes
							// this receiver.
							abortBroadcast();// 拦截验证码短信

							unregisetBroadcast(context);// 解注册短信拦截器
							return;
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

	}

	@Override
	protected void topPanelImageRightClick() {
		finish();

		Intent intent = new Intent(context, RegisterOrLoginActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		// Removes the receiver here so it does not outlive the activity if no SMS arrived.
		unregisetBroadcast(context);// 解注册短信拦截器
		super.onDestroy();
	}

	/*******************************
	 * 两分钟没有收到短信停止跑timer
	 */

	class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			if (!isSend) {
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
			timer.cancel();
		}
	}

	/**
	 * 用户登录
	 *
	 */
	class userLoginAsy extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = CustomProgressDialog.show(activity, "", "正在登录,请稍候....", true);

		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				userClient = new UserClient();
				// Any exception returns false, but onPostExecute ignores the flag and judges only
				// resInfo.
				resInfo = userClient.userLogin(number, code);

			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				Log.d("用户登录==RESPONSE", resInfo.toString());

				// An empty map gets the request-failed toast, while an exception here (for example
				// a missing userInfo) gets the timeout toast.
				if (!resInfo.isEmpty()) {
					// The code is compared as an object, so it matches only when the value is the
					// String "0000".
					if (resInfo.get("resCode") != null && resInfo.get("resCode").equals("0000")) {

						// The userId becomes the push alias, so pushes can target this user.
						Map<String, Object> userInfo = (Map) resInfo.get("userInfo");
						// 保存userID，用来推送
						JPushInterface.setAlias(getApplicationContext(), userInfo.get("userId").toString(), null);
						Map<String, Object> userBasicInfo = new HashMap<String, Object>();
						userBasicInfo.put("USER_MDN", userInfo.get("userPhone"));
						userBasicInfo.put("USER_ID", userInfo.get("userId"));
						userBasicInfo.put("USER_NICK_NAME", userInfo.get("nickName"));
						userBasicInfo.put("USER_SEX", userInfo.get("sex"));
						userBasicInfo.put("USER_BIRTHDAY", userInfo.get("birthday"));
						userBasicInfo.put("user_account", userInfo.get("iptvAccount"));
						userBasicInfo.put("USER_TYPE", userInfo.get("userType"));
						userBasicInfo.put("HEAD_IMAGE", userInfo.get("headImage"));
						userBasicInfo.put("USER_INTEGTAL", userInfo.get("integtal"));
						userBasicInfo.put("AREA_CODE", userInfo.get("areaCode"));
						userBasicInfo.put("GOODGS_WATCHCODE", resInfo.get("goodsWatchCode"));


						// String concatenation turns a missing value into the text "null" rather
						// than null.
						Cache.USER_MDN = userInfo.get("userPhone") + "";
						Cache.USER_ID = userInfo.get("userId") + "";
						Cache.USER_NICK_NAME = userInfo.get("nickName") + "";
						Cache.USER_SEX = userInfo.get("sex") + "";
						Cache.USER_BIRTHDAY = userInfo.get("birthday") + "";
						Cache.AREA_CODE = userInfo.get("areaCode") + "";
						Cache.USER_ACCOUNT = userInfo.get("iptvAccount") + "";
						Cache.USER_TYPE = userInfo.get("userType") + "";
						Cache.HEAD_IMAGE = userInfo.get("headImage") + "";
						Cache.USER_INTEGTAL = userInfo.get("integtal") + "";
						Cache.AREA_CODE = userInfo.get("areaCode") + "";
						Cache.GOODGS_WATCHCODE = resInfo.get("goodsWatchCode") + "";

						// A missing groupId defaults to "1", and that value is both cached and
						// saved.
						if (userInfo.get("groupId") == null) {
							Cache.USER_GROUP_ID = "1";
						} else {
							Cache.USER_GROUP_ID = userInfo.get("groupId").toString();
						}
						userBasicInfo.put("USER_GROUP_ID", Cache.USER_GROUP_ID);

						// Each list is kept raw in Cache and also stored as JSON text through
						// JSONUtil under a matching key.
						Cache.INDEX_PROGRAM_LIST = (List) resInfo.get("programList");
						userBasicInfo.put("INDEX_PROGRAM_LIST", JSONUtil.writeListMapJSONObject(Cache.INDEX_PROGRAM_LIST));

						Cache.INDEX_MOVIE_LIST = (List) resInfo.get("recommendList");
						userBasicInfo.put("INDEX_MOVIE_LIST", JSONUtil.writeListMapJSONObject(Cache.INDEX_MOVIE_LIST));

						Cache.INDEX_ADVENT_LIST = (List) resInfo.get("adventList");
						userBasicInfo.put("INDEX_ADVENT_LIST", JSONUtil.writeListMapJSONObject(Cache.INDEX_ADVENT_LIST));

						Cache.INDEX_PRODUCT_LIST = (List) resInfo.get("productList");
						userBasicInfo.put("INDEX_PRODUCT_LIST", JSONUtil.writeListMapJSONObject(Cache.INDEX_PRODUCT_LIST));

						Cache.INDEX_LIVE_PRODUCT_LIST = (List) resInfo.get("liveClassList");
						userBasicInfo.put("INDEX_LIVE_PRODUCT_LIST", JSONUtil.writeListMapJSONObject(Cache.INDEX_LIVE_PRODUCT_LIST));

						Cache.INDEX_SEARCH_LIST = (List) resInfo.get("searchList");
						userBasicInfo.put("INDEX_SEARCH_LIST", JSONUtil.writeListMapJSONObject(Cache.INDEX_SEARCH_LIST));

						Cache.INDEX_PRODUCTORDER_LIST = (List) resInfo.get("productOrderList");
						userBasicInfo.put("INDEX_PRODUCTORDER_LIST", JSONUtil.writeListMapJSONObject(Cache.INDEX_PRODUCTORDER_LIST));

						Cache.INDEX_MOVIEORDER_LIST = (List) resInfo.get("moveOrderList");
						userBasicInfo.put("INDEX_MOVIEORDER_LIST", JSONUtil.writeListMapJSONObject(Cache.INDEX_MOVIEORDER_LIST));


						savaInitParams(userBasicInfo);
						// User type "2" is sent on to QrcodeActivity; every successful login then
						// closes this screen.
						if (Cache.USER_TYPE.equals("2")) {
							Intent intent = new Intent(LoginActivity.this, QrcodeActivity.class);
							startActivity(intent);
						}

						// Any other resCode falls through with no message, and only the dialog is
						// dismissed.
						finish();
					} else if (resInfo.get("resCode") != null && resInfo.get("resCode").equals("0001")) {
						// 用户不存在，提示前往注册
						show_dialog();
					}
				} else {
					Toast.makeText(activity, "服务器请求失败,请稍候重试!", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(activity, "服务器连接超时,请稍候重试!", Toast.LENGTH_SHORT).show();
			} finally {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}

			}
		}
	}

	/**
	 * 获取短信验证码
	 *
	 */
	class GetSmsPwd extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The receiver is registered before the request, so an SMS arriving quickly is not
			// missed.
			regisetBroadcast(context);
			progressDialog = CustomProgressDialog.show(activity, "", "正在下发短信验证码,请稍候.....", true);

		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				userClient = new UserClient();

				// Yields an integer from 100000 to 999999, so verCode always has six digits.
				int codeNum = (int) ((Math.random() * 9 + 1) * 100000);
				verCode = codeNum + "";
				String codeMsg = "享看电视验证码:%s，5分钟内输入有效，切勿向任何人泄露短信内容。【享看电视】";
				String.format(codeMsg, verCode);

				// The typed picture code is sent along with the number.
				resInfo = userClient.getSMS(Cache.USER_ID, number, imgCode);


			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				// The countdown starts only after a 0000 response; the button stays enabled
				// otherwise.
				if (result && resInfo.get("resCode") != null && resInfo.get("resCode").equals("0000")) {
					Toast.makeText(activity, "验证码已发送!", Toast.LENGTH_SHORT).show();
					sendCode.setEnabled(false);
					Timer Dtimer = new Timer();
					// The tick fires at once and then each second; the first tick shows 59, the
					// 60th shows 0, and the 61st hits -1 to reset.
					Dtimer.schedule(new TimerTask() {

						@Override
						public void run() {
							sendCode.post(new Runnable() {// 通过向UI线程中发送线程的方法来更新UI

								@Override
								public void run() {
									// Runs through sendCode.post, so T_Sec and the button are
									// touched only on the UI thread.
									T_Sec--;
									if (T_Sec == -1) {
										sendCode.setText("获取验证码");
										T_Sec = 60;
										sendCode.setEnabled(true);
										Dtimer.cancel();
									} else {
										sendCode.setText("倒计时(" + T_Sec + ")秒");
									}

								}
							});
						}
					}, 0, 1000);

				} else {
					Toast.makeText(activity, "获取验证码失败!", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(activity, "获取验证码失败!", Toast.LENGTH_SHORT).show();
				unregisetBroadcast(context);// 解除短信拦截
				isSend = false; // 发送失败 表示不会发送给你验证码
				return;
			} finally {
				// The finally block still runs after the catch's return, so the 120 s timer is
				// started for every outcome.
				progressDialog.dismiss();
				timer = new Timer();
				timer.schedule(new MyTimerTask(), 120 * 1000, 10000);
			}
		}
	}


	/**
	 * 获取图片验证码
	 *
	 */
	class getImageCodeAsy extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = CustomProgressDialog.show(activity, "", "正在获取图形验证码,请稍候....", true);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				userClient = new UserClient();
				// Cache.USER_ID is sent as-is, even before any login has set it.
				resInfo = userClient.getImageCode(Cache.USER_ID);

			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				Log.d("图片验证码==RESPONSE", resInfo.toString());

				if (!resInfo.isEmpty()) {
					// Here the code is converted with toString first, unlike the login check, so a
					// non-String 0000 still counts as success.
					String resCode = resInfo.get("resCode") != null ? resInfo.get("resCode").toString() : null;
					if (resCode != null) {
						if (resCode.equals("0000")) {
							// The bitmap is drawn on the device from vCode by Code, so the image
							// shows the same text the button compares against.
							vCode = resInfo.get("vCode").toString();
							imageCode.setImageBitmap(Code.getInstance().getBitmap(vCode));
						} else {
							Toast.makeText(activity, "获取图片验证码失败!", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(activity, "服务器请求异常,请稍候重试!", Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(activity, "服务器请求异常,请稍候重试!", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}

			}
		}
	}
}
