package com.cyvotix.jobs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyvotix.Host;
import com.cyvotix.R;
import com.cyvotix.client.UserClient;
import com.cyvotix.ui.MainActivity;
import com.cyvotix.ui.prompt.BindingPromptActivity;
import com.cyvotix.ui.user.BindingPromptAccountActivity;
import com.cyvotix.ui.user.RegisterOrLoginActivity;
import com.cyvotix.ui.user.SetActivity;
import com.cyvotix.ui.user.UserBindingActivity;
import com.cyvotix.utils.Cache;
import com.cyvotix.utils.DES;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

import static com.cyvotix.jobs.J18SignInTest.phone;
import static com.cyvotix.jobs.J18SignInTest.signIn;
import static com.cyvotix.jobs.J18SignInTest.smsCode;
import static com.cyvotix.jobs.J18SignInTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J19: bind the phone to its IPTV account (kept DES-encoded, shown decoded) and unbind it in the settings. */
@RunWith(RobolectricTestRunner.class)
public class J19BindingTest {

    @Before
    public void readServerLog() {
        J18SignInTest.watchServerLog();
    }

    @Test
    public void bindIptvAccountThenUnbindInSettings() {
        MainActivity main = J18SignInTest.startApp();
        String phone = phone();
        RegisterOrLoginActivity login = (RegisterOrLoginActivity) Host.follow(
                new Intent(main, RegisterOrLoginActivity.class));
        signIn(login, phone);

        // The prompt offers the account the telephone company holds for the phone.
        BindingPromptAccountActivity prompt = (BindingPromptAccountActivity) Host.follow(
                started(login, BindingPromptAccountActivity.class));
        assertEquals("您的itv账号为:itv" + phone, text(prompt, R.id.text_1));
        Host.click(prompt, R.id.btn_promptly_binding);
        AlertDialog done = dialog();
        assertEquals("绑定IPTV账户成功！", shadowOf(done).getMessage().toString());
        String encoded = DES.encoderByDES("itv" + phone, "");
        assertEquals("the server keeps the encoded account", encoded, Store.USERS.get(Cache.USER_ID).get("iptvAccount"));
        assertEquals(encoded, prompt.getSharedPreferences("tap_setting_info", 0).getString("user_account", ""));
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Host.settle(prompt::isFinishing, 1000));

        Host.click(main, R.id.binding);
        UserBindingActivity binding = (UserBindingActivity) Host.follow(started(main, UserBindingActivity.class));
        assertEquals("itv" + phone, text(binding, R.id.itvAccount));
        assertEquals("解绑", text(binding, R.id.unbundling));

        Host.click(main, R.id.set);
        Host.settle(() -> shadowOf(main).peekNextStartedActivityForResult() != null, 5000);
        SetActivity set = (SetActivity) Host.follow(started(main, SetActivity.class));
        assertEquals("itv" + phone, text(set, R.id.unbundling));
        Host.click(set, R.id.unbundling);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Host.settle(() -> "解绑itv账号成功!".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("暂未绑定itv账号", text(set, R.id.itvAccount));
        assertEquals("", Store.USERS.get(Cache.USER_ID).get("iptvAccount"));
        assertEquals("2", Cache.USER_TYPE);

        // Unbound, the binding page offers to bind again: the server names the account and the prompt opens.
        Host.click(main, R.id.binding);
        UserBindingActivity unbound = (UserBindingActivity) Host.follow(started(main, UserBindingActivity.class));
        assertEquals("去绑定", text(unbound, R.id.unbundling));
        Host.click(unbound, R.id.layout_unbundling);
        Host.settle(() -> shadowOf(unbound).peekNextStartedActivity() != null, 5000);
        Intent again = started(unbound, BindingPromptAccountActivity.class);
        assertEquals("itv" + phone, again.getStringExtra("itvAccount"));

        BindingPromptActivity page = Host.launch(BindingPromptActivity.class,
                new Intent(main, BindingPromptActivity.class).putExtra("type", ""));
        assertTrue(shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl().endsWith("/bangding.html"));
    }

    @Test
    public void sixthPhoneOnOneAccountIsRefused() throws Exception {
        Host.server();
        String itv = "itv" + phone();
        UserClient client = new UserClient();
        for (int i = 0; i < 5; i++) {
            String device = "J19-" + System.nanoTime();
            String phone = phone();
            String vCode = "" + client.getImageCode(device).get("vCode");
            client.getSMS(device, phone, vCode);
            client.userRegisterBind(device, phone, smsCode(phone), vCode);
            assertEquals("0000", client.bindingIPTV(device, phone, DES.encoderByDES(itv, ""), "1", "", "").get("resCode"));
        }
        RegisterOrLoginActivity login = Host.launch(RegisterOrLoginActivity.class);
        signIn(login, phone());
        BindingPromptAccountActivity prompt = Host.launch(BindingPromptAccountActivity.class,
                new Intent(login, BindingPromptAccountActivity.class).putExtra("itvAccount", itv));
        Host.click(prompt, R.id.btn_promptly_binding);
        assertEquals("最多只能绑定5部手机，您已达到上限，无法绑定！", shadowOf(dialog()).getMessage().toString());
        assertEquals("2", Cache.USER_TYPE);

        // Without an account to offer, the prompt goes to the scanner instead.
        BindingPromptAccountActivity none = Host.launch(BindingPromptAccountActivity.class,
                new Intent(login, BindingPromptAccountActivity.class).putExtra("itvAccount", ""));
        Host.click(none, R.id.btn_promptly_binding);
        started(none, com.cyvotix.ui.qrcode.MipcaActivityCapture.class);
    }

    private static AlertDialog dialog() {
        assertTrue(Host.settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 5000));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
