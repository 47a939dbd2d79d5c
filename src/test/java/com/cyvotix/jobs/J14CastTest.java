package com.cyvotix.jobs;

import android.content.Intent;

import com.cyvotix.Host;
import com.cyvotix.R;
import com.cyvotix.playvideo.JiltScreenActivity;
import com.cyvotix.playvideo.LiveJiltScreenActivity;
import com.cyvotix.playvideo.VodPlayerActivity;
import com.cyvotix.ui.MainActivity;
import com.cyvotix.ui.system.SplashActivity;
import com.cyvotix.ui.user.BindingPromptAccountActivity;
import com.cyvotix.ui.user.TeleController;
import com.cyvotix.utils.MoviePlayUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static com.cyvotix.jobs.J9FilmPageTest.signedIn;
import static com.cyvotix.jobs.J9FilmPageTest.startedApp;
import static com.cyvotix.jobs.J9FilmPageTest.run;
import static com.cyvotix.jobs.J9FilmPageTest.started;
import static com.cyvotix.jobs.J9FilmPageTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** J14: a film or channel is thrown to the bound TV and its state polled; the remote's keys reach the server. */
@RunWith(RobolectricTestRunner.class)
public class J14CastTest {

    private SplashActivity splash;

    @Before
    public void startApp() {
        splash = startedApp();
    }

    @Test
    public void filmAndChannelGoToTheTvAndTheRemoteKeysReachTheServer() {
        signedIn(splash, "itv13800000001");
        MoviePlayUtils.vodPlay(splash, "m007");
        VodPlayerActivity film = (VodPlayerActivity) Host.follow(started(splash, VodPlayerActivity.class));
        run(1000);
        Host.click(film, R.id.screen);
        Intent cast = started(film, JiltScreenActivity.class);
        assertEquals("长河人家", cast.getStringExtra("movieName"));
        JiltScreenActivity jilt = (JiltScreenActivity) Host.follow(cast);
        Host.settle(() -> "连接成功".equals(text(jilt, R.id.txt_jiltstatus)), 6000);
        assertEquals("连接成功", text(jilt, R.id.txt_jiltstatus));
        Host.settle(() -> "电视端获得投屏信息".equals(text(jilt, R.id.txt_jiltstatus)), 6000);
        assertEquals("电视端获得投屏信息", text(jilt, R.id.txt_jiltstatus));
        Host.click(jilt, R.id.btn_confirm);
        assertTrue(jilt.isFinishing());

        Intent live = new Intent(RuntimeEnvironment.getApplication(), LiveJiltScreenActivity.class)
                .putExtra("liveId", "PRD_LIVE").putExtra("mediaCode", "l001").putExtra("liveName", "新闻频道");
        LiveJiltScreenActivity liveJilt = Host.launch(LiveJiltScreenActivity.class, live);
        Host.settle(() -> "连接成功".equals(text(liveJilt, R.id.txt_jiltstatus)), 6000);
        assertEquals("连接成功", text(liveJilt, R.id.txt_jiltstatus));

        MainActivity main = Host.launch(MainActivity.class);
        Host.click(main, R.id.telecontroller_btn);
        TeleController remote = (TeleController) Host.follow(started(main, TeleController.class));
        ShadowLog.clear();
        Host.click(remote, R.id.tele_up);
        Host.settle(() -> !ShadowLog.getLogsForTag("xxxxxxxx").isEmpty(), 5000);
        String reply = ShadowLog.getLogsForTag("xxxxxxxx").get(0).msg;
        assertTrue(reply, reply.contains("resCode=0000") && reply.contains("msgKey=MSG"));

        // The digit keys send their digit under the digit family (07); back is a named key (10).
        J18SignInTest.watchServerLog();
        Host.click(remote, R.id.tele_0);
        Host.click(remote, R.id.tele_7);
        Host.click(remote, R.id.tele_back);
        assertTrue(J18SignInTest.serverLog(), Host.settle(() -> J18SignInTest.serverLog().contains(" key 10/BACK "), 5000));
        assertTrue(J18SignInTest.serverLog().contains(" key 07/0 ") && J18SignInTest.serverLog().contains(" key 07/7 "));
    }

    @Test
    public void withoutABoundTvTheCastIsRefusedWithTheCodesMessage() {
        signedIn(splash, "");
        MoviePlayUtils.vodPlay(splash, "m007");
        VodPlayerActivity film = (VodPlayerActivity) Host.follow(started(splash, VodPlayerActivity.class));
        run(1000);
        Host.click(film, R.id.screen);
        Host.settle(() -> false, 1500);
        assertNotNull(started(film, BindingPromptAccountActivity.class));

        Intent cast = new Intent(RuntimeEnvironment.getApplication(), JiltScreenActivity.class)
                .putExtra("movieId", "m007").putExtra("movieName", "长河人家");
        Host.launch(JiltScreenActivity.class, cast);
        Host.settle(() -> ShadowToast.getTextOfLatestToast() != null, 3000);
        assertEquals("服务器请求异常,请稍候重试!", ShadowToast.getTextOfLatestToast());
    }
}
