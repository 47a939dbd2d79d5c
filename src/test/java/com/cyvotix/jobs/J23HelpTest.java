package com.cyvotix.jobs;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyvotix.Host;
import com.cyvotix.R;
import com.cyvotix.ui.MainActivity;
import com.cyvotix.ui.user.HelperActivity;
import com.cyvotix.ui.user.HelperDetailedActivity;
import com.cyvotix.ui.web.WebAppActivity;
import com.cyvotix.ui.web.WebHelpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.cyvotix.jobs.J18SignInTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J23: the help centre: classes and common questions, one class's questions, a help page. */
@RunWith(RobolectricTestRunner.class)
public class J23HelpTest {

    @Test
    public void helpClassesQuestionsAndPage() {
        MainActivity main = J18SignInTest.startApp();
        Host.click(main, R.id.helper);
        HelperActivity help = (HelperActivity) Host.follow(started(main, HelperActivity.class));
        RecyclerView classes = help.findViewById(R.id.recyclerView_class);
        RecyclerView common = help.findViewById(R.id.recyclerView_default);
        assertTrue(Host.settle(() -> classes.getAdapter() != null && common.getAdapter() != null, 5000));
        assertEquals(3, classes.getAdapter().getItemCount());
        assertEquals(4, common.getAdapter().getItemCount());
        assertEquals(View.GONE, help.findViewById(R.id.no_data).getVisibility());
        assertEquals("账号与绑定", text(item(classes, 0), R.id.helper_class_name));

        // A common question of type 1 is a web page of the server.
        item(common, 0).findViewById(R.id.help_layout).performClick();
        Intent web = started(help, WebAppActivity.class);
        assertTrue(web.getStringExtra("url").endsWith("/page/help_h01.html"));

        item(classes, 0).findViewById(R.id.help_class_layout).performClick();
        HelperDetailedActivity detail = (HelperDetailedActivity) Host.follow(started(help, HelperDetailedActivity.class));
        assertEquals("账号与绑定", text(detail, R.id.title));
        RecyclerView questions = detail.findViewById(R.id.recyclerView_help);
        assertTrue(Host.settle(() -> questions.getAdapter() != null, 5000));
        assertEquals(3, questions.getAdapter().getItemCount());
        View unbind = item(questions, 2);
        assertEquals("如何解绑IPTV账号？", text(unbind, R.id.help_name));

        // A question of another type is shown from its text on the help page.
        unbind.findViewById(R.id.help_layout).performClick();
        WebHelpActivity page = (WebHelpActivity) Host.follow(started(detail, WebHelpActivity.class));
        assertEquals("如何解绑IPTV账号？", text(page, R.id.title));
        WebView content = page.findViewById(R.id.web_view);
        assertTrue(Host.settle(() -> shadowOf(content).getLastLoadDataWithBaseURL() != null, 5000));
        assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("确认后即可解除绑定"));
    }

    @Test
    public void emptyClassAndUnknownPageShowTheirMessages() {
        Host.server();
        HelperDetailedActivity empty = Host.launch(HelperDetailedActivity.class,
                new Intent(Intent.ACTION_VIEW).setClassName("com.cyvotix", HelperDetailedActivity.class.getName())
                        .putExtra("classId", "H9").putExtra("className", "其他"));
        assertTrue(Host.settle(() -> empty.findViewById(R.id.no_data).getVisibility() == View.VISIBLE, 5000));
        // The list and its pull layout stay, so the user can pull to refresh again.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.pullrefreshlayout).getVisibility());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.recyclerView_help).getVisibility());

        WebHelpActivity page = Host.launch(WebHelpActivity.class,
                new Intent(Intent.ACTION_VIEW).setClassName("com.cyvotix", WebHelpActivity.class.getName())
                        .putExtra("helpId", "h99").putExtra("title", "?"));
        assertTrue(Host.settle(() -> "获取帮助信息失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    /** The list's row at that position, laid out as the screen shows it. */
    private static View item(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
