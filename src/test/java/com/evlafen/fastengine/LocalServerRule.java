package com.evlafen.fastengine;

import org.junit.rules.ExternalResource;

import localserver.LocalServer;

/** Starts the local server from stubs/ for one test and points the app's three server settings at it. */
public class LocalServerRule extends ExternalResource {

    public LocalServer server;

    @Override
    public void before() {
        server = LocalServer.start(0);
        String url = "http://127.0.0.1:" + server.port() + "/";
        for (String key : new String[]{"fastengine.server", "fastengine.api", "fastengine.suggest"}) {
            System.setProperty(key, url);
        }
    }

    @Override
    public void after() {
        server.stop();
    }
}
