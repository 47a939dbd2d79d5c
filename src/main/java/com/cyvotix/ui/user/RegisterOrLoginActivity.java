/*
 * Runs a phone-number sign-in screen that registers the number if it is new and logs it in either
 * way. It fetches a picture captcha and checks the typed text against the server's vCode before
 * asking for an SMS code. It then calls a register-or-bind endpoint and, on "0000", a login
 * endpoint. A second path opens the CtAuth auth screen, relays its outcome through a Handler, and
 * runs a task that registers with the auth result. Both login paths copy the user fields into
 * Cache, persist them with savaInitParams, then route type-"2" users to account binding or the QR
 * scanner. The AsyncTasks share one progressDialog, the result maps and the number/code/vCode
 * fields, and each is started by a click or by the previous task's onPostExecute.
 */
package com.cyvotix.ui.user;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.chinatelecom.account.lib.auth.AuthResultListener;
import cn.com.chinatelecom.account.lib.auth.CtAuth;
import cn.com.chinatelecom.account.lib.model.AuthResultModel;
import cn.jpush.android.api.JPushInterface;

import com.cyvotix.R;
import com.cyvotix.client.UserClient;
import com.cyvotix.ui.BaseActivity;
import com.cyvotix.ui.qrcode.MipcaActivityCapture;
import com.cyvotix.utils.ButtonUtils;
import com.cyvotix.utils.Cache;
import com.cyvotix.utils.CountDownTimerUtils;
import com.cyvotix.utils.JSONUtil;
import com.cyvotix.utils.NetworkHelper;
import com.cyvotix.utils.StringHelper;
import com.cyvotix.view.Code;
import com.cyvotix.view.CustomProgressDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegisterOrLoginActivity extends BaseActivity {

	/**
	 * Phone, SMS code and picture-captcha inputs; their text is read into number, code and imgCode
	 * only when a button is clicked.
	 */
	private EditText register_PhoneNum, register_Code, edit_ImgCode;
    /**
     * Phone number last read from the input; GetSmsPwd and both phone tasks send this value, so it
     * must be set before any of them runs.
     */
    private String number;
	private String code;
	private String imgCode;
	private TextView btn_Register;
	private CheckBox registrationAgreement;
	private TextView agreement;
	private TextView sendCode;
	private ImageView imageCode;
	/**
	 * Number the last SMS request was made for, stored just before GetSmsPwd starts; the register
	 * click compares it with the current input to catch an edited number.
	 */
	private String sendVerUserMdn;
	private LinearLayout back;
	private UserClient userClient;
	private int T_Sec = 60;
	/**
	 * Shared by GetSmsPwd and getImageCodeAsy, each of which replaces it with its own response.
	 */
	private Map<String, Object> resInfo = new HashMap<>();
	private Map<String, Object> regresInfo = new HashMap<>();
	/**
	 * Login response map, filled by userLoginAsy and tinayiRegisterAsy so both use the same
	 * parsing.
	 */
	private Map<String, Object> logresInfo = new HashMap<>();
	private Map<String, Object> bindresInfo = new HashMap<>();
	/**
	 * 请求CAMERA权限码
	 */
	private static final int REQUEST_PERMISSION_CAMERA_CODE = 1;
	private static final int SCANNIN_GREQUEST_CODE = 1;
	public boolean isSend = false;
    /**
     * Holds the server's captcha text after getImageCodeAsy succeeds and is compared with the
     * typed captcha. The register click then overwrites it with the typed text, which
     * userIsRegisterAsy sends.
     */
    public String vCode;
	private String verCode;
	
	//天翼登录
	 private static final int SUCCESS_RESULT = 1;
	 private static final int FAIL_RESULT = 2;
	 private static final int CUSTOM_RESULT = 3;
	 private CtAuth ctAuth;
   public  String accessToken;
   /**
    * Set by handler from the auth callback and read in tinayiRegisterAsy.doInBackground, so it
    * must be assigned before that task starts.
    */
   private AuthResultModel successAuthResult;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_register);
		 // CtAuth is set up before creatOtherLogin attaches the listener that calls
		 // ctAuth.openAuthActivity.
		 ctAuth = CtAuth.getInstance();
		 ctAuth.init(activity, "YOUR_CTAUTH_APP_KEY");
		initView();
		creatOtherLogin();
	}

	private void initView(){
		back = findViewById(R.id.back);
		register_PhoneNum = (EditText) findViewById(R.id.edit_phone);
        imageCode = findViewById(R.id.imagecode);
		edit_ImgCode = (EditText) findViewById(R.id.edit_imgcode);
		register_Code = (EditText) findViewById(R.id.edit_code);
		sendCode = findViewById(R.id.send_code);
		registrationAgreement = findViewById(R.id.registration_agreement);
		agreement = findViewById(R.id.txt_agreement);
		btn_Register = (TextView) findViewById(R.id.btn_register);
        // The first captcha is fetched at once; its background step also creates userClient, which
        // GetSmsPwd uses without creating one.
        new getImageCodeAsy().execute("");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		imageCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Debounced so rapid taps do not start several captcha fetches that would
				// overwrite vCode out of order.
				if(!ButtonUtils.isFastClick(context)){
					new getImageCodeAsy().execute("");
				}
			}
		});

		sendCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Both fields are read at click time, and imgCode is what GetSmsPwd sends along
				// with the number.
				number = StringHelper.convertToString(register_PhoneNum.getText());
				imgCode = StringHelper.convertToString(edit_ImgCode.getText());
				// The checks run in order: a legal mainland phone number, then a connection, then
				// a case-sensitive match of the typed captcha against vCode.
				boolean isPhone =  StringHelper.isChinaPhoneLegal(number);
				if (isPhone) {
					boolean isNetWork = NetworkHelper.isConnected(RegisterOrLoginActivity.this);
					if (isNetWork) {
						// Recorded before the captcha check, so even a failed attempt marks this
						// number as the one the SMS belongs to.
						sendVerUserMdn = number;
						if(imgCode.equals(vCode)){
							new GetSmsPwd().execute("");
						}else{
							Toast.makeText(activity, "图片验证码错误！", Toast.LENGTH_SHORT)
									.show();
							// A wrong captcha triggers a new image, which replaces vCode, so the
							// user must type the new one.
							new getImageCodeAsy().execute("");
						}
					} else {
						Toast.makeText(activity, "网络连接错误,请检查您的网络是否连接！", Toast.LENGTH_SHORT)
								.show();
					}

				} else {
					Toast.makeText(activity, "请输入正确的手机号码！", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});


		agreement.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity, RegistrationAgreement.class);
				startActivity(intent);
			}
		});

		btn_Register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				number = StringHelper.convertToString(register_PhoneNum.getText());
				code = StringHelper.convertToString(register_Code.getText());
				// Validation order: empty phone, then an SMS code that is not exactly 6
				// characters, then a phone number that is not 11 characters. For example, a code
				// of "12345" stops at the second check.
				if (number == null || "".equals(number)) {
					Toast.makeText(activity, "手机号不能为空!",
							Toast.LENGTH_SHORT).show();

				}else if (code == null || "".equals(code) || code.length()!=6) {
					Toast.makeText(activity,
							"验证码为空或错误！", Toast.LENGTH_SHORT).show();
				} else if(number==null || (number.length()!=11)){
					showToast("您输入的手机号码不正确！");
				}else{
					// A null sendVerUserMdn means no SMS was requested on this screen, so the
					// check passes and the agreement check runs next.
					if(sendVerUserMdn!=null&&!sendVerUserMdn.equals(number)){
						showToast("您修改了手机号码，需要重新下发短信哦~~");
					}else if(!registrationAgreement.isChecked()){
						Toast.makeText(activity, "请阅读并同意《享看电视用户服务协议》!",Toast.LENGTH_SHORT).show();
					}else{
						// The typed captcha replaces the server value so the register call carries
						// what the user entered.
						vCode = StringHelper.convertToString(edit_ImgCode.getText());
						new userIsRegisterAsy().execute("");
					}
				}
			}
		});

	}

	/**
	 * If the camera is already granted, the scanner opens directly with CLEAR_TOP. Otherwise the
	 * system prompt appears and its answer arrives in onRequestPermissionsResult.
	 */
	@RequiresApi(api = Build.VERSION_CODES.M)
	public void requestPermissions() {

		//兼容android6.0以上版本的权限请求
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
				!= PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA_CODE);
		}else{
			Intent intent = new Intent();
			intent.setClass(RegisterOrLoginActivity.this,MipcaActivityCapture.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
			case REQUEST_PERMISSION_CAMERA_CODE:
				// The scanner opens only when the first result is granted, but this screen
				// finishes in both cases, so a denial simply closes it.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Intent intent = new Intent();
					intent.setClass(activity,MipcaActivityCapture.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				finish();
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}
	/**
	 * Dismisses and clears the shared dialog before finishing, so no dialog outlives the window it
	 * belongs to.
	 */
	private void exitActivity(){
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		finish();
	}
	// 下发验证码
	class GetSmsPwd extends AsyncTask<String, Integer, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = CustomProgressDialog.show(activity, "",
					"正在下发短信验证码,请稍候.....", true);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean isComm = false;
			try {
				// Math.random() lies in [0,1), so the value runs from 100000 to 999999 and always
				// has six digits. For example, 0.5 gives (4.5+1)*100000 = 550000.
				int codeNum = (int) ((Math.random() * 9 + 1) * 100000);
				verCode = codeNum + "";
				String codeMsg = "享看电视验证码:%s，5分钟内输入有效，切勿向任何人泄露短信内容。【享看电视】";
				String msg = String.format(codeMsg, verCode);
				// Uses the userClient created by getImageCodeAsy. The request carries the user id,
				// the phone number and the typed captcha.
				resInfo = userClient.getSMS(Cache.USER_ID,number,imgCode);
				// isComm only records that the call returned without throwing; the server's own
				// verdict is read from resCode in onPostExecute.
				isComm = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return isComm;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				if(result && resInfo.get("resCode") != null && resInfo
						.get("resCode").equals("0000")) {
					// The countdown starts only on "0000" and runs 60000 ms in 1000 ms ticks on
					// the send-code view.
					CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(
							sendCode, 60000, 1000);
					mCountDownTimerUtils.start();
				} else {
					Toast.makeText(activity, "获取验证码失败!", Toast.LENGTH_SHORT)
							.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(activity, "获取验证码失败!", Toast.LENGTH_SHORT)
						.show();
			}finally{
				// The dialog shown in onPreExecute is dismissed on success, on failure and on
				// exception.
				progressDialog.dismiss();
			}

		}
	}
	//获取图片验证码
    class getImageCodeAsy extends AsyncTask<String, Integer, Boolean>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = CustomProgressDialog.show(activity, "",
					"正在获取图形验证码,请稍候....", true);
		}
		@Override
		protected Boolean doInBackground(String... params) {
			boolean isComm = false;
			try {
				// A new client is created on every fetch; it is the instance GetSmsPwd later
				// reuses.
				userClient = new UserClient();
				resInfo = userClient.getImageCode(Cache.USER_ID);
				isComm = true;
			} catch (Exception e) {
				e.printStackTrace();

			}
			return isComm;
		}

		@Override
		protected void onPostExecute(Boolean s) {
			super.onPostExecute(s);
			try{
				Log.d("图片验证码==RESPONSE",resInfo.toString());
				// An empty map, a missing resCode and a non-"0000" code each show a separate
				// toast, and vCode keeps its old value in all three cases.
				if (!resInfo.isEmpty()) {
					String resCode = resInfo.get("resCode") == null ? null : resInfo.get("resCode").toString();
					if (resCode!=null) {
						if (resCode.equals("0000")) {
							// The server returns the captcha text itself; Code turns it into the
							// bitmap, and the same text is kept for the send-code comparison.
							vCode = resInfo.get("vCode").toString();
							imageCode.setImageBitmap(Code.getInstance().getBitmap(vCode));
						}else {
							Toast.makeText(activity, "获取图片验证码失败!",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(activity, "服务器请求失败,请稍候重试!",
								Toast.LENGTH_SHORT).show();
					}
				}else {
					Toast.makeText(activity, "服务器请求失败,请稍候重试!",
							Toast.LENGTH_SHORT).show();
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				// The null check and reset are needed because every task assigns this shared
				// field, so it may already be dismissed or replaced.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			}

		}
	}
	//判断用户是否存在（若已经在享看电视注册，则直接登录。若不存在，则注册）
	class userIsRegisterAsy extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = CustomProgressDialog.show(activity, "","请稍候....", true);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean isComm = false;
			try {
				userClient = new UserClient();
				// Sends the phone number, the SMS code and the typed captcha; "0000" means the
				// number is now registered or bound and can log in.
				regresInfo = userClient.userRegisterBind(Cache.USER_ID,number,code,vCode);
				isComm = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return isComm;
		}

		@Override
		protected void onPostExecute(Boolean s) {
			super.onPostExecute(s);
			try {
				if (!regresInfo.isEmpty()) {
					// A missing resCode throws here and lands in the catch, which shows the
					// timeout toast and keeps the screen open.
					String resCode = regresInfo.get("resCode").toString();
					// "0000" chains straight into login. "0003" means a wrong SMS code, and the
					// screen stays for another try. Any other code closes the screen.
					if(resCode.equals("0000")){
						new userLoginAsy().execute("");
					}else if(resCode.equals("0003")){
						Toast.makeText(activity, "验证码错误,请检查!", Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(activity, "服务器请求异常,请稍候重试!", Toast.LENGTH_SHORT).show();
						finish();
					}

				}else {
					Toast.makeText(activity, "服务器请求异常,请稍候重试!",Toast.LENGTH_SHORT).show();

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

	// 手机登录
	class userLoginAsy extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = CustomProgressDialog.show(activity, "",
					"正在登录,请稍候....", true);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean isComm = false;
			try {
				userClient = new UserClient();
				// Logs in with the same number and SMS code that the register step just accepted.
				logresInfo = userClient.userLogin(number, code);
				isComm = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return isComm;
		}

		@RequiresApi(api = Build.VERSION_CODES.M)
		@Override
		protected void onPostExecute(Boolean s) {
			super.onPostExecute(s);
			try {
				if (!logresInfo.isEmpty()) {
					if (logresInfo.get("resCode")!=null&&logresInfo
							.get("resCode").equals("0000")) {
						// 获取用户信息
						Map<String, Object> userInfo = (Map<String, Object>) (logresInfo
								.get("userInfo"));

						Map<String, Object> prodOffer = (Map<String, Object>) (logresInfo
								.get("prodOffer"));

						// Sets the push alias to the user id so pushes can target this account.
						JPushInterface.setAlias(getApplicationContext(), userInfo.get("userId")
										.toString(),null);
						// userBasicInfo is the copy persisted by savaInitParams, while the Cache
						// assignments below hold the same values in memory.
						Map<String, Object> userBasicInfo = new HashMap<>();
						userBasicInfo.put("USER_MDN", userInfo.get("userPhone"));
						userBasicInfo.put("USER_ID", userInfo.get("userId"));
						userBasicInfo.put("USER_NICK_NAME",
								userInfo.get("nickName"));
						userBasicInfo.put("USER_SEX", userInfo.get("sex"));
						userBasicInfo.put("USER_BIRTHDAY",
								userInfo.get("birthday"));
						userBasicInfo.put("user_account",
								userInfo.get("iptvAccount"));
						userBasicInfo.put("USER_TYPE", userInfo.get("userType"));
						userBasicInfo.put("HEAD_IMAGE",
								userInfo.get("headImage"));
						userBasicInfo.put("USER_INTEGTAL",
								userInfo.get("integtal"));
						userBasicInfo.put("AREA_CODE",
								userInfo.get("areaCode"));

						userBasicInfo.put("GOODGS_WATCHCODE",
								logresInfo.get("goodsWatchCode"));

						// Appending "" turns a missing field into the text "null", so Cache fields
						// are never null after login.
						Cache.USER_MDN = userInfo.get("userPhone")+"";
						Cache.USER_ID = userInfo.get("userId")+"";
						Cache.USER_NICK_NAME = userInfo.get("nickName")+"";
						Cache.USER_SEX = userInfo.get("sex")+"";
						Cache.USER_BIRTHDAY = userInfo.get("birthday")+"";
						Cache.AREA_CODE = userInfo.get("areaCode")+"";
						Cache.USER_ACCOUNT = userInfo.get("iptvAccount")+"";
						Cache.USER_TYPE = userInfo.get("userType")+"";
						Cache.HEAD_IMAGE = userInfo.get("headImage")+"";
						Cache.USER_INTEGTAL = userInfo.get("integtal")+"";
						Cache.AREA_CODE = userInfo.get("areaCode")+"";
						Cache.GOODGS_WATCHCODE = logresInfo.get("goodsWatchCode")+"";
						// A user with no groupId is placed in group "1".
						if(userInfo.get("groupId") == null){
							Cache.USER_GROUP_ID = "1";
						}else{
							Cache.USER_GROUP_ID =  userInfo.get("groupId").toString();
						}
						// Both order lists are kept in Cache as lists and stored as JSON text in
						// the persisted map.
						Cache.INDEX_PRODUCTORDER_LIST = (List<Map<String, Object>>)logresInfo
								.get("productOrderList");
						userBasicInfo.put("INDEX_PRODUCTORDER_LIST",JSONUtil
								.writeListMapJSONObject(Cache.INDEX_PRODUCTORDER_LIST));

						Cache.INDEX_MOVIEORDER_LIST = (List<Map<String, Object>>)logresInfo
								.get("moveOrderList");
						userBasicInfo.put("INDEX_MOVIEORDER_LIST",JSONUtil
								.writeListMapJSONObject(Cache.INDEX_MOVIEORDER_LIST));

						savaInitParams(userBasicInfo);
						// For userType "2", an offer with entries opens the binding screen with
						// its iptvAccount. An empty or missing offer goes to the camera scanner
						// instead.
						if(userInfo.get("userType").toString().equals("2")){
							if(prodOffer!=null&&prodOffer.size()>0){
                                Intent intent=new Intent();
                                intent.setClass(context, BindingPromptAccountActivity.class);
                                intent.putExtra("itvAccount", prodOffer.get("iptvAccount")+"");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(intent);
                            }else{

								requestPermissions();
								if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
										!= PackageManager.PERMISSION_GRANTED) {
									// Returning here leaves the screen open while the permission
									// prompt is shown; onRequestPermissionsResult then opens the
									// scanner and finishes.
									return;
								}
							}
						}
						// Reached for other user types, after the binding screen is started, or
						// once the camera is granted and the scanner is already started.
						finish();
					}else{

						Toast.makeText(activity, "服务器请求异常,请稍候重试!", Toast.LENGTH_SHORT).show();
					}

				}else {
					Toast.makeText(activity, "服务器请求异常,请稍候重试!",Toast.LENGTH_SHORT).show();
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
	 * Takes the CtAuth result through a register-or-bind call whose response has the same shape as
	 * the phone login. It skips the separate login step and then does the same post-login work as
	 * userLoginAsy.
	 */
	class tinayiRegisterAsy extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = CustomProgressDialog.show(activity, "","请稍候....", true);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean isComm = false;
			try {
				userClient = new UserClient();
				// Result goes into logresInfo so the parsing in onPostExecute matches userLoginAsy
				// exactly.
				logresInfo = userClient.userRegisterBindTianyi(Cache.USER_ID,successAuthResult);
				isComm = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return isComm;
		}

		@RequiresApi(api = Build.VERSION_CODES.M)
		@Override
		protected void onPostExecute(Boolean s) {
			super.onPostExecute(s);
			try {
				if (!logresInfo.isEmpty()) {
					if (logresInfo.get("resCode")!=null&&logresInfo
							.get("resCode").equals("0000")) {
						// 获取用户信息
						Map<String, Object> userInfo = (Map<String, Object>) (logresInfo
								.get("userInfo"));

						Map<String, Object> prodOffer = (Map<String, Object>) (logresInfo
								.get("prodOffer"));

						JPushInterface.setAlias(getApplicationContext(), userInfo.get("userId")
										.toString(),null);
						Map<String, Object> userBasicInfo = new HashMap<>();
						userBasicInfo.put("USER_MDN", userInfo.get("userPhone"));
						userBasicInfo.put("USER_ID", userInfo.get("userId"));
						userBasicInfo.put("USER_NICK_NAME",
								userInfo.get("nickName"));
						userBasicInfo.put("USER_SEX", userInfo.get("sex"));
						userBasicInfo.put("USER_BIRTHDAY",
								userInfo.get("birthday"));
						userBasicInfo.put("user_account",
								userInfo.get("iptvAccount"));
						userBasicInfo.put("USER_TYPE", userInfo.get("userType"));
						userBasicInfo.put("HEAD_IMAGE",
								userInfo.get("headImage"));
						userBasicInfo.put("USER_INTEGTAL",
								userInfo.get("integtal"));
						userBasicInfo.put("AREA_CODE",
								userInfo.get("areaCode"));

						userBasicInfo.put("GOODGS_WATCHCODE",
								logresInfo.get("goodsWatchCode"));

						Cache.USER_MDN = userInfo.get("userPhone")+"";
						Cache.USER_ID = userInfo.get("userId")+"";
						Cache.USER_NICK_NAME = userInfo.get("nickName")+"";
						Cache.USER_SEX = userInfo.get("sex")+"";
						Cache.USER_BIRTHDAY = userInfo.get("birthday")+"";
						Cache.AREA_CODE = userInfo.get("areaCode")+"";
						Cache.USER_ACCOUNT = userInfo.get("iptvAccount")+"";
						Cache.USER_TYPE = userInfo.get("userType")+"";
						Cache.HEAD_IMAGE = userInfo.get("headImage")+"";
						Cache.USER_INTEGTAL = userInfo.get("integtal")+"";
						Cache.AREA_CODE = userInfo.get("areaCode")+"";
						Cache.GOODGS_WATCHCODE = logresInfo.get("goodsWatchCode")+"";
						if(userInfo.get("groupId") == null){
							Cache.USER_GROUP_ID = "1";
						}else{
							Cache.USER_GROUP_ID =  userInfo.get("groupId").toString();
						}
						Cache.INDEX_PRODUCTORDER_LIST = (List<Map<String, Object>>)logresInfo
								.get("productOrderList");
						userBasicInfo.put("INDEX_PRODUCTORDER_LIST",JSONUtil
								.writeListMapJSONObject(Cache.INDEX_PRODUCTORDER_LIST));

						Cache.INDEX_MOVIEORDER_LIST = (List<Map<String, Object>>)logresInfo
								.get("moveOrderList");
						userBasicInfo.put("INDEX_MOVIEORDER_LIST",JSONUtil
								.writeListMapJSONObject(Cache.INDEX_MOVIEORDER_LIST));

						savaInitParams(userBasicInfo);
						if(userInfo.get("userType").toString().equals("2")){
							if(prodOffer!=null&&prodOffer.size()>0){
                                Intent intent=new Intent();
                                intent.setClass(context, BindingPromptAccountActivity.class);
                                intent.putExtra("itvAccount", prodOffer.get("iptvAccount")+"");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(intent);
                            }else{

								requestPermissions();
								if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
										!= PackageManager.PERMISSION_GRANTED) {
									return;
								}
							}
						}
						finish();
					}else{

						Toast.makeText(activity, "服务器请求异常,请稍候重试!", Toast.LENGTH_SHORT).show();
					}

				}else {
					Toast.makeText(activity, "服务器请求异常,请稍候重试!",Toast.LENGTH_SHORT).show();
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
	  * Each auth listener callback is turned into a Message for handler, so the toasts and the
	  * follow-up task run in handler's dispatch.
	  */
	 private void creatOtherLogin() {
	        RelativeLayout  layoutTianyi = findViewById(R.id.layout_tianyi);
	        layoutTianyi.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View view) {
	                ctAuth.openAuthActivity(RegisterOrLoginActivity.this, new AuthResultListener() {
	                    @Override
	                    public void onSuccess(AuthResultModel entity) {
	                        Message msg = new Message();
	                        msg.what = SUCCESS_RESULT;
	                        msg.obj = entity;
	                        handler.sendMessage(msg);
	                    }
	                    @Override
	                    public void onFail(AuthResultModel entity) {
	                        Message msg = new Message();
	                        msg.what = FAIL_RESULT;
	                        msg.obj = entity;
	                        handler.sendMessage(msg);
	                    }

	                    @Override
	                    public void onCustomDeal() {
	                        Message msg = new Message();
	                        msg.what = CUSTOM_RESULT;
	                        handler.sendMessage(msg);
	                    }
	                });
	            }
	        });
	    }

	    /**
	     * Created during construction with the no-argument Handler, so it is bound to the thread
	     * that builds the activity. It overrides dispatchMessage, which means every message goes
	     * through this switch.
	     */
	    private Handler handler = new Handler() {
	        @Override

	        public void dispatchMessage(Message msg) {
	            switch (msg.what) {
	                case SUCCESS_RESULT:
	                	successAuthResult=(AuthResultModel) msg.obj;
	             	   // A success message with a null entity does nothing, so no register task
	             	   // starts without an auth result.
	             	   if(successAuthResult!=null){
	             		  showToast("登录成功,更新用户信息!", 4000);
	             		  new tinayiRegisterAsy().execute("");
	             	   }
	                    break;
	                case FAIL_RESULT:
	                    // Failure and the custom-deal callback show the same message and differ
	                    // only in how long it is shown.
	                    showToast("当前网络不支持免密登录,请稍后重试!", 4000);
	                    break;
	                case CUSTOM_RESULT:
	                    showToast("当前网络不支持免密登录,请稍后重试!", 2000);
	                    break;
	            }
	        }
	    };

}
