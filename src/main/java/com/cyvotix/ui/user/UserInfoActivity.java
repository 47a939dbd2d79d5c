/*
 * Lets the user edit their nickname, sex, birthday and area, then sends those edits to the server
 * and mirrors the server's reply into Cache. initView fills the views from Cache and turns the
 * cached sex and area codes into display text. The three show_*_dialog methods change both the
 * shown text and the code fields (SexCode, AreaCode) or the year/month/day fields. The save button
 * starts userInfoSaveAsy, which sends the codes in the background and, on success, writes every
 * returned field back to Cache, passes them to savaInitParams and closes the screen.
 */
package com.cyvotix.ui.user;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvotix.R;
import com.cyvotix.client.UserClient;
import com.cyvotix.ui.BaseActivity;
import com.cyvotix.utils.ButtonUtils;
import com.cyvotix.utils.Cache;
import com.cyvotix.utils.StringHelper;
import com.cyvotix.view.AlertDialog;
import com.cyvotix.view.CustomProgressDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UserInfoActivity extends BaseActivity {
	
    private EditText edit_NickName;
	private UserClient userClient;
	// 用户信息属性
	private String UserId, NickName, Sex, Birthday, AreaCode, AreaName, phoneNum, SexCode;
	/**
	 * Date the birthday picker opens on: today from initView, then whatever was last picked; month
	 * is zero-based as Calendar and DatePicker use it.
	 */
	private int year, month, day;
	/**
	 * Checked item passed to the choice dialogs; both dialogs reset it to 0 before building, so
	 * the first entry is always preselected.
	 */
	private int index = 0;
	private TextView btn_save;
	// 性别、出生年月、地区显示控件
	private TextView textSex,textBirthday,textArea;
	private RelativeLayout  layout_birthday;
	/**
	 * Starts as an empty map, so a failed first request leaves it empty rather than null and
	 * onPostExecute falls into its error toast.
	 */
	private Map<String, Object> resInfo = new HashMap<String, Object>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_info);
		initView();
	}

	private void initView() {
		// Cache may have lost the login data, so it is reloaded before any Cache field is read
		// below.
		if(Cache.USER_ID == null || Cache.USER_ID.equals(""))
		{
			loadCache();
		}
		edit_NickName = (EditText) this.findViewById(R.id.edit_NickName);
		textSex = (TextView) this.findViewById(R.id.text_Sex_value);
		layout_birthday = (RelativeLayout) this.findViewById(R.id.layout_birthday);
		textBirthday = (TextView) this.findViewById(R.id.edit_Birthdy);
		textArea = (TextView) this.findViewById(R.id.text_Area_value);
		btn_save = (TextView) this.findViewById(R.id.btn_save);

		/**
		 * 初始化页面显示
		 */
		Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
		Date mydate = new Date();
		mycalendar.setTime(mydate);
		// 获取当前日期的year,month,day
		year = mycalendar.get(Calendar.YEAR);
		month = mycalendar.get(Calendar.MONTH);
		day = mycalendar.get(Calendar.DAY_OF_MONTH);
		textBirthday.setText(Cache.USER_BIRTHDAY);
		// Without a nickname the cached phone number (USER_MDN) is shown, and it is what gets
		// saved unless the user edits it.
		if (Cache.USER_NICK_NAME == null)
			edit_NickName.setText(Cache.USER_MDN);
		else
			edit_NickName.setText(Cache.USER_NICK_NAME);
		// Puts the cursor after the last character of the prefilled name.
		edit_NickName.setSelection(edit_NickName.getText().length());
		// Anything other than null, "9" or "0" is treated as male, so SexCode only ever holds "9",
		// "0" or "1".
		if (Cache.USER_SEX == null || Cache.USER_SEX.equals("9")) {
			SexCode = "9";
			textSex.setText("保密");
		} else if (Cache.USER_SEX.equals("0")) {
			SexCode = "0";
			textSex.setText("女");
		} else {
			SexCode = "1";
			textSex.setText("男");
		}
		// A code that matches none of the branches below falls to the last branch and is shown and
		// sent as "941".
		if (Cache.AREA_CODE == null || Cache.AREA_CODE.equals("0000")) {
			AreaCode = "0000";
			textArea.setText("未知");
		} else if (Cache.AREA_CODE.equals("931")) {
			AreaCode = "931";
			textArea.setText("兰州");
		} else if (Cache.AREA_CODE.equals("938")) {
			AreaCode = "938";
			textArea.setText("天水");
		} else if (Cache.AREA_CODE.equals("943")) {
			AreaCode = "943";
			textArea.setText("白银");
		} else if (Cache.AREA_CODE.equals("937")) {
			AreaCode = "937";
			textArea.setText("酒泉");
		} else if (Cache.AREA_CODE.equals("936")) {
			AreaCode = "936";
			textArea.setText("张掖");
		} else if (Cache.AREA_CODE.equals("935")) {
			AreaCode = "935";
			textArea.setText("武威");
		} else if (Cache.AREA_CODE.equals("945")) {
			AreaCode = "945";
			textArea.setText("金昌");
		} else if (Cache.AREA_CODE.equals("947")) {
			AreaCode = "947";
			textArea.setText("嘉峪关");
		} else if (Cache.AREA_CODE.equals("932")) {
			AreaCode = "932";
			textArea.setText("定西");
		} else if (Cache.AREA_CODE.equals("933")) {
			AreaCode = "933";
			textArea.setText("平凉");
		} else if (Cache.AREA_CODE.equals("934")) {
			AreaCode = "934";
			textArea.setText("庆阳");
		} else if (Cache.AREA_CODE.equals("939")) {
			AreaCode = "939";
			textArea.setText("陇南");
		} else if (Cache.AREA_CODE.equals("930")) {
			AreaCode = "930";
			textArea.setText("临夏");
		} else {
			AreaCode = "941";
			textArea.setText("甘南");
		}
		textBirthday.setText(Cache.USER_BIRTHDAY);
		// 根据用户修改所选择的信息,(昵称，性别，出生年月，地区编码) 提交到服务器后台更新用户信息内容，返回后更新页面数据
		btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AreaName = StringHelper.convertToString(textArea.getText());
				Birthday = StringHelper.convertToString(textBirthday.getText());
				NickName = StringHelper.convertToString(edit_NickName.getText());
				// An empty nickname is replaced with "未知" before saving.
				if(NickName.isEmpty()){
					NickName = "未知";
				}
				Sex = StringHelper.convertToString(textSex.getText());
				// The save task starts only when isFastClick returns false, so quick repeated taps
				// do not send overlapping updates.
				if (!ButtonUtils.isFastClick(context)) {
					new userInfoSaveAsy().execute("");
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * @param view
	 *            性别提示框
	 */
	public void show_sex_dialog(View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 
		builder.setTitle("选择性别");
		index = 0;
		String[] avatarSources = this.getResources().getStringArray(
				R.array.sex_sources);
		builder.setSingleChoiceItems(avatarSources, index,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int val) {
						// Positions assume sex_sources lists 保密, 男, 女 in that order; any other
						// position leaves text and SexCode unchanged.
						switch (val) {
						case 0:
							textSex.setText("保密");
							index = val;
							SexCode = "9";
							break;
						case 1:
							textSex.setText("男");
							index = val;
							SexCode = "1";
							break;
						case 2:
							textSex.setText("女");
							index = val;
							SexCode = "0";
							break;
						}
						dialog.dismiss();
					}
				});
		builder.show();
	}

	/**
	 * @param view
	 *            出生年月提示框
	 */
	public void show_birthday_dialog(View view) {
		// Opens on the year/month/day fields, not on the cached birthday text.
		new DatePickerDialog(this, R.style.DateTheme_Dialog,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int myyear,
							int monthOfYear, int dayOfMonth) {
						year = myyear;
						month = monthOfYear;
						day = dayOfMonth;
						// Month is shifted back to one-based and nothing is zero-padded, e.g.
						// picking 5 March 1990 gives month 2 and the text "1990-3-5".
						textBirthday.setText(year + "-" + (month + 1) + "-"
								+ day);
					}
				}, year, month, day).show();
	}

	/**
	 * @param view
	 *            地区提示框
	 */
	public void show_area_dialog(View view) {
		index = 0;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择地区");
		String[] averSources = this.getResources().getStringArray(
				R.array.areaName_sources);
		builder.setSingleChoiceItems(averSources, index,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int val) {
						// Positions 0 to 14 must follow the order of areaName_sources; each sets
						// the same name/code pair that initView maps from Cache.AREA_CODE.
						switch (val) {
						case 0:
							textArea.setText("未知");
							index = val;
							AreaCode = "0000";
							break;
						case 1:
							textArea.setText("兰州");
							index = val;
							AreaCode = "931";
							break;
						case 2:
							textArea.setText("天水");
							index = val;
							AreaCode = "938";
							break;
						case 3:
							textArea.setText("白银");
							index = val;
							AreaCode = "943";
							break;
						case 4:
							textArea.setText("酒泉");
							index = val;
							AreaCode = "937";
							break;
						case 5:
							textArea.setText("张掖");
							index = val;
							AreaCode = "936";
							break;
						case 6:
							textArea.setText("武威");
							index = val;
							AreaCode = "935";
							break;
						case 7:
							textArea.setText("金昌");
							index = val;
							AreaCode = "945";
							break;
						case 8:
							textArea.setText("嘉峪关");
							index = val;
							AreaCode = "947";
							break;
						case 9:
							textArea.setText("定西");
							index = val;
							AreaCode = "932";
							break;
						case 10:
							textArea.setText("平凉");
							index = val;
							AreaCode = "933";
							break;
						case 11:
							textArea.setText("庆阳");
							index = val;
							AreaCode = "934";
							break;
						case 12:
							textArea.setText("陇南");
							index = val;
							AreaCode = "939";
							break;
						case 13:
							textArea.setText("临夏");
							index = val;
							AreaCode = "930";
							break;
						case 14:
							textArea.setText("甘南");
							index = val;
							AreaCode = "941";
							break;
						}
						dialog.dismiss();
					}
				});
		builder.show();
	}

	/**
	 * 普通用户信息更新异步
	 */
	class userInfoSaveAsy extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = CustomProgressDialog.show(activity, "",
					"正在保存,请稍候....", true);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				userClient = new UserClient();
				// Only the codes and text fields gathered at click time are sent; the result map
				// is kept in resInfo for onPostExecute.
				resInfo = userClient.userInfoUpdate(Cache.USER_ID, SexCode,
						NickName, Birthday, AreaCode);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				// On any exception resInfo keeps its previous contents, and the false flag alone
				// sends onPostExecute to the error toast.
				return false;
			}
		}
			@Override
			protected void onPostExecute(Boolean result) {
				// The outcome is judged from the returned flag and then from resInfo.
				super.onPostExecute(result);
				try {
					// If the client stored null here, this throws and the catch below shows the
					// timeout toast.
					Log.d("保存信息==RESPONSE", resInfo.toString());
					if (result && !resInfo.isEmpty()) {
						// Only resCode "0000" counts as success; any other code, or a missing one,
						// shows the request-error toast and keeps the screen open.
						if (resInfo.get("resCode")!=null && resInfo.get("resCode").equals("0000")) {
							Map<String, Object> userBasicInfo = new HashMap<String, Object>();
							// Each field below is read with toString, so a missing key other than
							// groupId throws into the catch and the later fields are not copied to
							// Cache.
							Map<String, Object> userMapInfo = (Map<String, Object>) resInfo.get("userInfoMap");
							Cache.USER_NICK_NAME = userMapInfo.get("nickName").toString();
							userBasicInfo.put("USER_NICK_NAME",
									userMapInfo.get("nickName").toString());
							Cache.AREA_CODE = userMapInfo.get("areaCode").toString();
							userBasicInfo.put("AREA_CODE",
									userMapInfo.get("areaCode").toString());
							Cache.USER_SEX = userMapInfo.get("sex").toString();
							userBasicInfo.put("USER_SEX",
									userMapInfo.get("sex").toString());
							Cache.USER_BIRTHDAY = userMapInfo.get("birthday")
									.toString();
							userBasicInfo.put("USER_BIRTHDAY", userMapInfo
									.get("birthday").toString());
							Cache.USER_TYPE = userMapInfo.get("userType").toString();
							userBasicInfo.put("USER_TYPE",
									userMapInfo.get("userType").toString());
							Cache.USER_ACCOUNT = userMapInfo.get("iptvAccount")
									.toString();
							// The account is saved under the lowercase key "user_account", unlike
							// the other keys.
							userBasicInfo.put("user_account", userMapInfo
									.get("iptvAccount").toString());
							Cache.USER_INTEGTAL = userMapInfo.get("integtal")
									.toString();
							userBasicInfo.put("USER_INTEGTAL",
									userMapInfo.get("integtal").toString());
							Cache.USER_ID = userMapInfo.get("userId").toString();
							userBasicInfo.put("USER_ID", userMapInfo.get(
									"userId").toString());
							Cache.USER_MDN = userMapInfo.get("userPhone").toString();
							userBasicInfo.put("USER_MDN", userMapInfo.get(
									"userPhone").toString());
							// A reply without groupId stores "1" as the group.
							if (userMapInfo.get("groupId") == null) {
								Cache.USER_GROUP_ID = "1";
							} else {
								Cache.USER_GROUP_ID = userMapInfo.get("groupId")
										.toString();
							}
							userBasicInfo.put("USER_GROUP_ID", Cache.USER_GROUP_ID);
							// Persists the refreshed values before finish closes the screen.
							savaInitParams(userBasicInfo);
							finish();
						} else {
							Toast.makeText(activity, "服务器请求异常,请稍候重试!", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(activity, "服务器请求异常,请稍候重试!", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
					e.printStackTrace();
					// Any exception in the handling above, including a null resInfo or a missing
					// field, ends here with the timeout toast.
					Toast.makeText(activity, "服务器连接超时,请稍候重试!", Toast.LENGTH_SHORT).show();
					} finally {
					// Runs on every path so the spinner from onPreExecute is always dismissed and
					// the field cleared.
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
						progressDialog = null;
					}
				}
			}
		}
	}
