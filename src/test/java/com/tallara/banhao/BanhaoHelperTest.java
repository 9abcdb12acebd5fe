/*
 * Robolectric tests of BanhaoHelper. openFeedback must start FeedBackAct with an ops-page URL that
 * the page loads and the server answers. readBanhaoText must join five info lines with breaks set
 * by orientation, or give empty text when the app's assets are absent.
 */
package com.tallara.banhao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.tallara.feedback.FeedBackAct;
import com.tallara.yjcw.tg.Host;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class BanhaoHelperTest {
    /**
     * The five lines the info text is expected to hold, in order; only where the breaks fall
     * differs by orientation.
     */
    private static final String A = "著作权人：Tallara", B = "出版单位：Tallara 出版社",
            C = "审批文号：新广出审[2026]0001号", D = "出版物号：ISBN 978-7-0000-0000-0", E = "运营单位：Tallara 网络";

    /**
     * Serves the system's assets instead of the app's, so the info text is not found.
     */
    public static class NoAssetsActivity extends Activity {
        @Override
        public AssetManager getAssets() {
            return Resources.getSystem().getAssets();
        }
    }

    @BeforeClass
    public static void startStandIn() throws Exception {
        Host.server();
    }

    @Test
    public void infoPageOpensTheOpsPageForThisApp() throws Exception {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        BanhaoHelper.openFeedback(act);
        Intent intent = shadowOf(act).getNextStartedActivity();
        assertEquals(FeedBackAct.class.getName(), intent.getComponent().getClassName());
        String url = intent.getStringExtra("onlineUrl");
        // The URL must be exactly the server's base URL, the getBanhao path, one ENCODE_DATA value
        // free of "&", then scVer=4; \Q and \E keep "." and "?" literal.
        assertTrue(url, url.matches("\\Q" + Host.server().url() + "/OpsServ/getBanhao.do?ENCODE_DATA=\\E[^&]+&scVer=4"));

        FeedBackAct page = Robolectric.buildActivity(FeedBackAct.class, intent).setup().get();
        // The first child of the content frame is the page's layout, with the title at index 0 and
        // the WebView at index 1.
        ViewGroup layout = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("版号信息", ((TextView) layout.getChildAt(0)).getText().toString());
        assertEquals(url, shadowOf((WebView) layout.getChildAt(1)).getLastLoadedUrl());

        // Opens the URL itself, so the server must answer with a page naming this package, version
        // and channel.
        try (InputStream in = new URL(url).openStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains("<h1>com.tallara.yjcw.tg</h1>") && html.contains("version 1.0.0, channel tallara"));
        }
        assertTrue(Robolectric.buildActivity(FeedBackAct.class, new Intent()).setup().get().isFinishing());
    }

    @Test
    public void infoTextBreaksAfterSecondAndFourthLineInPortrait() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(A + B + "\n" + C + D + "\n" + E, BanhaoHelper.readBanhaoText(act));
    }

    @Test
    @Config(qualifiers = "land")
    public void infoTextBreaksAfterThirdLineInLandscape() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(A + B + C + "\n" + D + E, BanhaoHelper.readBanhaoText(act));
    }

    @Test
    public void missingInfoTextGivesEmptyText() {
        // buildActivity without setup, since only getAssets is needed; the missing text must give
        // an empty string rather than null or an exception.
        assertEquals("", BanhaoHelper.readBanhaoText(Robolectric.buildActivity(NoAssetsActivity.class).get()));
    }
}
