/*
 * Shows up to three order products for the product code passed in the launching intent, then
 * starts payment for the one the user picks. On create, the views are wired and GetOrderSelect
 * fetches the offer in the background. Its result fills five parallel lists (synopsis, price,
 * corner mark, limit mark, product code) that share an index, and the three product tiles are
 * filled from them. Tapping a tile stores that index in productNum. The pay button runs
 * getPayPage, which sends that index's product code and price and opens the payment web page with
 * the returned URL.
 */
package com.cyvotix.order;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cyvotix.R;
import com.cyvotix.client.OrderClient;
import com.cyvotix.ui.BaseActivity;
import com.cyvotix.utils.Cache;
import com.cyvotix.utils.DES;
import com.cyvotix.utils.JSONUtil;
import com.cyvotix.view.CustomProgressDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderSelectActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Response of the product query: its "orderList" entry holds the product rows and "adventUrl"
	 * holds the banner image address.
	 */
	private Map<String, Object> orDerRecomment;
	/**
	 * Response of the pay-page request: a resCode of "0000" means success, and resultUrl,
	 * orderReqtranSeq and payOpenType are then passed on to the payment page.
	 */
	private Map<String, Object> resInfoPay;	
	private Map<String, Object> movieInfoMap;
	private String movieId;
	private String url;
	private String orderReqtranSeq;
	private String openTypes="1";
	private String payOpenType="1";
	private String copyType="1";
	/**
	 * Zero-based index of the selected tile into the parallel lists; it stays 0, the first
	 * product, until the user taps a tile.
	 */
	private int productNum = 0;
    private TextView user_account;
    private ImageView advertImage;
    private TextView synopsis_01;
    private TextView synopsis_02;
    private TextView synopsis_03;
    private TextView price_01;
    private TextView price_02;
    private TextView price_03;
    private TextView corner_mark_01;
    private TextView corner_mark_02;
    private TextView corner_mark_03;
    private TextView limit_01;
    private TextView limit_02;
    private TextView limit_03;
    private TextView btn_pay;
    
    private RelativeLayout rel_product_01;
    private RelativeLayout rel_product_02;
    private RelativeLayout rel_product_03;
    
    private ImageView order_check_01;
    private ImageView order_check_02;
    private ImageView order_check_03;
    
    /**
     * Parallel lists filled together in GetOrderSelect, one element per order row, so the same
     * index describes one product in every list.
     */
    List<String> synopsis=new ArrayList<String>();
    List<String> price=new ArrayList<String>();
    List<String> cornerMark=new ArrayList<String>();
    List<String> limitMark=new ArrayList<String>();
    List<String> productCode=new ArrayList<String>();
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_select_info);
		initView();		
		// The lists stay empty until this task finishes, so a pay tap before then throws inside
		// getPayPage and shows the failure toast.
		new GetOrderSelect().execute("");
		
	}	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pay:
			new getPayPage().execute("");
			break;	
		
		default:
			break;
		}

	}
	
	
	
	/**
	 * 初始化页面
	 * */
	private void initView() {
		// Refills the shared cache when the user id is missing, because the account label and both
		// requests read their values from Cache.
		if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
			this.loadCache();
		}
		LinearLayout btnBack = (LinearLayout) this.findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
		btn_pay = (TextView) this
				.findViewById(R.id.btn_pay);
		advertImage = (ImageView) this
				.findViewById(R.id.advert_image);
		user_account =(TextView) this
				.findViewById(R.id.user_account);
		// Placeholder text until GetOrderSelect replaces it with the decoded account line.
		user_account.setText(Cache.USER_ACCOUNT);
		
		rel_product_01 =(RelativeLayout) this
				.findViewById(R.id.rel_product_01);
		
		corner_mark_01 =(TextView) this
				.findViewById(R.id.corner_mark_01);
		limit_01=(TextView) this
				.findViewById(R.id.limit_01);
		price_01=(TextView) this
				.findViewById(R.id.price_01);
		synopsis_01=(TextView) this
				.findViewById(R.id.synopsis_01);
		order_check_01=(ImageView) this
				.findViewById(R.id.order_check_01);
		// Tiles pass 1-based numbers; SelectProduct turns them into list indexes 0 to 2.
		rel_product_01.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				SelectProduct(1);
				
			}});
		
		rel_product_02 =(RelativeLayout) this
				.findViewById(R.id.rel_product_02);
		
		corner_mark_02 =(TextView) this
				.findViewById(R.id.corner_mark_02);
		limit_02=(TextView) this
				.findViewById(R.id.limit_02);
		price_02=(TextView) this
				.findViewById(R.id.price_02);
		synopsis_02=(TextView) this
				.findViewById(R.id.synopsis_02);
		order_check_02=(ImageView) this
				.findViewById(R.id.order_check_02);
		rel_product_02.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				SelectProduct(2);
				
			}});
		
		
		
		rel_product_03 =(RelativeLayout) this
				.findViewById(R.id.rel_product_03);
		
		corner_mark_03 =(TextView) this
				.findViewById(R.id.corner_mark_03);
		limit_03=(TextView) this
				.findViewById(R.id.limit_03);
		price_03=(TextView) this
				.findViewById(R.id.price_03);
		synopsis_03=(TextView) this
				.findViewById(R.id.synopsis_03);
		order_check_03=(ImageView) this
				.findViewById(R.id.order_check_03);
		rel_product_03.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				SelectProduct(3);
				
			}});
		
		
		
		btn_pay.setOnClickListener(this);
		
		
		
	}	
	/**
	 * 产品选择逻辑
	 * */
	private void SelectProduct(int productNum){
		// Each case first clears all three tiles through setBoder, then highlights one and stores
		// its index; for example, tapping the third tile stores 2, so the pay request uses
		// price.get(2) and productCode.get(2).
		switch (productNum) {
		case 1:
			setBoder();
			this.productNum=0;
			rel_product_01.setBackgroundResource(R.drawable.order_select);
			order_check_01.setVisibility(View.VISIBLE);
			break;
		case 2:
			setBoder();
			this.productNum=1;
			rel_product_02.setBackgroundResource(R.drawable.order_select);
			order_check_02.setVisibility(View.VISIBLE);
			break;	
		case 3:
			setBoder();
			this.productNum=2;
			rel_product_03.setBackgroundResource(R.drawable.order_select);
			order_check_03.setVisibility(View.VISIBLE);
			break;	
		default:
			break;
		}
		
	}
	
	
	
	/**
	 * Resets every tile to the unselected background, hides all check marks and sets productNum
	 * back to 0, so only the case that follows decides the final selection.
	 */
	private void setBoder(){
		rel_product_01.setBackgroundResource(R.drawable.order_unselect);
		order_check_01.setVisibility(View.GONE);
		rel_product_02.setBackgroundResource(R.drawable.order_unselect);
		order_check_02.setVisibility(View.GONE);
		rel_product_03.setBackgroundResource(R.drawable.order_unselect);
		order_check_03.setVisibility(View.GONE);
		this.productNum=0;
	}
	
	/**
	 * 请求支付页面
	 * */
	private class getPayPage extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Closes any dialog still showing so that only one progress dialog is open at a time.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			progressDialog = CustomProgressDialog.show(context, "",
					"正在请求支付页面,请稍候...", true);

		}

		@Override
		protected String doInBackground(String... params) {			
            String str = "";

            try {
                OrderClient orderClient = new OrderClient();
				// Sends the code and price at the selected index; an empty list or a missing index
				// throws here and is reported as "0001".
				resInfoPay = orderClient.getPayPage(Cache.USER_ID,productCode.get(productNum),Cache.USER_ACCOUNT,Cache.USER_MDN,price.get(productNum), Cache.AREA_CODE);
				// Internal status strings: "0000" means the call returned and "0001" means it
				// threw; the server's own resCode is checked separately in onPostExecute.
				str = "0000";
			} catch (Exception e) {
				e.printStackTrace();
				str = "0001";
			}

			return str;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			try {
				if (result.equals("0000")) {
					// Only a server resCode of "0000" opens the payment page; any other code shows
					// the server's resMsg text instead.
					if (resInfoPay.get("resCode") != null&&resInfoPay.get("resCode").equals("0000")){												
						Intent intent = new Intent();						
						intent.putExtra("url", resInfoPay.get("resultUrl")+"");
						intent.putExtra("orderReqtranSeq", resInfoPay.get("orderReqtranSeq") +"");
						intent.putExtra("movieId", movieId);
						intent.putExtra("openTypes", openTypes);
						intent.putExtra("payOpenType", resInfoPay.get("payOpenType")+"");
						intent.setClass(context, PayWebActivitiesActivity.class);
						// With CLEAR_TOP, a payment screen already running in the task is brought
						// forward by closing the activities above it instead of stacking a second
						// copy.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(intent);
						
						
					} else {
						Toast.makeText(context, resInfoPay.get("resMsg") + "", Toast.LENGTH_LONG).show();;
					}
				} else {
					Toast.makeText(context ,"请求支付页面失败,请稍候重试!", Toast.LENGTH_LONG).show();;				
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs whatever the outcome, including an exception above, so the dialog is closed
				// once the request is handled.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;					
				}				
				
			}
		}
	}
	
	
	
	private class GetOrderSelect extends AsyncTask<String, Integer, String> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}

		@Override
		protected String doInBackground(String... params) {			
            String str = "";

            try {
            	OrderClient orderClient = new OrderClient();
				// The product code to query comes from the "productCode" extra of the intent that
				// opened this screen.
				String ProductCode=OrderSelectActivity.this.getIntent().getStringExtra("productCode");
				orDerRecomment = orderClient.getOrderProductInfo(ProductCode);
				str = "0000";
			} catch (Exception e) {
				e.printStackTrace();
				str = "0001";
			}

			return str;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);			
			try {
				if (result.equals("0000")) {
					if (orDerRecomment != null) {
						
						// The rows are written back to JSON text and parsed again so each field
						// can be read with JSONObject.getString; a missing field throws and ends
						// in the error toast.
						List<Map<String, Object>> data = (List<Map<String, Object>>) orDerRecomment.get("orderList");
						String imgUrl=(String) orDerRecomment.get("adventUrl");//广告图片地址
						Glide.with(context)
						.load(imgUrl)
						.into(advertImage);
						
						String orderData=JSONUtil.writeListMapJSONObject(data);
			    
						JSONArray jsonArray = new JSONArray(orderData);
						for (int i = 0; i < jsonArray.length(); i++) { 
							JSONObject jsonObject = jsonArray.getJSONObject(i);
						    synopsis.add(jsonObject.getString("synopsis"));
						    price.add(jsonObject.getString("price"));
						    cornerMark.add(jsonObject.getString("cornerMark"));
						    limitMark.add(jsonObject.getString("limitMark"));
						    productCode.add(jsonObject.getString("productCode"));
						} 
						
						
						
						
						// Prices arrive as integer text in hundredths, and slots without a row
						// stay 0. With zero or more than three rows the toast shows and processing
						// still continues below.
						int price1=0;
						int price2=0;
						int price3=0;
						if (price.size()==3) {
							price1=Integer.parseInt(price.get(0));
							price2=Integer.parseInt(price.get(1));
							price3=Integer.parseInt(price.get(2));	
						}else if (price.size()==2) {
							price1=Integer.parseInt(price.get(0));
							price2=Integer.parseInt(price.get(1));
						}else if (price.size()==1) {
							price1=Integer.parseInt(price.get(0));
						}	else{
							Toast.makeText(context, "加载失败，请返回重试", Toast.LENGTH_SHORT).show();
						}
						
						
						// Dividing by 100.0 and formatting with at most two decimals drops
						// trailing zeros; for example, 500 becomes "5" and 1234 becomes "12.34".
						DecimalFormat df = new DecimalFormat("###.##");
						String price1Text=df.format(price1/100.0);
						String price2Text=df.format(price2/100.0);
						String price3Text=df.format(price3/100.0);
						
						
						
						// Chooses how many price labels to show. Two rows, or a blank third, hide
						// the third label; one row, or a blank second, hides the second and third.
						// A blank first hides all three; otherwise all three show.
						if (price.size() == 2 || price.size() > 2 && price.get(2).trim().length() == 0) {
							// Prices are shown in yuan with up to two decimal places, so a price of
							// 1990 shows as 19.9元 and 3900 as 39元.
							price_01.setText(price1Text+"元" );
							price_02.setText(price2Text+"元" );
							price_03.setVisibility(View.INVISIBLE);
						}else if (price.size() == 1 || price.get(1).trim().length()== 0) {
							price_01.setText(price1Text+"元" );
							price_02.setVisibility(View.INVISIBLE);
							price_03.setVisibility(View.INVISIBLE);
						}else if (price.get(0).trim().length()== 0) {
							price_01.setVisibility(View.INVISIBLE);
							price_02.setVisibility(View.INVISIBLE);
							price_03.setVisibility(View.INVISIBLE);
						}else{
							price_01.setText(price1Text+"元" );
							price_02.setText(price2Text+"元" );
							price_03.setText(price3Text+"元" );
						}
						
						// Corner marks cascade the same way: a blank first mark hides all three,
						// and each later missing or blank mark hides itself and every mark after
						// it.
						if (cornerMark.get(0).trim().length()==0) {
							corner_mark_01.setVisibility(View.GONE);
							corner_mark_02.setVisibility(View.GONE);
							corner_mark_03.setVisibility(View.GONE);
						}else if (cornerMark.size() < 2 || cornerMark.get(1).trim().length()==0) {
							corner_mark_01.setText(cornerMark.get(0));
							corner_mark_02.setVisibility(View.GONE);
							corner_mark_03.setVisibility(View.GONE);
						}else if (cornerMark.size() < 3 || cornerMark.get(2).trim().length()==0) {
							corner_mark_01.setText(cornerMark.get(0));
							corner_mark_02.setText(cornerMark.get(1));
							corner_mark_03.setVisibility(View.GONE);
						}else{
							corner_mark_01.setText(cornerMark.get(0));
							corner_mark_02.setText(cornerMark.get(1));
							corner_mark_03.setText(cornerMark.get(2));
						}
						
						// All five lists grow by one per row, so limitMark's size also decides how
						// many synopsis labels are filled below; sizes outside 1 to 3 leave the
						// labels as laid out.
						if (limitMark.size()==3) {
							limit_01.setText(limitMark.get(0));
							limit_02.setText(limitMark.get(1));
							limit_03.setText(limitMark.get(2));
						}else if (limitMark.size()==2) {
							limit_01.setText(limitMark.get(0));
							limit_02.setText(limitMark.get(1));
							limit_03.setVisibility(View.GONE);
						}else if(limitMark.size()==1) {
							limit_01.setText(limitMark.get(0));	
							limit_02.setVisibility(View.GONE);
							limit_03.setVisibility(View.GONE);
						}
						
						
						if (limitMark.size()==3) {
							
							synopsis_01.setText(synopsis.get(0));
							synopsis_02.setText(synopsis.get(1));
							synopsis_03.setText(synopsis.get(2));
						}else if (limitMark.size()==2) {
							synopsis_01.setText(synopsis.get(0));
							synopsis_02.setText(synopsis.get(1));
							synopsis_03.setVisibility(View.GONE);
						}else if(limitMark.size()==1) {
							synopsis_01.setText(synopsis.get(0));							
							synopsis_02.setVisibility(View.GONE);
							synopsis_03.setVisibility(View.GONE);
						}
						
						// The cached account is decoded; when that yields text it is shown after
						// the account label, otherwise a not-found message replaces it.
						String aa=DES.decoderByDES(Cache.USER_ACCOUNT, "");
						if (aa.length()!=0) {
							user_account.setText("您的iTV账号："+DES.decoderByDES(Cache.USER_ACCOUNT, ""));
						}else{
							user_account.setText("未查询到您的iTV账号");
						}
						
					}else {						
						// The same message covers a null response, a failed request and any
						// exception while filling the tiles.
						Toast.makeText(context, "加载错误，请返回重试", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(context, "加载错误，请返回重试", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context, "加载错误，请返回重试", Toast.LENGTH_SHORT).show();
			}
		}
	}


}
