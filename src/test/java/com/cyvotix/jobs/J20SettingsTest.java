package com.cyvotix.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotix.Host;
import com.cyvotix.R;
import com.cyvotix.ui.MainActivity;
import com.cyvotix.ui.qrcode.MipcaActivityCapture;
import com.cyvotix.ui.system.LeadingPageActivity;
import com.cyvotix.ui.user.AboutUsActivity;
import com.cyvotix.ui.user.BindingPromptAccountActivity;
import com.cyvotix.ui.user.DownLoadActivity;
import com.cyvotix.ui.user.MovieAuditActivity;
import com.cyvotix.ui.user.RegisterOrLoginActivity;
import com.cyvotix.ui.user.SetActivity;
import com.cyvotix.ui.user.ShippingAddressActivity;
import com.cyvotix.ui.user.UserInfoActivity;
import com.cyvotix.utils.Cache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.Store;

import static com.cyvotix.jobs.J18SignInTest.resetFastClick;
import static com.cyvotix.jobs.J18SignInTest.serverLog;
import static com.cyvotix.jobs.J18SignInTest.signIn;
import static com.cyvotix.jobs.J18SignInTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J20: the settings screen: version check with update prompt, child-lock reset, its pages, the audit screen. */
@RunWith(RobolectricTestRunner.class)
public class J20SettingsTest {

    /** The phone the server lists as an auditor. */
    private static final String AUDITOR = "13800000000";

    @Before
    public void readServerLog() {
        J18SignInTest.watchServerLog();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void settingsCheckVersionResetChildLockAndOpenTheirPages() throws Exception {
        MainActivity main = J18SignInTest.startApp();
        RegisterOrLoginActivity login = (RegisterOrLoginActivity) Host.follow(
                new Intent(main, RegisterOrLoginActivity.class));
        signIn(login, AUDITOR);
        BindingPromptAccountActivity prompt = (BindingPromptAccountActivity) Host.follow(
                started(login, BindingPromptAccountActivity.class));
        Host.click(prompt, R.id.btn_promptly_binding);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("3", Cache.USER_TYPE);

        // The server now offers a newer client, whose package cannot be fetched.
        Map<String, Object> client = (Map<String, Object>) Store.cat().get("client");
        Map<String, Object> was = new LinkedHashMap<>(client);
        try {
            client.put("clientVersion", "1.0.1");
            client.put("clientDownLoadUrl", Host.server().url("missing/client_1.0.1.apk"));
            SetActivity set = openSettings(main);
            assertEquals(View.VISIBLE, set.findViewById(R.id.img_dot).getVisibility());
            assertEquals(View.VISIBLE, set.findViewById(R.id.layout_movieAudit).getVisibility());
            assertEquals("当前版本号:1.0.0", text(set, R.id.version));

            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            Host.click(set, R.id.layout_checkupdate);
            AlertDialog update = dialog();
            assertEquals("当前非WiFi网络，下载会产生流量消耗！", shadowOf(update).getMessage().toString());
            update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(Host.settle(() -> "客户端更新失败，升级地址不可访问！".equals(ShadowToast.getTextOfLatestToast()), 5000));
            // Not a first run: after a short pause the main screen again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            assertTrue(set.isFinishing());
            assertEquals(MainActivity.class.getName(), started(set, MainActivity.class).getComponent().getClassName());
        } finally {
            client.putAll(was);
        }

        SetActivity set = openSettings(main);
        assertEquals(View.GONE, set.findViewById(R.id.img_dot).getVisibility());
        resetFastClick();
        Host.click(set, R.id.layout_passwordInitialization);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Host.settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.subscribe_result) != null, 5000));
        Dialog reset = ShadowDialog.getLatestDialog();
        assertEquals("初始化成功", ((TextView) reset.findViewById(R.id.subscribe_result)).getText().toString());
        assertTrue(serverLog().contains("Child lock of IPTV account " + Cache.USER_ACCOUNT + " set back"));
        reset.findViewById(R.id.btn_confirm).performClick();

        Host.click(set, R.id.layout_shipping_address);
        started(set, ShippingAddressActivity.class);
        Host.click(set, R.id.layout_userinfo);
        started(set, UserInfoActivity.class);
        Host.click(set, R.id.layout_about_us);
        Activity about = Host.follow(started(set, AboutUsActivity.class));
        assertEquals("享看电视：1.0.0", text(about, R.id.clictVersion));

        Host.click(set, R.id.layout_movieAudit);
        MovieAuditActivity audit = (MovieAuditActivity) Host.follow(started(set, MovieAuditActivity.class));
        ListView films = audit.findViewById(R.id.listView);
        assertTrue("the server's films", Host.settle(() -> films.getAdapter() != null, 5000));
        assertTrue(films.getAdapter().getCount() > 1);
        assertEquals(View.GONE, audit.findViewById(R.id.no_data).getVisibility());

        Host.click(main, R.id.download);
        DownLoadActivity download = (DownLoadActivity) Host.follow(started(main, DownLoadActivity.class));
        Host.click(download, R.id.down_load_share);
        assertTrue(!download.isFinishing());

        // The guide pages: swiped through, the last one enters the main screen.
        LeadingPageActivity guide = Host.launch(LeadingPageActivity.class);
        assertEquals(View.GONE, guide.findViewById(R.id.btn_start).getVisibility());
        ((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(2);
        assertEquals(View.VISIBLE, guide.findViewById(R.id.btn_start).getVisibility());
        Host.click(guide, R.id.btn_start);
        started(guide, MainActivity.class);
    }

    @Test
    public void settingsOfferWhatTheUserTypeAllows() throws Exception {
        // A guest: nothing to sign out of; binding and the child lock send the guest to sign in first.
        MainActivity main = J18SignInTest.startApp();
        Host.click(main, R.id.set);
        SetActivity guest = (SetActivity) Host.follow(started(main, SetActivity.class));
        assertEquals(View.GONE, guest.findViewById(R.id.exit).getVisibility());
        assertEquals(View.GONE, guest.findViewById(R.id.layout_userinfo).getVisibility());
        assertEquals(View.GONE, guest.findViewById(R.id.layout_movieAudit).getVisibility());
        Host.click(guest, R.id.btn_unBingdingItv);
        assertEquals(RegisterOrLoginActivity.class.getName(), started(guest, RegisterOrLoginActivity.class)
                .getComponent().getClassName());
        // The server's version is the app's own.
        Host.settle(() -> guest.getSharedPreferences("tap_setting_info", 0).contains("clientVersion"), 5000);
        Host.click(guest, R.id.layout_checkupdate);
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());

        // Signed in without a TV account: the child lock sends the user to the binding scanner.
        RegisterOrLoginActivity login = (RegisterOrLoginActivity) Host.follow(
                new Intent(main, RegisterOrLoginActivity.class));
        signIn(login, J18SignInTest.phone());
        SetActivity user = openSettings(main);
        assertEquals(View.VISIBLE, user.findViewById(R.id.exit).getVisibility());
        assertEquals("暂未绑定itv账号", text(user, R.id.itvAccount));
        resetFastClick();
        Host.click(user, R.id.layout_passwordInitialization);
        assertEquals(MipcaActivityCapture.class.getName(), started(user, MipcaActivityCapture.class)
                .getComponent().getClassName());
    }

    private static SetActivity openSettings(MainActivity main) {
        Host.click(main, R.id.set);
        Host.settle(() -> shadowOf(main).peekNextStartedActivityForResult() != null, 5000);
        return (SetActivity) Host.follow(started(main, SetActivity.class));
    }

    private static AlertDialog dialog() {
        assertTrue(Host.settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 5000));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
