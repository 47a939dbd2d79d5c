package com.cyvotix.ui;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.cyvotix.Host;
import com.cyvotix.R;
import com.cyvotix.ui.find.FindFragment;
import com.cyvotix.ui.index.IndexFragment;
import com.cyvotix.ui.live.LiveFragment;
import com.cyvotix.ui.system.LeadingPageActivity;
import com.cyvotix.ui.system.SplashActivity;
import com.cyvotix.ui.user.UserFragment;
import com.cyvotix.ui.vod.VodFragment;
import com.cyvotix.utils.Cache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1: the splash registers the client and loads the start-up data, then the main screen's five tabs switch. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashLoadsStartupDataAndMainTabsSwitch() {
        SplashActivity splash = Host.launch(SplashActivity.class);
        TextView skip = splash.findViewById(R.id.splash_skipbtn);
        List<String> counts = new ArrayList<>();
        List<String> started = new ArrayList<>();
        Host.settle(() -> {
            String count = skip.getText().toString();
            if (count.endsWith("s") && !counts.contains(count)) counts.add(count);
            for (Intent i; (i = Host.nextStarted(splash)) != null; ) started.add(i.getComponent().getClassName());
            return started.contains(MainActivity.class.getName()) && Host.loaded("INDEX_LIVE_PRODUCT_LIST");
        }, 60000);
        // First run: the guide pages, then the main screen once the welcome picture's count-down ends.
        assertTrue(started.toString(), started.contains(LeadingPageActivity.class.getName()));
        assertTrue(started.toString(), started.contains(MainActivity.class.getName()));
        assertEquals("the welcome picture counts down from 4", "跳过 4s", counts.get(0));
        assertTrue("registered with the server", Cache.USER_ID != null && !Cache.USER_ID.isEmpty());
        assertTrue("live classes loaded", Host.loaded("INDEX_LIVE_PRODUCT_LIST"));
        // The free-look entry the server answered is saved, though the free-order-look reply comes at the same time.
        assertTrue(Host.settle(() -> Host.loaded("FREELOCK_LIST"), 10000));
        String free = RuntimeEnvironment.getApplication().getSharedPreferences("tap_setting_info", 0)
                .getString("FREELOCK_LIST", "");
        assertTrue(free, free.contains("PRD_MOVIE_") && free.contains("2024-10-07 23:59:59"));

        MainActivity main = Host.launch(MainActivity.class);
        Class<?>[] tabs = {IndexFragment.class, VodFragment.class, LiveFragment.class, FindFragment.class,
                UserFragment.class};
        int[] buttons = {R.id.btn_main, R.id.btn_flow_market, R.id.btn_flow_market_live, R.id.btn_find, R.id.btn_mine};
        for (int t = tabs.length - 1; t >= 0; t--) {
            Host.click(main, buttons[t]);
            assertEquals(tabs[t], visibleFragment(main).getClass());
            assertTrue(main.findViewById(buttons[t]).isSelected());
        }
    }

    @Test
    public void firstStartWaitsForThePhoneStatePermissionThenGoesOn() {
        Host.server();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity asking = c.get();
        String[] phoneState = {Manifest.permission.READ_PHONE_STATE};
        assertArrayEquals(phoneState, shadowOf(asking).getLastRequestedPermission().requestedPermissions);

        shadowOf(app).grantPermissions(phoneState);
        asking.onRequestPermissionsResult(2, phoneState, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue("started again", Host.settle(() -> c.get() != asking, 5000));
        SplashActivity splash = c.get();
        assertTrue("goes on to the guide pages", Host.settle(() -> {
            Intent next = Host.nextStarted(splash);
            return next != null && LeadingPageActivity.class.getName().equals(next.getComponent().getClassName());
        }, 20000));
        c.pause().stop().destroy();
    }

    static Fragment visibleFragment(AppCompatActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) return f;
        }
        return null;
    }
}
