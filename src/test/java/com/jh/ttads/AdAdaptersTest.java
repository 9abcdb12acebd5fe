/*
 * Robolectric tests that play each ad kind in a fresh activity whose content is a FrameLayout.
 * They check the listener's events in order, the close button's size, failure reports for bad ids,
 * the dropping of late results after a timeout, and the rest that follows three video failures.
 * Host.server() runs once before the class, and each test builds its ads with Host.create and
 * waits through Host.await or Host.idle.
 */
package com.jh.ttads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jh.config.AdConfig;
import com.tallara.yjcw.tg.Host;
import com.tallara.yjcw.tg.PrintingListener;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdAdaptersTest {
    private Activity act;
    private FrameLayout root;

    @BeforeClass
    public static void startStandIn() throws Exception {
        Host.server();
    }

    @Before
    public void setUp() {
        act = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(act);
        act.setContentView(root);
    }

    /**
     * Compares the whole list that Host.play returns, so an extra, missing or reordered event
     * fails the test.
     */
    private void assertPlays(String kind, String... events) {
        assertEquals(Arrays.asList(events), Host.play(kind, act, root));
    }

    @Test
    public void splashLoadsShowsInRootViewAndClosesAfterClick() {
        assertPlays("splash", "success", "show", "click", "close");
    }

    @Test
    public void rewardVideoRewardsBeforeClose() {
        assertPlays("video", "success", "started", "click", "completed", "rewarded", "close video");
    }

    @Test
    public void rewardVideo2RewardsBeforeClose() {
        assertPlays("video2", "success", "started", "click", "completed", "rewarded", "close video");
    }

    @Test
    public void expressFeedHandsOnOneRenderedView() {
        // Feed kinds report "success 1" and no close event, unlike the full-screen kinds.
        assertPlays("express", "success 1", "show", "click");
    }

    @Test
    public void nativeExpressFeedHandsOnOneRenderedView() {
        assertPlays("express2", "success 1", "show", "click");
    }

    @Test
    public void expressInterstitialShowsOverlayWithCloseButton() {
        assertPlays("inters", "success", "show", "click", "close");
    }

    @Test
    public void nativeInterstitialFetchesImageAndSizesCloseButton() {
        assertPlays("inters2", "success", "show", "click", "close");
        PrintingListener listener = new PrintingListener("inters2");
        BaseAdPlat ad = Host.create("inters2", act, root, "5001,887001", Host.config("inters2"), listener);
        ad.handle();
        Host.await(ad::isLoaded);
        ad.show();
        // Close button above the ad at 30 dp, 1.6 times as high as wide.
        ViewGroup.LayoutParams close = act.findViewById(2).getLayoutParams();
        // 30 dp in pixels, rounded to nearest: at density 1.5 this is 45 + 0.5, cast to 45, and
        // the height is (int) 72.0, so 72.
        int width = (int) (30 * act.getResources().getDisplayMetrics().density + 0.5);
        assertEquals(width, close.width);
        assertEquals((int) (width * 1.6), close.height);
        // The slot asks for a portrait image; the ad view is as high as the picture, not clipped.
        assertTrue(act.findViewById(4004).getLayoutParams().height >= act.findViewById(1).getLayoutParams().height);
    }

    @Test
    public void loadErrorsAndBadIdsReportFailure() {
        for (String kind : Host.AD_KINDS) {
            PrintingListener listener = new PrintingListener(kind);
            // A single id with no second part makes handle refuse at once, so no request is made.
            assertFalse(kind, Host.create(kind, act, root, "5001", Host.config(kind), listener).handle());
            BaseAdPlat ad = Host.create(kind, act, root, "5001, ", Host.config(kind), listener);
            assertTrue(kind, ad.handle());
            // With "5001, " the request starts but fails; the first event must be a fail whose
            // code is 400 followed by more digits.
            Host.await(() -> !listener.events.isEmpty());
            assertTrue(kind + listener.events, listener.events.get(0).matches("fail paramInt : 400\\d+ paramString : .*"));
            assertFalse(kind, ad.isLoaded());
        }
    }

    @Test
    public void lateResultsAfterTimeOutAreDropped() {
        for (String kind : new String[]{"splash", "inters", "inters2", "express2"}) {
            PrintingListener listener = new PrintingListener(kind);
            AdConfig config = Host.config(kind);
            // With a 50 ms limit every kind but express2 must report only the timeout, and any
            // result that arrives during the next 2 s of idling must be dropped.
            config.reqOutTime = 50;
            BaseAdPlat ad = Host.create(kind, act, root, "5001,887001", config, listener);
            assertTrue(ad.handle());
            Host.idle(2000);
            // The native express feed keeps its own 10 s limit.
            List<String> expected = kind.equals("express2") ? Arrays.asList("success 1") : Arrays.asList("fail request time out");
            assertEquals(kind, expected, listener.events);
        }
    }

    @Test
    public void videoRequestsRestAfterThreeFailures() {
        // Failures of earlier tests lie more than the pause behind.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
        PrintingListener listener = new PrintingListener("video2");
        BaseAdPlat ad = Host.create("video2", act, root, "5001, ", Host.config("video2"), listener);
        // Each of the three requests fails; waiting until the event count equals i keeps the next
        // handle from starting before the previous failure is counted.
        for (int i = 1; i <= 3; i++) {
            assertTrue(ad.handle());
            // An effectively final copy, because the lambda cannot capture the changing loop
            // variable i.
            int failures = i;
            Host.await(() -> listener.events.size() == failures);
        }
        // After three failures handle refuses at once; ten more minutes of main-looper time later
        // it requests again, and its failure is the fourth event.
        assertFalse(ad.handle());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertTrue(ad.handle());
        Host.await(() -> listener.events.size() == 4);
    }
}
