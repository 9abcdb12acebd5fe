/*
 * Checks, under Robolectric, that the application class declared in the manifest starts up, sends
 * one user-info report and can be launched into GameAct. The application is checked first, both by
 * type and as the instance UserApp.curApp() returns. The report is sent asynchronously, so the
 * test waits for it before parsing its JSON fields. The launch intent for the package is then used
 * to build GameAct.
 */
package com.tallara.yjcw.tg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.view.Window;

import com.pdragon.common.UserApp;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.OpsServer;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @BeforeClass
    public static void startStandIn() throws Exception {
        Host.server();
    }

    @Test
    public void appFromManifestStartsStatisticsAndGameActLaunches() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApp);
        assertEquals(RuntimeEnvironment.getApplication(), UserApp.curApp());

        // The test polls until at least one body is recorded for the user-info path, so reading
        // entry 0 below cannot fail on an empty list.
        Host.await(() -> !Host.received(OpsServer.USER_INFO_PATH).isEmpty());
        JSONObject info = new JSONObject(Host.received(OpsServer.USER_INFO_PATH).get(0));
        assertEquals(1, info.getInt("_trigger_type"));
        assertEquals("com.tallara.yjcw.tg", info.getString("_pkg"));
        assertEquals("1.0.0", info.getString("_app_version"));

        Intent launch = UserApp.curApp().getPackageManager().getLaunchIntentForPackage("com.tallara.yjcw.tg");
        // setup() takes the activity through create, start and resume, so its window features and
        // content view are in place before the checks below.
        GameAct act = Robolectric.buildActivity(GameAct.class, launch).setup().get();
        assertEquals(GameAct.class.getName(), launch.getComponent().getClassName());
        assertTrue(act.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertEquals(1, ((ViewGroup) act.findViewById(android.R.id.content)).getChildCount());
    }
}
