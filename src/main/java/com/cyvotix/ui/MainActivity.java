/*
 * Hosts five tab fragments in one container and switches between them by hiding the current
 * fragment and showing the chosen one. A fragment is added the first time its tab is selected; the
 * home and find fragments are added at startup. The tab in Constants.indexStr is applied on
 * creation and on resume, and onResume then clears it. Back pressed twice within two seconds goes
 * to the home screen and ends the process.
 */
package com.cyvotix.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cyvotix.R;
import com.cyvotix.ui.find.FindFragment;
import com.cyvotix.ui.index.IndexFragment;
import com.cyvotix.ui.live.LiveFragment;
import com.cyvotix.ui.user.UserFragment;
import com.cyvotix.ui.vod.VodFragment;
import com.cyvotix.utils.Cache;
import com.cyvotix.utils.CompleteQuit;
import com.cyvotix.utils.Constants;
import com.cyvotix.utils.ToastUtil;

public class MainActivity extends AppCompatActivity {
	protected static final String TAG = "MainActivity";
	private ImageView unread_find_number;

	public static MainActivity mactivity;
	/**
	 * Both statics point to the latest created instance; getClientVersion reads its package
	 * manager through mactivity.
	 */
	public static MainActivity activityInstance = null;

	// 界面切换
	private int index;
	// 当前fragment的index
	private int currentTabIndex;

	// 界面导航
	private Button[] mTabs;
	private Fragment[] fragments;
	private IndexFragment indexFragment;// 首页
	private VodFragment vodFragment; //点播
	private FindFragment findFragment;//发现
	private LiveFragment liveFragment; //直播
	private UserFragment mineFragment;// 我的
	/**
	 * Never assigned in the shown code.
	 */
	private RelativeLayout[] tab_containers;//已未使用

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Passing null means the superclass does not restore saved fragment state, so the
		// fragments are always built fresh below.
		super.onCreate(null);
		// When the saved state has the isConflict flag, this returns before the layout, tabs and
		// fragments are set up.
		if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
			return;
		setContentView(R.layout.activity_main);
		mactivity = this;
		activityInstance = this;
		CompleteQuit.getInstance().addActivity(mactivity);		

		// 初始化界面对象
		indexFragment = new IndexFragment();
		vodFragment = new VodFragment();
		liveFragment = new LiveFragment();
		findFragment = new FindFragment();
		mineFragment = new UserFragment();
		// The array order must match the tab indices used in initView and onTabClicked: 0 home, 1
		// vod, 2 live, 3 find, 4 mine.
		fragments = new Fragment[] { indexFragment, vodFragment,liveFragment,findFragment, mineFragment };
		getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, indexFragment)
				                                     .add(R.id.fragment_container, findFragment)
				                                     .hide(findFragment)
				                                     .show(indexFragment).commit();
		initView();

	}
	@Override
    protected void onResume(){
		super.onResume();
		if (Constants.indexStr != null) {
			// indexStr must hold a decimal integer, or parseInt throws. For example, "2" selects
			// the live tab.
			int index = Integer.parseInt(Constants.indexStr);
			if (index >= 0 && index < mTabs.length) {
				setSelectedTab(index);
			} else {
				mTabs[0].setSelected(true);
			}
			// Cleared so a request is applied only once; initView reads it without clearing.
			Constants.indexStr = null;
		}
	}
	
	@Override
	public void onPause(){
		super.onPause();
	}

	private void initView() {
		unread_find_number = (ImageView) findViewById(R.id.unread_find_number);
		mTabs=new Button[5];
		mTabs[0] = (Button) findViewById(R.id.btn_main);//首页
		mTabs[1] = (Button) findViewById(R.id.btn_flow_market);//电影
		mTabs[2] = (Button) findViewById(R.id.btn_flow_market_live);//直播
		mTabs[3] = (Button) findViewById(R.id.btn_find);//发现
		mTabs[4] = (Button) findViewById(R.id.btn_mine);//我的
		mTabs[0].setSelected(true);
		
		if (Constants.indexStr != null) {
			int index = Integer.parseInt(Constants.indexStr);
			// onResume applies the same request again right after onCreate; that second call
			// changes nothing because currentTabIndex already matches.
			if (index >= 0 && index < mTabs.length) {
				setSelectedTab(index);
			} else {
				mTabs[0].setSelected(true);
			}
		} else {
			mTabs[0].setSelected(true);
		}
	}

	/**
	 * button点击事件
	 * 
	 * @param view
	 */
	public void onTabClicked(View view) {
		switch (view.getId()) {
		case R.id.btn_main:
			index = 0;
			break;
		case R.id.btn_flow_market:
			index = 1;
			break;
		case R.id.btn_flow_market_live:
			index = 2;
			break;
		case R.id.btn_find:
			index = 3;
			break;
		case R.id.btn_mine:
			index = 4;
			break;
		}
		setSelectedTab(index);
	}

	public void setSelectedTab(int index) {
		// Example going from 0 to 2: button 0 is deselected and button 2 selected, the home
		// fragment is hidden, the live fragment is added on first use, then shown, and all of it
		// is committed in one transaction.
		if (currentTabIndex != index) {
			mTabs[currentTabIndex].setSelected(false);
			mTabs[index].setSelected(true);
			FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
			trx.hide(fragments[currentTabIndex]);
			if (!fragments[index].isAdded()) {
				trx.add(R.id.fragment_container, fragments[index]);
			}
			trx.show(fragments[index]).commit();
		}
		currentTabIndex = index;
	}
	
	
	protected void showToast(final String message) {

		final ToastUtil tt = new ToastUtil(this);
		tt.setText(message);
		tt.showToast(2000);
	}
	protected void showToast(final String message, int length) {

		final ToastUtil tt = new ToastUtil(this);
		tt.setText(message);
		tt.showToast(length);
	}

    @Override
    public void onBackPressed() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            // The delayed message resets isExit, so the second press must come within 2000 ms.
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            // Launches the home screen first and then ends the whole process.
            System.exit(0);
        }
    }
    
    boolean isExit; //定义一个变量，来标识是否退出
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };
    
    private boolean isLogin() {
		// Checks Cache as it is; unlike the fragment version, it does not reload it from
		// preferences first.
		if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
			return false;
		} else
			return true;
	}

    /**
	 * 获取客户端当前版本信息
	 * @return
	 */
	protected String getClientVersion(){
		String versionName = "";
		try {
			versionName = mactivity.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Falls back to "1.0.0" when the package info cannot be found.
			versionName="1.0.0";
			e.printStackTrace();
		}
		return versionName;
		
	}
    
    
}
