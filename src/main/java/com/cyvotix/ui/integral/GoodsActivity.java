/*
 * Shows one goods item, passed in as the "goodsId" extra, with its image, name, points cost and
 * HTML remarks, and lets the user exchange points for it. AsyGetGoodsInfo fills the views from
 * GoodsClient. The exchange button checks the user type and the cached points balance before it
 * runs AsyGoodsExchange, which lowers Cache.USER_INTEGTAL by the cost when it succeeds. Every
 * result dialog closes the activity when its button is pressed.
 */
package com.cyvotix.ui.integral;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotix.R;
import com.cyvotix.client.GoodsClient;
import com.cyvotix.utils.StringHelper;
import com.cyvotix.ui.BaseActivity;
import com.cyvotix.ui.prompt.BindingPromptActivity;
import com.cyvotix.utils.Cache;
import com.cyvotix.view.AlertDialog;
import com.cyvotix.view.CustomProgressDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.Map;

public class GoodsActivity extends BaseActivity
{
	private ImageView img_goods;
	private TextView goods_name,goods_integral,btn_exchange;
	private WebView web_view;
	private Map<String, Object> resInfo;
	private String goodsId;
	/**
	 * Points cost, parsed from the displayed text when the button is clicked. It is reused after a
	 * successful exchange to lower the cached balance.
	 */
	private int integral;//商品积分
	/**
	 * Copy of Cache.USER_TYPE, read again in onResume so that returning from the binding prompt
	 * picks up a changed type.
	 */
	private String userType;

	/**
	 * Image options: a placeholder drawable for loading, an empty URI and a failure, with memory
	 * and disk caching. RGB_565 uses two bytes per pixel.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.default_movie_2)
			.showImageForEmptyUri(R.drawable.default_movie_2)
			.showImageOnFail(R.drawable.default_movie_2).cacheInMemory(true)
			.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).
			bitmapConfig(Bitmap.Config.RGB_565).delayBeforeLoading(100).build();
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_goods);
		activity = this;
		initView();
	}
	
	private void initView(){
		initTopPanel(R.id.topPanel, "商品兑换",  0, 2);
        
        // Cached user data is reloaded only when USER_ID is null or empty.
        if(Cache.USER_ID==null || Cache.USER_ID.equals("")){
            loadCache();
        }
        
        img_goods = (ImageView)findViewById(R.id.img_goods);
        goods_name = (TextView)findViewById(R.id.goods_name);
        goods_integral = (TextView)findViewById(R.id.goods_integral);
        btn_exchange = (TextView)findViewById(R.id.btn_exchange);
        web_view = (WebView)findViewById(R.id.web_view);
        userType = Cache.USER_TYPE;
        initWebView();
        btn_exchange.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only user type "3" goes on to the points check. Every other type is sent to the
				// binding prompt.
				if(userType.equals("3")){
					// With "200" shown and a cached balance of "350", 350 >= 200 and the exchange
					// runs. With a balance of "150" the not-enough-points dialog opens instead.
					integral = Integer.parseInt(StringHelper.convertToString(goods_integral.getText()));
					if(Integer.parseInt(Cache.USER_INTEGTAL)>=integral){
						new AsyGoodsExchange().execute("");//执行兑换
					}else{
						dialogLackOfIntegral();
					}
				}else{
					show_binding_dialog(v);
				}
			}
		});
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // With no goodsId extra nothing is loaded and the views keep their layout defaults.
        if(bundle!=null && bundle.getSerializable("goodsId")!=null){
        	goodsId = bundle.getSerializable("goodsId").toString();
        	new AsyGetGoodsInfo().execute("");
        }
	}
	
	/**
	 * Opens BindingPromptActivity with type "0". The clicked view is not used.
	 */
	public void show_binding_dialog( View v){
		Intent intent = new Intent();
		intent.putExtra("type", "0");
		intent.setClass(activity, BindingPromptActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Sets up the WebView that renders the goods remarks HTML, with JavaScript, DOM storage and
	 * zoom enabled. The database and geolocation stores share the app-private "database"
	 * directory, and LOAD_NO_CACHE makes each load skip the HTTP cache.
	 */
	@SuppressLint("JavascriptInterface")
	private void initWebView(){
		String dir = getApplicationContext().getDir("database", MODE_PRIVATE).getPath();
		
		WebSettings webSettings = web_view.getSettings();
		webSettings.setAllowFileAccess(false);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setSupportZoom(true);		
		webSettings.setSavePassword(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);	
		
		webSettings.setGeolocationEnabled(true);
		webSettings.setGeolocationDatabasePath(dir);
		webSettings.setDatabasePath(dir);
		webSettings.setDomStorageEnabled(true);

		web_view.requestFocus();
	}
	
	/**
	 * The error dialog, like the other two result dialogs, finishes the activity when its button
	 * is pressed.
	 */
	private void dialogErr() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("系统提示");
		builder.setMessage("商品兑换失败!");

		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
		builder.show();
	}
	
	/**
	 * Also reached from the click handler before any request is sent. Pressing its button still
	 * closes the screen.
	 */
	private void dialogLackOfIntegral() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("系统提示");
		builder.setMessage("积分不足,无法兑换!");

		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
		builder.show();
	}
	
	private void dialogOk() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("系统提示");
		builder.setMessage("商品兑换成功!");

		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
		builder.show();
	}
	
	/**
	 * Loads the goods details once after start. Any progress dialog already showing is dismissed
	 * first, so only one dialog is on screen.
	 */
	private class AsyGetGoodsInfo extends  AsyncTask<String, Integer, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(progressDialog!=null){
				progressDialog.dismiss();
			}
			progressDialog = CustomProgressDialog.show(activity, "", "正在加载积商品信息,请稍候...", true);
		}
		
		@Override
		protected String doInBackground(String... params) {
			String result = "";
			try{
				GoodsClient goodsClient = new GoodsClient();
				resInfo = goodsClient.getGoodsInfo(goodsId);
				// "0000" means only that no exception occurred. onPostExecute still checks
				// resCode.
				result = "0000";
			}catch(Exception e){
				e.printStackTrace();
				result = "0001";
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(String result){
			super.onPostExecute(result);
			try{
				if(result.equals("0000")){
					if(resInfo!=null && "0000".equals(resInfo.get("resCode"))){
						Map<String,Object> resultInfo = (Map<String,Object>)resInfo.get("goodsInfo");
						// Concatenation turns a missing imageUrl into the text "null". The URL is
						// stored as the view's tag before loadImage is called on it.
						String thumbUrl = ""+resultInfo.get("imageUrl");
						if(StringHelper.isNotBlank(thumbUrl)){
							img_goods.setTag(thumbUrl);
							loadImage(img_goods);
						}
						goods_name.setText(""+resultInfo.get("goodsName"));
						goods_integral.setText(""+resultInfo.get("integral"));
						// The remarks value is rendered as an HTML string under the base URL
						// about:blank.
						web_view.loadDataWithBaseURL("about:blank", ""+resultInfo.get("remarks"),"text/html", "utf-8", null);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				// The dialog is dismissed and cleared only if it is still showing.
				if(progressDialog!=null){
					if(progressDialog.isShowing()){
						progressDialog.dismiss();
						progressDialog = null;
					}
				}
			}
		}
	}
	
	/**
	 * Sends the exchange request for goodsId on behalf of the cached user, then shows the success,
	 * not-enough-points or error dialog.
	 */
	private class AsyGoodsExchange extends  AsyncTask<String, Integer, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(progressDialog!=null){
				progressDialog.dismiss();
			}
			progressDialog = CustomProgressDialog.show(activity, "", "正在兑换商品,请稍候...", true);
		}
		
		@Override
		protected String doInBackground(String... params) {
			String result = "";
			try{
				GoodsClient goodsClient = new GoodsClient();
				resInfo = goodsClient.goodsExchange(Cache.USER_ID,Cache.USER_MDN,goodsId);
				result = "0000";
			}catch(Exception e){
				e.printStackTrace();
				result = "0001";
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(String result){
			super.onPostExecute(result);
			try{
				if(result.equals("0000")){
					if(resInfo!=null && "0000".equals(resInfo.get("resCode"))){
						// The cached balance is updated here instead of being fetched again. For
						// example, "350" minus a cost of 200 becomes "150".
						Cache.USER_INTEGTAL=(Integer.parseInt(Cache.USER_INTEGTAL)-integral)+"";
						dialogOk();
					}else{
						// The server's exact resMsg text picks the not-enough-points dialog. Any
						// other failure shows the generic error.
						if(resInfo!=null && "积分不足".equals(resInfo.get("resMsg"))){
							dialogLackOfIntegral();
						}else{
							dialogErr();
						}
					}
				}else{
					dialogErr();
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				if(progressDialog!=null){
					progressDialog.dismiss();
				}
			}
		}
	}
	
	/**
	 * Reads the user type again each time the screen comes back, so the next click uses the
	 * current type.
	 */
	public void onResume() {
		userType = Cache.USER_TYPE;
		super.onResume();
	}
}
