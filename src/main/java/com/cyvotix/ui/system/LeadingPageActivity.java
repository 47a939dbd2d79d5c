package com.cyvotix.ui.system;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvotix.R;
import com.cyvotix.ui.BaseActivity;
import com.cyvotix.ui.MainActivity;

/**
 * 引导页：新版本首次运行时展示，左右滑动浏览，最后一页点"立即体验"进入首页。
 */
public class LeadingPageActivity extends BaseActivity {

    private static final String[] PAGES = {"海量影视 随心点播", "精彩直播 节目预约", "扫码绑定 一键投屏"};

    private ViewPager viewPager;
    private TextView btnStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leading_page);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        btnStart = (TextView) findViewById(R.id.btn_start);

        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = LayoutInflater.from(LeadingPageActivity.this)
                        .inflate(R.layout.item_leading_page, container, false);
                ((TextView) page.findViewById(R.id.page_text)).setText(PAGES[position]);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // 只有最后一页显示进入按钮
                btnStart.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
            }
        });

        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LeadingPageActivity.this, MainActivity.class));
                finish();
            }
        });
    }
}
