/*
 * JUnit rule that starts a LocalServer before each test, writes its base URL to three system
 * properties and stops it after the test. poll lets tests wait for answers that arrive later.
 */
package com.evlafen.fastengine;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.Supplier;

import org.junit.rules.ExternalResource;

import localserver.LocalServer;

/** Starts the local server from stubs/ for one test and points the app's three server settings at it. */
public class LocalServerRule extends ExternalResource {

    public LocalServer server;

    @Override
    protected void before() {
        // 0 is passed as the port; the real port is read back through port().
        server = LocalServer.start(0);
        String url = "http://127.0.0.1:" + server.port() + "/";
        for (String key : new String[]{"fastengine.server", "fastengine.api", "fastengine.suggest"}) {
            System.setProperty(key, url);
        }
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Idles the main looper until the value is there (an answer from the server), for at most 5 s. */
    public static <T> T poll(Supplier<T> s) throws InterruptedException {
        T t = null;
        // Up to 100 rounds of 50 ms give the 5 s limit; a value still null after that is returned
        // as null.
        for (int i = 0; i < 100 && (t = s.get()) == null; i++) {
            // Idling runs main-thread callbacks posted for the server's answer before the next
            // check.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return t;
    }
}
