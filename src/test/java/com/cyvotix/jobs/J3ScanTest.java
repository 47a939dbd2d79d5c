package com.cyvotix.jobs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvotix.Host;
import com.cyvotix.R;
import com.cyvotix.ui.MainActivity;
import com.cyvotix.ui.qrcode.MipcaActivityCapture;
import com.cyvotix.ui.qrcode.QrcodeActivity;
import com.cyvotix.ui.system.SplashActivity;
import com.cyvotix.ui.user.BindingPromptAccountActivity;
import com.cyvotix.ui.user.RegisterOrLoginActivity;
import com.cyvotix.ui.user.UserBindingActivity;
import com.cyvotix.utils.Cache;
import com.cyvotix.utils.DES;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J3 scan: a signed-in user scans the QR code a TV shows; the app binds the IPTV account it names through the server
 * and the user centre shows that account.
 */
@RunWith(RobolectricTestRunner.class)
public class J3ScanTest {

    private static final String TV_CODE = "http://127.0.0.1:18765/page/scan.html?keycode=%s&partner=P01&group_name=G01"
            + "&Checkpass=1";

    @Test
    public void homeTabScanBindsTheTvAccountAndUserCentreShowsIt() {
        MainActivity main = startToHomeTab("j3-home");
        signIn(main, "13900000031");
        assertEquals("2", Cache.USER_TYPE);

        // Back on the home tab the icon is the scan button: it opens the scanner (the camera is granted).
        MainActivity home = Host.launch(MainActivity.class);
        Host.click(home, R.id.loginorbinding);
        Intent scan = startedNext(home, MipcaActivityCapture.class);
        // The camera sees the TV's code.
        scan.putExtra("frame", qr(String.format(TV_CODE, "itv0571000031")));
        Activity scanner = Host.follow(scan);
        assertTrue(Host.settle(scanner::isFinishing, 5000));
        assertEquals("绑定IPTV账户成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(DES.encoderByDES("itv0571000031", ""), Store.USERS.get(Cache.USER_ID).get("iptvAccount"));

        // The user centre: the scan icon is gone, and the binding page shows the TV's account.
        Host.click(home, R.id.btn_mine);
        assertEquals("3", Cache.USER_TYPE);
        assertEquals(View.GONE, home.findViewById(R.id.user_saoma).getVisibility());
        assertEquals("13900000031", ((TextView) home.findViewById(R.id.text_1)).getText().toString());
        home.findViewById(R.id.binding).performClick();
        Activity binding = Host.follow(startedNext(home, UserBindingActivity.class));
        assertEquals("itv0571000031", ((TextView) binding.findViewById(R.id.itvAccount)).getText().toString());
    }

    @Test
    public void qrcodeScreenGetsTheScannedCodeBackAndBindsIt() {
        MainActivity main = startToHomeTab("j3-qrcode");
        signIn(main, "13900000032");
        QrcodeActivity qr = Host.launch(QrcodeActivity.class);
        // OK works only once the agreement is ticked.
        assertFalse(qr.findViewById(R.id.layout_ok).isEnabled());
        qr.findViewById(R.id.check_xieyi).performClick();
        Host.click(qr, R.id.layout_ok);
        Intent scan = startedNext(qr, MipcaActivityCapture.class);
        assertEquals("1", scan.getStringExtra("type"));
        scan.putExtra("frame", qr(String.format(TV_CODE, "itv0571000032")));
        Activity scanner = Host.follow(scan);
        // The scanner only hands the code back; QrcodeActivity binds it.
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        Intent data = shadowOf(scanner).getResultIntent();
        assertEquals("itv0571000032", data.getStringExtra("keycode"));
        assertEquals("P01", data.getStringExtra("partner"));
        shadowOf(qr).receiveResult(scan, Activity.RESULT_OK, data);
        assertTrue(Host.settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
        assertEquals("绑定IPTV账户成功！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(DES.encoderByDES("itv0571000032", ""), Store.USERS.get(Cache.USER_ID).get("iptvAccount"));
        assertEquals("3", Cache.USER_TYPE);
    }

    @Test
    public void promptWithoutAccountScansAndCodesNamingNoAccountShowTheScannersMessage() {
        Cache.USER_ID = null; // a fresh install: nothing stored, not signed in
        // The binding prompt with no account on offer: "立即绑定" opens the scanner instead.
        Activity prompt = Host.launch(BindingPromptAccountActivity.class, new Intent()
                .setClassName("com.cyvotix", BindingPromptAccountActivity.class.getName()).putExtra("itvAccount", ""));
        assertEquals(View.GONE, prompt.findViewById(R.id.text_1).getVisibility());
        Host.click(prompt, R.id.btn_promptly_binding);
        Intent scan = startedNext(prompt, MipcaActivityCapture.class);
        assertTrue(prompt.isFinishing());

        // No code in the frame.
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        MipcaActivityCapture scanner = (MipcaActivityCapture) Host.follow(scan.putExtra("frame", blank));
        assertEquals("未识别到二维码，请重新扫描", ShadowToast.getTextOfLatestToast());
        // A QR code that names no account (no keycode).
        scanner.decodeFrame(qr("http://127.0.0.1:18765/page/help.html?partner=P01"));
        assertEquals("无效的二维码，请扫描电视上的绑定二维码", ShadowToast.getTextOfLatestToast());
        assertFalse(scanner.isFinishing());

        // A device that has not signed in: the server refuses the bind, and the account is not kept.
        scanner.decodeFrame(qr(String.format(TV_CODE, "itv0571000033")));
        assertTrue(Host.settle(() -> "绑定IPTV账户失败!".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(scanner.isFinishing());
        assertNotEquals("3", Cache.USER_TYPE);
        assertNotEquals(DES.encoderByDES("itv0571000033", ""), Cache.USER_ACCOUNT);
    }

    // ------------------------------------------------------------------ helpers

    /**
     * A phone of its own (the server remembers which devices signed in): splash loads the start-up data and registers
     * it; the user skips to the home tab.
     */
    private static MainActivity startToHomeTab(String device) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                device);
        SplashActivity splash = Host.launch(SplashActivity.class);
        Host.settle(() -> Host.loaded("INDEX_FUNCTION_LIST") && Cache.USER_TYPE != null, 60000);
        Host.click(splash, R.id.splash_skipbtn);
        return (MainActivity) Host.follow(startedNext(splash, MainActivity.class));
    }

    /**
     * Signs in from the home tab's sign-in icon: one-key sign-in is not available, so the phone sign-in page opens;
     * the user types the picture code and the SMS code (the server prints it), then leaves the offered-account prompt.
     */
    private static void signIn(MainActivity main, String phone) {
        Host.click(main, R.id.loginorbinding);
        RegisterOrLoginActivity login = (RegisterOrLoginActivity) Host.follow(startedNext(main,
                RegisterOrLoginActivity.class));
        assertTrue(Host.settle(() -> login.vCode != null, 5000));
        ((EditText) login.findViewById(R.id.edit_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.edit_imgcode)).setText(login.vCode);
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(new Tee(out, log), true));
        Matcher sms;
        try {
            Host.click(login, R.id.send_code);
            Pattern p = Pattern.compile("SMS code for " + phone + ": (\\d{6})");
            Host.settle(() -> p.matcher(log.toString()).find(), 5000);
            sms = p.matcher(log.toString());
            assertTrue("SMS code sent", sms.find());
        } finally {
            System.setOut(out);
        }
        ((EditText) login.findViewById(R.id.edit_code)).setText(sms.group(1));
        ((CheckBox) login.findViewById(R.id.registration_agreement)).setChecked(true);
        Host.click(login, R.id.btn_register);
        // Signed in: the prompt offers the phone's IPTV account; the user chooses to scan the TV instead.
        Intent prompt = startedNext(login, BindingPromptAccountActivity.class);
        Activity offer = Host.follow(prompt);
        assertEquals("您的itv账号为:itv" + phone, ((TextView) offer.findViewById(R.id.text_1)).getText().toString());
        Host.click(offer, R.id.btn_saoma_bingding);
        assertTrue(offer.isFinishing());
    }

    /** The next started screen of the given class (skipping the main screens the splash's count-down starts). */
    private static Intent startedNext(Activity from, Class<?> screen) {
        Intent[] got = new Intent[1];
        Host.settle(() -> {
            for (Intent i; (i = Host.nextStarted(from)) != null; ) {
                if (i.getComponent().getClassName().equals(screen.getName())) {
                    got[0] = i;
                    return true;
                }
            }
            return false;
        }, 8000);
        assertNotNull(screen.getSimpleName() + " not started", got[0]);
        return got[0];
    }

    /** The QR code a TV shows, as the camera would see it. */
    private static Bitmap qr(String text) {
        try {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            Bitmap b = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
            for (int x = 0; x < m.getWidth(); x++) {
                for (int y = 0; y < m.getHeight(); y++) b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
            }
            return b;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class Tee extends OutputStream {
        private final OutputStream a;
        private final OutputStream b;

        Tee(OutputStream a, OutputStream b) {
            this.a = a;
            this.b = b;
        }

        @Override
        public synchronized void write(int c) throws java.io.IOException {
            a.write(c);
            b.write(c);
        }

        @Override
        public synchronized void write(byte[] buf, int off, int len) throws java.io.IOException {
            a.write(buf, off, len);
            b.write(buf, off, len);
        }
    }
}
