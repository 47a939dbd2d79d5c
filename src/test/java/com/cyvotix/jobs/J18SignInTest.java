package com.cyvotix.jobs;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvotix.Host;
import com.cyvotix.R;
import com.cyvotix.client.UserClient;
import com.cyvotix.ui.MainActivity;
import com.cyvotix.ui.qrcode.QrcodeActivity;
import com.cyvotix.ui.system.SplashActivity;
import com.cyvotix.ui.user.BindingPromptAccountActivity;
import com.cyvotix.ui.user.LoginActivity;
import com.cyvotix.ui.user.LoginPromptActivity;
import com.cyvotix.ui.user.RegisterOrLoginActivity;
import com.cyvotix.ui.user.RegistrationAgreement;
import com.cyvotix.ui.user.SetActivity;
import com.cyvotix.ui.user.UserFragment;
import com.cyvotix.utils.Cache;
import com.cyvotix.utils.FingerprintUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J18: sign in with phone, picture code and SMS code (read from the server's log), then sign out. */
@RunWith(RobolectricTestRunner.class)
public class J18SignInTest {

    /** What the stub server prints (it runs in this JVM): a tester reads the SMS codes there. */
    private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();

    @Before
    public void readServerLog() {
        watchServerLog();
    }

    static synchronized void watchServerLog() {
        if (System.out instanceof TeeStream) return;
        System.setOut(new TeeStream(System.out));
    }

    private static class TeeStream extends PrintStream {
        TeeStream(PrintStream out) {
            super(new OutputStream() {
                @Override
                public void write(int b) {
                    synchronized (LOG) {
                        LOG.write(b);
                    }
                    out.write(b);
                }
            }, true);
        }
    }

    /** The server's log so far. */
    static String serverLog() {
        synchronized (LOG) {
            return new String(LOG.toByteArray(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    @Test
    public void signInWithSmsCodeShowsUserThenSignOutClearsIt() throws Exception {
        MainActivity main = startApp();
        UserFragment user = (UserFragment) visible(main);
        TextView name = user.getView().findViewById(R.id.text_1);
        assertEquals("登录/注册", name.getText().toString());

        // A guest's tap tries the one-key sign-in first; its stand-in answers that it cannot, so the SMS page opens.
        name.performClick();
        Host.settle(() -> false, 100);
        RegisterOrLoginActivity login = (RegisterOrLoginActivity) Host.follow(started(main, RegisterOrLoginActivity.class));
        assertTrue("picture code", Host.settle(() -> login.vCode != null, 5000));

        Host.click(login, R.id.layout_tianyi);
        assertEquals("当前网络不支持免密登录,请稍后重试!", ShadowToast.getTextOfLatestToast());
        Host.click(login, R.id.txt_agreement);
        Activity agreement = Host.follow(started(login, RegistrationAgreement.class));
        assertTrue(agreement instanceof RegistrationAgreement);
        assertTrue(shadowOf((android.webkit.WebView) agreement.findViewById(R.id.web_view)).getLastLoadedUrl()
                .endsWith("/page/agreement.html"));

        String phone = phone();
        signIn(login, phone);
        // A new phone has an IPTV account waiting: the binding prompt offers it.
        Intent prompt = started(login, BindingPromptAccountActivity.class);
        assertEquals("itv" + phone, prompt.getStringExtra("itvAccount"));
        assertEquals(phone, Cache.USER_MDN);
        assertEquals("2", Cache.USER_TYPE);
        assertEquals("no watch code yet (the login reply's)", "", Cache.GOODGS_WATCHCODE);

        user.onResume(); // back on the user centre
        assertEquals(phone, name.getText().toString());
        assertTrue(((TextView) user.getView().findViewById(R.id.text_2)).getText().toString().startsWith("积分: "));

        // Sign out in the settings.
        Host.click(main, R.id.set);
        Host.settle(() -> shadowOf(main).peekNextStartedActivity() != null, 5000);
        SetActivity set = (SetActivity) Host.follow(started(main, SetActivity.class));
        resetFastClick();
        Host.click(set, R.id.exit);
        assertTrue(Host.settle(set::isFinishing, 5000));
        assertEquals("1", Cache.USER_TYPE);
        assertEquals("", Cache.USER_MDN);
        user.onResume();
        assertEquals("登录/注册", name.getText().toString());
    }

    @Test
    public void loginAndPromptScreensDoTheirPart() throws Exception {
        Host.server();
        LoginPromptActivity prompt = Host.launch(LoginPromptActivity.class);
        Host.click(prompt, R.id.btn_ok);
        started(prompt, RegisterOrLoginActivity.class);
        assertTrue(prompt.isFinishing());

        // A phone signed in on this device signs in again by LoginActivity (telecom numbers only) and goes on to the
        // binding scanner page.
        String phone = "189" + phone().substring(3);
        signIn(Host.launch(RegisterOrLoginActivity.class), phone);

        Cache.USER_MDN = ""; // LoginActivity fills the user in again from the server's reply
        LoginActivity login = Host.launch(LoginActivity.class);
        String code = sendSms(login, phone);
        // The server checks the SMS code: a wrong one signs no one in.
        type(login, R.id.edit_code, code.equals("111111") ? "222222" : "111111");
        Host.click(login, R.id.btn_register);
        Host.settle(() -> false, 1000);
        assertFalse(login.isFinishing());
        assertEquals("", Cache.USER_MDN);
        type(login, R.id.edit_code, code);
        Host.click(login, R.id.btn_register);
        assertTrue(Host.settle(login::isFinishing, 5000));
        assertEquals(phone, Cache.USER_MDN);
        started(login, QrcodeActivity.class);

        // An unknown phone: the server answers 0001 and the screen offers to register.
        LoginActivity unknown = Host.launch(LoginActivity.class);
        String stranger = "189" + phone().substring(3);
        type(unknown, R.id.edit_code, sendSms(unknown, stranger));
        Host.click(unknown, R.id.btn_register);
        assertTrue(Host.settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 5000));
        assertEquals("用户不存在，请前往注册！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void codeMistakesShowTheCodesMessages() throws Exception {
        Host.server();
        RegisterOrLoginActivity login = Host.launch(RegisterOrLoginActivity.class);
        assertTrue(Host.settle(() -> login.vCode != null, 5000));
        String phone = phone();

        type(login, R.id.edit_phone, "12345");
        clickSend(login);
        assertEquals("请输入正确的手机号码！", ShadowToast.getTextOfLatestToast());

        type(login, R.id.edit_phone, phone);
        type(login, R.id.edit_imgcode, "XXXX".equals(login.vCode) ? "YYYY" : "XXXX");
        String before = login.vCode;
        clickSend(login);
        assertEquals("图片验证码错误！", ShadowToast.getTextOfLatestToast());
        assertTrue("a new picture code", Host.settle(() -> !before.equals(login.vCode), 5000));

        sendSms(login, phone);
        String code = smsCode(phone);
        type(login, R.id.edit_code, "");
        Host.click(login, R.id.btn_register);
        assertEquals("验证码为空或错误！", ShadowToast.getTextOfLatestToast());

        type(login, R.id.edit_phone, phone());
        type(login, R.id.edit_code, code);
        Host.click(login, R.id.btn_register);
        assertEquals("您修改了手机号码，需要重新下发短信哦~~", ShadowToast.getTextOfLatestToast());

        type(login, R.id.edit_phone, phone);
        ((CheckBox) login.findViewById(R.id.registration_agreement)).setChecked(false);
        Host.click(login, R.id.btn_register);
        assertEquals("请阅读并同意《享看电视用户服务协议》!", ShadowToast.getTextOfLatestToast());

        ((CheckBox) login.findViewById(R.id.registration_agreement)).setChecked(true);
        type(login, R.id.edit_code, code.equals("111111") ? "222222" : "111111");
        Host.click(login, R.id.btn_register);
        assertTrue(Host.settle(() -> "验证码错误,请检查!".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(!login.isFinishing());
    }

    // ------------------------------------------------------------------ what a user (and tester) does

    /** Starts the app from the splash as a guest; once its start-up data is in, the user taps "skip" to the main screen. */
    static MainActivity startApp() {
        // The stub server outlives a test: a phone another test signed in on this device is signed out first.
        Host.server();
        Host.grantPermissions();
        try {
            new UserClient().userExit(FingerprintUtil.createFingerprint(RuntimeEnvironment.getApplication(), true));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        SplashActivity splash = Host.launch(SplashActivity.class);
        SharedPreferences prefs = splash.getSharedPreferences("tap_setting_info", 0);
        assertTrue("start-up data", Host.settle(() -> prefs.contains("USER_TYPE") && prefs.contains("AGREEMENTURL")
                && splash.findViewById(R.id.splash_skipbtn).getVisibility() == View.VISIBLE, 10000));
        Host.click(splash, R.id.splash_skipbtn);
        MainActivity main = (MainActivity) Host.follow(started(splash, MainActivity.class));
        Host.click(main, R.id.btn_mine);
        return main;
    }

    /** The next intent the activity started for that screen (earlier ones are passed over). */
    static Intent started(Activity from, Class<?> cls) {
        for (Intent i; (i = Host.nextStarted(from)) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) return i;
        }
        throw new AssertionError(cls.getSimpleName() + " was not started");
    }

    static Fragment visible(MainActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) return f;
        }
        return null;
    }

    /** Signs the phone in on the sign-in screen, as a user does: picture code, SMS code, sign in. */
    static void signIn(RegisterOrLoginActivity login, String phone) {
        assertTrue("picture code", Host.settle(() -> login.vCode != null, 5000));
        sendSms(login, phone);
        type(login, R.id.edit_code, smsCode(phone));
        Host.click(login, R.id.btn_register);
        assertTrue("signed in", Host.settle(login::isFinishing, 5000));
    }

    static void sendSms(RegisterOrLoginActivity login, String phone) {
        type(login, R.id.edit_phone, phone);
        type(login, R.id.edit_imgcode, login.vCode);
        clickSend(login);
    }

    /** Asks LoginActivity for an SMS code, as a user does, and returns the code the server sent. */
    static String sendSms(LoginActivity login, String phone) {
        assertTrue("picture code", Host.settle(() -> login.vCode != null, 5000));
        type(login, R.id.edit_phone, phone);
        type(login, R.id.edit_imgcode, login.vCode);
        clickSend(login);
        assertTrue("SMS sent", Host.settle(() -> !login.findViewById(R.id.send_code).isEnabled(), 5000));
        return smsCode(phone);
    }

    private static void clickSend(Activity a) {
        Host.click(a, R.id.send_code);
    }

    /** Lets the next guarded tap through, as a user waiting three seconds would. */
    static void resetFastClick() throws Exception {
        Field f = Class.forName("com.cyvotix.utils.ButtonUtils").getDeclaredField("lastClickTime");
        f.setAccessible(true);
        f.setLong(null, 0);
    }

    /** The SMS code the server's log shows for the phone. */
    static String smsCode(String phone) {
        Pattern p = Pattern.compile("SMS code for " + phone + ": (\\d{6})");
        String[] code = new String[1];
        Host.settle(() -> {
            Matcher m = p.matcher(serverLog());
            while (m.find()) code[0] = m.group(1);
            return code[0] != null;
        }, 5000);
        assertNotNull("SMS code in the server's log", code[0]);
        return code[0];
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String phone() {
        return "139" + String.format("%08d", new Random().nextInt(100000000));
    }
}
