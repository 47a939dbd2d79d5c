/*
 * Shows the movie list of one column in a RecyclerView, with pull-to-refresh and a search bar.
 * onCreate reads columnId, productCode and searchWord from the arguments. onCreateView inflates
 * the layout, wires it and starts AsyGetChildColumnMovieList only when BaseFragment returns no
 * view. That task loads getMovieListSecondLevel off the UI thread into resMap. Its onPostExecute
 * refills movieList, the list the adapter holds, creating the adapter on the first successful load
 * and notifying it after that. A pull-down refresh reruns the task after one second, and a pull-up
 * only closes the indicator.
 */
package com.cyvotix.ui.vod;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvotix.R;
import com.cyvotix.adapter.VodChildListAdapter;
import com.cyvotix.client.MovieClient;
import com.cyvotix.ui.BaseFragment;
import com.cyvotix.utils.Cache;
import com.cyvotix.utils.SearchUtils;
import com.cyvotix.view.PullRefresh.DefaultHeader;
import com.cyvotix.view.PullRefresh.SpringView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VodListTwoChildFragment extends BaseFragment {
	
	/**
	 * Null until the first successful load; onPostExecute uses that to choose between creating the
	 * adapter and notifying it, and whether a failed request shows the no-data view.
	 */
	private VodChildListAdapter vodChildListAdapter;
	
	private Map<String, Object> resMap;
	private String productCode = "";
	private String columnId = "";
	private String searchWord;
	
	private RecyclerView recyclerView;
	/**
	 * onDestroyView detaches this view from its parent, because adding a view that still has a
	 * parent to a new container throws IllegalStateException.
	 */
	public View contentView;
	/**
	 * The same instance is handed to the adapter, so it is cleared and refilled, never replaced,
	 * for the adapter to see new data.
	 */
	private List<Map<String, Object>> movieList = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> columnList = new ArrayList<Map<String, Object>>();
	private SpringView springView;
	
	private TextView search_word;
	private LinearLayout search;
	private View no_data;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, columnId and productCode stay "" and searchWord stays null.
		if (getArguments() != null) {
			this.columnId = getArguments().getString("columnId");
			this.productCode = getArguments().getString("productCode");
			this.searchWord = getArguments().getString("searchWord");
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		loadCache();
		contentView = super.onCreateView(inflater, container, savedInstanceState);
		// Only a fresh view is wired and triggers the first fetch.
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.fragment_vod_two_child_list, container, false);
			initView();
			new AsyGetChildColumnMovieList().execute("");
		}
		return contentView;
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (contentView != null) {
			((ViewGroup) contentView.getParent()).removeView(contentView);
		}
	}

	private void initView() {
		this.recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
		this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		this.recyclerView.setNestedScrollingEnabled(false);
		this.recyclerView.setFocusable(true);
		recyclerView.requestFocus();
		
		no_data = contentView.findViewById(R.id.no_data);
		search_word = (TextView) contentView.findViewById(R.id.search_word_text);
		search = (LinearLayout) contentView.findViewById(R.id.search);
		search_word.setHint(searchWord);
		
		springView = (SpringView) contentView.findViewById(R.id.pullrefreshlayout);
		springView.setType(SpringView.Type.FOLLOW);
		springView.setListener(new SpringView.OnFreshListener() {
			@Override
			public void onRefresh() {
				// After 1000 ms a new task starts and the indicator closes at once, without
				// waiting for the task's result.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						new AsyGetChildColumnMovieList().execute("");
						springView.onFinishFreshAndLoad();
					}
				}, 1000);
			}

			@Override
			public void onLoadmore() {

				// Load-more fetches nothing; it only closes the indicator after 1000 ms.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						springView.onFinishFreshAndLoad();
					}
				}, 1000);
			}
		});
		this.springView.setHeader(new DefaultHeader(getActivity()));
		
		search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Searches with the same word that is shown as the search box hint.
				SearchUtils.search(getActivity(), searchWord);
			}
		});
	}
	
	
	@SuppressWarnings("unchecked")
	private class AsyGetChildColumnMovieList extends AsyncTask<String, Integer, String> {

		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// "0001" stays if the client throws; "0000" only means the call returned, and the
			// server's own code is checked in onPostExecute.
			String resCode = "0001";
			try {
				MovieClient client = new MovieClient();
				// Each run overwrites this shared field, so a refresh started while another task
				// runs can replace its result.
				resMap = client.getMovieListSecondLevel(Cache.USER_ID, columnId);
				resCode = "0000";
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resCode;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (result.equals("0000")) {
					if (resMap != null
							&& "0000".equals(resMap.get("resCode"))) {
						no_data.setVisibility(View.GONE);
						// A missing "movieList" leaves the list empty after the clear, rather than
						// keeping the old entries.
						List<Map<String, Object>> newMovieList = (List<Map<String, Object>>) resMap.get("movieList");
						movieList.clear();
						if (newMovieList != null) {
							movieList.addAll(newMovieList);
						}
						columnList = (List<Map<String, Object>>) resMap.get("columnList");
						if(vodChildListAdapter == null){
							// The third argument is 2 here and 1 in VodListTwoChildIndexFragment;
							// that is the only difference in how the two fragments build their
							// adapter.
							vodChildListAdapter = new VodChildListAdapter(getActivity(), movieList, 2);
							recyclerView.setAdapter(vodChildListAdapter);
						}else{
							vodChildListAdapter.notifyDataSetChanged();
						}
					}else{
						// A server code other than "0000", or a failed request before any list is
						// shown, shows the no-data view. The list stays, so it can be pulled to
						// refresh.
						no_data.setVisibility(View.VISIBLE);
					}
				} else if (vodChildListAdapter == null) {
					no_data.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				// Any exception, such as a failed cast of the server lists, is printed, and the
				// view keeps its previous state.
				e.printStackTrace();
			}
		}
	}
}
