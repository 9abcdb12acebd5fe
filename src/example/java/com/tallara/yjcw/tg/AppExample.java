package com.tallara.yjcw.tg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.pdragon.common.UserApp;
import com.tallara.banhao.BanhaoHelper;
import com.tallara.common.statistic.StatisticHelper;
import com.tallara.feedback.FeedBackAct;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.OpsServer;

/**
 * The example (README): the host's part, what the game's scripts and the mediation framework
 * call, run under Robolectric against the stand-ins; it prints each result and asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AppExample {
    @BeforeClass
    public static void startStandIn() throws Exception {
        Host.server();
    }

    @Test
    public void example() throws Exception {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();

        System.out.println("== info page");
        BanhaoHelper.openFeedback(act);
        // Robolectric records a started activity instead of launching it, so the intent is taken
        // from the shadow and the page is built from it.
        Intent intent = shadowOf(act).getNextStartedActivity();
        FeedBackAct page = Robolectric.buildActivity(FeedBackAct.class, intent).setup().get();
        // The page's layout is taken as the first child of the content view, and its web view as
        // that layout's second child; a different layout breaks this path.
        ViewGroup layout = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        String url = shadowOf((WebView) layout.getChildAt(1)).getLastLoadedUrl();
        System.out.println("loaded: " + url);
        try (InputStream in = new URL(url).openStream()) {
            System.out.println("page: " + new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }

        System.out.println("== info text, portrait:\n" + BanhaoHelper.readBanhaoText(act));
        RuntimeEnvironment.setQualifiers("+land");
        Activity land = Robolectric.buildActivity(Activity.class).setup().get();
        System.out.println("== info text, landscape:\n" + BanhaoHelper.readBanhaoText(land));
        RuntimeEnvironment.setQualifiers("+port");

        System.out.println("== statistics");
        UserApp.curApp().setSharePrefParamValue("ndstatistics_send_interval", "500");
        StatisticHelper.trackEvent("game_start");
        StatisticHelper.trackEventWithParams("level_end", "{\"level\":3,\"score\":120}");
        StatisticHelper.setTriggerAndFlush(2);
        Host.await(() -> Host.received(OpsServer.EVENT_PATH).size() > 0);
        for (String got : Host.server().received) {
            System.out.println("stand-in took " + got);
        }

        System.out.println("== ads");
        FrameLayout root = new FrameLayout(act);
        act.setContentView(root);
        for (String kind : Host.AD_KINDS) {
            Host.play(kind, act, root);
        }
    }
}
