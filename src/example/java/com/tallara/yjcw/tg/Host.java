package com.tallara.yjcw.tg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.jh.config.AdConfig;
import com.jh.config.AdExpressConfig;
import com.jh.config.AdPlatConfig;
import com.jh.config.AdSplashConfig;
import com.jh.config.AdVideoConfig;
import com.jh.ttads.BaseAdPlat;
import com.jh.ttads.NativeExpressAdapter;
import com.jh.ttads.RewardVideoAdapter;
import com.jh.ttads.TTExpressAdapter;
import com.jh.ttads.TTExpressInterstitialAd;
import com.jh.ttads.TTNativeInters;
import com.jh.ttads.TTRewardVideoAdapter;
import com.jh.ttads.TTSplashAdapter;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.OpsServer;

/**
 * The host's part under Robolectric, for the start, the example and the tests: the ops stand-in,
 * the main looper's run while background work goes on, and the ad platforms as the mediation
 * framework makes and drives them.
 */
public final class Host {
    public static final String[] AD_KINDS = {"splash", "video", "video2", "express", "express2", "inters", "inters2"};
    private static OpsServer server;

    /** Starts the ops stand-in once and points ops.example at it; call before the app starts. */
    public static synchronized OpsServer server() throws IOException {
        if (server == null) {
            server = OpsServer.start(0);
            System.setProperty("host.ops.example", server.url());
        }
        return server;
    }

    /** Runs the main looper, its clock keeping pace, until done holds (15 s at most), then a little longer. */
    public static void await(BooleanSupplier done) {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            idle(10);
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
        idle(300);
    }

    public static void idle(int ms) {
        for (int i = 0; i < ms; i += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The data the stand-in took at path. */
    public static List<String> received(String path) {
        List<String> out = new ArrayList<>();
        synchronized (server.received) {
            for (String entry : server.received) {
                if (entry.startsWith(path + " ")) {
                    out.add(entry.substring(path.length() + 1));
                }
            }
        }
        return out;
    }

    public static AdPlatConfig plat(int platId, String ids) {
        AdPlatConfig plat = new AdPlatConfig();
        plat.platId = platId;
        plat.adIdVals = ids;
        plat.clsbtnPosition = 2;
        plat.clsbtnSize = "30";
        return plat;
    }

    /** The platform of an ad kind, with the "appid,pid" ids given. */
    public static BaseAdPlat create(String kind, Activity act, ViewGroup root, String ids, AdConfig config,
                                    PrintingListener listener) {
        switch (kind) {
            case "splash":
                return new TTSplashAdapter(root, act, (AdSplashConfig) config, plat(TTSplashAdapter.ADPLAT_ID, ids), listener);
            case "video":
                return new TTRewardVideoAdapter(act, (AdVideoConfig) config, plat(TTRewardVideoAdapter.ADPLAT_ID, ids), listener);
            case "video2":
                return new RewardVideoAdapter(act, (AdVideoConfig) config, plat(RewardVideoAdapter.ADPLAT_ID, ids), listener);
            case "express":
                return new TTExpressAdapter(act, (AdExpressConfig) config, plat(TTExpressAdapter.ADPLAT_ID, ids), listener);
            case "express2":
                return new NativeExpressAdapter(act, (AdExpressConfig) config, plat(NativeExpressAdapter.ADPLAT_ID, ids), listener);
            case "inters":
                return new TTExpressInterstitialAd(act, config, plat(TTExpressInterstitialAd.ADPLAT_ID, ids), listener);
            default:
                return new TTNativeInters(act, config, plat(TTNativeInters.ADPLAT_ID, ids), listener);
        }
    }

    public static AdConfig config(String kind) {
        return kind.startsWith("splash") ? new AdSplashConfig() : kind.startsWith("video") ? new AdVideoConfig()
                : kind.startsWith("express") ? new AdExpressConfig() : new AdConfig();
    }

    /** The newest view over the activity's content. */
    public static ViewGroup top(Activity act) {
        ViewGroup content = act.findViewById(android.R.id.content);
        return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
    }

    /** Requests an ad of kind, shows it, clicks it and closes it as a user would; gives what was reported. */
    public static List<String> play(String kind, Activity act, ViewGroup root) {
        PrintingListener listener = new PrintingListener(kind);
        BaseAdPlat ad = create(kind, act, root, "5001,887001", config(kind), listener);
        ad.handle();
        await(() -> !listener.events.isEmpty());
        if (kind.equals("splash")) {
            root.getChildAt(0).performClick();
        } else if (kind.startsWith("express")) {
            ViewGroup view = (ViewGroup) listener.ads.get(0).getContent().get("parent_view");
            ((ViewGroup) act.findViewById(android.R.id.content)).addView(view);
            view.getChildAt(0).performClick();
        } else {
            ad.show();
            idle(100);
            ViewGroup shown = top(act);
            View adView = kind.equals("inters2") ? shown.findViewById(1) : shown.getChildAt(0);
            (kind.equals("inters") ? ((ViewGroup) adView).getChildAt(0) : adView).performClick();
            idle(kind.startsWith("video") ? 3100 : 100);
            (kind.equals("inters2") ? shown.findViewById(2) : shown.getChildAt(1)).performClick();
        }
        idle(3100);
        return listener.events;
    }
}
