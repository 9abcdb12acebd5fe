package com.tallara.yjcw.tg;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.OpsServer;

/** The tests' ops stand-in and their wait for background work. */
public final class OpsStandIn {
    private static OpsServer server;

    /** Starts the stand-in once and points ops.example at it; call before the app starts. */
    public static synchronized OpsServer server() throws IOException {
        if (server == null) {
            server = OpsServer.start(0);
            System.setProperty("host.ops.example", server.url());
        }
        return server;
    }

    /** Runs the main looper, its clock keeping pace, until done holds (15 s at most), then a little longer. */
    public static void await(BooleanSupplier done) {
        for (int i = 0; i < 1500; i++) {
            idle(10);
            if (done.getAsBoolean()) {
                idle(300);
                return;
            }
        }
        fail("timed out");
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

    /** What the stand-in took at path, as data text. */
    public static java.util.List<String> received(String path) {
        java.util.List<String> out = new java.util.ArrayList<>();
        synchronized (server.received) {
            for (String entry : server.received) {
                if (entry.startsWith(path + " ")) {
                    out.add(entry.substring(path.length() + 1));
                }
            }
        }
        return out;
    }
}
