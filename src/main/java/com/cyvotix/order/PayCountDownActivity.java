/*
 * Shows a short countdown after payment, then asks the server for the screen state before closing.
 * A worker thread ticks once a second and posts messages that myHandler handles on the main thread
 * by decrementing count and showing it. When count reaches 1, isprogress starts getScreenOrderInfo
 * and stops the loop. The activity finishes once that request completes, whatever its outcome.
 */
package com.cyvotix.order;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvotix.R;
import com.cyvotix.client.FunctionClient;
import com.cyvotix.ui.BaseActivity;
import com.cyvotix.utils.Cache;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

/*
 * 支付倒计时页面
 */

public class PayCountDownActivity extends BaseActivity {

    private Map<String, Object> resInfo;
	private String type = "0";
	/**
	 * Volatile because the handler writes it on the main thread while the worker thread reads it
	 * in isprogress.
	 */
	private volatile int count = 5;   
	private TextView countDown;
	private IWXAPI api;

	@SuppressLint("HandlerLeak")
	final Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				count--;
				countDown.setText(count+"");
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_countdown);
		 api = WXAPIFactory.createWXAPI(context, null);  
		 initView();
		
	}
	
	

	/**
	 * 初始化页面
	 * */
	private void initView() {
		if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
			this.loadCache();
		}
		countDown = (TextView) this.findViewById(R.id.txt_count);	
		new Thread(new MyThread()).start();
		

	}	
	
	
	
	/**
	 * The worker thread calls this before each tick. The status request starts in the same call
	 * that returns false and ends the loop, so it starts only once. Starting from 5, this takes
	 * about four one-second ticks.
	 */
	private boolean isprogress(){
		boolean prog=true;
		
		
		if (count <= 1) {			
			prog=false;		
			
			new getScreenOrderInfo().execute("");
			
		}			
        return prog; 
    }
	
	
	
	public class MyThread implements Runnable {
		public void run() {
			while (isprogress()) {
				try {					
					Thread.sleep(1000); // sleep 1000ms
					Message message = new Message();
					// A what value of 1 is the only message type the handler acts on.
					message.what = 1;
					myHandler.sendMessage(message);
				} catch (Exception e) {
				}
			}
		}
	}


	
	class getScreenOrderInfo extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... txt) {
			Boolean result = false;
			try {
				FunctionClient functionClient = new FunctionClient();
				resInfo = functionClient.getScreenState(Cache.USER_ID, Cache.USER_ACCOUNT, Cache.USER_MDN);
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				// If the request threw, resInfo is still null and the retry toast shows; the
				// finally block closes the screen either way.
				if (null != resInfo && !resInfo.isEmpty()) {
					if (resInfo.get("resCode") != null
							&& resInfo.get("resCode").equals("0000")) {
						PayCountDownActivity.this.finish();
					} else {
						Toast.makeText(activity, "服务器请求异常,请稍候重试!",Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(activity, "服务器请求异常,请稍候重试!",Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				PayCountDownActivity.this.finish();


			}
		}
	}

	

}
