/*
 * Shows the outcome of an order from the "state" extra, where "0" means success and anything else
 * failure. While the result is drawn, a background task queries the screen state for the cached
 * user and shows a toast only when the request fails or returns a resCode other than "0000". On
 * the success path with type "0", an OrderUtils dialog is also opened with the WeChat api.
 */
package com.cyvotix.order;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvotix.R;
import com.cyvotix.client.FunctionClient;
import com.cyvotix.ui.BaseActivity;
import com.cyvotix.utils.Cache;
import com.cyvotix.utils.OrderUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

public class OrderResultActivity extends BaseActivity {

	private LinearLayout orderStatus; 
	private TextView orderResult;
	private TextView confirm;
	private String state;
	/**
	 * Selects the success wording: "0" gives the order text plus the OrderUtils dialog, "1" the
	 * payment text.
	 */
	private String type = "0";
	private IWXAPI api;
	private Map<String, Object> resInfo;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_result);
		
		state = getIntent().getStringExtra("state");
		
		// Created before initView because the success branch there passes api to OrderUtils.
		api = WXAPIFactory.createWXAPI(context, null);
		
		initView();
	}
	
	private void initView() {
		if(null == Cache.USER_ID || Cache.USER_ID.equals("")){
			loadCache();
		}

		orderStatus = (LinearLayout) findViewById(R.id.image_order_result);
		orderResult = (TextView) findViewById(R.id.txt_order_result);
		confirm = (TextView) findViewById(R.id.btn_confirm);
		
		// Runs asynchronously; the branch below does not wait for it, so the result text never
		// depends on the server reply.
		new getScreenOrderInfo().execute("");
		
		if(state.equals("0") && type.equals("0")){
			orderStatus.setBackgroundResource(R.drawable.ordersuccessbg);
			orderResult.setText("订购成功");
			OrderUtils orderUtils = new OrderUtils(this, api);
			orderUtils.canle_orderInfo_dialog();
		}else if(state.equals("0") && type.equals("1")){
			orderStatus.setBackgroundResource(R.drawable.ordersuccessbg);
			orderResult.setText("支付成功");
		}else{
			orderStatus.setBackgroundResource(R.drawable.orderfailebg);
			orderResult.setText("订购失败");
		}
		
		confirm.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	
	class getScreenOrderInfo extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... arg) {
			// Becomes false only when the client call throws; resInfo then keeps its earlier
			// value, which is null on the first run.
			Boolean res = true;
			try{
				FunctionClient orderClient = new FunctionClient();
				resInfo = orderClient.getScreenState(Cache.USER_ID, Cache.USER_ACCOUNT, Cache.USER_MDN);
			}catch(Exception e){
				e.printStackTrace();
				res = false;
			}
			return res;
		}
		
		@Override
		protected void onPostExecute(Boolean res) {
			try{
				super.onPostExecute(res);
				
				// The Boolean from doInBackground is not consulted here; a null or empty resInfo,
				// a missing resCode or any code other than "0000" all show the same error toast.
				if(null != resInfo && !resInfo.isEmpty()){
					if (null == resInfo.get("resCode") || !resInfo.get("resCode").equals("0000")) {
						Toast.makeText(activity, "服务器请求异常,请稍候重试!", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(activity, "服务器请求异常,请稍候重试!", Toast.LENGTH_SHORT).show();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
   	    }
	}
}
