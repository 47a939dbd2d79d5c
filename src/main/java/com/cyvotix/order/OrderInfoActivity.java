/*
 * Shows a product order screen: it fills four fixed notice lines, lets the user pick one of two
 * payment options and closes on cancel. A handler turns a payment result map into a success or
 * failure state, passes it to OrderResultActivity and finishes this screen. Two helpers check
 * whether the WeChat app is installed and whether the API level it reports meets a fixed minimum;
 * the second relies on the api created in onCreate.
 */
package com.cyvotix.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyvotix.R;
import com.cyvotix.ui.BaseActivity;
import com.cyvotix.utils.Cache;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Map;

public class OrderInfoActivity extends BaseActivity {

	private TextView goodsName;
	private TextView goodsPrice;
	private TextView text1, text2, text3, text4;
	private RadioButton radio_wx, radio_zfb;
	private TextView btnPay;
	private LinearLayout btnCanle;
	private LinearLayout paytype_of_weixin, paytype_of_zhifubao;
	
	private IWXAPI api;
	private Map<String, Object> resInfo;
	private Map<String, Object> resScreenOrderInfo;
	private Map<String, Object> resVXInfo;

	private String productCode;
	private String liveName;
	private String liveId;
	private String movieId;
	private String series;
	private String movieName;
	private String mediaCode;
	private String movieType;
	private String from;
	/**
	 * Payment choice: "1" for the radio_wx option, which is the default, and "2" for radio_zfb;
	 * only the two radio listeners change it.
	 */
	String payType = "1";
	String goodsTypes = "1";
	private String result;
	private String curPos;

	private static final int SDK_PAY_FLAG = 1;

	/**
	 * Handles SDK_PAY_FLAG messages whose obj must be a Map for PayResult; a result status of
	 * "9000" becomes state "0", and any other status, null included since TextUtils.equals accepts
	 * null, becomes "1", which OrderResultActivity reads as success or failure.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((Map) msg.obj);
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				Intent intent = new Intent();
				if (TextUtils.equals(resultStatus, "9000")) {
					intent.putExtra("state", "0");
				} else {
					intent.putExtra("state", "1");
				}
				intent.setClass(OrderInfoActivity.this, OrderResultActivity.class);
				startActivity(intent);
				// Finishing here lets the result screen take this one's place, so going back from
				// the result does not show the order screen again.
				finish();
				break;
			}
			default:
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_info);

		initView();
		// Created after initView; isWeixinVersionSupport reads this field, so it must not be
		// called before onCreate has run.
		api = WXAPIFactory.createWXAPI(context, null);
	}

	private void initView() {
		// User data is reloaded only when the cached user id is null or empty, and this happens
		// before any view is looked up.
		if(null == Cache.USER_ID || Cache.USER_ID.equals("")){
			loadCache();
		}
		
		goodsName = (TextView) findViewById(R.id.product_name);
		goodsPrice = (TextView) findViewById(R.id.price);

		text1 = (TextView) findViewById(R.id.order_introduce_1);
		text2 = (TextView) findViewById(R.id.order_introduce_2);
		text3 = (TextView) findViewById(R.id.order_introduce_3);
		text4 = (TextView) findViewById(R.id.order_introduce_4);

		radio_wx = (RadioButton) findViewById(R.id.weiixn);
		radio_zfb = (RadioButton) findViewById(R.id.zhifubao);

		btnPay = (TextView) findViewById(R.id.btn_pay);
		btnCanle = (LinearLayout) findViewById(R.id.shut_down);

		text1.setText("1、本产品属于单独付费产品，不包含于iTV产品或套餐中。");
		text2.setText("2、本产品是单月包月产品，不是续包月，一旦订购即时生效，不能退订，产品使用有效期30天。");
		text3.setText("3、本产品可在我的-我的订购中查询，查询有效期三个月！");
		text4.setText("4、本功能目前只支持尊享版和至尊版产品！");

		btnCanle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		radio_wx.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both buttons are set explicitly in each listener, so exactly one stays checked
				// whichever is clicked and payType always matches the visible choice.
				radio_wx.setChecked(true);
				radio_zfb.setChecked(false);
				payType = "1";
			}
		});

		radio_zfb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				radio_wx.setChecked(false);
				radio_zfb.setChecked(true);
				payType = "2";
			}
		});

		btnPay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * Walks the installed package list and returns true at the first package named com.tencent.mm;
	 * returns false when the list is null or holds no match, so the cost grows with the number of
	 * installed apps.
	 */
	public boolean isWeixinAvilible(Context context) {
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals("com.tencent.mm")) {
					return true;
				}
			}
		}
		return false;
	}

	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

	/**
	 * Compares the API level reported through the WeChat SDK with TIMELINE_SUPPORTED_VERSION; an
	 * equal value counts as supported.
	 */
	public boolean isWeixinVersionSupport() {
		int wxSdkVersion = api.getWXAppSupportAPI();
		return wxSdkVersion >= TIMELINE_SUPPORTED_VERSION;
	}

}
