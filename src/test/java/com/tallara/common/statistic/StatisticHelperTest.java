/*
 * Robolectric tests of StatisticHelper against the OpsServer from Host.server(); events and
 * user-info posts are read back from what the server received on each path. Each test first stores
 * a 200 ms send interval in shared prefs so that events go out quickly. The tests cover the common
 * params, the keeping of refused and unanswered posts until the server takes them, trigger types
 * on flushes, and reportOnce.
 */
package com.tallara.common.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pdragon.common.UserApp;
import com.tallara.yjcw.tg.Host;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.OpsServer;

@RunWith(RobolectricTestRunner.class)
public class StatisticHelperTest {
    private static OpsServer server;

    @BeforeClass
    public static void startStandIn() throws Exception {
        server = Host.server();
    }

    @Before
    public void shortSendInterval() {
        // The value is a string of milliseconds; 200 keeps the waits in these tests short.
        UserApp.curApp().setSharePrefParamValue("ndstatistics_send_interval", "200");
    }

    /** The events the stand-in took, in order. */
    private static List<JSONObject> events() {
        // Flattens every received batch, each a JSON array, into one list of events in arrival
        // order; a body that is not an array fails the test.
        List<JSONObject> out = new ArrayList<>();
        try {
            for (String batch : Host.received(OpsServer.EVENT_PATH)) {
                JSONArray array = new JSONArray(batch);
                for (int i = 0; i < array.length(); i++) {
                    out.add(array.getJSONObject(i));
                }
            }
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
        return out;
    }

    /**
     * Counts by _event; optString gives an empty string for events without that key, so they never
     * match.
     */
    private static long count(String event) {
        return events().stream().filter(e -> e.optString("_event").equals(event)).count();
    }

    /** The user-info posts the stand-in took with this trigger type. */
    private static List<JSONObject> userInfos(int trigger) {
        List<JSONObject> out = new ArrayList<>();
        for (String post : Host.received(OpsServer.USER_INFO_PATH)) {
            try {
                JSONObject info = new JSONObject(post);
                if (info.getInt("_trigger_type") == trigger) {
                    out.add(info);
                }
            } catch (JSONException e) {
                throw new AssertionError(e);
            }
        }
        return out;
    }

    @Test
    public void eventsReachTheServerWithTheCommonParams() throws Exception {
        StatisticHelper.trackEvent("level_start");
        StatisticHelper.trackEventWithParams("level_end", "{\"level\":3}");
        // The params are not valid JSON, so this event must be dropped; the zero count below
        // checks that.
        StatisticHelper.trackEventWithParams("broken", "not json");
        // Waits for level_end only; the lookups below then expect level_start to be there as well.
        Host.await(() -> count("level_end") == 1);

        JSONObject start = events().stream().filter(e -> e.optString("_event").equals("level_start")).findFirst().get();
        assertEquals("5f1e3a7bd62dd10bc71b2a3c", start.getString("_dbt_id"));
        assertEquals("com.tallara.yjcw.tg", start.getString("_pkg"));
        assertEquals("tallara", start.getString("_chnl"));
        assertEquals("1.0.0", start.getString("_app_ver"));
        assertTrue(start.getString("_date").matches("\\d{8}"));
        // App channel 0 with ad channel 1.
        assertEquals("9", start.getString("_chnl_azb"));
        assertEquals("0", start.getString("_chnl_ab"));
        JSONObject end = events().stream().filter(e -> e.optString("_event").equals("level_end")).findFirst().get();
        assertEquals(3, end.getInt("level"));
        assertEquals(0, count("broken"));
    }

    @Test
    public void refusedEventsAreKeptAndSentLater() throws Exception {
        // While the server refuses, the event must stay unsent through 1 s, five intervals of 200
        // ms. Once refusals stop it arrives exactly once, and a further 500 ms brings no copy.
        Host.server().setRefuse(true);
        StatisticHelper.trackEvent("kept");
        Host.idle(1000);
        assertEquals(0, count("kept"));

        Host.server().setRefuse(false);
        Host.await(() -> count("kept") == 1);
        Host.idle(500);
        assertEquals(1, count("kept"));
    }

    private static long unanswered(String path) {
        // Counts how often path appears in server.unanswered.
        return server.unanswered.stream().filter(path::equals).count();
    }

    @Test
    public void postsToASilentServerAreTriedAgainWithinSeconds() throws Exception {
        server.setSilent(true);
        try {
            StatisticHelper.trackEvent("silent");
            StatisticHelper.setTriggerAndFlush(5);
            // The first try times out after 5 s, the second after 10 s more; the third follows.
            Host.await(() -> unanswered(OpsServer.EVENT_PATH) >= 2 && unanswered(OpsServer.USER_INFO_PATH) >= 2);
            Host.await(() -> unanswered(OpsServer.EVENT_PATH) >= 3 && unanswered(OpsServer.USER_INFO_PATH) >= 3);
        } finally {
            server.setSilent(false);
        }
        // Once the server answers again, the held posts go through and nothing is lost.
        Host.await(() -> count("silent") == 1 && userInfos(5).size() == 1);
    }

    @Test
    public void userInfoFlushesCarryTheirTriggerOnce() throws Exception {
        // Triggers 7, 8 and 9 are flushed in that order; each must arrive once and in that order,
        // and only the post for 9 carries the vip extra.
        StatisticHelper.setTriggerAndFlush(7);
        StatisticHelper.setTriggerAndFlush(8);
        StatisticHelper.setTriggerAndExtras(9, "{\"vip\":\"gold\"}");
        Host.await(() -> userInfos(9).size() == 1);
        assertEquals(1, userInfos(7).size());
        assertEquals(1, userInfos(8).size());
        List<Integer> order = new ArrayList<>();
        for (String post : Host.received(OpsServer.USER_INFO_PATH)) {
            order.add(new JSONObject(post).getInt("_trigger_type"));
        }
        assertTrue(order.indexOf(7) < order.indexOf(8) && order.indexOf(8) < order.indexOf(9));
        assertEquals("com.tallara.yjcw.tg", userInfos(7).get(0).getString("_pkg"));
        assertFalse(userInfos(8).get(0).has("vip"));
        assertEquals("gold", userInfos(9).get(0).getString("vip"));

        // Bad extras flush nothing and reset the trigger; the next flush has trigger 0, no extras.
        int plain = userInfos(0).size();
        StatisticHelper.setTriggerAndExtras(6, "not json");
        StatisticHelper.flush();
        // plain is the count taken before, so this waits for exactly one new trigger-0 post, the
        // one from flush.
        Host.await(() -> userInfos(0).size() == plain + 1);
        assertTrue(userInfos(6).isEmpty());
        assertFalse(userInfos(0).get(plain).has("vip"));
    }

    @Test
    public void reportOnceFlushesOncePerValue() throws Exception {
        // Idles first, so posts from earlier work have arrived before the baseline is counted.
        Host.idle(500);
        int before = userInfos(0).size();
        StatisticHelper.reportOnce("level", "5");
        // Repeating the same key and value must not flush, while a new value must, so the count
        // rises by one each time and then holds over a further 500 ms.
        StatisticHelper.reportOnce("level", "5");
        Host.await(() -> userInfos(0).size() == before + 1);
        StatisticHelper.reportOnce("level", "6");
        Host.await(() -> userInfos(0).size() == before + 2);
        Host.idle(500);
        assertEquals(before + 2, userInfos(0).size());
    }
}
