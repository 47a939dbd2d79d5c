/*
 * Shows the sub-columns of one column as a strip of tabs above a pager of fragments, and keeps the
 * two in step. onCreate reads columnId and title from the launching intent, and initView wires the
 * views and listeners, then starts AsyGetChildColumnList. That task fetches the child columns
 * through MovieClient; on success it builds one RadioButton and one fragment per entry, in list
 * order, and selects page 0. Checking button i moves the pager to page i, and each page change
 * clears every tab's cursor and calls setTab to mark, decorate and scroll to the new tab.
 */
package com.cyvotix.ui.vod;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cyvotix.R;
import com.cyvotix.adapter.PageFragmentAdapter;
import com.cyvotix.client.MovieClient;
import com.cyvotix.utils.Cache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VodListTwoChildActivity extends FragmentActivity implements
		ViewPager.OnPageChangeListener {

	private RadioGroup rgChannel = null;
	private ViewPager viewPager = null;
	private HorizontalScrollView hvChannel;
	private PageFragmentAdapter adapter = null;

	/**
	 * Holds one fragment per dataList entry, in the same order, so page i, button id i and
	 * dataList entry i all refer to the same sub-column.
	 */
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	/**
	 * Replaced by the server's columnList in onPostExecute; until then it is empty and no tabs
	 * exist.
	 */
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

	/**
	 * Written on the background thread in doInBackground and read on the UI thread in
	 * onPostExecute.
	 */
	private Map<String, Object> resMap;
	private String columnId = "";
	private String title;
	
	private LinearLayout back;
	private TextView title_txt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vod_two_child_list);
		Intent intent = getIntent();
		// getStringExtra returns null when the extra is absent, so columnId can be null here.
		columnId = intent.getStringExtra("columnId");
		 title = intent.getStringExtra("title");
		
		initView();
		
		
	}

	private void initView() {
		back = (LinearLayout) findViewById(R.id.back);
		title_txt = (TextView) findViewById(R.id.title_txt);
		title_txt.setText(title);
	    rgChannel = (RadioGroup) super.findViewById(R.id.rgChannel);
		viewPager = (ViewPager) super.findViewById(R.id.vpNewsList);
		hvChannel = (HorizontalScrollView) super.findViewById(R.id.hvChannel);
		rgChannel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// checkedId is the button id, which initTab sets to the button's index, so it can
				// be used directly as the page index.
				viewPager.setCurrentItem(checkedId);
			}

		});
		viewPager.setOnPageChangeListener(this);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		//获取子栏目
		new AsyGetChildColumnList().execute("");
	}
	//初始化子栏目
	private void initTab() {
		for (int i = 0; i < dataList.size(); i++) {
			// Inflated with a null parent, so the XML root's layout params are not applied; the
			// explicit WRAP_CONTENT params added below supply them.
			RadioButton rb = (RadioButton) LayoutInflater.from(this).inflate(
					R.layout.tab_rb, null);
			rb.setId(i);
			// String concatenation turns a missing name into the text "null" rather than throwing.
			rb.setText("" + dataList.get(i).get("columnName"));
			RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
					RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
			rgChannel.addView(rb, layoutParams);
		}

	}
	//初始化viewPager
	private void initViewPager() {
		for (int i = 0; i < dataList.size(); i++) {
			Bundle bundle1 = new Bundle();
			// Each value is turned into a string with + "", so a missing key arrives in the
			// fragment as the text "null".
			bundle1.putString("columnId", dataList.get(i).get("columnId") + "");
			bundle1.putString("columnName", dataList.get(i).get("columnName") + "");
			bundle1.putString("productCode", dataList.get(i).get("productCode") + "");
			bundle1.putString("searchWord", dataList.get(i).get("searchWord") + "");
			// A "haveChild" value of "1" gets VodListTwoChildIndexFragment; any other value,
			// including a missing one, gets VodListFragment.
			if((dataList.get(i).get("haveChild") + "").equals("1")){
				VodListTwoChildIndexFragment vodListFragment = new VodListTwoChildIndexFragment();
				vodListFragment.setArguments(bundle1);
				fragmentList.add(vodListFragment);
			}else{
				VodListFragment vodListFragment = new VodListFragment();
				vodListFragment.setArguments(bundle1);
				fragmentList.add(vodListFragment);
			}
			
		}

		// The adapter pages through fragmentList in order, which must match the order of the tabs
		// built by initTab.
		adapter = new PageFragmentAdapter(
				super.getSupportFragmentManager(), fragmentList);
		viewPager.setAdapter(adapter);
		if(dataList!=null && dataList.size()>0){
			// The limit equals the page count, so every page stays created while the user moves
			// between tabs; with 5 sub-columns the limit is 5, covering all of them from any page.
			viewPager.setOffscreenPageLimit(dataList.size());
		}else{
			viewPager.setOffscreenPageLimit(1);
		}
	}

	/**
	 * Checks tab position, draws the cursor drawable under its text and scrolls the strip to
	 * centre it; the RadioGroup must already hold a child at this index.
	 */
	private void setTab(int position) {
		rgChannel.check(position);
		RadioButton rb = (RadioButton) rgChannel.getChildAt(position);
		rb.setChecked(true);
		int left = rb.getLeft();
		int width = rb.getMeasuredWidth();
		Drawable drawable = getResources().getDrawable(R.drawable.cursor);
		// setCompoundDrawables uses the drawable's existing bounds, so without this call the
		// cursor would have zero size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		rb.setCompoundDrawables(null, null, null, drawable);
		DisplayMetrics metrics = new DisplayMetrics();
		super.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenWidth = metrics.widthPixels;
		// Offset that puts the tab's centre at the screen's centre: a tab at left 600 and width
		// 200 on a 1080-pixel screen gives 700 - 540 = 160. HorizontalScrollView keeps the smooth
		// scroll inside its range, so the negative results for the first tabs land at 0.
		int len = (left + width / 2) - screenWidth / 2;
		hvChannel.smoothScrollTo(len, 0);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Clears the checked state and cursor of every tab before setTab marks the selected one;
		// it reads as many children as dataList has entries.
		for (int i = 0; i < dataList.size(); i++) {
			RadioButton rb = (RadioButton) rgChannel.getChildAt(i);
			rb.setChecked(false);
			final Drawable drawable = getResources().getDrawable(R.drawable.cursor);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
			if (rb.isChecked() == false) {
				rb.setCompoundDrawables(null, null, null,null);
			}
		}
		setTab(position);
	}
	//获取二级栏目，任务
	private class AsyGetChildColumnList extends AsyncTask<String, Integer, String> {

		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// "0001" stays if the client throws; "0000" here only means the call returned, while
			// the server's own code is checked in resMap.
			String resCode = "0001";
			try {
				MovieClient client = new MovieClient();
				resMap = client.getChildColumn(Cache.USER_ID, columnId);
				resCode = "0000";
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resCode;
		}

		@SuppressWarnings("unchecked")
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			try {
				if (result.equals("0000")) {
					if (resMap != null
							&& "0000".equals(resMap.get("resCode"))) {
						// Tabs are built before the pager, and the group is checked before
						// onPageSelected runs, so setTab finds button 0. onPageSelected(0) is
						// called directly because the pager is already on page 0 and does not
						// report that page as a change.
						dataList = (List<Map<String, Object>>) resMap.get("columnList");
						initTab();
						initViewPager();
						rgChannel.check(0);
						onPageSelected(0);
					}
				} 
			} catch (Exception e) {
				// An exception during setup is printed, and any tabs or pages built before it stay
				// as they are.
				e.printStackTrace();
			}
		}
	}
}
