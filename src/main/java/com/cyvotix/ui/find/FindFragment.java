/*
 * Builds the discovery tab, showing the list held in Cache.INDEX_FIND_LIST through
 * FindListAdapter, or an empty-state view when that list is null or empty. No network request is
 * made here, so the list must already be in Cache; loadCache runs before initLayout reads it.
 */
package com.cyvotix.ui.find;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvotix.R;
import com.cyvotix.adapter.FindListAdapter;
import com.cyvotix.ui.BaseFragment;
import com.cyvotix.utils.Cache;

/**
 * 发现功能的fragment
 */

public class FindFragment extends BaseFragment {

	private RecyclerView data_list;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		contentView = super.onCreateView(inflater, container, savedInstanceState);

		// Inflates fragment_find only when the base class returned no view, so a view it supplies
		// is reused.
		if (null == contentView) {
			contentView = inflater.inflate(R.layout.fragment_find, container, false);
		}

		loadCache();
		initLayout();
	
		return contentView;
	}
	
	
	private void initLayout() {
		
		View no_data = (View) findViewById(R.id.no_data);
		data_list = (RecyclerView) findViewById(R.id.data_list);
		LinearLayoutManager guessLinearLayoutManager = new LinearLayoutManager(getActivity());
		data_list.setLayoutManager(guessLinearLayoutManager);
		// A null list and an empty list are treated alike: both hide the RecyclerView and show the
		// empty-state view.
		if (Cache.INDEX_FIND_LIST == null || Cache.INDEX_FIND_LIST.size() < 1) {
			// 提示暂无数据
			no_data.setVisibility(View.VISIBLE);
			data_list.setVisibility(View.GONE);
		}
		else {
			no_data.setVisibility(View.GONE);
			FindListAdapter adapter = new FindListAdapter(getActivity(),Cache.INDEX_FIND_LIST);
			data_list.setAdapter(adapter);
		}
	}
	
}
