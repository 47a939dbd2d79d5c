/*
 * Builds a swipeable set of content pages with a matching horizontal tab strip, one tab and one
 * page per entry in Cache.INDEX_PRODUCT_LIST. onCreateView fills the cache if it is empty, wires
 * the listeners, adds the tabs, builds the pages and then selects the first one. Each tab's id is
 * its index in the list, so a checked tab id is passed straight to the pager as a page position.
 * In the other direction, a page selection clears every tab and then checks the new tab, draws its
 * cursor and scrolls the strip to center it.
 */
package com.cyvotix.ui.vod;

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
import com.cyvotix.ui.WebAppFragment;
import com.cyvotix.utils.Cache;
import com.cyvotix.utils.GetOrderInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VodFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    private PageFragmentAdapter adapter = null;
    private RadioGroup rgChannel;
    private ViewPager viewPager;
    private HorizontalScrollView hvChannel;
    /**
     * Kept across onCreateView calls on the same fragment instance, so initViewPager clears it
     * before refilling.
     */
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    private Map<String, Object> resMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class may already hold a view; the layout is inflated only when it returns
        // null.
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_vod, container, false);
        }
        // loadCache runs only when the list is still null; if the list stays null, initTab and
        // initViewPager add nothing and the pager has no adapter.
        if (Cache.INDEX_PRODUCT_LIST == null) {
            loadCache();
        }
        initLayout();
        initTab();
        initViewPager();
        // Checking id 0 makes the group listener move the pager to page 0. A pager set to the page
        // it already shows does not report a selection, so onPageSelected(0) is called directly to
        // draw the cursor.
        rgChannel.check(0);
        onPageSelected(0);
        return contentView;
    }

    @Override
    public void afterSetContentView() {

    }

    private void initLayout() {
        rgChannel = (RadioGroup) findViewById(R.id.rgChannel);
        viewPager = (ViewPager) findViewById(R.id.vpNewsListVod);
        hvChannel = (HorizontalScrollView) findViewById(R.id.hvChannel);

        //设置RadioGroup的点击事件，点击后改变Viewpager对应的页
        rgChannel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is a page index because initTab gives each button its list index as
                // its id.
                viewPager.setCurrentItem(checkedId);
            }
        });
        // This fragment is the page listener, so each swipe reaches onPageSelected and the tabs
        // follow the pager.
        viewPager.setOnPageChangeListener(this);
    }

    private void initTab() {
        if (Cache.INDEX_PRODUCT_LIST != null) {
            for (int i = 0; i < Cache.INDEX_PRODUCT_LIST.size(); i++) {
                // With a null parent, the layout params in tab_rb are dropped, which is why
                // explicit WRAP_CONTENT params are passed to addView.
                RadioButton radioButton = (RadioButton) LayoutInflater.from(getActivity()).inflate(R.layout.tab_rb, null);
                // The id doubles as the page index, and it matches the child position used by
                // getChildAt in setTab and onPageSelected.
                radioButton.setId(i);
                // Concatenating with an empty string turns a missing name into the text "null"
                // instead of failing.
                radioButton.setText(Cache.INDEX_PRODUCT_LIST.get(i).get("columnName") + "");
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                rgChannel.addView(radioButton, params);
            }
        }
    }

    private void initViewPager() {
        if (Cache.INDEX_PRODUCT_LIST != null) {
            // Without this, a recreated view would append a second set of pages after the first.
            fragmentList.clear();
            for (int i = 0; i < Cache.INDEX_PRODUCT_LIST.size(); i++) {
                // Every value is turned into a String the same way, so a missing key becomes
                // "null". That value matches none of the checks below, so such an entry falls to
                // the last branch.
                String columnId = Cache.INDEX_PRODUCT_LIST.get(i).get("columnId") + "";
                String haveChild = Cache.INDEX_PRODUCT_LIST.get(i).get("haveChild") + "";
                String productCode = Cache.INDEX_PRODUCT_LIST.get(i).get("productCode") + "";
                String columnName = Cache.INDEX_PRODUCT_LIST.get(i).get("columnName") + "";
                String openType = Cache.INDEX_PRODUCT_LIST.get(i).get("openType") + "";
                String searchWord = Cache.INDEX_PRODUCT_LIST.get(i).get("searchWord") + "";
                // openType "2" opens a web page. Its URL gets the user's number, account and the
                // expiry date looked up by productCode. openUrl and productCode are read with
                // toString here, so such an entry must carry both.
                if ("2".equals(openType)) {
                    String url = Cache.INDEX_PRODUCT_LIST.get(i).get("openUrl").toString()+"?phoneNumber="+Cache.USER_MDN+
                            "&account="+Cache.USER_ACCOUNT+"&expire_date="+ GetOrderInfo.getExpire_Date(Cache.INDEX_PRODUCT_LIST.get(i).get("productCode").toString());
                    WebAppFragment demoFragment = new WebAppFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    demoFragment.setArguments(bundle);
                    fragmentList.add(demoFragment);
                } else {
                    // haveChild "0" picks VodListFragment, which is the only one also given
                    // columnName. "1" picks VodListChildFragment, and any other value, such as "2"
                    // or "null", picks VodListTwoChildFragment.
                    if ("0".equals(haveChild)) {
                        VodListFragment vodListFragment = new VodListFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("columnId", columnId);
                        bundle.putString("productCode", productCode);
                        bundle.putString("columnName", columnName);
                        bundle.putString("searchWord", searchWord);
                        vodListFragment.setArguments(bundle);
                        fragmentList.add(vodListFragment);
                    } else if ("1".equals(haveChild)) {
                        VodListChildFragment vodListChildFragment = new VodListChildFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("columnId", columnId);
                        bundle.putString("productCode", productCode);
                        bundle.putString("searchWord", searchWord);
                        vodListChildFragment.setArguments(bundle);
                        fragmentList.add(vodListChildFragment);
                    } else {
                        VodListTwoChildFragment vodListTwoChildFragment = new VodListTwoChildFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("columnId", columnId);
                        bundle.putString("productCode", productCode);
                        bundle.putString("searchWord", searchWord);
                        vodListTwoChildFragment.setArguments(bundle);
                        fragmentList.add(vodListTwoChildFragment);
                    }
                }
            }
            // The pages are nested inside this fragment, so they are managed by its child fragment
            // manager.
            adapter = new PageFragmentAdapter(getChildFragmentManager(), fragmentList);
            viewPager.setAdapter(adapter);
            //设置预加载的界面数为产品名称数
            if (Cache.INDEX_PRODUCT_LIST != null && Cache.INDEX_PRODUCT_LIST.size() > 0) {
                viewPager.setOffscreenPageLimit(Cache.INDEX_PRODUCT_LIST.size());
            } else
                viewPager.setOffscreenPageLimit(1);
        }
    }

    private void setTab(int idx) {
        // Checking the tab fires the group listener, which moves the pager to the same index.
        rgChannel.check(idx);//点击ViewPager滑动至对应的tab并让该tag可见，防止切换ViewPager达不到全部可见的状况。
        RadioButton rb = (RadioButton) rgChannel.getChildAt(idx);//得到当前的页卡
        if (rb == null) {
            return;
        }
        rb.setChecked(true);
        // Before the first layout, left and measured width are 0. For the call made from
        // onCreateView, len is therefore -screenWidth/2, and the scroll view clamps that to its
        // left edge.
        int left = rb.getLeft();//获取左边的位置
        int width = rb.getMeasuredWidth();//获取宽度
        Drawable drawable = getResources().getDrawable(R.drawable.cursor);
        // setCompoundDrawables uses the drawable's current bounds, so the bounds must be set first
        // or the cursor would not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        rb.setCompoundDrawables(null, null, null, drawable);
        //单独获取获取屏幕参数（主要是屏幕宽度）
        DisplayMetrics metrics = new DisplayMetrics();
        super.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        // Scrolls so the tab's center lines up with the screen center. For example, left 600,
        // width 200 and screen 1080 give 600 + 100 - 540 = 160. Tabs near the start give negative
        // values, which the scroll view clamps to 0.
        int len = left + width / 2 - screenWidth / 2;
        hvChannel.smoothScrollTo(len, 0);//滑动scrollview
    }


    /**
     * Required by the page listener interface; neither scroll callback is used here.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Unchecks every tab and removes its bottom drawable, so only the tab that setTab marks
        // next shows the cursor.
        for (int i = 0; Cache.INDEX_PRODUCT_LIST != null && i < Cache.INDEX_PRODUCT_LIST.size(); i++) {
            RadioButton rb = (RadioButton) rgChannel.getChildAt(i);
            rb.setChecked(false);
            Drawable drawable = getResources().getDrawable(R.drawable.cursor);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            if (!rb.isChecked()) {
                rb.setCompoundDrawables(null, null, null, null);
            }
        }
        setTab(position);
    }
}
