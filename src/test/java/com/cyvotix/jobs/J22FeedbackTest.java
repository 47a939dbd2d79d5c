package com.cyvotix.jobs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvotix.Host;
import com.cyvotix.R;
import com.cyvotix.ui.MainActivity;
import com.cyvotix.ui.user.FeedBackActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.cyvotix.jobs.J18SignInTest.resetFastClick;
import static com.cyvotix.jobs.J18SignInTest.serverLog;
import static com.cyvotix.jobs.J18SignInTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J22: feedback from the user centre reaches the server; a text too short is refused. */
@RunWith(RobolectricTestRunner.class)
public class J22FeedbackTest {

    @Before
    public void readServerLog() {
        J18SignInTest.watchServerLog();
    }

    @Test
    public void feedbackIsSentAndKept() throws Exception {
        MainActivity main = J18SignInTest.startApp();
        Host.click(main, R.id.feedback);
        FeedBackActivity feedback = (FeedBackActivity) Host.follow(started(main, FeedBackActivity.class));
        String text = "播放很流畅，希望多些纪录片 " + System.nanoTime();
        ((EditText) feedback.findViewById(R.id.edit_content)).setText(text);
        assertEquals((200 - text.length()) + "/200", ((TextView) feedback.findViewById(R.id.text_num)).getText().toString());
        resetFastClick();
        Host.click(feedback, R.id.btn_submit);
        assertTrue(Host.settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 5000));
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提交成功！", shadowOf(done).getMessage().toString());
        assertTrue("the server keeps it", serverLog().contains(": " + text));
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Host.settle(feedback::isFinishing, 1000));
    }

    @Test
    public void shortTextIsRefusedAndLongTextStopsAtTheLimit() throws Exception {
        Host.server();
        FeedBackActivity feedback = Host.launch(FeedBackActivity.class);
        EditText edit = feedback.findViewById(R.id.edit_content);
        int before = serverLog().split("Feedback from ", -1).length;
        for (String text : new String[]{"", "太卡了"}) {
            edit.setText(text);
            resetFastClick();
            Host.click(feedback, R.id.btn_submit);
            assertEquals("请提出您的宝贵意见!", ShadowToast.getTextOfLatestToast());
        }
        assertEquals("nothing sent", before, serverLog().split("Feedback from ", -1).length);
        assertFalse(feedback.isFinishing());

        // Typing past 200 characters: the extra one is taken back.
        edit.setText("");
        for (int i = 0; i < 201; i++) edit.append("好");
        assertEquals(200, edit.getText().length());
        assertEquals("0/200", ((TextView) feedback.findViewById(R.id.text_num)).getText().toString());
    }
}
