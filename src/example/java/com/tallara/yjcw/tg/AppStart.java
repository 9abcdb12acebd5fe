package com.tallara.yjcw.tg;

import android.content.Intent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.pdragon.common.UserApp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.OpsServer;

/**
 * The start (README): Android's part under Robolectric. It creates the app from the manifest and
 * launches its launcher activity, with the ops stand-in running on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @BeforeClass
    public static void startStandIn() throws Exception {
        System.out.println("ops stand-in at " + Host.server().url());
    }

    @Test
    public void start() {
        UserApp app = UserApp.curApp();
        System.out.println("application: " + app.getClass().getName() + ", restored: " + app.isRestored());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<GameAct> controller = Robolectric.buildActivity(GameAct.class, launch).setup();
        GameAct act = controller.get();
        System.out.println("launched " + launch.getComponent().getClassName() + ", shown: "
                + act.getWindow().getDecorView().isShown() + ", no title: " + act.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        // The content view's first child is taken to be a TextView.
        System.out.println("view: " + ((TextView) ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0)).getText());
        Host.await(() -> !Host.received(OpsServer.USER_INFO_PATH).isEmpty());
        System.out.println("statistics sent user info: " + Host.received(OpsServer.USER_INFO_PATH).get(0));
        // Takes the activity through pause, stop and destroy so that its teardown code runs too.
        controller.pause().stop().destroy();
    }
}
