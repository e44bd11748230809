/*
 * Base of the tests that run the app against the backend stand-in: each test gets a running stand-in in server, and
 * after the test the app's process ends (LaunchApp.end) and the stand-in stops.
 */
package com.evdevik.patient;

import org.junit.After;
import org.junit.Before;

import stub.backend.BackendServer;

public abstract class WithBackend {
    BackendServer server;

    @Before
    public void startBackend() {
        server = BackendServer.start();
    }

    @After
    public void stopBackend() {
        LaunchApp.end();
        server.stop();
    }
}
