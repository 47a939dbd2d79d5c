/*
 * Shows a goods item's detail card and lets the user choose a quantity and, when the item has
 * sub-goods, one of them, then requests an order payment page. The item comes either from a
 * goodsId extra, fetched by AsyGoodsCardInfo, or from a goodsInfo map passed in the intent. Both
 * paths run initView, getGoodsInfo and bindingView in that order, because views must be found
 * before they are filled and the price fields must be parsed before bindingView formats them.
 * AsyGoodsBuy sends the chosen goods and quantity and opens PayWebActivity with the returned URL.
 */
package com.cyvotix.ui.goodsCard;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cyvotix.R;
import com.cyvotix.adapter.GoodsCardGridAdapter;
import com.cyvotix.client.CardClient;
import com.cyvotix.client.OrderClient;
import com.cyvotix.ui.BaseActivity;
import com.cyvotix.utils.Cache;
import com.cyvotix.utils.SerializableHashMap;
import com.cyvotix.utils.StringHelper;
import com.cyvotix.view.CustomProgressDialog;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

/**
 * 商品详情
 * 
 */

public class GoodsCardActivity extends BaseActivity {

	protected Dialog progressDialog;
	
	private TextView v_goods_name, v_goods_old_price, v_goods_content, v_goods_num, v_goods_sum,v_goods_price;
	private ImageView v_button_minus, v_button_add, v_img_goods;
	private LinearLayout layout_goods_child;

	/**
	 * Chosen quantity; the minus and add buttons keep it between 1 and goodsMaxNum, and it is
	 * reset to 1 whenever getGoodsInfo runs.
	 */
	private int goodsNum = 1;
	/**
	 * Upper bound for goodsNum, read from the selected entry's "goodsNum" field.
	 */
	private int goodsMaxNum = 1;
	/**
	 * Always gives two decimals, and callers strip a trailing ".00" so whole amounts show without
	 * decimals: 12.0 gives "12.00" and then "12", while 12.5 stays "12.50".
	 */
	private DecimalFormat df = new DecimalFormat("######0.00");
	private GridView goodsGridView; // 显示商品子商品的GridView
	private Map<String, Object> resInfo,goodsInfo;
	private List<Map<String, Object>> childGoodsInfo;
	private String goodsId="",goodsName="";
	private Double goodsPrice,goodsOldPrice,goodsSum;
	/**
	 * String form of goodsInfo's haveChild; only "1" together with a non-null goodsList makes the
	 * fields come from a child entry.
	 */
	private String haveChild = "0";
	private String goodsUrl = "";
	private String goodsContent = "";
	/**
	 * Position in goodsList of the selected child; set by grid clicks and read by getGoodsInfo and
	 * the grid adapter.
	 */
	private int childIndex = 0;
	private Context mContext;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_card);

		activity = this;
		mContext = this;
		Intent intent = getIntent();
		
		// With a goodsId, the views are set up only after the fetch succeeds; otherwise the map
		// from the intent is used at once.
		if (intent.getStringExtra("goodsId") != null) {
			goodsId = "" + intent.getStringExtra("goodsId");
			
			new AsyGoodsCardInfo().execute("");
		}
		else {
			SerializableHashMap serializableMap = (SerializableHashMap) intent.getExtras().get("goodsInfo");
			goodsInfo = serializableMap.getMap();
			
			initView();
			getGoodsInfo();
			bindingView();
		}
	}

	private void initView() {
		
		// Cache is reloaded only when no user id is held, since USER_ID is sent with the order
		// request.
		if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
			loadCache();
		}
		
		LinearLayout back = (LinearLayout) findViewById(R.id.btn_back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GoodsCardActivity.this.finish();
			}
		});
		
		v_img_goods=(ImageView) findViewById(R.id.img_goods);
		v_goods_name = (TextView) findViewById(R.id.goods_name);
		v_goods_old_price = (TextView) findViewById(R.id.goods_old_price);
		v_goods_price = (TextView) findViewById(R.id.goods_price);
		v_goods_num = (TextView) findViewById(R.id.goods_num);
		v_goods_sum = (TextView) findViewById(R.id.goods_sum);
		v_goods_content = (TextView) findViewById(R.id.goods_content);
		v_button_minus = (ImageView) findViewById(R.id.button_minus);
		v_button_minus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Decrementing stops at 1; the button is disabled on reaching 1 and is re-enabled
				// by the add button.
				if (goodsNum > 1) {
					goodsNum = goodsNum - 1;
					goodsSum = goodsPrice * goodsNum;
					v_goods_num.setText("" + goodsNum);
					if (goodsNum == 1) {
						v_button_minus.setEnabled(false);
					}
					String sgoodsPrice=df.format(goodsSum);
					if(sgoodsPrice.endsWith(".00")||sgoodsPrice.endsWith(".0"))
					{
						sgoodsPrice=sgoodsPrice.substring(0, sgoodsPrice.indexOf("."));
					}
					v_goods_sum.setText(sgoodsPrice);
				}
			}
		});
		
		v_button_add = (ImageView) findViewById(R.id.button_add);
		v_button_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v1) {
				// Example: with goodsMaxNum 3 and goodsNum 3, the add is refused with a toast;
				// with goodsNum 2, it becomes 3 and the total becomes the price times 3.
				if (goodsMaxNum > goodsNum) {
					goodsNum = goodsNum + 1;
					v_goods_num.setText("" + goodsNum);
					v_button_minus.setEnabled(true);
					
					goodsSum = goodsPrice * goodsNum;
					String sgoodsPrice=df.format(goodsSum);
					if(sgoodsPrice.endsWith(".00")||sgoodsPrice.endsWith(".0"))
					{
						sgoodsPrice=sgoodsPrice.substring(0, sgoodsPrice.indexOf("."));
					}
					v_goods_sum.setText(sgoodsPrice);
				}
				else {
					showToast("已经被你全买了哦！", 2000);
				}
			}
		});
		
		TextView btn_buy = (TextView) findViewById(R.id.btn_buy);
		btn_buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// Starts an order only for a quantity from 1 up to the stock limit.
					if (goodsMaxNum >= goodsNum && goodsNum > 0) {
							new AsyGoodsBuy().execute("");
					}
			}
		});
		
		goodsGridView = (GridView) findViewById(R.id.goodsGridView);
		goodsGridView.setFocusable(false);
		goodsGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		layout_goods_child=(LinearLayout) findViewById(R.id.layout_goods_child);
		
	}

	
	/**
	 * Copies the selected entry into the goods fields: the child at childIndex when haveChild is
	 * "1" and goodsList exists, otherwise the top-level item. Prices and stock are parsed from
	 * string concatenation, so a missing key becomes "null" and Double.parseDouble or
	 * Integer.parseInt throws NumberFormatException.
	 */
	private void getGoodsInfo() {
		if(goodsInfo!=null) {
			haveChild = ""+goodsInfo.get("haveChild");
			childGoodsInfo = (List<Map<String, Object>>) goodsInfo.get("goodsList");
			goodsNum = 1;
			
			if(haveChild.equals("1") && childGoodsInfo!=null)
			{
				goodsId = ""+childGoodsInfo.get(childIndex).get("goodsId");
				goodsName = ""+childGoodsInfo.get(childIndex).get("goodsName");
				goodsUrl = ""+childGoodsInfo.get(childIndex).get("imageUrl");
				goodsOldPrice = Double.parseDouble(""+childGoodsInfo.get(childIndex).get("oldPrice"));
				goodsPrice = Double.parseDouble(""+childGoodsInfo.get(childIndex).get("price"));
				goodsContent = ""+childGoodsInfo.get(childIndex).get("remarks");
				goodsMaxNum = Integer.parseInt(""+childGoodsInfo.get(childIndex).get("goodsNum"));
			}
			else
			{
				goodsId = ""+goodsInfo.get("goodsId");
				goodsName = ""+goodsInfo.get("goodsName");
				goodsUrl = ""+goodsInfo.get("imageUrl");
				goodsOldPrice = Double.parseDouble(""+goodsInfo.get("oldPrice"));
				goodsPrice = Double.parseDouble(""+goodsInfo.get("price"));
				goodsContent = ""+goodsInfo.get("remarks");
				goodsMaxNum = Integer.parseInt(""+goodsInfo.get("goodsNum"));
			}
			
			// The total starts at one unit because goodsNum was just reset to 1.
			goodsSum = goodsPrice * 1d;
		}
		else {
			showToast("商品信息错误！", 2000);
			finish();
		}
		
	}
	

	@SuppressWarnings("unchecked")
	private void bindingView() {
		
		v_goods_name.setText(goodsName);
		String sgoodsPrice=df.format(goodsOldPrice);
		if(sgoodsPrice.endsWith(".00")||sgoodsPrice.endsWith(".0"))
		{
			sgoodsPrice=sgoodsPrice.substring(0, sgoodsPrice.indexOf("."));
		}
		v_goods_old_price.setText("¥"+sgoodsPrice);//划线吧
		// Strike-through marks the old price as replaced by the current one.
		v_goods_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		
		sgoodsPrice=df.format(goodsPrice);
		if(sgoodsPrice.endsWith(".00")||sgoodsPrice.endsWith(".0"))
		{
			sgoodsPrice=sgoodsPrice.substring(0, sgoodsPrice.indexOf("."));
		}
		v_goods_price.setText("¥"+sgoodsPrice);
		
		sgoodsPrice=df.format(goodsSum);
		if(sgoodsPrice.endsWith(".00")||sgoodsPrice.endsWith(".0"))
		{
			sgoodsPrice=sgoodsPrice.substring(0, sgoodsPrice.indexOf("."));
		}
		v_goods_sum.setText(sgoodsPrice);
		v_goods_content.setText(goodsContent);
		v_goods_num.setText("" + goodsNum);
		
		// The image is loaded only for a non-blank URL, with the default picture used as
		// placeholder and on error.
		if(StringHelper.isNotBlank(goodsUrl)){
			
			RequestOptions options = new RequestOptions().error(R.drawable.default_find_list)
					.placeholder(R.drawable.default_find_list);
			Glide.with(context).load(goodsUrl).apply(options).into(v_img_goods);
		}
		
		// The child grid is rebuilt on every bind, with childIndex passed so the adapter can mark
		// the current choice.
		if(haveChild.equals("1")&&childGoodsInfo!=null) 
		{
			layout_goods_child.setVisibility(View.VISIBLE);
			GoodsCardGridAdapter sim_adapter = new GoodsCardGridAdapter(mContext, childGoodsInfo, childIndex);
			goodsGridView.setAdapter(sim_adapter);
			goodsGridView.setOnItemClickListener(new ItemPartClickListener());
		}
		else 
		{
			layout_goods_child.setVisibility(View.GONE);	
		}
	}
	
	
	/**
     * 实现GridView里的item点击事件
     */
    private class ItemPartClickListener implements AdapterView.OnItemClickListener {

        /**
         * Records the tapped position as the selected child and rebinds the page from it, which
         * also resets the quantity to 1 and rebuilds the grid.
         */
        public void onItemClick(AdapterView<?> parent, View clickedView, int position,
                long id) {
        	
        	//传递过来的listitem位置         
        	childIndex=position;
        	
            for (int i = 0; i < parent.getCount(); i++) {
            	
                TextView goodsView = (TextView) clickedView.findViewById(R.id.childGoodsName);
                
                  if (parent.getChildAt(i) == clickedView) {
                	  goodsView.setBackgroundResource(R.drawable.goods_card_select);
                	  goodsView.setTextColor(Color.parseColor("#3285FF"));
                  }else {
                	  goodsView.setBackgroundResource(R.drawable.goods_card_unselect);
                	  goodsView.setTextColor(Color.parseColor("#6c6c6c"));
                  }
            }
            
            getGoodsInfo();
    		bindingView();

        }
    }

	
	
	private class AsyGoodsCardInfo extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// resInfo is written here off the UI thread and read in onPostExecute after the task
			// completes.
			String resultCode = "0001";
			try {
				CardClient goodsCardClient = new CardClient();
				resInfo = goodsCardClient.getGoodsCardInfo(goodsId);

				resultCode = "0000";

			} catch (Exception e) {
				e.printStackTrace();
				resultCode = "0001";
			}
			return resultCode;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			try {
			
				if (result.equals("0000")) {

					// Success needs both a completed call and resCode "0000"; every other path,
					// including a cast or parse exception, falls through to the error toast and
					// finish.
					if (resInfo != null && "0000".equals(resInfo.get("resCode"))) {
						
						goodsInfo = (Map<String, Object>) resInfo.get("goodsInfo");
						
						initView();
						getGoodsInfo();
						bindingView();
						// Returning here skips the error toast and finish below.
						return;
					}

				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			showToast("商品信息错误！", 2000);
			finish();
		}

	}

	
	
	class AsyGoodsBuy extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Dismisses any dialog left from a previous purchase before showing a new one.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			progressDialog = CustomProgressDialog.show(activity, "", "正在生成订单,请稍候...", true);

		}

		@Override
		protected String doInBackground(String... arg0) {
			
			String resultCode = "0001";
			try {
				OrderClient orderClient = new OrderClient();
				// The amount is sent as Java's default string of goodsPrice times goodsNum, not
				// formatted through df, and resInfo is overwritten with the order response.
				resInfo = orderClient.getPayPageByGoodsCard(Cache.USER_ID, goodsId,goodsName,""+ (goodsPrice*goodsNum),""+goodsNum,Cache.USER_ACCOUNT,Cache.USER_MDN,Cache.AREA_CODE);
				
				resultCode = "0000";

			} catch (Exception e) {
				e.printStackTrace();
				resultCode = "0001";
			}
			return resultCode;
		}
		

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (result.equals("0000")) {
					if(resInfo.get("resCode") != null && resInfo.get("resCode").equals("0000")) {
						
						Intent intent=new Intent();
						intent.putExtra("url",""+resInfo.get("resultUrl"));
						intent.putExtra("orderReqtranSeq",""+resInfo.get("orderReqtranSeq"));
						intent.setClass(context, PayWebActivity.class);
						// CLEAR_TOP closes any activities above an existing PayWebActivity in the
						// task instead of stacking another copy on top.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						
						context.startActivity(intent);
						
					}
					else {
						Toast.makeText(GoodsCardActivity.this.context, "请求支付页面失败,请稍候重试!",Toast.LENGTH_SHORT).show();
					}
				}
				else {
					Toast.makeText(GoodsCardActivity.this.context, "请求支付页面失败,请稍候重试!",Toast.LENGTH_SHORT).show();
				}

			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				// The dialog is closed in finally, so it goes away on success, on failure and on
				// exceptions alike.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			}
		}

	}
		
}
