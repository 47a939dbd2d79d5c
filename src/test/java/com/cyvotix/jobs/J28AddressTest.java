package com.cyvotix.jobs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.cyvotix.Host;
import com.cyvotix.R;
import com.cyvotix.ui.user.ShippingAddressActivity;
import com.cyvotix.utils.ButtonUtils;
import com.cyvotix.utils.Cache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J28: the shipping address is saved to the server and read back; an empty name is refused. */
@RunWith(RobolectricTestRunner.class)
public class J28AddressTest {

    @Test
    public void addressIsSavedAndReadBackAndAnEmptyNameIsRefused() throws Exception {
        J26OrdersTest.signIn("J28");
        ShippingAddressActivity form = Host.launch(ShippingAddressActivity.class);
        Host.settle(() -> false, 500);
        assertEquals("", text(form, R.id.edit_user_address));

        type(form, R.id.edit_user_phone, "13800138000");
        type(form, R.id.edit_user_address, "北京市朝阳区建国路1号");
        allowNextClick();
        Host.click(form, R.id.btn_submit);
        assertEquals("请输入收货人姓名！", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        type(form, R.id.edit_user_name, "张三");
        allowNextClick();
        Host.click(form, R.id.btn_submit);
        assertTrue(Host.settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提交成功！", shadowOf(done).getMessage().toString());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Host.settle(form::isFinishing, 2000));

        ShippingAddressActivity again = Host.launch(ShippingAddressActivity.class);
        assertTrue(Host.settle(() -> text(again, R.id.edit_user_name).equals("张三"), 5000));
        assertEquals("13800138000", text(again, R.id.edit_user_phone));
        assertEquals("北京市朝阳区建国路1号", text(again, R.id.edit_user_address));
    }

    @Test
    public void wrongPhoneEmptyAddressAndQuickTapsAreRefusedAndASignedOutDeviceCannotSave() throws Exception {
        Host.server();
        Cache.USER_ID = "J28-" + System.nanoTime();
        Cache.USER_MDN = "";
        ShippingAddressActivity form = Host.launch(ShippingAddressActivity.class);
        assertTrue(Host.settle(() -> "服务器请求异常，获取信息失败!!!!".equals(ShadowToast.getTextOfLatestToast()), 5000));

        type(form, R.id.edit_user_name, "张三");
        type(form, R.id.edit_user_phone, "1380013800");
        allowNextClick();
        Host.click(form, R.id.btn_submit);
        assertEquals("您输入的手机号码不正确！", ShadowToast.getTextOfLatestToast());
        type(form, R.id.edit_user_phone, "13800138000");
        allowNextClick();
        Host.click(form, R.id.btn_submit);
        assertEquals("请输入收货地址！", ShadowToast.getTextOfLatestToast());
        type(form, R.id.edit_user_address, "北京市朝阳区建国路1号");
        Host.click(form, R.id.btn_submit);
        assertEquals("您手太快了，请休息下再试!", ShadowToast.getTextOfLatestToast());

        allowNextClick();
        Host.click(form, R.id.btn_submit);
        assertTrue(Host.settle(() -> "服务器请求异常，提交失败!!!!".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    private static String text(android.app.Activity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    private static void type(android.app.Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** The submit button ignores a tap within 3 s of the last one app-wide; the test taps as a patient user. */
    static void allowNextClick() throws Exception {
        Field f = ButtonUtils.class.getDeclaredField("lastClickTime");
        f.setAccessible(true);
        f.setLong(null, 0L);
    }
}
