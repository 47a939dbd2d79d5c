package com.cyvotix.ui.live;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cyvotix.R;
import com.cyvotix.adapter.PageFragmentAdapter;
import com.cyvotix.ui.BaseFragment;
import com.cyvotix.utils.Cache;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播页卡：Cache.INDEX_LIVE_PRODUCT_LIST中每个直播分类一个标签和一页频道列表(LiveListFragment)，
 * 标签的id、RadioButton的id和页号是同一个序号。
 */
public class LiveFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    private PageFragmentAdapter adapter = null;
    private RadioGroup rgChannel;
    private ViewPager viewPager;
    private HorizontalScrollView hvChannel;
    private List<Fragment> fragmentList = new ArrayList<Fragment>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_live, container, false);
        }
        if (Cache.INDEX_LIVE_PRODUCT_LIST == null) {
            loadCache();
        }
        initLayout();
        initTab();
        initViewPager();
        if (Cache.INDEX_LIVE_PRODUCT_LIST != null && Cache.INDEX_LIVE_PRODUCT_LIST.size() > 0) {
            rgChannel.check(0);
            onPageSelected(0);
        }
        return contentView;
    }

    private void initLayout() {
        rgChannel = (RadioGroup) findViewById(R.id.rgChannel);
        viewPager = (ViewPager) findViewById(R.id.vpNewsListLive);
        hvChannel = (HorizontalScrollView) findViewById(R.id.hvChannel);

        //点击标签切换到对应的页
        rgChannel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                viewPager.setCurrentItem(checkedId);
            }
        });
        viewPager.setOnPageChangeListener(this);
    }

    private void initTab() {
        if (Cache.INDEX_LIVE_PRODUCT_LIST != null) {
            for (int i = 0; i < Cache.INDEX_LIVE_PRODUCT_LIST.size(); i++) {
                RadioButton radioButton = (RadioButton) LayoutInflater.from(getActivity()).inflate(R.layout.tab_rb, null);
                radioButton.setId(i);
                radioButton.setText(Cache.INDEX_LIVE_PRODUCT_LIST.get(i).get("className") + "");
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                rgChannel.addView(radioButton, params);
            }
        }
    }

    private void initViewPager() {
        fragmentList.clear();
        if (Cache.INDEX_LIVE_PRODUCT_LIST != null) {
            for (int i = 0; i < Cache.INDEX_LIVE_PRODUCT_LIST.size(); i++) {
                LiveListFragment liveListFragment = new LiveListFragment();
                Bundle bundle = new Bundle();
                bundle.putString("classCode", Cache.INDEX_LIVE_PRODUCT_LIST.get(i).get("classCode") + "");
                liveListFragment.setArguments(bundle);
                fragmentList.add(liveListFragment);
            }
            adapter = new PageFragmentAdapter(getChildFragmentManager(), fragmentList);
            viewPager.setAdapter(adapter);
            if (Cache.INDEX_LIVE_PRODUCT_LIST.size() > 0) {
                viewPager.setOffscreenPageLimit(Cache.INDEX_LIVE_PRODUCT_LIST.size());
            } else {
                viewPager.setOffscreenPageLimit(1);
            }
        }
    }

    private void setTab(int idx) {
        RadioButton rb = (RadioButton) rgChannel.getChildAt(idx);
        rb.setChecked(true);
        Drawable drawable = getResources().getDrawable(R.drawable.cursor);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        rb.setCompoundDrawables(null, null, null, drawable);
        //把选中的标签滚到屏幕中间
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int len = rb.getLeft() + rb.getMeasuredWidth() / 2 - metrics.widthPixels / 2;
        hvChannel.smoothScrollTo(len, 0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < rgChannel.getChildCount(); i++) {
            RadioButton rb = (RadioButton) rgChannel.getChildAt(i);
            rb.setChecked(false);
            rb.setCompoundDrawables(null, null, null, null);
        }
        setTab(position);
    }
}
