package com.cyvotix.jobs;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.cyvotix.Host;
import com.cyvotix.R;
import com.cyvotix.playvideo.LiveNotPlayerActivity;
import com.cyvotix.playvideo.LivePlayerActivity;
import com.cyvotix.playvideo.VodPlayerActivity;
import com.cyvotix.ui.live.LiveSubscriptionActivity;
import com.cyvotix.ui.subject.SubjectMoreActivity;
import com.cyvotix.ui.web.WebActivitiesActivity;
import com.cyvotix.ui.web.WebAppActivity;
import com.cyvotix.utils.Cache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J17: a push message the user opens shows the film, live, subscription, subject, activity or page it names. */
@RunWith(RobolectricTestRunner.class)
public class J17PushTest {

    @Test
    public void openedPushMessagesOpenTheActivityAndTheLiveTheyName() {
        Host.server();
        Cache.USER_ID = "u-j17";
        Cache.USER_MDN = "";

        // An activity message opens the activity's page; the push open is logged with the server.
        Intent page = opened("{\"activityType\":\"1\",\"activityId\":\"A01\"}");
        assertEquals(WebActivitiesActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("A01", page.getStringExtra("activityId"));
        Activity act = Host.follow(page);
        Host.settle(() -> "观影打卡赢好礼".equals(((TextView) act.findViewById(R.id.title)).getText().toString()), 5000);
        assertEquals("观影打卡赢好礼", ((TextView) act.findViewById(R.id.title)).getText().toString());
        assertTrue(Host.settle(() -> J15FindTest.logged("A01", "8"), 5000));

        // A live message fetches the channel, then opens the player its kind needs at the current programme.
        Intent digital = opened("{\"activityType\":4,\"activityId\":\"L004\"}");
        assertEquals(LiveNotPlayerActivity.class.getName(), digital.getComponent().getClassName());
        assertEquals("L004", digital.getStringExtra("liveId"));
        assertTrue(digital.getStringExtra("billInfo").startsWith("[{"));
        Integer.parseInt(digital.getStringExtra("liveTime"));
        Intent live = opened("{\"activityType\":4,\"activityId\":\"L001\"}");
        assertEquals(LivePlayerActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("lv001", live.getStringExtra("vid"));
        Integer.parseInt(live.getStringExtra("liveTime"));
    }

    @Test
    public void eachMessageKindOpensItsScreenAndOthersOpenNothing() {
        Host.server();
        Cache.USER_ID = "u-j17";
        Intent link = opened("{\"activityType\":2,\"activityId\":\"A02\",\"activityUrl\":\"" + Host.server()
                .url("page/activity_A02.html") + "\"}");
        assertEquals(WebAppActivity.class.getName(), link.getComponent().getClassName());
        assertEquals(Host.server().url("page/activity_A02.html"), link.getStringExtra("url"));
        Intent film = opened("{\"activityType\":3,\"activityId\":\"m001\"}");
        assertEquals(VodPlayerActivity.class.getName(), film.getComponent().getClassName());
        assertEquals("m001", film.getStringExtra("movieId"));
        Intent remind = opened("{\"activityType\":5,\"activityId\":\"L002\",\"remindMsg\":\"新闻联播就要开始了\"}");
        assertEquals(LiveSubscriptionActivity.class.getName(), remind.getComponent().getClassName());
        assertEquals("L002", remind.getStringExtra("liveId"));
        assertEquals("新闻联播就要开始了", remind.getStringExtra("remindMsg"));
        Intent subject = opened("{\"activityType\":6,\"activityId\":\"S01\"}");
        assertEquals(SubjectMoreActivity.class.getName(), subject.getComponent().getClassName());
        assertEquals("S01", subject.getStringExtra("subjectId"));

        // A kind the code does not handle, a channel the server does not know, a message without a payload and
        // the broadcasts that are not an opened notification open nothing.
        assertNull(opened("{\"activityType\":7,\"activityId\":\"A01\"}"));
        assertNull(opened("{\"activityId\":\"A01\"}"));
        assertNull(opened("{\"activityType\":\"活动\",\"activityId\":\"A01\"}"));
        assertNull(opened("{\"activityType\":4,\"activityId\":\"L999\"}"));
        assertNull(deliver(JPushInterface.ACTION_NOTIFICATION_OPENED, null));
        assertNull(deliver(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"activityType\":1,\"activityId\":\"A01\"}"));
        assertNull(deliver(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"activityType\":1,\"activityId\":\"A01\"}"));
        assertNull(deliver(JPushInterface.ACTION_REGISTRATION_ID, null));
    }

    private static Intent opened(String extra) {
        return deliver(JPushInterface.ACTION_NOTIFICATION_OPENED, extra);
    }

    /** Broadcasts a message as the push service does and returns the screen it started (null if none). */
    private static Intent deliver(String action, String extra) {
        Application app = RuntimeEnvironment.getApplication();
        Intent push = new Intent(action).addCategory(app.getPackageName()).setPackage(app.getPackageName());
        push.putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "reg-j17");
        push.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 17);
        if (extra != null) push.putExtra("cn.jpush.android.EXTRA", extra);
        app.sendBroadcast(push);
        Intent[] started = new Intent[1];
        Host.settle(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null, 1000);
        return started[0];
    }
}
