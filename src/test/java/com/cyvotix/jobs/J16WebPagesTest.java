package com.cyvotix.jobs;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyvotix.Host;
import com.cyvotix.R;
import com.cyvotix.ui.MainActivity;
import com.cyvotix.ui.WebAppFragment;
import com.cyvotix.ui.system.SplashActivity;
import com.cyvotix.ui.vod.VodFragment;
import com.cyvotix.ui.web.WebAppActivity;
import com.cyvotix.ui.web.WebHelpActivity;
import com.cyvotix.utils.Cache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J16: the VOD tab's web page, the web page screen and the help page load what they are handed. */
@RunWith(RobolectricTestRunner.class)
public class J16WebPagesTest {

    @Test
    public void vodWebTabWebPageAndHelpPageLoadWhatTheyAreHanded() {
        Cache.INDEX_PRODUCT_LIST = null;
        Host.launch(SplashActivity.class);
        assertTrue("start-up loaded the VOD columns", Host.settle(() -> Host.loaded("INDEX_PRODUCT_LIST"), 60000));

        // The VOD column that opens as a web page shows the server's page, told who is watching.
        MainActivity main = Host.launch(MainActivity.class);
        Host.click(main, R.id.btn_flow_market);
        WebAppFragment tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof VodFragment) {
                for (Fragment c : f.getChildFragmentManager().getFragments()) {
                    if (c instanceof WebAppFragment) tab = (WebAppFragment) c;
                }
            }
        }
        String tabUrl = shadowOf((WebView) tab.getView().findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(tabUrl, tabUrl.startsWith(Host.server().url("page/vip_zone.html?phoneNumber=")));

        // The web page screen loads the link it is handed under the title it is handed.
        String url = Host.server().url("page/help_h01.html");
        Activity web = Host.launch(WebAppActivity.class, new Intent(main, WebAppActivity.class)
                .putExtra("title", "如何注册和登录？").putExtra("url", url));
        assertEquals("如何注册和登录？", ((TextView) web.findViewById(R.id.title)).getText().toString());
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());

        // The help page shows the help the server holds under the id it is handed.
        Activity help = Host.launch(WebHelpActivity.class, new Intent(main, WebHelpActivity.class)
                .putExtra("title", "如何解绑IPTV账号？").putExtra("url", Host.server().url("page/help_h03.html"))
                .putExtra("helpId", "h03"));
        WebView helpView = help.findViewById(R.id.web_view);
        Host.settle(() -> shadowOf(helpView).getLastLoadDataWithBaseURL() != null, 5000);
        assertTrue(shadowOf(helpView).getLastLoadDataWithBaseURL().data.contains("解绑IPTV"));
        assertEquals("如何解绑IPTV账号？", ((TextView) help.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void contentPagesSplashAdPagesAndUnknownHelpFollowTheirBranches() {
        Host.server();
        // Content handed as HTML is shown instead of any link.
        Activity content = Host.launch(WebAppActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                WebAppActivity.class).putExtra("content", "<p>活动内容</p>").putExtra("url", "ignored"));
        WebView view = content.findViewById(R.id.web_view);
        assertEquals("<p>活动内容</p>", shadowOf(view).getLastLoadDataWithBaseURL().data);
        assertNull(shadowOf(view).getLastLoadedUrl());
        // Closed from anywhere but the splash advert, the page just ends.
        Host.click(content, R.id.back);
        assertTrue(content.isFinishing());
        assertNull(Host.nextStarted(content));

        // Opened from the splash advert, closing the page goes on to the main screen.
        Activity ad = Host.launch(WebAppActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                WebAppActivity.class).putExtra("url", Host.server().url("page/ad.html")).putExtra("guide", "guide"));
        ad.onBackPressed();
        assertEquals(MainActivity.class.getName(), Host.nextStarted(ad).getComponent().getClassName());
        assertTrue(ad.isFinishing());

        // A help the server does not hold: the page says so.
        Host.launch(WebHelpActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebHelpActivity.class)
                .putExtra("title", "?").putExtra("helpId", "h99"));
        Host.settle(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
        assertEquals("获取帮助信息失败，请稍后再试", ShadowToast.getTextOfLatestToast());
    }
}
