package com.cyvotix.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotix.Host;
import com.cyvotix.R;
import com.cyvotix.ui.MainActivity;
import com.cyvotix.ui.user.BindingPromptAccountActivity;
import com.cyvotix.ui.user.RegisterOrLoginActivity;
import com.cyvotix.ui.user.SetActivity;
import com.cyvotix.ui.user.UserAccountActivity;
import com.cyvotix.ui.user.UserInfoActivity;
import com.cyvotix.utils.Cache;
import com.cyvotix.utils.DES;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

import stubserver.Store;

import static com.cyvotix.jobs.J18SignInTest.phone;
import static com.cyvotix.jobs.J18SignInTest.resetFastClick;
import static com.cyvotix.jobs.J18SignInTest.signIn;
import static com.cyvotix.jobs.J18SignInTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J21: the profile: nickname, sex, birthday and area saved on the server; the avatar from gallery or camera. */
@RunWith(RobolectricTestRunner.class)
public class J21ProfileTest {

    @Before
    public void readServerLog() {
        J18SignInTest.watchServerLog();
    }

    @Test
    public void profileSavesAndAvatarComesFromGalleryOrCamera() throws Exception {
        MainActivity main = J18SignInTest.startApp();
        String phone = phone();
        signIn((RegisterOrLoginActivity) Host.follow(new Intent(main, RegisterOrLoginActivity.class)), phone);

        UserInfoActivity info = openProfile(main);
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), text(info, R.id.edit_NickName));
        ((EditText) info.findViewById(R.id.edit_NickName)).setText("小明");
        row(info, R.id.text_Sex_value).performClick();
        choose(2);
        info.findViewById(R.id.layout_birthday).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(1990, 4, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        row(info, R.id.text_Area_value).performClick();
        choose(1);
        assertEquals("女", text(info, R.id.text_Sex_value));
        assertEquals("1990-5-20", text(info, R.id.edit_Birthdy));
        assertEquals("兰州", text(info, R.id.text_Area_value));
        resetFastClick();
        Host.click(info, R.id.btn_save);
        assertTrue("saved", Host.settle(info::isFinishing, 5000));
        Map<String, Object> kept = Store.USERS.get(Cache.USER_ID);
        assertEquals("小明", kept.get("nickName"));
        assertEquals("0", kept.get("sex"));
        assertEquals("1990-5-20", kept.get("birthday"));
        assertEquals("931", kept.get("areaCode"));

        // Opened again, the profile shows what was saved.
        UserInfoActivity again = openProfile(main);
        assertEquals("小明", text(again, R.id.edit_NickName));
        assertEquals("女", text(again, R.id.text_Sex_value));
        assertEquals("1990-5-20", text(again, R.id.edit_Birthdy));
        assertEquals("兰州", text(again, R.id.text_Area_value));

        // The avatar: from the gallery, then from the camera; each picture is cropped and kept.
        ImageView head = main.findViewById(R.id.headIcon);
        ShadowActivity host = shadowOf(main);
        head.performClick();
        choose(0);
        Intent pick = forResult(main, Intent.ACTION_PICK);
        host.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        crop(main, Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888));
        File saved = new File(main.getFilesDir(), "_head_icon.jpg");
        assertTrue(saved.exists());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        saved.delete();
        head.performClick();
        choose(1);
        Intent camera = forResult(main, MediaStore.ACTION_IMAGE_CAPTURE);
        assertNotNull(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        host.receiveResult(camera, Activity.RESULT_OK, null);
        Bitmap photo = Bitmap.createBitmap(250, 250, Bitmap.Config.RGB_565);
        crop(main, photo);
        assertTrue(saved.exists());
        assertEquals(photo, ((BitmapDrawable) head.getDrawable()).getBitmap());

        UserAccountActivity account = Host.launch(UserAccountActivity.class);
        assertEquals("暂未绑定itv账号", text(account, R.id.itvAccount));
        assertEquals(View.INVISIBLE, account.findViewById(R.id.unbundling).getVisibility());
    }

    @Test
    public void emptyNicknameIsSentAsUnknownAndAccountPageUnbinds() throws Exception {
        Host.server();
        RegisterOrLoginActivity login = Host.launch(RegisterOrLoginActivity.class);
        String phone = phone();
        signIn(login, phone);
        UserInfoActivity info = Host.launch(UserInfoActivity.class);
        ((EditText) info.findViewById(R.id.edit_NickName)).setText("");
        resetFastClick();
        Host.click(info, R.id.btn_save);
        assertTrue(Host.settle(info::isFinishing, 5000));
        assertEquals("未知", Store.USERS.get(Cache.USER_ID).get("nickName"));
        assertEquals("未知", Cache.USER_NICK_NAME);

        // A bound account shows decoded on the account page, and unbinding there reaches the server.
        BindingPromptAccountActivity bind = Host.launch(BindingPromptAccountActivity.class,
                new Intent(info, BindingPromptAccountActivity.class).putExtra("itvAccount", "itv" + phone));
        Host.click(bind, R.id.btn_promptly_binding);
        assertTrue(Host.settle(() -> "3".equals(Cache.USER_TYPE), 5000));
        assertEquals(DES.encoderByDES("itv" + phone, ""), Store.USERS.get(Cache.USER_ID).get("iptvAccount"));
        UserAccountActivity account = Host.launch(UserAccountActivity.class);
        assertEquals("itv账号:itv" + phone, text(account, R.id.itvAccount));
        Host.click(account, R.id.unbundling);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Host.settle(() -> "解绑itv账号成功!".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("", Store.USERS.get(Cache.USER_ID).get("iptvAccount"));
        assertEquals("2", Cache.USER_TYPE);
    }

    private static UserInfoActivity openProfile(MainActivity main) {
        Host.click(main, R.id.set);
        Host.settle(() -> shadowOf(main).peekNextStartedActivityForResult() != null, 5000);
        SetActivity set = (SetActivity) Host.follow(started(main, SetActivity.class));
        Host.click(set, R.id.layout_userinfo);
        return (UserInfoActivity) Host.follow(started(set, UserInfoActivity.class));
    }

    /** The crop screen hands back the cropped picture, as the host's crop activity does. */
    private static void crop(MainActivity main, Bitmap picture) {
        Intent crop = forResult(main, "com.android.camera.action.CROP");
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        Host.settle(() -> false, 100);
    }

    /** The latest intent the screen started for a result with that action. */
    private static Intent forResult(Activity a, String action) {
        Host.settle(() -> false, 100);
        for (ShadowActivity.IntentForResult r; (r = shadowOf(a).getNextStartedActivityForResult()) != null; ) {
            if (action.equals(r.intent.getAction())) return r.intent;
        }
        throw new AssertionError(action + " was not started");
    }

    private static void choose(int item) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        Host.settle(() -> false, 100);
    }

    private static View row(Activity a, int id) {
        return (View) a.findViewById(id).getParent();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
